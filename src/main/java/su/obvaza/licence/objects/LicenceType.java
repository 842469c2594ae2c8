/*
 * Lists three licence kinds, with NONE available as an explicit value.
 */
package su.obvaza.licence.objects;

public enum LicenceType {
    RELEASE, TESTING, NONE
}
