/*
 * Binds to the terminal, builds one manager per hardware area over the bound Terminal and hands
 * them out by getter. bindToSdk must succeed before any getter is used: the lateinit fields stay
 * unset until then, and reading them throws UninitializedPropertyAccessException.
 */
package com.zendania.poscontractor.sdkbinding.impl

import android.content.Context
import com.zendania.poscontractor.sdkbinding.interfaces.ICustomerDisplay
import com.zendania.poscontractor.sdkbinding.interfaces.ILedManager
import com.zendania.poscontractor.sdkbinding.interfaces.IPinPad
import com.zendania.poscontractor.sdkbinding.interfaces.IPosSdkManager
import com.zendania.poscontractor.sdkbinding.interfaces.IPrinterManager
import com.zendania.poscontractor.sdkbinding.interfaces.ISystemManager
import com.zendania.poscontractor.sdkbinding.interfaces.cardinterface.ICardInterface
import possdk.Terminal

/** An app's entry point: binds to the terminal's SDK service and creates the managers over it. */
class PosSdkManager : IPosSdkManager {
    private var terminal: Terminal? = null
    private lateinit var cardInterface: ICardInterface
    private lateinit var ledManager: ILedManager
    private lateinit var pinPad: IPinPad
    private lateinit var customerDisplay: ICustomerDisplay
    private lateinit var printerManager: IPrinterManager
    private lateinit var systemManager: ISystemManager

    override fun bindToSdk(context: Context, sdkBindStatus: IPosSdkManager.SdkBindStatus) {
        terminal = Terminal.bind(context)
        // A failed bind clears terminal, so isSdkBind turns false, and it reports onFail without
        // creating managers; any managers from an earlier bind stay in place.
        val bound = terminal ?: return sdkBindStatus.onFail()
        ledManager = LedManager(bound.leds)
        pinPad = PinPad(bound.keys)
        customerDisplay = CustomerDisplay(bound.display)
        printerManager = PrinterManager(bound.printer)
        systemManager = SystemManager(bound)
        // A repeated bind builds new managers, and objects taken from the getters before still
        // hold the earlier ones.
        cardInterface = CardInterface(bound)
        sdkBindStatus.onSuccess()
    }

    override fun isSdkBind() = terminal != null

    override fun getCardInterface() = cardInterface

    override fun getLedManager() = ledManager

    override fun getPinPadManager() = pinPad

    override fun getCustomerDisplayManager() = customerDisplay

    override fun getPrinterManager() = printerManager

    override fun getSystemManager() = systemManager
}
