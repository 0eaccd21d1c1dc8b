/*
 * Stand-in for com.flagsmith.Trait of the Flagsmith Java client 2.x, which Maven Central does not
 * serve. Only the members the app calls. See FlagsmithClient.java.
 */
package com.flagsmith;

public class Trait {
    private FeatureUser identity;
    private String key;
    private String value;

    public Trait() {
    }

    public Trait(FeatureUser identity, String key, String value) {
        this.identity = identity;
        this.key = key;
        this.value = value;
    }

    public FeatureUser getIdentity() {
        return identity;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
