package su.obvaza.licence.exceptions;

import su.obvaza.licence.util.LicenceErrorCode;

/**
 * The superclass message is the code's text and the detail, joined as "text. detail".
 * getErrorMessage returns only the detail, or null for the single-argument constructor.
 */
public class LicenceVerificationException extends Exception {
    private String errorMessage;
    private final LicenceErrorCode errorCode;

    public LicenceVerificationException(LicenceErrorCode errorCode, String error){
        super(errorCode.getErrorText() + ". " + error);
        this.errorCode = errorCode;
        this.errorMessage = error;
    }

    public LicenceVerificationException(LicenceErrorCode errorCode) {
        super(errorCode.getErrorText());
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public LicenceErrorCode getErrorCode() {
        return errorCode;
    }
}
