/*
 * Lists four entry modes as plain enum constants, with no data or behaviour.
 */
package com.zendania.poscontractor.sdkbinding.models

enum class EntryMode {
    CT,
    CTL,
    MAG,
    MAN
}
