/*
 * Wraps a list of Ad entries in its single ad_list property.
 */
package com.pribenix.apublic.api.shop

data class Data(
    val ad_list: List<Ad>
)
