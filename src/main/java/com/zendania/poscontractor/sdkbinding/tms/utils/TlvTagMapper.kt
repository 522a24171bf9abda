package com.zendania.poscontractor.sdkbinding.tms.utils

import org.json.JSONArray

// Maps upper-case EMV tag hex keys to their field names
val emvTagNameMap: Map<String, String> = mapOf(
    "9F06" to EmvTagNames.APPLICATION_ID,
    "9F33" to EmvTagNames.TERMINAL_CAPA,
    "9F40" to EmvTagNames.ADDITIONAL_TERMINAL_CAPA,
    "DF8120" to EmvTagNames.TAC_DEFAULT,
    "DF8121" to EmvTagNames.TAC_DENAIL,
    "DF8122" to EmvTagNames.TAC_ONLINE,
    "9F09" to EmvTagNames.APPLICATION_VERSION,
    "9F35" to EmvTagNames.TERMINAL_TYPE,
    "9F49" to EmvTagNames.TERMINAL_DDOL,
    "DF14" to EmvTagNames.TERMINAL_DDOL,
    "DF8102" to EmvTagNames.TERMINAL_TDOL,
    "9F1A" to EmvTagNames.COUNTRY_CODE,
    "5F2A" to EmvTagNames.CURRENCY_CODE,
    "5F36" to EmvTagNames.CURRENCY_EXP,
    "9F1B" to EmvTagNames.FLOOR_LIMIT,
    "DF8133" to EmvTagNames.THRESHOLD,
    "9F1E" to EmvTagNames.IFD,
    "9F01" to EmvTagNames.ACQUIRER_ID,
    "9F66" to EmvTagNames.TTQ,
    "DF8125" to EmvTagNames.CLS_TRANSACTION_LIMIT_ON_DEVICE,
    "DF8123" to EmvTagNames.CLS_FLOOR_LIMIT,
    "DF8126" to EmvTagNames.CLS_CVM_LIMIT,
    "DF8124" to EmvTagNames.CLS_TRANSACTION_LIMIT,
    "9F69" to EmvTagNames.UDOL,
    "DF8119" to EmvTagNames.TERMINAL_CAPA_NO_CVM,
    "9F16" to EmvTagNames.MERCHANT_ID,
    "9F1C" to EmvTagNames.TERMINAL_ID,
    "9F4E" to EmvTagNames.MERCH_NAME_LOC,
    "9F15" to EmvTagNames.MERCHANT_CATEGORY_CODE,
    "DF811F" to EmvTagNames.ENHANCED_CAPA
)

// Renames EMV tag keys inside every "aids" entry of the JSON array to their field names
fun String.replaceEmvTagsInJson(): String {
    // Throws JSONException unless the string is a JSON array, or if an element is not an object.
    val jsonArray = JSONArray(this)
    for (i in 0 until jsonArray.length()) {
        val obj = jsonArray.getJSONObject(i)
        // Entries whose "aids" is missing or not an array are left unchanged.
        val aids = obj.optJSONArray("aids") ?: continue
        for (j in 0 until aids.length()) {
            val aid = aids.getJSONObject(j)
            // Keys are copied first because renaming while walking the live key iterator would
            // throw ConcurrentModificationException.
            val keys = aid.keys().asSequence().toList()
            for (key in keys) {
                // Upper-casing makes "9f06" match too; keys not in the map stay as they are.
                val newKey = emvTagNameMap[key.uppercase()] ?: continue
                // put overwrites an existing field of the same name, so an aid already holding
                // "applicationId" gets 9F06's value instead.
                aid.put(newKey, aid.remove(key))
            }
        }
    }
    return jsonArray.toString()
}
