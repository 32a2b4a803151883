package com.pribenix.component.popwindow

/**
 * A row of a FilterDownPopWindow: its [id], the [name] shown, and an [extra] value the screen sends
 * with the filter.
 */
data class FilterLabel(val id: String, val name: String, val extra: String)
