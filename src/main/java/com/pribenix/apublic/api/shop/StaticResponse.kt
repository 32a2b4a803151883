/*
 * Holds shop statistics as plain strings grouped by the today_ and yes_ prefixes, plus order
 * counts; none of the values are parsed or checked here.
 */
package com.pribenix.apublic.api.shop

data class StaticResponse(
    val eorder_count: String,
    val eorder_money: String,
    val eproduct_count: String,
    val one_eorder_count: String,
    val three_eorder_count: String,
    val today_eorders: String,
    val today_money: String,
    val today_views: String,
    val two_eorder_count: String,
    val yes_eorders: String,
    val yes_money: String,
    val yes_views: String
)
