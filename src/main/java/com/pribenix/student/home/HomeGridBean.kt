/*
 * Holds one home grid tile: a drawable resource id and its label.
 */
package com.pribenix.student.home

data class HomeGridBean(var image: Int, var name: String)
