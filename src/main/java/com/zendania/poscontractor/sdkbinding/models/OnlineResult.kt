/*
 * Enumerates five online outcomes; OnlineResultData uses ONLINE_ABORT as its default.
 */
package com.zendania.poscontractor.sdkbinding.models

enum class OnlineResult {
    ONLINE_APPROVE,
    ONLINE_FAILED,
    ONLINE_REFER,
    ONLINE_DENIAL,
    ONLINE_ABORT
}
