/*
 * Holds one image record: its id, business id, image link and row number.
 */
package com.pribenix.apublic.api.shop

data class CommentImg(
        val business_id: String,
        val id: String,
        val img_url: String,
        val rownumber: String
)
