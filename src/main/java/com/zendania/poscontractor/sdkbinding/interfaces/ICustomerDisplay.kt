package com.zendania.poscontractor.sdkbinding.interfaces

import android.content.Context
import android.graphics.Bitmap

/**
 * Interface for controlling the customer-facing display (second screen).
 * Handles image display, initialization lifecycle, and display content management.
 */
interface ICustomerDisplay {

    /**
     * Horizontal placement for showImage only, which falls back to CENTER when no value is passed.
     * Text, transaction, processing and result screens take no alignment, so this has no effect on
     * them.
     */
    enum class Align {
        /**
         * Kotlin requires a `when` used as an expression over this enum to cover every constant. A
         * new constant therefore has to be handled wherever an implementation matches on it.
         */
        LEFT, CENTER, RIGHT
    }

    /**
     * Initializes the customer display.
     *
     * @param context The Android application context.
     */
    fun init(context: Context)

    /**
     * Releases resources held by the customer display.
     *
     * @param context The Android application context.
     */
    fun release(context: Context)

    /**
     * Checks whether the device supports a customer display.
     *
     * @return true if the device has a customer-facing display.
     */
    fun isSupported(): Boolean

    /**
     * Displays an image on the customer display.
     *
     * @param imageBytes the image as a byte array.
     * @param align the horizontal alignment of the image on the screen.
     * @return true if in case of success otherwise false
     */
    fun showImage(
        imageBytes: ByteArray,
        align: Align = Align.CENTER,
    ): Boolean

    /**
     * Displays text on the customer display.
     *
     * @param text the text content to display.
     * @return true if in case of success otherwise false
     */
    fun showText(text: String): Boolean

    /**
     * Displays a transaction amount on the customer display.
     *
     * @param title the transaction title / label.
     * @param amount the formatted amount string.
     * @param currencyLabel the currency text label (e.g. "OMR").
     * @param currencyIcon optional currency icon bitmap; pass null for text-only.
     * @return true if in case of success otherwise false
     */
    fun showTransaction(
        title: String,
        amount: String,
        currencyLabel: String,
        currencyIcon: Bitmap?,
    ): Boolean

    /**
     * Displays a processing/status label and amount.
     *
     * @param label processing label shown above or before the amount.
     * @param amount formatted amount string.
     * @param currencyLabel currency text label.
     * @param currencyIcon optional currency icon bitmap; pass null for text-only.
     * @param countdown countdown text.
     * @return true in case of success otherwise false.
     */
    fun showProcessing(
        label: String,
        amount: String,
        currencyLabel: String,
        currencyIcon: Bitmap?,
        countdown: String
    ): Boolean

    /**
     * Displays a transaction result on the customer display.
     *
     * @param success true for a successful transaction, false for a failed one.
     * @return true if in case of success otherwise false
     */
    fun showResult(success: Boolean): Boolean

    /**
     * Wakes the customer display from sleep mode.
     *
     * @return true if in case of success otherwise false
     */
    fun wake(): Boolean

    /**
     * Puts the customer display into sleep mode.
     *
     * @return true if in case of success otherwise false
     */
    fun sleep(): Boolean

    /**
     * Clears the customer display.
     *
     * @return true if in case of success otherwise false
     */
    fun clear(): Boolean

    /**
     * Returns the customer display screen size.
     *
     * @return int array containing [width, height], or null if not supported.
     */
    fun getScreenSize(): IntArray?

}
