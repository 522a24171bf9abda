package com.zendania.poscontractor.sdkbinding.interfaces

import android.content.Context

import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.ICardInterface

/**
 * Central interface for managing SDK binding and accessing hardware feature managers.
 * Provides a single entry point for SDK lifecycle
 * and access to all hardware modules (card interface, LED, PIN pad, customer display,
 * receipt printer, and system manager).
 */
interface IPosSdkManager {
    /**
     * Binds to the POS SDK service and initializes hardware managers.
     * Must be called before accessing any hardware feature manager.
     *
     * @param context The Android application context.
     * @param sdkBindStatus Callback invoked upon bind success or failure.
     */
    fun bindToSdk(context: Context, sdkBindStatus: SdkBindStatus)

    /** Returns true if the SDK has been successfully bound. */
    fun isSdkBind(): Boolean

    /**
     * Returns the Card Interface manager for payment card
     * and the Emv APIs.
     */
    fun getCardInterface(): ICardInterface

    /**
     * Returns the LED manager for controlling device indicator LEDs.
     */
    fun getLedManager(): ILedManager

    /**
     * Returns the PIN Pad manager for key injection
     * operations.
     */
    fun getPinPadManager(): IPinPad

    /**
     * Returns the Customer Display manager for
     * controlling the customer-facing screen.
     */
    fun getCustomerDisplayManager(): ICustomerDisplay

    /**
     * Returns the Printer manager for the device's built-in receipt printer.
     */
    fun getPrinterManager(): IPrinterManager

    /**
     * Returns the System manager for querying and controlling
     * device-level settings and hardware configuration.
     */
    fun getSystemManager(): ISystemManager

    /**
     * Callback interface for SDK bind result.
     */
    interface SdkBindStatus {
        /** Called when the SDK bind completes successfully. */
        fun onSuccess()

        /** Called when the SDK bind fails */
        fun onFail()
    }

}
