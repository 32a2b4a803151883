/*
 * Pairs a tag id with its name, both mutable strings.
 */
package com.pribenix.base.bean

data class TagBean(
    var tag_id:String,
    var tag_name:String
)
