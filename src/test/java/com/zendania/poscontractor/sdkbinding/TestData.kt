package com.zendania.poscontractor.sdkbinding

/** The TMS card schemes JSON that the tests and the example share. */
fun cardSchemesJson(): String =
    TestData::class.java.getResource("/card_schemes.json")!!.readText()

object TestData
