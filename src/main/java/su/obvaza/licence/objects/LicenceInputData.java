/*
 * Holds the inputs for one licence check, set through the Lombok builder and read through getters.
 * validate() returns an error code for the first gap it finds, or OK.
 */
package su.obvaza.licence.objects;

import java.time.LocalDate;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import lombok.Builder;
import lombok.Getter;
import su.obvaza.licence.util.LicenceErrorCode;

@Builder
@Getter
public class LicenceInputData {

    private String licencePath;
    private String licence;
    private String hardwareId;
    private String applicationName;
    private String applicationVersion;
    private LocalDate lastBuildDate;
    List<LicenceExtendedFeature> applicationFeatures;
    private LocalDate currentDate;

    public LicenceErrorCode validate(){
        // A licence text or a licence path is enough on its own. This code is returned only when
        // both are null or empty, before the other fields are checked.
        if (StringUtils.isEmpty(licence) && StringUtils.isEmpty(licencePath)){
            return LicenceErrorCode.LICENCE_FILE_EMPTY;
        }

        // applicationFeatures and licencePath are not checked here, so either may still be null
        // when OK is returned.
        if (StringUtils.isEmpty(hardwareId) || StringUtils.isEmpty(applicationName) ||
            StringUtils.isEmpty(applicationVersion) || lastBuildDate == null || currentDate == null){
            return LicenceErrorCode.MISSING_REQUIRED_VERIFICATION_PARAMS;
        }
        return LicenceErrorCode.OK;
    }
}
