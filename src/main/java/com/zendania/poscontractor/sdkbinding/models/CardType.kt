/*
 * Enumerates the kinds of card presentation held in PresentedCardData.eCardType.
 */
package com.zendania.poscontractor.sdkbinding.models

enum class CardType {
    RF,
    IC,
    MAG,
    FALLBACK,
    MAN
}
