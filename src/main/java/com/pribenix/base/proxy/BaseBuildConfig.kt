/*
 * Exposes the host build's debug flag to this module.
 */
package com.pribenix.base.proxy

interface BaseBuildConfig {
    val DEBUG: Boolean
}
