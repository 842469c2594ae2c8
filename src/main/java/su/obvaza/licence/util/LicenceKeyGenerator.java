/*
 * Derives a short machine-bound licence key by collecting identifiers from Linux system files,
 * appending the service name and hashing the combined text. getLicenceKey uses DMI product and
 * board files, the first CPU's fields and the MAC addresses of physical network interfaces.
 * getTestingLicenceKey uses the CPU fields with the machine id, creating a random id if the file
 * cannot be read. Both pass the text through textToHex and return an empty string when an
 * IOException escapes.
 */
package su.obvaza.licence.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenceKeyGenerator {
    private static final Logger log = LoggerFactory.getLogger(LicenceKeyGenerator.class);
    private static final String DMI_INFO_PATH = "/sys/class/dmi/id";
    private static final String CPU_INFO_PATH = "/proc/cpuinfo";
    private static final String MACS_INFO_PATH = "/sys/class/net";
    private static final String MACHINE_ID_PATH = "/etc/machine-id";

    public static String getLicenceKey(String serviceName) {
        try {
            // The parts are joined without separators, so their order is part of the key, and
            // reordering them changes every key produced.
            String systemData = getMotherboardData() + getCpuData() + getMacsData() + serviceName;
            return textToHex(systemData);

        } catch (IOException e) {
            log.error("Key generation error. ", e);
            return "";
        }
    }

    public static String getTestingLicenceKey(String serviceName) {
        try {
            String systemData = getCpuData() + getMachineId() + serviceName;
            return textToHex(systemData);

        } catch (IOException e) {
            log.error("Key generation error. ", e);
            return "";
        }
    }

    private static String getMotherboardData() throws IOException {
        StringBuilder motherboardData = new StringBuilder();
        File dmiDir = new File(DMI_INFO_PATH);
        // Only entries whose names start with product_ or board_ are read. A missing directory
        // makes listFiles return null, and requireNonNull then throws NullPointerException, which
        // the IOException handler in getLicenceKey does not catch.
        File[] files = dmiDir.listFiles((dir, name) -> name.startsWith("product_") || name.startsWith("board_"));
        for (File file : Objects.requireNonNull(files)) {
            motherboardData.append(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        }
        return motherboardData.toString();
    }

    private static String getCpuData() throws IOException {
        StringBuilder cpuData = new StringBuilder();
        File cpuInfoFile = new File(CPU_INFO_PATH);
        List<String> lines = FileUtils.readLines(cpuInfoFile, StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.contains("model name") || line.contains("cpu family")
                    || line.contains("model") || line.contains("vendor_id")) {
                // For a line such as "cpu family\t: 6" this keeps " 6", including the leading
                // space. A matching line without ": " gives -1, so the whole line is appended.
                int valueIndex = line.indexOf(": ");
                cpuData.append(line.substring(valueIndex + 1));
            }
            //Берем данные только первого процессора
            if (StringUtils.isEmpty(line)) {
                break;
            }
        }
        return cpuData.toString();
    }

    private static String getMacsData() throws IOException {
        //Ищем все mac-адреса сетевых карт
        List<String> macsAddresses = new ArrayList<>();
        File dir = new File(MACS_INFO_PATH);
        File[] files = dir.listFiles();
        for (File file : Objects.requireNonNull(files)) {
            File rndisHost = new File(file.getAbsolutePath() + "/device/subsystem/drivers/rndis_host");

            //Исключаем все виртуальные интерфейсы
            if (!file.toPath().toRealPath().toString().contains("virtual") &&
                    !file.getName().contains("RNDIS") && !rndisHost.exists()) {
                String address = FileUtils.readFileToString(
                        new File(file.getAbsolutePath() + "/address"), StandardCharsets.UTF_8);
                if (StringUtils.isNotEmpty(address)) {
                    macsAddresses.add(address);
                }
                Collections.sort(macsAddresses);
            }
        }
        // Sorting makes the result independent of listing order, and the addresses are joined with
        // single spaces.
        return String.join(" ", macsAddresses);
    }

    private static String getMachineId() throws IOException {
        try {
            StringBuilder machineId = new StringBuilder();
            File machineIdFile = new File(MACHINE_ID_PATH);
            List<String> lines = FileUtils.readLines(machineIdFile, StandardCharsets.UTF_8);
            // Lines are appended up to the first empty line, so a file written by
            // createDummyMachineId yields only the id and not the note that follows the blank
            // line.
            for (String line : lines) {
                machineId.append(line);
                if (StringUtils.isEmpty(line)) {
                    break;
                }
            }
            return machineId.toString();
        } catch (IOException e) {
            // Any read failure falls back to writing a fresh random id. If that write also fails,
            // its IOException propagates to getTestingLicenceKey.
            log.error("Can`r read machine id. Try create dummy machine id");
            return createDummyMachineId();
        }
    }

    private static String createDummyMachineId() throws IOException {
        try (PrintWriter writer = new PrintWriter(new FileWriter(MACHINE_ID_PATH))) {
            // Removing the dashes from a random UUID leaves 32 hex characters, which is the same
            // shape as a systemd machine id.
            String dummyMachineId = UUID.randomUUID().toString().replace("-", "");
            writer.println(dummyMachineId);
            writer.println();
            writer.println("Dummy machine id created by obvaza licence");
            return dummyMachineId;
        } catch (IOException e) {
            log.error("Can`t crate dummy machine id");
            throw e;
        }
    }

    /**
     * Takes the first 16 hex digits of the SHA-1 digest and groups them in fours with dashes. For
     * example, a digest starting 0a1b2c3d4e5f6789 gives 0a1b-2c3d-4e5f-6789, which is always 19
     * characters.
     */
    private static String textToHex(String text) {
        String hash = DigestUtils.sha1Hex(text.getBytes(StandardCharsets.UTF_8));

        StringBuilder licenceKeyBuilder = new StringBuilder();
        for (int i = 0; i < 16; i = i + 4) {
            // A dash is added before every group except the first, while the builder is still
            // empty.
            if (StringUtils.isNotEmpty(licenceKeyBuilder.toString())) {
                licenceKeyBuilder.append("-");
            }
            licenceKeyBuilder.append(hash, i, i + 4);
        }
        return licenceKeyBuilder.toString();
    }
}
