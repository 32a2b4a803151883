/*
 * Payload holding the week entries and time strings as mutable lists.
 */
package com.pribenix.apublic.classhour

data class ClassHourResponseContent(var weektimelist: ArrayList<Weektimelist>,
                                    var timelist: ArrayList<String>)
