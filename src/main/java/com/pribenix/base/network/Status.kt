/*
 * Three states a Resource can report: success, error or loading.
 */
package com.pribenix.base.network

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
