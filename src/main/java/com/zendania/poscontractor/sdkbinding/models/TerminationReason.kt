package com.zendania.poscontractor.sdkbinding.models

/**
 * Constants for EMV transaction termination reasons.
 */
object TerminationReason {
    /**
     * These values and the later non-EMV ones carry no EMV_ prefix, so the prefix does not mark a
     * group.
     */
    const val TRY_ANOTHER_CARD = "TRY_ANOTHER_CARD"
    const val TRY_ANOTHER_INTERFACE = "TRY_ANOTHER_INTERFACE"
    const val TRY_AGAIN = "TRY_AGAIN"
    const val SEE_PHONE_TRY_AGAIN = "SEE_PHONE_TRY_AGAIN"
    const val SELECT_NEXT_AID = "SELECT_NEXT_AID"
    
    // Card/Application errors
    const val CARD_BLOCKED = "EMV_CARD_BLOCKED"
    const val APP_BLOCKED = "EMV_APP_BLOCKED"
    
    // Crypto/Auth errors
    const val CAPK_EXPIRED = "EMV_CAPK_EXPIRED"
    /**
     * The value reads NO_FOUND, not NOT_FOUND, so string matches must use this exact text.
     */
    const val CAPK_NOT_FOUND = "EMV_CAPK_NO_FOUND"
    const val CAPK_CHECKSUM_ERROR = "EMV_CAPK_CHECKSUM_ERROR"
    const val DATA_AUTH_FAILED = "EMV_DATA_AUTH_FAILED"
    
    // AID errors
    const val AID_NOT_FOUND = "EMV_AID_NO_FOUND"
    
    // Other errors
    const val NOT_ALLOWED = "EMV_NOT_ALLOWED"
    const val CARD_READ_ERROR = "CARD_READ_ERROR"
    const val ONLINE_RESULT_UNKNOWN = "ONLINE_RESULT_UNKNOWN"
    /** Terminal does not support the card's payment scheme. */
    const val SCHEME_NOT_FOUND = "SCHEME_NOT_FOUND"
    /** Contact (chip) card read is not allowed. */
    const val CONTACT_NOT_ALLOWED = "CONTACT_NOT_ALLOWED"
    /** Contactless/PICC read is not allowed. */
    const val CONTACTLESS_NOT_ALLOWED = "CONTACTLESS_NOT_ALLOWED"
    /** Magnetic stripe track read is not allowed. */
    const val MAGNETIC_NOT_ALLOWED = "MAGNETIC_NOT_ALLOWED"
}
