package com.zendania.poscontractor.sdkbinding.interfaces.cardinterface

/**
 * Passed to startSearchCard as onFindEmvCardListener. The position of an entry in
 * onRequestAidSelect's array is what importAidSelectResult expects: with three AIDs, valid values
 * are 0, 1 and 2.
 */
interface IEmvUiBinding : IBaseCardUiBinding {
    /**
     * Called when an EMV card is detected from either contact slot card or contactless source.
     *
     * @param isContactless Indicates whether the card was detected contactlessly.
     * true means the card was detected contactlessly, otherwise false.
     */
    fun onCardDetected(isContactless: Boolean)

    /**
     * Triggered when multiple EMV application identifiers (AIDs) are found on the card,
     * requesting user selection of which application to use.
     *
     * @param aids Array of available application identifiers on the card.
     * Each string in the array represents a different application.
     */
    fun onRequestAidSelect(aids: Array<String>)

    /**
     * Indicates that AID selection has completed.
     *
     * @param applicationLabel The label of the selected application.
     */
    fun onShowFinalAidSelect(applicationLabel: String)
}
