/*
 * Order-cancellation request keyed by lesson, with every field defaulting to an empty string.
 */
package com.pribenix.apublic.api.category

data class CancelOrderRequestContent(
    val token: String = "",
    val user_id: String = "",
    val lesson_id: String = ""
)
