package com.zendania.poscontractor.sdkbinding.tms.utils

/**
 * Each value is the JSON key that replaceEmvTagsInJson writes in place of a hex tag, so changing a
 * value renames that field for everything reading the converted JSON.
 */
object EmvTagNames {
    const val APPLICATION_ID = "applicationId"                    // EMV Tag 9F06 - Application Identifier
    const val TERMINAL_CAPA = "terminalCapa"                      // EMV Tag 9F33 - Terminal Capabilities
    const val ADDITIONAL_TERMINAL_CAPA = "additionalTerminalCapa" // EMV Tag 9F40 - Additional Terminal Capabilities
    const val TAC_DEFAULT = "tacDefault"                          // EMV Tag DF8120 - Terminal Action Code - Default
    /**
     * Used verbatim as the output key, so readers must look up exactly this string to find the
     * denial action code.
     */
    const val TAC_DENAIL = "tacDenail"                            // EMV Tag DF8121 - Terminal Action Code - Denial
    const val TAC_ONLINE = "tacOnline"                            // EMV Tag DF8122 - Terminal Action Code - Online
    const val APPLICATION_VERSION = "applicationVersion"          // EMV Tag 9F09 - Application Version Number (Terminal)
    const val TERMINAL_TYPE = "terminalType"                      // EMV Tag 9F35 - Terminal Type
    /**
     * Both 9F49 and DF14 map to this one name, so an aid holding both tags keeps a single field
     * with whichever value was renamed last.
     */
    const val TERMINAL_DDOL = "terminalDDOL"                      // EMV Tags 9F49 and DF14 - Dynamic Data Authentication Data Object List
    const val TERMINAL_TDOL = "terminalTDOL"                      // EMV Tag DF8102 - Transaction Data Object List
    const val COUNTRY_CODE = "countryCode"                        // EMV Tag 9F1A - Terminal Country Code
    const val CURRENCY_CODE = "currencyCode"                      // EMV Tag 5F2A - Transaction Currency Code
    const val CURRENCY_EXP = "currencyExp"                        // EMV Tag 5F36 - Transaction Currency Exponent
    const val FLOOR_LIMIT = "floorLimit"                          // EMV Tag 9F1B - Terminal Floor Limit
    const val THRESHOLD = "threshold"                             // EMV Tag DF8133
    const val IFD = "ifd"                                         // EMV Tag 9F1E - Interface Device (IFD) Serial Number
    const val ACQUIRER_ID = "acquirerId"                          // EMV Tag 9F01 - Acquirer Identifier
    const val TTQ = "ttq"                                         // EMV Tag 9F66 - Terminal Transaction Qualifiers
    const val CLS_TRANSACTION_LIMIT_ON_DEVICE = "clsTransactionLimitOnDevice" // EMV Tag DF8125
    const val CLS_FLOOR_LIMIT = "clsFloorLimit"                   // EMV Tag DF8123
    const val CLS_CVM_LIMIT = "clsCvmLimit"                       // EMV Tag DF8126
    const val CLS_TRANSACTION_LIMIT = "clsTransactionLimit"        // EMV Tag DF8124
    const val UDOL = "udol"                                       // EMV Tag 9F69 - Unpredictable Number Data Object List (UDOL)
    const val TERMINAL_CAPA_NO_CVM = "terminalCapaNoCvm"          // EMV Tag DF8119
    const val MERCHANT_ID = "merchantId"                          // EMV Tag 9F16 - Merchant Identifier (MID)
    const val TERMINAL_ID = "terminalId"                          // EMV Tag 9F1C - Terminal Identifier (TID)
    const val MERCH_NAME_LOC = "merchNameLoc"                     // EMV Tag 9F4E - Merchant Name and Location
    const val MERCHANT_CATEGORY_CODE = "merchantCategoryCode"     // EMV Tag 9F15 - Merchant Category Code
    const val ENHANCED_CAPA = "enhancedCapa"                      // EMV Tag DF811F
}
