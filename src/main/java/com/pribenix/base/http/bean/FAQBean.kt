/*
 * Holds one FAQ entry with all fields as strings; Java-serializable.
 */
package com.pribenix.base.http.bean

import java.io.Serializable

data class FAQBean(
    val rownumber: String,
    val faq_id: String,
    val ask_content: String,
    val answer_content: String,
    val sort_id: String,
    val visit_count: String
) : Serializable
