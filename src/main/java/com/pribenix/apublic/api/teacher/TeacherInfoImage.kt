package com.pribenix.apublic.api.teacher

import java.io.Serializable

/**
 * Must stay Serializable, or serializing a TeacherInfo that holds images fails.
 */
data class TeacherInfoImage(
    val img_url: String
): Serializable  // serializable: convert to stream to transfer
