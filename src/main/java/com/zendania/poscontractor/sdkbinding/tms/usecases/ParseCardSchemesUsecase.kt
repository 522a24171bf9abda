package com.zendania.poscontractor.sdkbinding.tms.usecases

import android.util.Log
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.CardScheme
import com.zendania.poscontractor.sdkbinding.tms.utils.replaceEmvTagsInJson
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ParseCardSchemesUsecase {
    operator fun invoke(cardSchemesJson: String): ArrayList<CardScheme> {
        Log.d("POSSDK", "ParseCardSchemesUsecase.invoke()")
        val gson = Gson()
        // The TypeToken keeps the generic element type, which a plain class literal would lose at
        // runtime.
        val cardSchemesListType = object : TypeToken<List<CardScheme>>() {}.type
        // EMV tag names are rewritten before parsing; Gson builds a List as an ArrayList, so the
        // return type holds.
        return gson.fromJson(cardSchemesJson.replaceEmvTagsInJson(), cardSchemesListType)
    }

}
