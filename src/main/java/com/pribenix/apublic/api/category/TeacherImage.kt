/*
 * Holds one image URL, which is empty when none is given.
 */
package com.pribenix.apublic.api.category

data class TeacherImage(
    val img_url: String = ""
);
