/*
 * Lists validation outcomes, each paired with the readable message held in result.
 */
package com.zendania.poscontractor.sdkbinding.tms.entities

enum class TmsValidationResult(val result: String) {
    PASSED("Passed"),
    SCHEME_NOT_FOUND("CardScheme not found"),
    CONTACT_NOT_ALLOWED("Contact not allowed"),
    CONTACTLESS_NOT_ALLOWED("Contactless not allowed"),
    MAGNETIC_NOT_ALLOWED("MagStripe not allowed"),
}
