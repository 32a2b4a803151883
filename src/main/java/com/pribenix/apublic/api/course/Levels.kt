package com.pribenix.apublic.api.course

import java.io.Serializable

/**
 * Pairs a level id with its name, both strings, and supports Java serialization.
 */
data class Levels(val level_id: String, val level_name: String) : Serializable
