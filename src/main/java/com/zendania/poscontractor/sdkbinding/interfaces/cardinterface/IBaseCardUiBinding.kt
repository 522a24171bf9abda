package com.zendania.poscontractor.sdkbinding.interfaces.cardinterface

/**
 * Shared base of IEmvUiBinding and IMagStripeUiBinding. It is also passed on its own as
 * pinPadBinding to requestUserPin, so PIN and completion callbacks behave the same on both card
 * paths.
 */
interface IBaseCardUiBinding {
    /**
     * Check this before using pinBlock in onPinResult. Every value except SUCCESS comes without a
     * usable PIN block, so reading it after FAIL, CANCEL, BYPASS or TIME_OUT gives nothing to
     * send.
     */
    enum class PinResult {
        /** PIN entered successfully. The pinBlock parameter in onPinResult() will contain the encrypted PIN. */
        SUCCESS,

        /**
         * PIN verification failed.
         * - For offline PIN verification: PIN was verified by IC card and was incorrect.
         * - For online PIN verification: Authentication may have failed.
         */
        FAIL,

        /**
         * User canceled PIN entry on the PIN pad.
         * This callback is only triggered if the user explicitly cancels PIN entry,
         * not in other scenarios (timeout, offline verification, etc.).
         */
        CANCEL,

        /**
         * PIN bypassed - user was presented the PIN pad but did not enter any PIN.
         * This occurs when the PIN pad is displayed but the user leaves it without entering a PIN
         */
        BYPASS,

        /**
         * PIN entry timeout - user did not enter PIN within the time limit.
         * The application will receive onTransactionComplete(ENTER_PIN_TIMEOUT) after this callback.
         */
        TIME_OUT
    }

    /**
     * The result text is a display string, not a key. Its case and wording vary from constant to
     * constant ("Online Approved" against "TERMINATED"), so compare constants rather than result
     * strings. Error detail travels separately in the reason argument of onTransactionComplete.
     */
    enum class TransactionResult(val result: String) {
        ONLINE_APPROVE("Online Approved"),
        ONLINE_DECLINE("Online Declined"),
        OFFLINE_APPROVE("Offline Approved"),
        OFFLINE_DECLINE("Offline Declined"),
        TERMINATED("TERMINATED"),
        FALLBACK("FALLBACK"),
        CANCELED ("CANCELED"),
        TIMEOUT("Transaction Timeout"),
        SCHEME_NOT_FOUND("CardScheme not found"),
        CONTACT_NOT_ALLOWED("Contact not allowed"),
        CONTACTLESS_NOT_ALLOWED("Contactless not allowed"),
        MAGNETIC_NOT_ALLOWED("MagStripe not allowed"),
        SUCCESS("SUCCESS"),
        READ_CARD_TIMEOUT("READ CARD TIMEOUT"),
        /**
         * There are three timeout outcomes. This one is the one delivered after
         * PinResult.TIME_OUT, while TIMEOUT and READ_CARD_TIMEOUT are separate constants and must
         * be handled on their own.
         */
        ENTER_PIN_TIMEOUT("ENTER PIN TIMEOUT")
    }

    /**
     * Requests the application to display the PIN entry interface to the user.
     * This callback is triggered during EMV transactions when cardholder verification is required.
     *
     * After receiving this callback, the application should:
     * 1. Display a PIN entry screen to the user
     * 2. Call requestUserPin() to capture the PIN
     * 3. For offline PIN: The PIN is verified by the IC card automatically
     *
     * If the user cancels PIN entry, call abortPinEntry() to stop the process.
     *
     * @param isPlain True for offline plain text PIN, false for offline encrypted PIN.
     * @param leftTimes The number of PIN attempts remaining before the card is blocked.
     * @param isOnline True for online PIN verification.
     */
    fun onRequestUserPin(isPlain: Boolean, leftTimes: Int, isOnline: Boolean)

    /**
     * Called when the number of digits entered by the user changes.
     * The SDK does not capture actual PIN digits for security reasons.
     *
     * @param length The current number of PIN digits entered (0-12).
     * This callback is useful for updating UI to show progress (e.g., displaying *** based on length).
     */
    fun onPinInput(length: Int)

    /**
     * Called when the PIN entry process completes.
     * This callback is triggered after the user finishes entering the PIN.
     *
     * @param result The result of the PIN entry operation.
     * @param pinBlock The encrypted PIN block in hex string format.
     * This is the encrypted PIN ready to send to the payment gateway.
     * Only valid if result is SUCCESS.
     * Null if cancelled or failed.
     */
    fun onPinResult(result: PinResult, pinBlock: String?)

    /** Request online processing. After processing (whether success or failure)
     * please send transaction response to terminal to complete transaction
     */
    fun onRequestOnline()


    /**
     * Called when the transaction process completes.
     * This is the final callback in the transaction flow and is always triggered at the end.
     *
     * @param result The final result of the transaction.
     * @param reason Success in case of transaction success something else just in case of error message.
     *
     * After this callback, the application can:
     * - Remove the card
     * - Print receipt (if approved)
     * - Display appropriate message to user
     * - Start a new transaction
     */
    fun onTransactionComplete(result: TransactionResult, reason: String? = null)
}
