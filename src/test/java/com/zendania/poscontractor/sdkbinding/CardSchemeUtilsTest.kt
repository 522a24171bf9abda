/*
 * Checks the scheme lookup helpers on three hand-built schemes. The first is VISA with an open BIN
 * range, two AIDs and two CAPKs of one RID, the second is VISA narrowed to a single BIN, and the
 * third is MasterCard on 51 to 55. The list puts the wide VISA scheme first, so the lookups show
 * that the narrowest matching range wins over list order. They also show how a PAN and an AID
 * combine, and that AIDs match by prefix while CAPKs need both RID and index.
 */
package com.zendania.poscontractor.sdkbinding

import com.zendania.poscontractor.sdkbinding.models.TlvTags
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.Aid
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.BinRange
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.Capk
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.CardScheme
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.CardSchemeId
import com.zendania.poscontractor.sdkbinding.tms.entities.cardscheme.CardSchemePermissions
import com.zendania.poscontractor.sdkbinding.tms.utils.getAidParamsByAid
import com.zendania.poscontractor.sdkbinding.tms.utils.getCapkByRid
import com.zendania.poscontractor.sdkbinding.tms.utils.getScheme
import com.zendania.poscontractor.sdkbinding.tms.utils.getSchemeByAid
import com.zendania.poscontractor.sdkbinding.tms.utils.getSchemeByPan
import com.zendania.poscontractor.sdkbinding.tms.utils.isPanInScheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardSchemeUtilsTest {

    /**
     * Builds a scheme with fixed permissions, and wraps each AID string in an Aid that sets only
     * its application ID.
     */
    private fun scheme(id: CardSchemeId, ranges: List<BinRange>, aids: List<String?>, capks: List<Capk> = listOf()) =
        CardScheme(
            id.name, id, id.schemeName, CardSchemePermissions(true, true, true, true, false, false, false),
            ArrayList(ranges), ArrayList(aids.map { Aid(applicationId = it) }), ArrayList(capks)
        )

    /**
     * A BinRange with a null end matches any PAN that starts with 4.
     */
    private val visa = scheme(
        CardSchemeId.VISA, listOf(BinRange("4", null)), listOf("", "A0000000031010"),
        listOf(Capk("A000000003", "92", "AA", "03"), Capk("A000000003", "94", "BB", "03"))
    )
    private val visaNarrow = scheme(CardSchemeId.VISA, listOf(BinRange("4111", "4111")), listOf("A0000000032010"))
    private val master = scheme(CardSchemeId.MasterCard, listOf(BinRange("51", "55")), listOf("A0000000041010"))
    private val schemes = arrayListOf(visa, visaNarrow, master)

    @Test
    fun panRangesWithAndWithoutAnEnd() {
        // A range from 4 to 4 compares only as many leading digits as its bounds hold, so a full
        // 16-digit PAN matches.
        assertTrue(scheme(CardSchemeId.VISA, listOf(BinRange("4", "4")), listOf()).isPanInScheme("4111111111111111"))
        assertTrue(visa.isPanInScheme("4999999999999999"))
        assertTrue(master.isPanInScheme("5500000000000004"))
        // 56 lies past the end of the range 51 to 55.
        assertFalse(master.isPanInScheme("5600000000000000"))
        assertSame(master, schemes.getSchemeByPan("5105105105105100"))
        assertNull(schemes.getSchemeByPan("6011000000000004"))
    }

    @Test
    fun narrowestMatchingRangeWins() {
        // A PAN starting 4111 matches both VISA schemes; the narrower one wins even though it
        // comes second.
        assertSame(visaNarrow, schemes.getSchemeByPan("4111111111111111"))
        assertSame(visa, schemes.getSchemeByPan("4222222222222222"))
    }

    @Test
    fun getSchemeChecksTheAidOfThePanSchemeAndFallsBackToTheAid() {
        assertSame(visa, schemes.getScheme("4222222222222222", "A0000000031010"))
        // The PAN finds the wide VISA scheme, which lacks this AID, and the lookup ends with null
        // instead of trying the AID alone.
        assertNull(schemes.getScheme("4222222222222222", "A0000000041010"))
        // When no scheme matches the PAN, or no PAN is given, the AID alone decides.
        assertSame(master, schemes.getScheme("6011000000000004", "A0000000041010"))
        assertSame(master, schemes.getScheme(null, "A0000000041010"))
        assertNull(schemes.getScheme("6011000000000004", null))
    }

    @Test
    fun aidsMatchByPrefixAndCapksByRidAndIndex() {
        // A longer AID matches the scheme holding an AID that is its prefix.
        assertSame(visa, schemes.getSchemeByAid("A000000003101001"))
        assertNull(schemes.getSchemeByAid("A0000000999999"))
        assertEquals("A0000000032010", schemes.getAidParamsByAid("A0000000032010")?.applicationId)
        assertNull(schemes.getAidParamsByAid("B000"))
        // A CAPK is found only when both the RID and the index match.
        assertEquals("BB", schemes.getCapkByRid("A000000003", "94")?.modulus)
        assertNull(schemes.getCapkByRid("A000000003", "99"))
        assertNull(schemes.getCapkByRid("A000000004", "92"))
        assertEquals(CardSchemeId.Pure, CardSchemeId.getBySchemeName("maal"))
        assertEquals(TlvTags.TERMINAL_SERIAL_NUMBER, TlvTags.fromTag(0x9F1E))
    }
}
