/*
 * Turns every EMV and mag-stripe UI callback into one text line in events, in call order, so the
 * card tests can compare a whole flow with a single list. Arguments are written into the line as
 * text, with null shown as "null". Parameters the line does not show are dropped.
 */
package com.zendania.poscontractor.sdkbinding

import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IBaseCardUiBinding.PinResult
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IBaseCardUiBinding.TransactionResult
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IEmvUiBinding
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.IMagStripeUiBinding
import com.zendania.poscontractor.sdkbinding.models.PresentedCardData

/** The app's UI for the card tests: records each callback as a line, in order. */
class RecordingUi : IEmvUiBinding, IMagStripeUiBinding {
    /**
     * Nothing here clears the list; the card tests' start clears it before each run.
     */
    val events = mutableListOf<String>()

    override fun onCardDetected(isContactless: Boolean) {
        events += "detected contactless=$isContactless"
    }

    /**
     * The AIDs are joined with ", " in the order given.
     */
    override fun onRequestAidSelect(aids: Array<String>) {
        events += "select ${aids.joinToString()}"
    }

    override fun onShowFinalAidSelect(applicationLabel: String) {
        events += "final $applicationLabel"
    }

    /**
     * Only the result and the card type of the presented data are kept.
     */
    override fun onCardSwipe(result: IMagStripeUiBinding.SwipeResult, cardData: PresentedCardData) {
        events += "swipe $result ${cardData.eCardType}"
    }

    /**
     * Only the online flag is kept; isPlain and leftTimes are dropped.
     */
    override fun onRequestUserPin(isPlain: Boolean, leftTimes: Int, isOnline: Boolean) {
        events += "pin? online=$isOnline"
    }

    override fun onPinInput(length: Int) {
        events += "digits $length"
    }

    /**
     * The block is null for a bypass or a timeout, as the card tests expect.
     */
    override fun onPinResult(result: PinResult, pinBlock: String?) {
        events += "pin $result $pinBlock"
    }

    override fun onRequestOnline() {
        events += "online"
    }

    override fun onTransactionComplete(result: TransactionResult, reason: String?) {
        events += "complete $result $reason"
    }
}
