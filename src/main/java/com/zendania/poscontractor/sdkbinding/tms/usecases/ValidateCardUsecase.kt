package com.zendania.poscontractor.sdkbinding.tms.usecases

import com.zendania.poscontractor.sdkbinding.models.EntryMode
import com.zendania.poscontractor.sdkbinding.tms.entities.KernelConfigs
import com.zendania.poscontractor.sdkbinding.tms.entities.TmsValidationResult
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.CardScheme
import com.zendania.poscontractor.sdkbinding.tms.utils.getScheme

/**
 * Checks a presented card against the TMS card schemes and the kernel config: the card needs a
 * scheme by its PAN and AID, and an interface that both the scheme and the kernel config allow. A
 * fallback swipe is allowed where the scheme allows fallback.
 */
class ValidateCardUsecase {
    operator fun invoke(
        cardSchemes: ArrayList<CardScheme>,
        kernelConfigs: KernelConfigs,
        pan: String?,
        aid: String?,
        entryMode: EntryMode,
        isFallback: Boolean = false,
    ): TmsValidationResult {
        val permissions = cardSchemes.getScheme(pan, aid)?.cardSchemePermissions
            ?: return TmsValidationResult.SCHEME_NOT_FOUND
        return when (entryMode) {
            EntryMode.CT -> if (permissions.allowContact && kernelConfigs.allowContact) TmsValidationResult.PASSED
            else TmsValidationResult.CONTACT_NOT_ALLOWED
            EntryMode.CTL -> if (permissions.allowContactless && kernelConfigs.allowContactless) TmsValidationResult.PASSED
            else TmsValidationResult.CONTACTLESS_NOT_ALLOWED
            EntryMode.MAG -> if ((permissions.allowMagStripe || isFallback && permissions.allowFallBack) && kernelConfigs.allowMSR)
                TmsValidationResult.PASSED
            else TmsValidationResult.MAGNETIC_NOT_ALLOWED
            EntryMode.MAN -> TmsValidationResult.PASSED
        }
    }
}
