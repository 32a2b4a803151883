package com.pribenix.apublic.api.course

import java.io.Serializable

/**
 * Pairs one_id with one_name as strings and supports Java serialization.
 */
data class Ones(val one_id: String, val one_name: String) : Serializable
