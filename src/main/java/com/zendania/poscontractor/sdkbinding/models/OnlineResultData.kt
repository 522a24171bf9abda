/*
 * Mutable result holder: the outcome defaults to ONLINE_ABORT and every code field starts null.
 */
package com.zendania.poscontractor.sdkbinding.models

data class OnlineResultData(
    var onlineResult: OnlineResult = OnlineResult.ONLINE_ABORT,

    var authCode: String? = null,
    var authRespCode: ByteArray? = null,
    var emvResponse: String? = null
)
