package com.pribenix.apublic.api.course

/**
 * Sends a user id, blank unless given, together with a list of ProductData entries.
 */
data class ProductActionRequestContent(val user_id: String = "", val product_ids: List<ProductData>)
