package com.zendania.poscontractor.sdkbinding

import com.zendania.poscontractor.sdkbinding.impl.PosSdkManager
import com.zendania.poscontractor.sdkbinding.interfaces.IPosSdkManager
import org.robolectric.RuntimeEnvironment
import possdk.Terminal

object TestData {
    /** The TMS card schemes JSON that the tests and the example share. */
    fun cardSchemesJson(): String = javaClass.getResource("/card_schemes.json")!!.readText()

    /** Binds a PosSdkManager to a fresh stand-in terminal, as an app binds it. */
    fun bindFreshTerminal(): Pair<PosSdkManager, Terminal> {
        Terminal.current = Terminal()
        Terminal.serviceInstalled = true
        val sdk = PosSdkManager()
        sdk.bindToSdk(RuntimeEnvironment.getApplication(), bindStatus { error("bind failed") })
        return sdk to Terminal.current
    }

    fun bindStatus(onFail: () -> Unit) = object : IPosSdkManager.SdkBindStatus {
        override fun onSuccess() {}
        override fun onFail() = onFail()
    }

    fun hex(text: String) = text.hexToByteArray()
}
