/*
 * Serializes objects into an in-memory buffer of UTF-8 JSON bytes, optionally pretty printed,
 * while subclasses provide the reader side through createJsonReader.
 */
package json.codec;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public abstract class JsonCodec {

    public abstract uc.d_2 createJsonReader(Reader reader);

    /**
     * The caller receives the whole output stream and can turn it into bytes or a string.
     */
    public final ByteArrayOutputStream toJsonBytes(Object value, boolean prettyPrint) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        OutputStreamWriter writer = new OutputStreamWriter(output, StandardCharsets.UTF_8);
        cf.b_2 jsonWriter;
        uc.c_2 generator = new uc.c_2(jsonWriter = new cf.b_2(writer));
        if (prettyPrint) {
            // Same formatting style, indented by two spaces.
            com.google.gson.a_2 style = com.google.gson.a_2.e;
            jsonWriter.y(new com.google.gson.a_2(style.a, "  ", style.c));
        }

        generator.g(value, false);
        // The output is returned only after flushing, since OutputStreamWriter holds encoded
        // characters in a buffer until it is flushed.
        generator.flush();
        return output;
    }
}
