/*
 * Holds eighteen consecutive integer ids, each one greater than the last, in one public static
 * array, the class's only member.
 */
package app.theme;

/**
 * Attribute resource ids.
 */
public final class ThemeAttributes {
  public static final int[] attributeIds = {
    2130904115,
    2130904116,
    2130904117,
    2130904118,
    2130904119,
    2130904120,
    2130904121,
    2130904122,
    2130904123,
    2130904124,
    2130904125,
    2130904126,
    2130904127,
    2130904128,
    2130904129,
    2130904130,
    2130904131,
    2130904132,
  };
}
