/*
 * Stand-in for com.flagsmith.FlagsmithClient of the Flagsmith Java client 2.x (FeatureUser / Trait /
 * Flag / FlagsAndTraits API), which Maven Central does not serve. It has only the members the app
 * calls, and does their work over HTTP against the flags endpoints of the app's stand-in server
 * (stubs/server), in a plain Flagsmith-like JSON shape:
 *   GET  {apiUrl}flags/                        -> [{"feature": {"name": ..}, "enabled": bool, "feature_state_value": ..}]
 *   GET  {apiUrl}identities/?identifier=ID     -> {"flags": [..as above..], "traits": [{"trait_key": .., "trait_value": ..}]}
 *   POST {apiUrl}identities/  body {"identifier": ID, "traits": [{"trait_key": .., "trait_value": ..}]}
 *                                              -> {"flags": [..], "traits": [..]}
 * apiUrl is a setting (withApiUrl); it defaults to this machine, http://127.0.0.1:8080/flags/.
 * A failed call throws FlagsmithException; with doThrow false it returns empty flags and traits
 * instead.
 */
package com.flagsmith;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class FlagsmithClient {
    public static final String DEFAULT_API_URL = "http://127.0.0.1:8080/flags/";

    private String apiUrl = DEFAULT_API_URL;

    private FlagsmithClient() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Flags of the environment when user is null, else the flags of that identity. */
    public List<Flag> getFeatureFlags(FeatureUser user) {
        if (user == null) {
            String body = request("GET", "flags/", null);
            return FlagsAndTraits.parseFlags(JsonParser.parseString(body).getAsJsonArray());
        }
        return getUserFlagsAndTraits(user, true).getFlags();
    }

    public FlagsAndTraits getUserFlagsAndTraits(FeatureUser user, boolean doThrow) {
        try {
            String path = "identities/?identifier=" + URLEncoder.encode(user.getIdentifier(), "UTF-8");
            return read(request("GET", path, null), user);
        } catch (RuntimeException | IOException e) {
            if (doThrow) {
                throw e instanceof FlagsmithException ? (FlagsmithException) e : new FlagsmithException(e.getMessage(), e);
            }
            return new FlagsAndTraits();
        }
    }

    public FlagsAndTraits identifyUserWithTraits(FeatureUser user, List<Trait> traits, boolean doThrow) {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("identifier", user.getIdentifier());
            body.add("traits", FlagsAndTraits.traitsJson(traits));
            return read(request("POST", "identities/", body.toString()), user);
        } catch (RuntimeException e) {
            if (doThrow) {
                throw e instanceof FlagsmithException ? (FlagsmithException) e : new FlagsmithException(e.getMessage(), e);
            }
            return new FlagsAndTraits();
        }
    }

    private static FlagsAndTraits read(String body, FeatureUser user) {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        FlagsAndTraits result = new FlagsAndTraits();
        if (root.has("flags")) {
            result.setFlags(FlagsAndTraits.parseFlags(root.getAsJsonArray("flags")));
        }
        if (root.has("traits")) {
            result.setTraits(FlagsAndTraits.parseTraits(root.getAsJsonArray("traits"), user));
        }
        return result;
    }

    private String request(String method, String path, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(apiUrl + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new FlagsmithException("Flagsmith request " + method + " " + path + " failed: HTTP " + code, null);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new FlagsmithException("Flagsmith request " + method + " " + path + " failed: " + e, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static class Builder {
        private final FlagsmithClient client = new FlagsmithClient();

        /** Base URL of the flags API, ending in a slash. */
        public Builder withApiUrl(String apiUrl) {
            client.apiUrl = apiUrl;
            return this;
        }

        public FlagsmithClient build() {
            return client;
        }
    }
}
