/*
 * Checks the default behaviour ApplicationLicenceService inherits from BaseLicenceService. The
 * product and version checks are exact and case-sensitive, checkFeatures accepts any list, and the
 * needed-features list stays empty.
 */
package su.obvaza.licence.service;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import su.obvaza.licence.example.LicenceCheckExample.ApplicationLicenceService;
import su.obvaza.licence.objects.LicenceExtendedFeature;
import su.obvaza.licence.objects.LicenceItem;
import su.obvaza.licence.util.LicenceUtil;

class BaseLicenceServiceTest {

    @Test
    void defaultChecksMatchProductAndVersionExactlyAndAcceptAnyFeatures() throws Exception {
        // A null licence path is enough here, because none of these checks reads a licence.
        BaseLicenceService service = new ApplicationLicenceService("app", "1.0", "x", null, LocalDate.now(), LocalDate.now());
        LicenceItem item = LicenceUtil.getLicenceItems("[{\"product\":\"app\"}]").get(0);
        assertTrue(service.isApplicationCorrect(item, "app"));
        // The product match is case-sensitive: "App" does not match "app".
        assertFalse(service.isApplicationCorrect(item, "App"));
        assertTrue(service.isApplicationVersionCorrect("1.0", "1.0"));
        // Versions must be equal strings; a longer version with the same prefix is refused.
        assertFalse(service.isApplicationVersionCorrect("1.0", "1.0.1"));
        assertDoesNotThrow(() -> service.checkFeatures(List.of(new LicenceExtendedFeature()), item));
        // Adding to the returned list does not stick, and the next call is still empty.
        service.getNeededFeatures().add(new LicenceExtendedFeature());
        assertTrue(service.getNeededFeatures().isEmpty());
    }
}
