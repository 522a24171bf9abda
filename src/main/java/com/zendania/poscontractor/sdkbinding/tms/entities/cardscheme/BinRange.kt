/*
 * Holds one BIN range; the end bound may be absent.
 */
package com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme

data class BinRange(
    val binStartWith: String,
    val binEndWith: String?
)
