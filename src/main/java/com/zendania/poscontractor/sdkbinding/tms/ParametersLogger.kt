/*
 * Writes terminal parameter objects to the Android debug log, turning each into JSON with one
 * shared Gson instance. For card schemes, the public list method calls private helpers for each
 * scheme, AID and CAPK. Each scheme therefore appears as a separator line, then its identity,
 * permissions, bin ranges, AIDs and CAPKs, in that order.
 */
package com.zendania.poscontractor.sdkbinding.tms

import android.util.Log
import com.zendania.poscontractor.sdkbinding.tms.entities.KernelConfigs
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.Aid
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.Capk
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.CardScheme
import com.google.gson.Gson

class ParametersLogger {

    private val gson = Gson()
    /**
     * The tag is the simple name of the runtime class, here ParametersLogger.
     */
    private val TAG = javaClass.simpleName

    fun logKernelConfigs(kernelConfigs: KernelConfigs) {
        Log.d(TAG, "KernelConfigs: ${gson.toJson(kernelConfigs)}")
    }

    /**
     * An empty list logs nothing, not even a separator; every scheme gets its own separator line
     * before it.
     */
    fun logCardSchemes(cardSchemes: ArrayList<CardScheme>) {
        cardSchemes.forEach {
            Log.d(TAG, "=============================================")
            logCardScheme(it)
        }
    }

    /**
     * Identity fields are logged as plain text, and nested objects as JSON. A scheme with 2 AIDs
     * and 3 CAPKs writes 3 + 2 + 3 = 8 lines.
     */
    private fun logCardScheme(cardScheme: CardScheme) {
        Log.d(
            TAG,
            "cardSchemeId: ${cardScheme.cardSchemeId}, cardSchemeLabel: ${cardScheme.cardSchemeLabel}, cardSchemeProfileId: ${cardScheme.cardSchemeProfileId}"
        )
        Log.d(
            TAG,
            "CardSchemePermissions: ${gson.toJson(cardScheme.cardSchemePermissions)}"
        )
        Log.d(TAG, "BinRanges: ${gson.toJson(cardScheme.binRanges)}")
        cardScheme.aids.forEach { logAid(it) }
        cardScheme.capks.forEach { logCapk(it) }
    }

    private fun logAid(aid: Aid) {
        Log.d(TAG, "Aid: ${gson.toJson(aid)}")
    }

    private fun logCapk(capk: Capk) {
        Log.d(TAG, "CAPK: ${gson.toJson(capk)}")
    }

}
