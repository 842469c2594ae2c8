/*
 * Checks that the testing key for a name has a fixed form and is repeatable. It is the same for
 * one name and different for another.
 */
package su.obvaza.licence.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LicenceKeyGeneratorTest {

    @Test
    void testingKeyIsStableForOneServiceNameAndDiffersForAnother() {
        String key = LicenceKeyGenerator.getTestingLicenceKey("app");
        // Four groups of four lowercase hex digits, joined by hyphens.
        assertTrue(key.matches("[0-9a-f]{4}(-[0-9a-f]{4}){3}"), key);
        assertEquals(key, LicenceKeyGenerator.getTestingLicenceKey("app"));
        assertNotEquals(key, LicenceKeyGenerator.getTestingLicenceKey("other"));
    }
}
