/*
 * Integer attribute ids held in public static arrays, one array per named group. Some ids recur
 * across arrays; for example, the first three of viewAttrs and drawableAttrs match. Only the array
 * references are final, so their elements can still be reassigned.
 */
package app.socket;

/**
 * Styleable attribute arrays.
 */
public final class ResourceAttrs {

    public static final int[] fontAttrs = {16843033};

    public static final int[] viewAttrs = {16842901, 16842903, 16842904, 16843087, 16843091, 16843098, 16843119,
            16843120, 16843121, 16843990, 2130903656, 2130904456};

    public static final int[] radiusAttrs = {2130903699, 2130904075, 2130904489};

    public static final int[] paddingAttrs = {16842754, 16842797, 16843088, 16843233, 16843473, 2130903656,
            2130903700, 2130903706, 2130904595};

    public static final int[] gravityAttrs = {2130903714};

    public static final int[] sizeAttrs = {2130904105, 2130904106, 2130904107, 2130904108, 2130904109, 2130904110,
            2130904111, 2130904112, 2130904113, 2130904114};

    public static final int[] drawableAttrs = {16842901, 16842903, 16842904, 16843087, 16843098, 16843105,
            2130903118, 2130903119, 2130903122, 2130903656, 2130904238};

    public static final int[] textAttrs = {2130903714, 2130904172, 2130904597};

}
