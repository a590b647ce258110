/*
 * Contract that pairs a Schema with decoding from a Reader2 and encoding to a
 * WindowCallbackManager.
 */
package codec;

import app.tasks.Reader2;

import ui.window.WindowCallbackManager;

import schema.Schema;

public interface ValueCodec {
    Object decode(Reader2 reader);
    Schema getSchema();
    void encode(WindowCallbackManager writer, Object value);
}
