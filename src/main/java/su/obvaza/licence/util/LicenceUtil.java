/*
 * Splits a licence text into a JSON array part, ending at its last ']', and a Base64 signature
 * after it. verifySignAndRetrieveLicenceType checks the data part against the release key and then
 * the develop key, mapping the first key that matches to RELEASE or TESTING. getLicenceItems
 * parses JSON into LicenceItem objects. Failures surface as LicenceVerificationException carrying
 * a LicenceErrorCode.
 */
package su.obvaza.licence.util;

import com.google.gson.Gson;
import com.googlecode.gentyref.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

import su.obvaza.licence.exceptions.LicenceVerificationException;
import su.obvaza.licence.objects.LicenceItem;
import su.obvaza.licence.objects.LicenceType;
import su.obvaza.licence.service.LicenceKey;

public class LicenceUtil {

    private static final String LAST_JSON_OBJECT_CHARACTER = "]";

    public static LicenceType verifySignAndRetrieveLicenceType(String licence)
            throws LicenceVerificationException {
        String stringLicenceData = getStringLicenceData(licence);
        byte[] byteLicenceData = stringLicenceData.getBytes(StandardCharsets.UTF_8);

        // This is decoded before the try block, so a malformed Base64 tail propagates as
        // INVALID_SIGNATURE_LICENCE rather than ERROR_SIGNATURE_LICENCE.
        byte[] sign = getLicenceSign(licence);

        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(LicenceKey.RELEASE_KEY);
            signature.update(byteLicenceData);
            if (signature.verify(sign)) {
                return LicenceType.RELEASE;
            }
            // initVerify resets the Signature, so the data must be fed in again before checking
            // against the second key.
            signature.initVerify(LicenceKey.DEVELOP_KEY);
            signature.update(byteLicenceData);
            if (signature.verify(sign)) {
                return LicenceType.TESTING;
            }
        } catch (GeneralSecurityException e) {
            throw new LicenceVerificationException(LicenceErrorCode.ERROR_SIGNATURE_LICENCE, e.getMessage());
        }
        // Reached only when neither key accepts the signature.
        throw new LicenceVerificationException(LicenceErrorCode.INVALID_SIGNATURE_LICENCE);
    }

    public static List<LicenceItem> getLicenceItems(String licence) throws LicenceVerificationException {
        Type type = new TypeToken<List<LicenceItem>>() {
        }.getType();
        try {
            // Any parsing exception, not only a syntax error, is rewrapped as
            // CONVERT_LICENCE_ERROR with the original message.
            return new Gson().fromJson(licence, type);
        } catch (Exception e) {
            throw new LicenceVerificationException(LicenceErrorCode.CONVERT_LICENCE_ERROR, e.getMessage());
        }
    }

    public static byte[] getLicenceSign(String licence) throws LicenceVerificationException {
        // For "[{...}]\n<sig>\n" the split falls at the final ']', giving the data "[{...}]" and,
        // once newlines are removed, the signature text "<sig>".
        int index = licence.lastIndexOf(LAST_JSON_OBJECT_CHARACTER);
        String sign = licence.substring(index + 1);
        sign = sign.replace("\n", "");
        try {
            return Base64.getDecoder().decode(sign);
        } catch (Exception e) {
            throw new LicenceVerificationException(LicenceErrorCode.INVALID_SIGNATURE_LICENCE);
        }
    }

    public static String getStringLicenceData(String licence) {
        int index = licence.lastIndexOf(LAST_JSON_OBJECT_CHARACTER);
        // index + 1 keeps the closing ']' in the signed data, matching where getLicenceSign starts
        // the signature.
        return licence.substring(0, index + 1);
    }
}
