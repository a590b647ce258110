package media.http;

public final class ByteRange {

    public long start;
    public long end;

    /**
     * Blank constructor for Byte Range.
     */
    public ByteRange() {
        this.start = -9223372036854775807L;
        this.end = -9223372036854775807L;
    }

    /**
     * Constructor for Byte Range, setting start and end point of byte range.
     */
    public ByteRange(long startByteRange, long endByteRange) {
        this.start = startByteRange;
        this.end = endByteRange;
    }

}
