/*
 * Holds the terminal parameters for one card application as a mutable value object that Gson can
 * fill from JSON and that callers can edit afterward. Every field is a nullable string, a Byte
 * defaulting to zero, or terminalType defaulting to "22", so an instance can exist with nothing
 * set.
 */
package com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which Gson uses when it is present. So a JSON object without terminalType keeps "22", and a
 * missing currencyExp stays 0. Each annotated key equals its property name, and the unannotated
 * properties fall back to their own names, so every JSON key matches its property name exactly,
 * including the spelling tacDenail.
 */
data class Aid(
    @SerializedName("applicationId")
    var applicationId: String? = null,
    var kernType: String? = null,
    @SerializedName("terminalCapa")
    var terminalCapa: String? = null,
    @SerializedName("additionalTerminalCapa")
    var additionalTerminalCapa: String? = null,
    @SerializedName("tacDefault")
    var tacDefault: String? = null,
    @SerializedName("tacDenail")
    var tacDenail: String? = null,
    @SerializedName("tacOnline")
    var tacOnline: String? = null,
    @SerializedName("applicationVersion")
    var applicationVersion: String? = null,
    @SerializedName("terminalType")
    var terminalType: String = "22",
    @SerializedName("terminalDDOL")
    var terminalDDOL: String? = null,
    @SerializedName("terminalTDOL")
    var terminalTDOL: String? = null,
    @SerializedName("countryCode")
    var countryCode: String? = null,
    @SerializedName("currencyCode")
    var currencyCode: String? = null,
    @SerializedName("currencyExp")
    var currencyExp: Byte = 0,
    var refCurrencyCode: String? = null,
    var refCurrencyExp: Byte = 0,
    var refCurrencyCon: String? = null,
    @SerializedName("floorLimit")
    var floorLimit: String? = null,
    @SerializedName("threshold")
    var threshold: String? = null,
    var posEntryMode: Byte = 0,
    @SerializedName("ifd")
    var ifd: String? = null,
    var aucTermID: String? = null,
    @SerializedName("acquirerId")
    var acquirerId: String? = null,
    @SerializedName("ttq")
    var ttq: String? = null,
    @SerializedName("clsTransactionLimitOnDevice")
    var clsTransactionLimitOnDevice: String? = null,
    @SerializedName("clsFloorLimit")
    var clsFloorLimit: String? = null,
    @SerializedName("clsCvmLimit")
    var clsCvmLimit: String? = null,
    @SerializedName("clsTransactionLimit")
    var clsTransactionLimit: String? = null,
    @SerializedName("udol")
    var udol: String? = null,
    @SerializedName("terminalCapaNoCvm")
    var terminalCapaNoCvm: String? = null,

    @SerializedName("merchantId")
    var merchantId: String? = null,    // [9F16]
    @SerializedName("terminalId")
    var terminalId: String? = null,    // [9F1C]
    @SerializedName("merchNameLoc")
    var merchNameLoc: String? = null,
    @SerializedName("merchantCategoryCode")
    var merchantCategoryCode: String? = null,

    @SerializedName("enhancedCapa")
    var enhancedCapa: String? = null,
)
