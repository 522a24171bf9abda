/*
 * Holds one CAPK entry as strings; expiry and checksum default to null.
 */
package com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme

data class Capk(
    val rid: String,
    val index: String,
    val modulus: String,
    val exponent: String,
    val expiry: String? = null,
    val checksum: String? = null
)
