/*
 * Wraps a stream in a buffer, and available() always reports the fixed length given at
 * construction, cast to int, however much has been read.
 */
package media.http;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class LengthLimitedInputStream extends BufferedInputStream {

    public final long length;

    public LengthLimitedInputStream(final InputStream in, final long length) {
        super(in);
        this.length = length;
    }

    @Override
    public final int available() {
        return (int) length;
    }

}
