/*
 * Carries the outcome of a licence check: the matched licence item with its code on success, or an
 * error code with an optional message, plus the licence type found.
 */
package su.obvaza.licence.objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import su.obvaza.licence.util.LicenceErrorCode;

@Data
@Builder
@AllArgsConstructor
public class LicenceInfo {
    private LicenceItem licenceItem;
    private LicenceType licenceType;
    private String errorMessage;
    private LicenceErrorCode errorCode;

    public static LicenceInfo makeError(LicenceErrorCode errorCode, String errorMessage) {
        return makeError(errorCode, errorMessage, LicenceType.NONE);
    }
    public static LicenceInfo makeError(LicenceErrorCode errorCode) {
        return makeError(errorCode, null);
    }

    /**
     * The two shorter overloads land here with type NONE, and licenceItem is left null.
     */
    public static LicenceInfo makeError(LicenceErrorCode errorCode, String errorMessage, LicenceType licenceType) {
        return builder()
                .licenceType(licenceType)
                .errorCode(errorCode)
                .errorMessage(errorMessage)
                .build();
    }
}
