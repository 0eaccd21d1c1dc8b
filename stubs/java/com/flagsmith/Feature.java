/*
 * Stand-in for com.flagsmith.Feature of the Flagsmith Java client 2.x, which Maven Central does not
 * serve. Only the members the app calls. See FlagsmithClient.java.
 */
package com.flagsmith;

public class Feature {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
