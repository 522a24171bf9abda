package com.zendania.poscontractor.sdkbinding.tms.utils

import android.util.Log
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.Aid
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.Capk
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.CardScheme

private const val BIN_LENGTH = 8
private const val TAG = "CardSchemeUtils"

/**
 * Keeps the first 6 and last 4 digits, e.g. 16 digits become 6 + 6 stars + 4. PANs of 10 or fewer
 * are fully masked so the kept parts never overlap.
 */
private fun maskPan(pan: String?): String? {
    if (pan == null) return null
    if (pan.length <= 10) return "*".repeat(pan.length)
    return pan.take(6) + "*".repeat(pan.length - 10) + pan.takeLast(4)
}

fun CardScheme.isPanInScheme(pan: String): Boolean {
    for (range in binRanges) {
        // Bounds are widened to 8 digits and compared with the PAN's first 8: "51".."55" covers
        // 51000000..55999999; with no end, the start padded with 9s ends the range, as in
        // getSchemeByPan. An unparsable bound becomes 0.
        val startBin = range.binStartWith.padEnd(BIN_LENGTH, '0').toIntOrNull() ?: 0
        val endBin = (range.binEndWith ?: range.binStartWith).padEnd(BIN_LENGTH, '9').toIntOrNull() ?: 0

        val panNumber = pan.take(BIN_LENGTH).toIntOrNull() ?: return false

        if (panNumber in startBin..endBin) {
            return true
        }
    }

    return false
}

fun CardScheme.isCapkInScheme(aid: String): Boolean {
    for (capk in capks) {
        // Exact equality on the RID, unlike the prefix match used for AIDs.
        if (capk.rid == aid) {
            return true
        }
    }

    return false
}

fun CardScheme.isAidInScheme(aid: String): Boolean {
    Log.d(TAG, "isAidInScheme: $aid")
    for (aidParams in aids) {
        val applicationId = aidParams.applicationId
        // An empty id would be a prefix of every AID, so it is skipped.
        if (applicationId.isNullOrEmpty()) continue
        if (aid.startsWith(applicationId)) {
            return true
        }
    }

    return false
}

fun ArrayList<CardScheme>.getCapkByRid(rid: String, index: String): Capk? {
    Log.d(TAG, "getCapkByRid: $rid $index")
    // Schemes are tried in list order. A scheme holding the RID but no matching index falls
    // through to the next scheme.
    for (scheme in this) {
        if (scheme.isCapkInScheme(rid)) {
            for (capk in scheme.capks) {
                if (capk.index == index) {
                    return capk
                }
            }
        }
    }
    return null
}

fun ArrayList<CardScheme>.getSchemeByAid(aid: String): CardScheme? {
    Log.d(TAG, "getSchemeByAid: $aid")
    for (scheme in this) {
        if (scheme.isAidInScheme(aid)) {
            Log.d(TAG, "Selected Scheme: $scheme")
            return scheme
        }
    }

    return null
}


fun ArrayList<CardScheme>.getSchemeByPan(pan: String?): CardScheme? {

    Log.d(TAG, "getSchemeByPan: ${maskPan(pan)}")

    if (pan == null) {
        return null
    }

    // A non-numeric or empty PAN throws NumberFormatException here.
    val bin = pan.take(BIN_LENGTH).toLong()

    Log.d(TAG, "Card Bin: $bin")

    // List of candidate CardSchemes that match the bin
    val candidates: MutableList<Pair<CardScheme, Int>> = mutableListOf()

    for (scheme in this) {
        // Calculate the size of each range and store in a pair
        Log.d(TAG, "CardScheme: ${scheme.cardSchemeLabel}, Ranges: ${scheme.binRanges}")
        val matchingRanges = scheme.binRanges.mapNotNull { range ->
            // Calculate the start and end of the range
            val start = range.binStartWith.padEnd(BIN_LENGTH, '0').toIntOrNull() ?: 0
            // With no end bound, the start is padded with 9s, so "4111" covers 41110000..41119999.
            val end = (range.binEndWith ?: range.binStartWith)
                .padEnd(BIN_LENGTH, '9')
                .toIntOrNull() ?: 0
            Log.d(
                TAG,
                "CardScheme: ${scheme.cardSchemeId}, Start: $start, End: $end"
            )
            // Check if the given bin is within the range
            if (bin in start..end) {
                range to (end - start)
            } else {
                null
            }
        }

        // If we found matching ranges, take the smallest one and add it to candidates
        matchingRanges.minByOrNull { it.second }?.let { (_, rangeSize) ->
            candidates.add(scheme to rangeSize)
        }
    }

    Log.d(TAG, "candidates: $candidates")

    // Return the candidate with the smallest range size
    return candidates.minByOrNull { it.second }?.first
}

fun ArrayList<CardScheme>.getScheme(
    pan: String? = null,
    aid: String? = null
): CardScheme? {
    Log.d(TAG, "getScheme: ${maskPan(pan)} $aid")
    val cardScheme = getSchemeByPan(pan)

    if (cardScheme == null) {
        Log.d(TAG, "getScheme: Scheme not found by pan")
        if (aid == null) {
            return null
        }
        return getSchemeByAid(aid)
    }

    if (aid == null) {
        return cardScheme
    }

    // If the PAN matches but the AID does not, the result is null. The AID lookup is only used
    // when no PAN match is found.
    return cardScheme.takeIf { it.hasAid(aid) }
}

fun CardScheme.hasAid(aid: String): Boolean {
    for (aidParams in aids) {
        // An empty id would be a prefix of every AID, so it is skipped, as in isAidInScheme.
        val applicationId = aidParams.applicationId
        if (applicationId.isNullOrEmpty()) continue
        if (aid.startsWith(applicationId)) {
            return true
        }
    }
    return false
}

fun ArrayList<CardScheme>.getAidParamsByAid(aid: String): Aid? {
    Log.d(TAG, "getAidParamsByAid: $aid")
    // Uses the same prefix rule as isAidInScheme, so a found scheme always yields an Aid.
    getSchemeByAid(aid)?.let { scheme ->
        for (aidParams in scheme.aids) {
            val applicationId = aidParams.applicationId
            if (applicationId.isNullOrEmpty()) continue
            if (aid.startsWith(applicationId)) {
                return aidParams
            }
        }
    }
    return null
}
