/*
 * Checks that a licence file can be saved, read back, and deleted. Saving empty text leaves the
 * stored licence unchanged, and reading a missing file gives an empty string.
 */
package su.obvaza.licence.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenceFileUtilTest {

    @Test
    void licenceFileIsSavedReadAndDeleted(@TempDir Path dir) {
        Path file = dir.resolve("licence.lic");
        LicenceFileUtil.saveLicenceFile("[]QUJD", file.toString());
        assertEquals("[]QUJD", LicenceFileUtil.getLicenceFromFile(file.toString()));
        // Empty text is not written, so the earlier content survives.
        LicenceFileUtil.saveLicenceFile("", file.toString());
        assertEquals("[]QUJD", LicenceFileUtil.getLicenceFromFile(file.toString()));
        LicenceFileUtil.deleteLicenceFile(file.toString());
        assertFalse(Files.exists(file));
        // Once the file is deleted, reading yields "" and does not throw.
        assertEquals("", LicenceFileUtil.getLicenceFromFile(file.toString()));
    }
}
