/*
 * Wraps a mutable list of StudentUser records in one value object.
 */
package com.pribenix.apublic.study

data class PartnerUser(val user: MutableList<StudentUser>)
