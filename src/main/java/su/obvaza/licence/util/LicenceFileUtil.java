/*
 * Reads, writes and deletes a licence file as UTF-8 text at a path the caller gives. Each method
 * logs an IOException instead of throwing it, so callers can detect failure only through the
 * return value or the state of the file.
 */
package su.obvaza.licence.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LicenceFileUtil {
    private static final Logger log = LoggerFactory.getLogger(LicenceFileUtil.class);

    public static String getLicenceFromFile(String licencePath) {
        // Stays empty when reading fails, so a missing or unreadable file gives the same empty
        // string as an empty file.
        String licence = "";
        try {
            File file = new File(licencePath);
            licence = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.error("Can't read licence file. ", e);
        }
        return licence;
    }

    public static void saveLicenceFile(String licenceData, String licencePath) {
        try {
            // Null or empty data is skipped, so an existing file is left untouched rather than
            // truncated.
            if (StringUtils.isNotEmpty(licenceData)) {
                FileUtils.writeStringToFile(new File(licencePath),
                        licenceData, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            log.error("Can't save licence file", e);
        }
    }

    public static void deleteLicenceFile(String licencePath) {
        try {
            log.info("Licence file {} will be deleted", licencePath);
            File file = new File(licencePath);
            // A file that does not exist is not an error here; only real deletion failures reach
            // the log.
            Files.deleteIfExists(file.toPath());
        } catch (IOException e) {
            log.error("Can't delete licence file", e);
        }
    }

    private LicenceFileUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
