package com.zendania.poscontractor.sdkbinding.impl

import com.zendania.poscontractor.sdkbinding.interfaces.IPinPad
import possdk.KeyStore

/** Key injection; the TPK is given encrypted under the TMK, and each check value is the clear key's. */
class PinPad(private val keys: KeyStore) : IPinPad {

    override fun injectTMK(tmk: ByteArray, chkval: ByteArray?) = keys.loadMasterKey(tmk, chkval)

    override fun injectTPK(tpk: ByteArray, chkval: ByteArray?) = keys.loadPinKey(tpk, chkval)
}
