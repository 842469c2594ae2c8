/*
 * Checks which error validate reports as the input builder is filled in. A missing licence source
 * is reported first, then other missing parameters, then OK.
 */
package su.obvaza.licence.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import su.obvaza.licence.util.LicenceErrorCode;

class LicenceInputDataTest {

    @Test
    void validateNeedsALicenceSourceThenEveryParameter() {
        // One builder is reused, so each build() below carries every value set so far.
        LicenceInputData.LicenceInputDataBuilder data = LicenceInputData.builder().hardwareId("x")
                .applicationName("app").applicationVersion("1.0").lastBuildDate(LocalDate.now());
        // With both the inline licence and the path empty, LICENCE_FILE_EMPTY is reported even
        // though currentDate is still unset.
        assertEquals(LicenceErrorCode.LICENCE_FILE_EMPTY, data.licence("").licencePath("").build().validate());
        assertEquals(LicenceErrorCode.MISSING_REQUIRED_VERIFICATION_PARAMS, data.licencePath("licence.lic").build().validate());
        assertEquals(LicenceErrorCode.OK, data.currentDate(LocalDate.now()).build().validate());
    }
}
