/*
 * Checks how a licence string is parsed. The data is everything up to and including its final ']',
 * and the remainder is the signature, decoded after line breaks are removed. Item fields are read
 * from a JSON array, and any other JSON shape is refused.
 */
package su.obvaza.licence.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import su.obvaza.licence.exceptions.LicenceVerificationException;
import su.obvaza.licence.objects.LicenceItem;

class LicenceUtilTest {

    @Test
    void licenceSplitsAtLastBracketIntoDataAndSignature() throws Exception {
        // The inner ']' of the keys array does not split the licence; only the final ']' does.
        String licence = "[{\"keys\":[\"a\"]}]QU\nJD\n";
        assertEquals("[{\"keys\":[\"a\"]}]", LicenceUtil.getStringLicenceData(licence));
        // The signature's line breaks are dropped before decoding, so the split text still yields
        // the asserted bytes.
        assertArrayEquals("ABC".getBytes(StandardCharsets.US_ASCII), LicenceUtil.getLicenceSign(licence));
        // An invalid character in the signature text gives INVALID_SIGNATURE_LICENCE.
        assertEquals(LicenceErrorCode.INVALID_SIGNATURE_LICENCE, assertThrows(LicenceVerificationException.class,
                () -> LicenceUtil.getLicenceSign("[]QU*JD")).getErrorCode());
    }

    @Test
    void licenceItemsAreReadFromJsonArray() throws Exception {
        List<LicenceItem> items = LicenceUtil.getLicenceItems("[{\"keys\":[\"a\",\"b\"],\"product\":\"app\","
                + "\"extendedFeatures\":[{\"name\":\"f1\"},{\"name\":\"f2\"}]},{\"type\":\"HW\"}]");
        assertEquals(2, items.size());
        // Keys come back as a set.
        assertEquals(Set.of("a", "b"), items.get(0).getKeys());
        assertEquals("app", items.get(0).getProduct());
        assertEquals(2, items.get(0).getExtendedFeatures().size());
        assertEquals("HW", items.get(1).getType());
        // A top-level object instead of an array gives CONVERT_LICENCE_ERROR.
        assertEquals(LicenceErrorCode.CONVERT_LICENCE_ERROR, assertThrows(LicenceVerificationException.class,
                () -> LicenceUtil.getLicenceItems("{\"keys\":[\"a\"]}")).getErrorCode());
    }
}
