/*
 * Product-detail request fields, all blank by default and var, so they can be set after
 * construction.
 */
package com.pribenix.apublic.api.shop

data class ProductDetailRequestContent(var user_id: String = "", var token: String = "", var eproduct_id: String = "")
