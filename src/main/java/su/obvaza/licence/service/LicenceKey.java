/*
 * Builds two RSA public keys from PEM text held in the class, once at class loading, and exposes
 * them as constants. Static initialisation order matters: RELEASE and DEV are declared before the
 * keys that read them, so they are set when getPublicKey runs.
 */
package su.obvaza.licence.service;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.util.encoders.DecoderException;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenceKey {

    private static final Logger log = LoggerFactory.getLogger(LicenceKey.class);
    /**
     * PEM text for the key that backs RELEASE_KEY; DEV below backs DEVELOP_KEY.
     */
    private static final char[] RELEASE = ("-----BEGIN PUBLIC KEY-----\n"
            + "RELEASE_PUBLIC_KEY_PLACEHOLDER\n"
            + "-----END PUBLIC KEY-----").toCharArray();

    private static final char[] DEV = ("-----BEGIN PUBLIC KEY-----\n"
            + "DEVELOP_PUBLIC_KEY_PLACEHOLDER\n"
            + "-----END PUBLIC KEY-----").toCharArray();

    public static final PublicKey RELEASE_KEY = getPublicKey(RELEASE);

    public static final PublicKey DEVELOP_KEY = getPublicKey(DEV);

    /**
     * Parses one PEM block as an X.509 RSA public key. Any IO, Base64 or key error is only logged, and
     * null is returned, so RELEASE_KEY or DEVELOP_KEY can be null and callers must check.
     */
    private static PublicKey getPublicKey(char[] release) {
        PublicKey publicKey = null;
        // Try-with-resources closes both readers even when parsing throws.
        try (Reader reader = new CharArrayReader(release);
             PemReader pemReader = new PemReader(reader)) {
            KeyFactory factory =
                    KeyFactory.getInstance("RSA");
            // Reads the first PEM block; its content is the body between the BEGIN and END lines,
            // Base64-decoded to bytes.
            PemObject pemObject = pemReader.readPemObject();
            byte[] keyContentAsBytes = pemObject.getContent();
            // Those bytes are a DER SubjectPublicKeyInfo structure, which is the encoding
            // X509EncodedKeySpec expects.
            X509EncodedKeySpec pubKeySpec =
                    new X509EncodedKeySpec(keyContentAsBytes);
            publicKey = factory.generatePublic(pubKeySpec);
        } catch (IOException | DecoderException ioe) {
            log.error("Error. ", ioe);
        } catch (GeneralSecurityException gse) {
            log.error("Error licence verify. ", gse);
        }
        return publicKey;
    }
}
