/*
 * Builds one shared Gson when the class loads. It skips fields marked with GsonExclude, writes
 * maps with complex keys as arrays of key and value pairs, and reads and writes dates as
 * "yyyy-MM-dd HH:mm:ss" in UTC. Byte arrays are encoded as Base64 without line breaks.
 */
package ir.caldenix.quiz.app;

import android.util.Base64;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class AppGson {

public static final Gson gson;

public static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {
    private ByteArrayToBase64TypeAdapter() {
    }

    @Override
    public final byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // NO_WRAP on both sides keeps the encoded text on one line, and decoding accepts what
        // serialize writes.
        return Base64.decode(json.getAsString(), Base64.NO_WRAP);
    }

    @Override
    public final JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
    }

}

public static class DateTypeAdapter implements JsonDeserializer, JsonSerializer {
    /**
     * The initializer block sets UTC on the formatter, so parsing and formatting ignore the
     * device's time zone.
     */
    public final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);{
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // SimpleDateFormat keeps mutable state, so each use of the shared formatter is
        // synchronized on this adapter.
        synchronized (this) {
            // FIXME: the string is not ISO date
            try {
                return formatter.parse(json.getAsString());
            } catch (ParseException ex) {
                // A string that does not match the pattern yields a null Date instead of failing
                // the whole parse.
                return null;
            }
        }
    }

    @Override
    public final JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {
        Date date = (Date) o;
        synchronized (this) {
            // FIXME: the string is not ISO date
            return new JsonPrimitive(formatter.format(date));
        }
    }
}

static {
    gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Applies to both serialization and deserialization, since one strategy is
                    // registered for both.
                    return f.getAnnotation(GsonExclude.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .enableComplexMapKeySerialization()
            .registerTypeAdapter(Date.class, new DateTypeAdapter())
            .registerTypeHierarchyAdapter(byte[].class, new ByteArrayToBase64TypeAdapter())
            .create();
}

/**
 * Runtime retention is required so that getAnnotation in the exclusion strategy can see the
 * marker.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface GsonExclude {
}
}
