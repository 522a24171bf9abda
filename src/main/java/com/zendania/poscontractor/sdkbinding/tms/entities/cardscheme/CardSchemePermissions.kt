/*
 * Holds seven boolean flags as one immutable value, with equality, hashing and copy drawn from all
 * seven fields.
 */
package com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme

data class CardSchemePermissions(
    val allowMagStripe: Boolean,
    val allowFallBack: Boolean,
    val allowContact: Boolean,
    val allowContactless: Boolean,
    val forceOnlineAuth: Boolean,
    val forceOnlinePin: Boolean,
    val allowDcc: Boolean
)
