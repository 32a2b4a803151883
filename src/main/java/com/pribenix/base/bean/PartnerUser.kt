/*
 * Wraps a StudentUser list in a Serializable holder for Java serialization.
 */
package com.pribenix.base.bean

import java.io.Serializable

data class PartnerUser(
    val user: List<StudentUser>
) : Serializable
