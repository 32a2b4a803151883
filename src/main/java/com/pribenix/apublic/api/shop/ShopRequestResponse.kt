/*
 * Token and user id pair sent as the product statistics request.
 */
package com.pribenix.apublic.api.shop

data class ShopRequestResponse(val token: String="", val user_id: String="",)
