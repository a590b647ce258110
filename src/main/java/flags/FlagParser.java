/*
 * Reads a flag's five JSON fields into a ParsedFlag and shortens its value if it is too long. The
 * static block registers FlagScope.INSTANCE for FlagParser and ParsedFlag and wraps the builder in
 * MultiAdapter(21).
 */
package flags;

import encoding.JsonEncoderBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import app.wrapper.MultiAdapter;

/**
 * Parses a JSON configuration flag.
 */
public abstract class FlagParser {
    public static final MultiAdapter encoders;

    static {
        JsonEncoderBuilder moshi = new JsonEncoderBuilder();
        moshi.register(FlagParser.class, FlagScope.INSTANCE);
        moshi.register(ParsedFlag.class, FlagScope.INSTANCE);
        encoders = new MultiAdapter(21, moshi);
    }

    /**
     * @param json A JSON representation of a ParsedFlag.
     * @return A ParsedFlag representation of the provided JSON.
     */
    public static ParsedFlag parse(String json) throws JSONException {
        // Any of the five keys missing, or templateVersion not numeric, makes the org.json getters
        // throw JSONException.
        JSONObject object = new JSONObject(json);
        String rolloutId = object.getString("rolloutId");
        String name = object.getString("parameterKey");
        String value = object.getString("parameterValue");
        String key = object.getString("variantId");
        long i = object.getLong("templateVersion");
        // Values longer than 256 characters keep only their first 256; a 300-character value loses
        // its last 44.
        if (value.length() > 256) {
            value = value.substring(0, 256);
        }
        return new ParsedFlag(i, rolloutId, name, value, key);
    }
}
