/*
 * Declares ICC_Profiles, a final package-private class with no members.
 */
package Snow;

final class ICC_Profiles {
}
