package com.elvano.android.framework;

import com.elvano.android.framework.json.annotation.JSONField;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * JSON to objects and back (through Gson), field by field, honouring @JSONField's name,
 * serialize and deserialize. Lenient like the servers' JSON needs: a String field takes any
 * value (an array or object as its JSON text), a boolean field also 1/0 and "true"/"1".
 */
public class JsonUtils {

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    JSONField field = f.getAnnotation(JSONField.class);
                    return field != null && field.name().length() > 0 ? field.name() : f.getName();
                }
            })
            .addSerializationExclusionStrategy(new Exclusion(true))
            .addDeserializationExclusionStrategy(new Exclusion(false))
            .registerTypeAdapter(String.class, new LenientString())
            .registerTypeAdapter(boolean.class, new LenientBoolean())
            .registerTypeAdapter(Boolean.class, new LenientBoolean())
            .create();

    private JsonUtils() {
    }

    /** null for null or empty text; a JsonSyntaxException for text that is not JSON of that shape. */
    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(byte[] bytes, Class<T> clazz) {
        return bytes == null ? null : parseObject(new String(bytes, Charset.forName("UTF-8")), clazz);
    }

    public static <T> T parseObject(String text, Type type) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        return GSON.fromJson(text, type);
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    private static final class Exclusion implements ExclusionStrategy {
        private final boolean serializing;

        Exclusion(boolean serializing) {
            this.serializing = serializing;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            JSONField field = f.getAnnotation(JSONField.class);
            return field != null && !(serializing ? field.serialize() : field.deserialize());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    private static final class LenientString extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BEGIN_ARRAY || token == JsonToken.BEGIN_OBJECT) {
                JsonElement element = JsonParser.parseReader(in);
                return element.toString();
            }
            if (token == JsonToken.BOOLEAN) {
                return String.valueOf(in.nextBoolean());
            }
            return in.nextString();
        }
    }

    private static final class LenientBoolean extends TypeAdapter<Boolean> {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BOOLEAN) {
                return in.nextBoolean();
            }
            String text = in.nextString();
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
    }
}
