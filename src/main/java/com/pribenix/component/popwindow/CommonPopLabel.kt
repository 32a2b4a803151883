package com.pribenix.component.popwindow

/**
 * A row of a CommonPopWindow: its [id] and the [name] shown.
 */
data class CommonPopLabel(val id: String, val name: String)
