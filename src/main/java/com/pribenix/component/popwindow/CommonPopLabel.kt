package com.pribenix.component.popwindow

/**
 * A row of a CommonPopWindow: its id and the name shown, read through getId() and getName().
 */
class CommonPopLabel(private val id: String, private val name: String) {
    fun getId(): String = id

    fun getName(): String = name
}
