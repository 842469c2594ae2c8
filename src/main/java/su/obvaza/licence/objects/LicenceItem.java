/*
 * Holds the fields of one licence, read through Lombok getters only. Dates, version and type are
 * kept as unparsed strings, and featuresDate maps strings to strings.
 */
package su.obvaza.licence.objects;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;

@Getter
public class LicenceItem {

    private String expirationDate;
    private String lastBuildDate;
    private Set<String> keys;
    private String version;
    private String product;
    private Set<String> features;
    private Map<String, String> featuresDate;
    private String type;
    private String itsContractName;
    private String lastOnlineLicencingDate;
    private List<LicenceExtendedFeature> extendedFeatures;
}
