/*
 * Stand-in for com.flagsmith.FlagsAndTraits of the Flagsmith Java client 2.x, which Maven Central
 * does not serve. Only the members the app calls, plus toJson(), the writing side of parse(String)
 * (the app keeps the last flags and traits in a cache file). See FlagsmithClient.java.
 *
 * JSON shape (Flagsmith-like):
 * {"flags": [{"feature": {"name": "quiz_ads"}, "enabled": true, "feature_state_value": "..."}],
 *  "traits": [{"trait_key": "language", "trait_value": "fa"}]}
 */
package com.flagsmith;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FlagsAndTraits {
    private List<Flag> flags = new ArrayList<>();
    private List<Trait> traits = new ArrayList<>();

    public List<Flag> getFlags() {
        return flags;
    }

    public void setFlags(List<Flag> flags) {
        this.flags = flags;
    }

    public List<Trait> getTraits() {
        return traits;
    }

    public void setTraits(List<Trait> traits) {
        this.traits = traits;
    }

    /**
     * Reads the shape above into this object; a missing list is read as empty. Text that is not of
     * that shape throws IOException (as the Jackson-based client does).
     */
    public void parse(String json) throws IOException {
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            flags = parseFlags(root.has("flags") ? root.getAsJsonArray("flags") : new JsonArray());
            traits = parseTraits(root.has("traits") ? root.getAsJsonArray("traits") : new JsonArray(), null);
        } catch (RuntimeException e) {
            throw new IOException("not flags and traits: " + e.getMessage(), e);
        }
    }

    public String toJson() {
        JsonObject root = new JsonObject();
        JsonArray flagArray = new JsonArray();
        for (Flag flag : flags) {
            JsonObject feature = new JsonObject();
            feature.addProperty("name", flag.getFeature().getName());
            JsonObject item = new JsonObject();
            item.add("feature", feature);
            item.addProperty("enabled", flag.isEnabled());
            item.addProperty("feature_state_value", flag.getStateValue());
            flagArray.add(item);
        }
        root.add("flags", flagArray);
        root.add("traits", traitsJson(traits));
        return root.toString();
    }

    static JsonArray traitsJson(List<Trait> traits) {
        JsonArray traitArray = new JsonArray();
        for (Trait trait : traits) {
            JsonObject item = new JsonObject();
            item.addProperty("trait_key", trait.getKey());
            item.addProperty("trait_value", trait.getValue());
            traitArray.add(item);
        }
        return traitArray;
    }

    static List<Flag> parseFlags(JsonArray array) {
        List<Flag> result = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject item = element.getAsJsonObject();
            Feature feature = new Feature();
            feature.setName(item.getAsJsonObject("feature").get("name").getAsString());
            Flag flag = new Flag();
            flag.setFeature(feature);
            flag.setEnabled(item.has("enabled") && item.get("enabled").getAsBoolean());
            flag.setStateValue(text(item.get("feature_state_value")));
            result.add(flag);
        }
        return result;
    }

    static List<Trait> parseTraits(JsonArray array, FeatureUser user) {
        List<Trait> result = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject item = element.getAsJsonObject();
            result.add(new Trait(user, item.get("trait_key").getAsString(), text(item.get("trait_value"))));
        }
        return result;
    }

    /** A string value as it is; a number, boolean, object or array as its JSON text; null as null. */
    static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonPrimitive()) {
            return value.getAsString();
        }
        return value.toString();
    }
}
