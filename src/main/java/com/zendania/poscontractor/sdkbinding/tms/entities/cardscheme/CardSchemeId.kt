/*
 * Pairs each card scheme constant with a scheme name and a kernel type string. Gson takes JSON
 * names from SerializedName, so JSON "DCS" maps to Pure.
 */
package com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme

import com.google.gson.annotations.SerializedName

enum class CardSchemeId(val schemeName: String, val kernelType: String) {
    @SerializedName("DCS")
    Pure("MAAL", "2D"),

    @SerializedName("VISA")
    VISA("VISA", "03"),

    @SerializedName("MASTERCARD")
    MasterCard("MASTERCARD", "02"),

    @SerializedName("AMEX")
    AMEX("AMERCIAN-EXPRESS", "04"),

    @SerializedName("DISCOVER")
    Discover("DISCOVER", ""),

    @SerializedName("JCB")
    JCB("JCB", ""),

    @SerializedName("DINERS-CLUB")
    DinersClub("DINERS-CLUB", ""),

    @SerializedName("UNIONPAY")
    UnionPay("UNIONPAY", ""),

    @SerializedName("RUPAY")
    RUPay("RUPAY", ""),

    @SerializedName("UNKNOWN")
    Unknown("UNKNOWN", "");


    companion object {
        /**
         * Matches schemeName ignoring case, not the JSON name: "visa" gives VISA, while "DCS"
         * gives Unknown. Null, blank or unmatched input also gives Unknown.
         */
        fun getBySchemeName(name: String?): CardSchemeId {
            if (name.isNullOrBlank()) return Unknown
            values().forEach {
                if (it.schemeName.equals(name, true))
                    return it
            }
            return Unknown
        }
    }

}
