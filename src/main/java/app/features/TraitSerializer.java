/*
 * Jackson serializer that writes a Flagsmith Trait as a JSON object with identity, trait_key and
 * trait_value fields. The static traitTypes table decides how trait_value is written. Keys listed
 * as NUMBER are parsed into JSON integers, keys listed as BOOLEAN become JSON booleans, and
 * unlisted keys are written as strings. A value that fails integer parsing falls back to its raw
 * string, so a malformed number still produces a trait_value field.
 */
package app.features;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.flagsmith.FeatureUser;
import com.flagsmith.Trait;

import java.io.IOException;
import java.util.HashMap;

public final class TraitSerializer extends StdSerializer {
    /**
     * Looked up by trait key; a key that is absent here takes the plain string path in serialize.
     */
    public static final HashMap traitTypes = new HashMap();

    static {
        TraitValueType number = TraitValueType.NUMBER;
        traitTypes.put("sdk_version", number);
        traitTypes.put("app_version", number);
        traitTypes.put("install_time", number);
        traitTypes.put("register_time", number);
        traitTypes.put("birth_year", number);
        TraitValueType bool = TraitValueType.BOOLEAN;
        traitTypes.put("feature_ticketing_seen", bool);
        traitTypes.put("feature_mentor_seen", bool);
        traitTypes.put("feature_quiz_seen", bool);
    }

    public TraitSerializer() {
        this(null);
    }

    public TraitSerializer(Class arg) {
        super(arg);
    }

    @Override
    public final void serialize(Object arg, JsonGenerator generator, SerializerProvider offset) throws IOException {
        Trait next = (Trait) arg;
        generator.writeStartObject();
        FeatureUser identity = next.getIdentity();
        generator.writeFieldName("identity");
        generator.writeObject(identity);
        generator.writeStringField("trait_key", next.getKey());

        TraitValueType traitValueType = (TraitValueType) traitTypes.get(next.getKey());
        if (traitValueType != null) {
            try {
                th2 : switch (traitValueType) {
                    case NUMBER:
                        // Integer.parseInt rejects decimals, blanks, null and values outside the
                        // int range. Each of these lands in the catch below and is written as a
                        // string; for example, "1.5" stays "1.5".
                        int integer = Integer.parseInt(next.getValue());
                        // The field name is written only after parsing succeeds, so a failed parse
                        // leaves no stray name before the fallback writes the string field.
                        generator.writeFieldName("trait_value");
                        generator.writeNumber(integer);
                        break th2;
                    case BOOLEAN:
                        // Boolean.parseBoolean never throws. Any text other than true, ignoring
                        // case, becomes false; for example, "yes" is written as false.
                        boolean bool = Boolean.parseBoolean(next.getValue());
                        generator.writeFieldName("trait_value");
                        generator.writeBoolean(bool);
                        break th2;
                    default:
                        generator.writeStringField("trait_value", next.getValue());
                }
            } catch (NumberFormatException e) {
                generator.writeStringField("trait_value", next.getValue());
            }
        } else {
            generator.writeStringField("trait_value", next.getValue());
        }
        generator.writeEndObject();
    }

    public enum TraitValueType {
        STRING,
        NUMBER,
        BOOLEAN
    }
}
