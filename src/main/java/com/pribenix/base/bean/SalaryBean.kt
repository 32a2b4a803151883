/*
 * Describes a salary period: title, month, start and end dates, pay date and remarks.
 */
package com.pribenix.base.bean

        data class SalaryBean(
                val salary_title: String,
                val salary_month: String,
                val start_date: String,
                val end_date: String,
                val pay_date:String,
                val remarks: String
        )
