/*
 * Request fields for the class-hour list, each defaulting to an empty string.
 */
package com.pribenix.apublic.classhour

data class ClassHourRequestContent(var user_id: String = "", var token: String = "", var user_type: String = "", var lesson_type: String = "")
