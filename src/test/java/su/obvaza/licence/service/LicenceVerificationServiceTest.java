/*
 * Runs LicenceVerificationService on fixed dates and temporary files. A well-formed licence whose
 * signature does not verify is refused with no type and no item. Missing sources and missing
 * parameters each get their own code. Expiry takes the date of the last online licensing when
 * present, and otherwise refuses items past their expiration date or built before the application.
 * The static result methods report failures as codes, while getLicenceExpirationDate throws.
 */
package su.obvaza.licence.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import su.obvaza.licence.example.LicenceCheckExample.ApplicationLicenceService;
import su.obvaza.licence.exceptions.LicenceVerificationException;
import su.obvaza.licence.objects.LicenceInfo;
import su.obvaza.licence.objects.LicenceItem;
import su.obvaza.licence.objects.LicenceType;
import su.obvaza.licence.util.LicenceErrorCode;
import su.obvaza.licence.util.LicenceUtil;

class LicenceVerificationServiceTest {
    /**
     * A JSON array with one item carrying key "x" and type HW, followed by the signature text
     * after the final ']'.
     */
    private static final String LICENCE = "[{\"keys\":[\"x\"],\"type\":\"HW\"}]QUJD";
    /**
     * Fixed dates keep every expiry result independent of the clock.
     */
    private static final LocalDate TODAY = LocalDate.parse("2026-06-01");
    private static final LocalDate BUILD = LocalDate.parse("2026-02-15");

    @TempDir
    Path dir;

    /**
     * A null licence makes the service read from licencePath; a non-null one is used as given.
     */
    private static LicenceInfo verify(String licencePath, String hardwareId, String licence) throws Exception {
        ApplicationLicenceService service = new ApplicationLicenceService("app", "1.0", hardwareId, licencePath, BUILD, TODAY);
        return new LicenceVerificationService(service).getLicenceInfo(service.inputData().licence(licence).build());
    }

    @Test
    void wellFormedLicenceIsRefusedByThePlaceholderKeys() throws Exception {
        String file = Files.writeString(dir.resolve("licence.lic"), LICENCE).toString();
        String missing = dir.resolve("missing.lic").toString();
        // The file path and the inline licence with a missing file give the same refusal, so both
        // sources reach signature checking.
        for (LicenceInfo info : new LicenceInfo[]{verify(file, "x", null), verify(missing, "x", LICENCE)}) {
            assertEquals(LicenceErrorCode.ERROR_SIGNATURE_LICENCE, info.getErrorCode());
            assertEquals(LicenceType.NONE, info.getLicenceType());
            assertNull(info.getLicenceItem());
        }
        // The inline licence overrides the file: its undecodable signature text gives
        // INVALID_SIGNATURE_LICENCE, not the file's result.
        assertEquals(LicenceErrorCode.INVALID_SIGNATURE_LICENCE, verify(file, "x", "[{}]!!").getErrorCode());
        assertEquals(LicenceErrorCode.LICENCE_FILE_EMPTY, verify(null, "x", null).getErrorCode());
        String empty = Files.createFile(dir.resolve("empty.lic")).toString();
        assertEquals(LicenceErrorCode.LICENCE_FILE_EMPTY, verify(empty, "x", null).getErrorCode());
        // An empty hardware id counts as a missing parameter even when the licence file is
        // present.
        assertEquals(LicenceErrorCode.MISSING_REQUIRED_VERIFICATION_PARAMS, verify(file, "", null).getErrorCode());
    }

    @Test
    void expiryOfLicenceFileIsReportedWithoutThrowing() throws Exception {
        String empty = Files.createFile(dir.resolve("empty.lic")).toString();
        LicenceExpDateResult result = LicenceVerificationService.getLicenceExpDateResult(empty, TODAY, BUILD);
        // Failures come back as codes here: 400 for an empty file, 500 when verification fails.
        assertEquals(400, result.getCode());
        assertEquals("Пустой файл лицензии", result.getMessage());

        String file = Files.writeString(dir.resolve("licence.lic"), LICENCE).toString();
        result = LicenceVerificationService.getLicenceExpDateResult(file, TODAY, BUILD);
        assertEquals(500, result.getCode());
        assertTrue(result.getMessage().startsWith("Ошибка при проверке лицензии. "), result.getMessage());
    }

    /**
     * Single quotes are turned into double quotes and the text is wrapped as a one-item JSON
     * array.
     */
    private static LicenceItem item(String json) throws LicenceVerificationException {
        return LicenceUtil.getLicenceItems("[{" + json.replace('\'', '"') + "}]").get(0);
    }

    /**
     * Returns the error code carried by the exception that getLicenceExpirationDate throws.
     */
    private static LicenceErrorCode refusal(String json) {
        return assertThrows(LicenceVerificationException.class,
                () -> LicenceVerificationService.getLicenceExpirationDate(item(json), TODAY, BUILD)).getErrorCode();
    }

    @Test
    void expirationDateOfItemFollowsOnlineExpiryAndBuildDates() throws Exception {
        // The online licensing date 2026-06-10 12:00 is after TODAY, so its date part, not the
        // later expirationDate, becomes the expiry.
        LicenceExpDateResult result = LicenceVerificationService.getLicenceExpDateResult(item(
                "'lastOnlineLicencingDate':'2026-06-10 12:00','expirationDate':'2026-07-01','lastBuildDate':'2026-03-01'"),
                TODAY, BUILD);
        assertEquals(200, result.getCode());
        assertEquals(LocalDate.parse("2026-06-10"), result.getExpirationDate());

        // An online date of 2026-05-31, one day before TODAY, gives 500 with a fixed overdue
        // message.
        result = LicenceVerificationService.getLicenceExpDateResult(item(
                "'lastOnlineLicencingDate':'2026-05-31','expirationDate':'2026-07-01','lastBuildDate':'2026-03-01'"),
                TODAY, BUILD);
        assertEquals(500, result.getCode());
        assertEquals("Лицензия просрочена. Проверьте подключение к серверу лицензий", result.getMessage());

        assertEquals(LicenceErrorCode.OVERDUE_LICENCE, refusal("'expirationDate':'2026-05-31','lastBuildDate':'2026-03-01'"));
        // The item's lastBuildDate 2026-02-14 is one day before BUILD, so the build is refused.
        assertEquals(LicenceErrorCode.BUILD_DATE_EXPIRED, refusal("'expirationDate':'2026-07-01','lastBuildDate':'2026-02-14'"));
        // With only lastBuildDate set, that date itself is returned as the expiry.
        assertEquals(LocalDate.parse("2026-03-01"), LicenceVerificationService.getLicenceExpirationDate(
                item("'lastBuildDate':'2026-03-01'"), TODAY, BUILD));
    }
}
