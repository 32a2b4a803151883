/*
 * One detail row: label, amount and remark text, built by SalaryDetailActivity.
 */
package com.pribenix.base.bean

data class SalaryListBean (
        var tv1:String,
        var tv2:String,
        var tv3:String
)
