/*
 * Single-field immutable value whose equality compares just that string.
 */
package com.pribenix.base.bean

data class TerminalQrBean(
    val qrcode_img: String
)
