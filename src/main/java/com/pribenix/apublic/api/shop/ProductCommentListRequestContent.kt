/*
 * Holds the fields of a paged comment-list request; with no arguments it gives blank strings, page
 * 1 and limit 10.
 */
package com.pribenix.apublic.api.shop

data class ProductCommentListRequestContent(val user_id: String = "",
                                            val token:String = "",
                                            val eproduct_id: String= "",
                                            val page: Int = 1,
                                            val limit: Int = 10)
