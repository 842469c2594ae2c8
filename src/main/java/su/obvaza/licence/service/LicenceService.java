/*
 * Describes what a host application supplies to licence verification: its name, version, hardware
 * id, licence path and the dates to check against, plus hooks that decide whether a licence item's
 * product, version and extended features are acceptable, the feature hook rejecting by throwing.
 */
package su.obvaza.licence.service;

import java.time.LocalDate;
import java.util.List;

import su.obvaza.licence.exceptions.LicenceVerificationException;
import su.obvaza.licence.objects.LicenceExtendedFeature;
import su.obvaza.licence.objects.LicenceItem;

public interface LicenceService {
    String getApplicationName();
    String getApplicationVersion();
    String getHardwareId();
    String getLicencePath();
    LocalDate getLastBuildDate();
    LocalDate getCurrentDate();
    List<LicenceExtendedFeature> getNeededFeatures();
    boolean isApplicationCorrect(LicenceItem licenceItem, String product);
    boolean isApplicationVersionCorrect(String serviceVersion, String licenceVersion);
    void checkFeatures(List<LicenceExtendedFeature> targetFeatures, LicenceItem sourceLicenceItem) throws LicenceVerificationException;
}
