/*
 * Holds one salary record as thirteen text fields, where several amounts sit beside their own
 * remarks; Serializable lets a whole record go through Java serialization.
 */
package com.pribenix.base.bean

import java.io.Serializable

/**
 * Amounts are strings, so any sum needs parsing first.
 */
data class SalaryRecordBean(
    val real_pay: String,
    val base_money: String,
    val subsidies_money: String,
    val lesson_money: String,
    val lesson_remarks: String,
    val bonus_money: String,
    val bonus_remarks: String,
    val insurance_money: String,
    val deductions_money: String,
    val deductions_remarks: String,
    val remarks: String,
    val salary_title: String,
    val salary_month: String
) : Serializable
