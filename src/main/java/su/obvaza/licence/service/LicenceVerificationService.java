/*
 * Decides whether a signed licence fits the running application and until when it is valid.
 * getLicenceInfo validates the input, reads the licence inline or from a file, and verifies the
 * signature. It then checks the first item bound to the hardware id for product, version,
 * features, key type and dates, reporting most failures as a LicenceInfo error code. The static
 * date helpers nest from getLicenceExpirationDate down to getLastBuildDate, and
 * getLicenceExpDateResult wraps them into status-code results.
 */
package su.obvaza.licence.service;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import su.obvaza.licence.exceptions.LicenceVerificationException;
import su.obvaza.licence.objects.LicenceInfo;
import su.obvaza.licence.objects.LicenceInputData;
import su.obvaza.licence.objects.LicenceItem;
import su.obvaza.licence.objects.LicenceType;
import su.obvaza.licence.util.LicenceErrorCode;
import su.obvaza.licence.util.LicenceFileUtil;
import su.obvaza.licence.util.LicenceUtil;

public class LicenceVerificationService {
    private static final String HW_TYPE_OF_KEY = "HW";
    /**
     * Only its product, version and feature hooks are used; names, hardware id and dates come from
     * the input data.
     */
    private final LicenceService licenceService;

    public LicenceVerificationService(LicenceService licenceService) {
        this.licenceService = licenceService;
    }

    public LicenceInfo getLicenceInfo(LicenceInputData licenceInputData) throws LicenceVerificationException {
        // A failed validation returns that code with type NONE and no message.
        LicenceErrorCode validateCode = licenceInputData.validate();
        if (LicenceErrorCode.OK != validateCode) {
            return LicenceInfo.makeError(validateCode);
        }

        String licence;
        // Inline licence text wins; the file at the input path is read only when the inline text
        // is empty.
        if (StringUtils.isNotEmpty(licenceInputData.getLicence())) {
            licence = licenceInputData.getLicence();
        } else {
            licence = LicenceFileUtil.getLicenceFromFile(licenceInputData.getLicencePath());
            if (StringUtils.isEmpty(licence))
                return LicenceInfo.makeError(LicenceErrorCode.LICENCE_FILE_EMPTY);
        }

        // Starts as NONE so a rejected signature is reported with type NONE.
        LicenceType licenceType = LicenceType.NONE;
        try {
            licenceType = LicenceUtil.verifySignAndRetrieveLicenceType(licence);
        } catch (LicenceVerificationException e){
            return LicenceInfo.builder()
                    .licenceType(licenceType)
                    .errorCode(e.getErrorCode())
                    .errorMessage(e.getErrorMessage())
                    .build();
        }

        List<LicenceItem> licenceItems = LicenceUtil.getLicenceItems(LicenceUtil.getStringLicenceData(licence));

        if (CollectionUtils.isNotEmpty(licenceItems)) {
            for (LicenceItem licenceItem : licenceItems) {
                // Only the first item listing the hardware id is checked; if it fails, later items
                // are not tried, and the first failing check decides the code.
                if (licenceItem.getKeys().contains(licenceInputData.getHardwareId())) {
                    if (!licenceService.isApplicationCorrect(licenceItem, licenceInputData.getApplicationName())) {
                        return LicenceInfo.makeError(LicenceErrorCode.INVALID_TYPE_PRODUCT);
                    }

                    if (!licenceService.isApplicationVersionCorrect(licenceInputData.getApplicationVersion(), licenceItem.getVersion())) {
                        return LicenceInfo.makeError(LicenceErrorCode.INVALID_VERSION_PRODUCT);
                    }

                    // Outside the try below, so a feature failure propagates as an exception from
                    // getLicenceInfo rather than becoming a LicenceInfo error.
                    licenceService.checkFeatures(licenceInputData.getApplicationFeatures(), licenceItem);

                    try {
                        checkLicenceTypeIsHW(licenceItem);
                        // The returned date is unused; the call matters only for the overdue or
                        // build-date exceptions it throws.
                        getLicenceExpirationDate(licenceItem, licenceInputData.getCurrentDate(), licenceInputData.getLastBuildDate());
                    } catch (LicenceVerificationException e) {
                        // Unlike the earlier makeError calls, this keeps the verified licence
                        // type.
                        return LicenceInfo.makeError(e.getErrorCode(), e.getErrorMessage(), licenceType);
                    }
                    return LicenceInfo.builder()
                            .licenceType(licenceType)
                            .errorCode(LicenceErrorCode.OK)
                            .licenceItem(licenceItem)
                            .build();
                }
            }
            // Items were found but none lists this hardware id; with no items at all,
            // NOT_FOUND_ANY_LICENCES follows instead.
            return LicenceInfo.builder()
                    .licenceType(licenceType)
                    .errorCode(LicenceErrorCode.KEY_LICENCE_NOT_FOUND)
                    .build();
        }
        return LicenceInfo.builder()
                .licenceType(licenceType)
                .errorCode(LicenceErrorCode.NOT_FOUND_ANY_LICENCES)
                .build();
    }

    /**
     * With an online licencing date set, returns the earlier of it and the expiry; the string is
     * cut at its first space so only the date part parses. Example: system date day 10, online
     * date day 15, expiry day 30 give day 15; an online date of day 9 throws OVERDUE_LICENCE.
     */
    public static LocalDate getLicenceExpirationDate(LicenceItem item, LocalDate csSystemDate, LocalDate serviceBuildDate) throws LicenceVerificationException {
        if (StringUtils.isNotEmpty(item.getLastOnlineLicencingDate())) {
            LocalDate onlineLicenceDate = LocalDate.parse(item.getLastOnlineLicencingDate().split(" ")[0]);
            if (onlineLicenceDate.equals(csSystemDate) || onlineLicenceDate.isAfter(csSystemDate)) {
                LocalDate expDate = getExpirationDate(item, serviceBuildDate, csSystemDate);
                return Collections.min(Lists.newArrayList(expDate, onlineLicenceDate));
            } else {
                throw new LicenceVerificationException(LicenceErrorCode.OVERDUE_LICENCE, "Проверьте подключение к серверу лицензий");
            }
        } else {
            return getExpirationDate(item, serviceBuildDate, csSystemDate);
        }
    }

    /**
     * Reads the file and returns 400 when it is empty, 500 when no items parse or anything fails,
     * otherwise the result for the first item only. Hardware id, product and version are not
     * checked, and the signature check matters only for its exceptions.
     */
    public static LicenceExpDateResult getLicenceExpDateResult(String licencePath, LocalDate csSystemDate, LocalDate serviceBuildDate) {
        try {
            String licence = LicenceFileUtil.getLicenceFromFile(licencePath);
            if (StringUtils.isEmpty(licence)) {
                return LicenceExpDateResult.builder()
                        .code(400)
                        .message("Пустой файл лицензии")
                        .build();
            }
            LicenceUtil.verifySignAndRetrieveLicenceType(licence);
            List<LicenceItem> items = LicenceUtil.getLicenceItems(LicenceUtil.getStringLicenceData(licence));
            if (CollectionUtils.isEmpty(items)) {
                return LicenceExpDateResult.builder()
                        .code(500)
                        .message("Ошибка чтения лицензии")
                        .build();
            }
            return getLicenceExpDateResult(items.get(0), csSystemDate, serviceBuildDate);
        } catch (LicenceVerificationException e) {
            // getMessage gives the code text, plus ". detail" when a detail was given.
            return LicenceExpDateResult.builder()
                    .code(500)
                    .message(e.getMessage())
                    .build();
        } catch (Exception e) {
            // Catches anything else, such as a date string that fails to parse.
            return LicenceExpDateResult.builder()
                    .code(500)
                    .message(String.format("Ошибка при проверке лицензии. %s", "Обратитесь к администратору"))
                    .build();
        }
    }

    /**
     * Success is 200 with the date as ISO text in the message and in expirationDate; errors are
     * 500 with no date.
     */
    public static LicenceExpDateResult getLicenceExpDateResult(LicenceItem licenceItem, LocalDate csSystemDate, LocalDate serviceBuildDate) {
        try {
            LocalDate expDate = getLicenceExpirationDate(licenceItem, csSystemDate, serviceBuildDate);
            return LicenceExpDateResult.builder()
                    .code(200)
                    .message(expDate.toString())
                    .expirationDate(expDate)
                    .build();
        } catch (LicenceVerificationException e) {
            return LicenceExpDateResult.builder()
                    .code(500)
                    .message(e.getMessage())
                    .build();
        } catch (Exception e) {
            return LicenceExpDateResult.builder()
                    .code(500)
                    .message(String.format("Ошибка при проверке лицензии. %s", "Обратитесь к администратору"))
                    .build();
        }
    }

    /**
     * An expiry on or after the system date is returned, though the build-date check still runs
     * and may throw; a past expiry throws OVERDUE_LICENCE. Without an expiry date, the licence's
     * last build date is the result.
     */
    private static LocalDate getExpirationDate(LicenceItem item, LocalDate serviceBuildDate, LocalDate csSystemDate) throws LicenceVerificationException {
        if (StringUtils.isNotEmpty(item.getExpirationDate())) {
            LocalDate expDate = LocalDate.parse(item.getExpirationDate());
            if (expDate.equals(csSystemDate) || expDate.isAfter(csSystemDate)) {
                getLastBuildDate(item, serviceBuildDate);
            } else {
                throw new LicenceVerificationException(LicenceErrorCode.OVERDUE_LICENCE);
            }
            return expDate;
        } else {
            return getLastBuildDate(item, serviceBuildDate);
        }
    }

    /**
     * Passes only if the licence's last build date is the same day as the service build or later,
     * returning the licence date. Example: licence day 20 with service day 18 gives day 20;
     * service day 22 throws BUILD_DATE_EXPIRED with the licence date as detail.
     */
    private static LocalDate getLastBuildDate(LicenceItem item, LocalDate serviceBuildDate) throws LicenceVerificationException {
        LocalDate buildDate = LocalDate.parse(item.getLastBuildDate());
        if (Objects.equals(buildDate, serviceBuildDate) || buildDate.isAfter(serviceBuildDate)) {
            return buildDate;
        }
        throw new LicenceVerificationException(LicenceErrorCode.BUILD_DATE_EXPIRED, buildDate.toString());
    }

    /**
     * The key type must equal HW exactly; null or any other type reuses the product-mismatch code
     * INVALID_TYPE_PRODUCT.
     */
    private static void checkLicenceTypeIsHW (LicenceItem licenceItem) throws LicenceVerificationException {
        if (!StringUtils.equals(licenceItem.getType(), HW_TYPE_OF_KEY)) {
            throw new LicenceVerificationException(LicenceErrorCode.INVALID_TYPE_PRODUCT);
        }
    }
}
