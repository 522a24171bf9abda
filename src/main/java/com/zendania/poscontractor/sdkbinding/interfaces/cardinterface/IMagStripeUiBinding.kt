package com.zendania.poscontractor.sdkbinding.interfaces.cardinterface

import com.zendania.poscontractor.sdkbinding.models.PresentedCardData

/**
 * Passed to startSearchCard as onFindMagCardListener. Both listener parameters are non-null, so an
 * instance is needed even when isMag is false.
 */
interface IMagStripeUiBinding : IBaseCardUiBinding {
    /**
     * Callback for magnetic stripe card swipe events.
     *
     * @param result The result status of the card swipe operation.  [SwipeResult]
     * @param cardData The card data extracted from the magnetic stripe,
     * including track information and card details.
     */
    fun onCardSwipe(result : SwipeResult, cardData : PresentedCardData)

    enum class SwipeResult{
        /** Magnetic stripe card read successfully */
        SUCCESS,

        /** Failed to read magnetic stripe (card damaged, poor quality, or read error) */
        SWIPE_FAILED,

        /** IC chip card detected - should be inserted for EMV processing */
        IC_CARD,

        /** Invalid transaction */
        INVALID_TRANS
    }


}
