// Stand-in for Firebase's JSON writer (firebase-encoders-json, JsonValueObjectEncoderContext). Firebase
// can't run here. It writes JSON for null, booleans, numbers, strings, maps, collections and arrays;
// the encoders a caller registered for its own classes belong to the real library and are not run, so
// a value of any other class ends the output with an IOException.
package app.encoding;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class StreamEncoder {
    public final Writer output;
    private final JsonWriter json;
    private final Map<Class<?>, Object> objectEncoders;
    private final Map<Class<?>, Object> valueEncoders;
    private final Object fallbackEncoder;
    private final boolean ignoreNullValues;

    public StreamEncoder(Writer output, Map<Class<?>, Object> objectEncoders, Map<Class<?>, Object> valueEncoders,
            Object fallbackEncoder, boolean ignoreNullValues) {
        this.output = output;
        this.json = new JsonWriter(output);
        // Lenient so that a single value, not only an object or array, may be written.
        this.json.setLenient(true);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public void encode(Object value) throws IOException {
        if (value == null) {
            json.nullValue();
        } else if (value instanceof Boolean) {
            json.value((Boolean) value);
        } else if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof CharSequence || value instanceof Character || value instanceof Enum) {
            json.value(value.toString());
        } else if (value instanceof Map) {
            json.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() == null && ignoreNullValues) {
                    continue;
                }
                json.name(String.valueOf(entry.getKey()));
                encode(entry.getValue());
            }
            json.endObject();
        } else if (value instanceof Collection) {
            json.beginArray();
            for (Object element : (Collection<?>) value) {
                encode(element);
            }
            json.endArray();
        } else if (value.getClass().isArray()) {
            json.beginArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                encode(Array.get(value, i));
            }
            json.endArray();
        } else {
            boolean registered = objectEncoders.containsKey(value.getClass())
                    || valueEncoders.containsKey(value.getClass()) || fallbackEncoder != null;
            throw new IOException((registered ? "Encoder not run by this stand-in for type "
                    : "Couldn't find encoder for type ") + value.getClass().getCanonicalName());
        }
    }

    /**
     * Flushes what was written; the output stays open.
     */
    public void finish() throws IOException {
        json.flush();
    }
}
