/*
 * Default checks for LicenceService implementations: product and version must match exactly, no
 * extended features are required, and the feature check accepts any input, leaving the getters to
 * subclasses.
 */
package su.obvaza.licence.service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import su.obvaza.licence.exceptions.LicenceVerificationException;
import su.obvaza.licence.objects.LicenceExtendedFeature;
import su.obvaza.licence.objects.LicenceItem;

public abstract class BaseLicenceService implements LicenceService {

    @Override
    public boolean isApplicationCorrect(LicenceItem licenceItem, String product) {
        // StringUtils.equals treats two nulls as equal, so a null product matches a null name; the
        // version check below behaves the same way.
        return StringUtils.equals(licenceItem.getProduct(), product);
    }

    @Override
    public boolean isApplicationVersionCorrect(String serviceVersion, String licenceVersion) {
        return StringUtils.equals(serviceVersion, licenceVersion);
    }

    @Override
    public void checkFeatures(List<LicenceExtendedFeature> targetFeatures, LicenceItem sourceLicenceItem) throws LicenceVerificationException {
        //check extended payload
    }

    @Override
    public List<LicenceExtendedFeature> getNeededFeatures() {
        // A new mutable list is built on each call.
        return new ArrayList<>();
    }
}
