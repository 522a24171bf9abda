/*
 * Mutable card record whose type and track fields default to null, so readers must null-check
 * them, while isFallback starts false.
 */
package com.zendania.poscontractor.sdkbinding.models

data class PresentedCardData(
    var eCardType: CardType? = null,
    var track1: String? = null,
    var track2: String? = null,
    var track3: String? = null,
    var pan: String="",
    var expiryDate: String = "",
    var serviceCode: String = "",
    var isFallback: Boolean = false
)
