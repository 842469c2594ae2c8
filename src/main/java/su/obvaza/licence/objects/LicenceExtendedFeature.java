package su.obvaza.licence.objects;

/**
 * One entry of a licence item's extendedFeatures array. The library reads no field of it: its
 * content is for the application's own LicenceService.checkFeatures.
 */
public class LicenceExtendedFeature {
}
