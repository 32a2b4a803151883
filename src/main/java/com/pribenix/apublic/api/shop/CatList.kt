/*
 * Holds a category's id, name and product count as strings, all defaulting to empty, and is
 * Serializable.
 */
package com.pribenix.apublic.api.shop

import java.io.Serializable

data class CatList(
        val cat_id: String = "",
        val cat_name: String = "",
        val product_count: String = ""
) :Serializable
