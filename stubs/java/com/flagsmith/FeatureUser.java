/*
 * Stand-in for com.flagsmith.FeatureUser of the Flagsmith Java client 2.x, which Maven Central does
 * not serve. Only the members the app calls. See FlagsmithClient.java.
 */
package com.flagsmith;

public class FeatureUser {
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
