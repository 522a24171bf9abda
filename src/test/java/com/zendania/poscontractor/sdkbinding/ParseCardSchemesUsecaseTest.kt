/*
 * Parses the shared TMS card schemes JSON and checks that the schemes keep the file's order. It
 * also checks that AID, permission, BIN range and CAPK values land in their named properties
 * instead of under their hex tag keys. The card tests rely on these values, such as the VISA CAPK
 * index and the permissions.
 */
package com.zendania.poscontractor.sdkbinding

import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.CardSchemeId
import com.zendania.poscontractor.sdkbinding.tms.usecases.ParseCardSchemesUsecase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParseCardSchemesUsecaseTest {

    @Test
    fun parsesTmsSchemesWithHexTagKeysRenamed() {
        val schemes = ParseCardSchemesUsecase()(TestData.cardSchemesJson())

        // The schemes keep the order they have in the file.
        assertEquals(listOf(CardSchemeId.VISA, CardSchemeId.MasterCard), schemes.map { it.cardSchemeId })
        val visa = schemes[0]
        // Each parsed scheme holds a single AID.
        val aid = visa.aids.single()
        assertEquals("A0000000031010", aid.applicationId)
        assertEquals("E0F8C8", aid.terminalCapa)
        assertEquals("0010000000", aid.tacDenail)
        assertEquals("00002710", aid.floorLimit)
        assertEquals("0512", aid.countryCode)
        assertEquals("FC50BCA000", schemes[1].aids.single().tacDefault)
        // VISA allows contactless while MasterCard refuses the stripe, as the card tests rely on.
        assertTrue(visa.cardSchemePermissions.allowContactless)
        assertFalse(schemes[1].cardSchemePermissions.allowMagStripe)
        assertEquals("4", visa.binRanges.single().binStartWith)
        val capk = visa.capks.single()
        // The CAPK keeps its RID and index apart, the pair that the CAPK lookup matches on.
        assertEquals("A000000003" to "92", capk.rid to capk.index)
        assertEquals("03", capk.exponent)
    }
}
