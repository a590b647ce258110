/*
 * Parses a JSON stream into a requested type using the codec's reader. A null charset falls back
 * to UTF-8. When wrapper keys are configured, parsing first requires parser.v(keys) to find
 * something that is not END_OBJECT. The parser is closed if that check fails.
 */
package json.codec;

import com.google.api.client.util.a0_2;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;

import json.codec.f_2;

/**
 * Parses JSON through a {@link JsonCodec}, first requiring one of the wrapper keys when any are set.
 */
public final class WrappedJsonParser implements a0_2 {

    public final JsonCodec jsonCodec;
    /**
     * Copied into a new HashSet, so later changes to the builder's collection do not affect this
     * parser.
     */
    public final HashSet<String> wrapperKeys;

    public WrappedJsonParser(l8.d_2 builder) {
        this.jsonCodec = (JsonCodec) builder.q;
        this.wrapperKeys = new HashSet((Collection) builder.B);
    }

    public WrappedJsonParser(JsonCodec jsonCodec) {
        // Wraps the codec in a builder so both constructors share one path.
        this(new l8.d_2(jsonCodec));
    }

    public final Object parse(InputStream input, Charset charset, Class type) {
        uc.d_2 parser;
        if (charset == null) {
            parser = ((uc.b_2) this.jsonCodec).createJsonReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        } else {
            parser = ((uc.b_2) this.jsonCodec).createJsonReader(new InputStreamReader(input, charset));
        }

        HashSet keys = this.wrapperKeys;
        if (!keys.isEmpty()) {
            try {
                // The failure message includes the full set of configured keys.
                a5.h0_2.l(parser.v(keys) != null && parser.E != f_2.END_OBJECT, "wrapper key(s) not found: %s", keys);
            } catch (Throwable e) {
                // Closing on any failure releases the reader over the input before the error
                // propagates; on success the parser stays open for j.
                parser.close();
                throw e;
            }
        }

        // With no wrapper keys, parsing starts directly from the stream's beginning.
        return parser.j(type, true);
    }
}
