/*
 * Paged list query whose fields all default, so it starts at page 1 with a limit of 10.
 */
package com.pribenix.apublic.api.comment

data class CommentListRequestContent(
    val user_id : String ="",
    val token  : String = "",
    val product_id : String = "",
    val page : Int = 1,
    val limit : Int = 10
)
