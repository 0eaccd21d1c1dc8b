package w4;

/**
 * The browser package that opens Custom Tabs, chosen once by app.dialog.ClickHandler (kind 8, an ad
 * of type CUSTOM_TAB) and kept for later clicks; null until one is found.
 */
public final class CustomTabsHelper {
    public static String packageNameToUse;

    private CustomTabsHelper() {
    }
}
