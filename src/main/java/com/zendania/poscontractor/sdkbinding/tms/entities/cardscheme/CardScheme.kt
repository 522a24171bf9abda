/*
 * Card scheme profile read from TMS JSON, with Gson mapping each field through its SerializedName.
 * The label may be null. Bin ranges, AIDs and CAPKs start as empty mutable lists when the object
 * is built in Kotlin without them.
 */
package com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme

import com.google.gson.annotations.SerializedName

data class CardScheme(
    @SerializedName("cardSchemeProfileId")
    val cardSchemeProfileId: String,
    @SerializedName("cardSchemeId")
    val cardSchemeId: CardSchemeId,
    @SerializedName("cardSchemeLabel")
    val cardSchemeLabel: String? = null,
    @SerializedName("cardSchemePermissions")
    val cardSchemePermissions: CardSchemePermissions,
    @SerializedName("binRanges")
    val binRanges: ArrayList<BinRange> = arrayListOf(),
    @SerializedName("aids")
    val aids: ArrayList<Aid> = arrayListOf(),
    @SerializedName("capks")
    val capks: ArrayList<Capk> = arrayListOf(),
)
