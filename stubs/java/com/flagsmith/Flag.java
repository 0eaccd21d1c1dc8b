/*
 * Stand-in for com.flagsmith.Flag of the Flagsmith Java client 2.x, which Maven Central does not
 * serve. Only the members the app calls. See FlagsmithClient.java.
 */
package com.flagsmith;

public class Flag {
    private Feature feature;
    private String stateValue;
    private boolean enabled;

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public String getStateValue() {
        return stateValue;
    }

    public void setStateValue(String stateValue) {
        this.stateValue = stateValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
