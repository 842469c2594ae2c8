/*
 * Runs one licence check from the command line and prints what it finds. An
 * ApplicationLicenceService is built from the arguments, with a hardware id from
 * LicenceKeyGenerator's testing key for the application name and today as the current date. That
 * one service both configures LicenceVerificationService and supplies the input data it verifies.
 * A failed check comes back as LicenceInfo's error code and is printed. Expiry of the licence file
 * is then asked for separately, by path.
 */
package su.obvaza.licence.example;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Getter;
import su.obvaza.licence.objects.LicenceInfo;
import su.obvaza.licence.objects.LicenceInputData;
import su.obvaza.licence.service.BaseLicenceService;
import su.obvaza.licence.service.LicenceExpDateResult;
import su.obvaza.licence.service.LicenceVerificationService;
import su.obvaza.licence.util.LicenceKeyGenerator;

/**
 * The caller's part: an application's LicenceService handed to LicenceVerificationService.
 * Arguments: application name, version, licence file path, build date (yyyy-mm-dd).
 */
public class LicenceCheckExample {

    /**
     * Lombok's constructor takes the fields in declaration order, and main and the tests pass them
     * by position, so reordering fields would silently swap arguments.
     */
    @Getter
    @AllArgsConstructor
    public static class ApplicationLicenceService extends BaseLicenceService {
        private final String applicationName;
        private final String applicationVersion;
        private final String hardwareId;
        private final String licencePath;
        private final LocalDate lastBuildDate;
        private final LocalDate currentDate;

        /**
         * Returns the builder unbuilt, so a caller can still set more, such as an inline licence,
         * before build().
         */
        public LicenceInputData.LicenceInputDataBuilder inputData() {
            return LicenceInputData.builder()
                    .applicationName(applicationName)
                    .applicationVersion(applicationVersion)
                    .hardwareId(hardwareId)
                    .licencePath(licencePath)
                    .lastBuildDate(lastBuildDate)
                    .currentDate(currentDate)
                    .applicationFeatures(getNeededFeatures());
        }
    }

    /**
     * Missing arguments fail with ArrayIndexOutOfBoundsException, and a date not in yyyy-mm-dd
     * form fails in LocalDate.parse.
     */
    public static void main(String[] args) throws Exception {
        ApplicationLicenceService service = new ApplicationLicenceService(args[0], args[1],
                LicenceKeyGenerator.getTestingLicenceKey(args[0]), args[2], LocalDate.parse(args[3]), LocalDate.now());
        System.out.println("Hardware id: " + service.getHardwareId());

        LicenceInfo info = new LicenceVerificationService(service).getLicenceInfo(service.inputData().build());
        System.out.println("Licence: " + info.getErrorCode() + " (" + info.getErrorCode().getErrorText() + "), message: "
                + info.getErrorMessage() + ", type: " + info.getLicenceType());

        // The static call takes the current date before the build date, the reverse of the
        // constructor's order.
        LicenceExpDateResult expiry = LicenceVerificationService.getLicenceExpDateResult(
                service.getLicencePath(), service.getCurrentDate(), service.getLastBuildDate());
        System.out.println("Expiry: " + expiry.getCode() + " " + expiry.getMessage());
    }
}
