// Stand-in for the configuration of Firebase's JSON data encoder (firebase-encoders-json,
// JsonDataEncoderBuilder): the encoders registered per class, the encoder for other classes and
// whether null values are left out. Firebase can't run here; only the members the app's code reads.
package app.encoding;

import java.util.HashMap;
import java.util.Map;

public class EncoderConfig {
    public final Map<Class<?>, Object> objectEncoders = new HashMap<>();
    public final Map<Class<?>, Object> valueEncoders = new HashMap<>();
    public Object fallbackEncoder;
    public boolean ignoreNullValues;
}
