/*
 * Pairs a text label with its selected flag, defaulting to empty and unselected.
 */
package com.pribenix.apublic.classhour

data class TextSelect(var text: String = "",
                      var select: Boolean = false)
