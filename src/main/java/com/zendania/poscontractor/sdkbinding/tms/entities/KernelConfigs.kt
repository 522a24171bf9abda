/*
 * Holds a terminal's kernel settings as one mutable value object, where every property has a
 * default so an instance can be built empty and filled in field by field. Numeric-looking values
 * such as limits and codes are kept as strings, while exponents and indexes are single bytes.
 */
package com.zendania.poscontractor.sdkbinding.tms.entities

/**
 * Being a data class, two instances are equal only when every field matches, and copy() can change
 * one setting while keeping the rest. On a default instance, amounts are "0", most other strings
 * are empty, terminalType is "22" and transCurrencyExp is 2. Every allow flag starts true except
 * allowForcedOnline.
 */
data class KernelConfigs(
    var terminalFloorLimit: String = "0",
    var thresholdValue: String = "0",
    var terminalID: String = "",
    var IFDSerialNumber: String = "",
    var terminalCountryCode: String = "",
    var merchantID: String = "",
    var merchantCategoryCode: String = "",
    var merchantNameLocation: String = "",
    var transactionCurrencyCode: String = "",
    var transCurrencyExp: Byte = 0x02,
    var transactionRefCurrencyCode: String = "",
    var transRefCurrencyExp: Byte = 0x00,
    var terminalEntryMode: Byte = 0x0,
    var terminalAcquireID: String = "",
    var appVersion: String = "",
    var defaultDDOL: String = "",
    var defaultTDOL: String = "",
    var TACDenial: String = "",
    var TACOnline: String = "",
    var TACDefault: String = "",
    var terminalType: String = "22",
    var terminalCapabilities: String = "",
    var addtionalTerminalCapabilities: String = "",
    var targetPercentage: Byte = 0x00,
    var maxTargetPercentage: Byte = 0x00,
    var accountType: Byte = 0x00,
    var issuerCodeTableIndex: Byte = 0x00,
    var RFU: String = "",
    var allowMSR: Boolean = true,
    var allowContact: Boolean = true,
    var allowContactless: Boolean = true,
    var allowPSE: Boolean = true,
    var allowCardHolderConfirm: Boolean = true,
    var allowBypassPINEntry: Boolean = true,
    var allowFloorLimitCheck: Boolean = true,
    var allowVelocityCheck: Boolean = true,
    var allowTerminalActionCode: Boolean = true,
    var allowCDAMethod: Boolean = true,
    var allowForcedOnline: Boolean = false,
)
