/*
 * Adapts a DataSource to java.io.InputStream. The source is opened lazily with the stored DataSpec
 * on the first read, and every read goes through the three-argument read. Close closes the source
 * at most once, and a read after close fails the state check.
 */
package app.media.loader;

import androidx.media3.common.util.Assertions;

import androidx.media3.datasource.AssetDataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.ContentDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.RawResourceDataSource;
import androidx.media3.datasource.UdpDataSource;

import java.io.InputStream;

public final class DataSourceInputStream extends InputStream {
    public final DataSource dataSource;
    public final DataSpec dataSpec;
    public final byte[] singleByte;
    /**
     * Set once by close and never cleared, so an instance cannot be reopened.
     */
    public boolean closed = false;
    /**
     * Guards open so the DataSpec is passed to the source only once, however many reads follow.
     */
    public boolean opened = false;

    public DataSourceInputStream(DataSource dataSource, DataSpec dataSpec) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
        this.singleByte = new byte[1];
    }

    /**
     * Called by each read before the source is touched; if open throws, opened stays false and the
     * next read tries to open again.
     */
    public final void ensureOpened() throws ContentDataSource.ContentDataSourceException, HttpDataSource.HttpDataSourceException {
        if (!opened) {
            dataSource.open(dataSpec);
            opened = true;
        }
    }

    // ========== InputStream overrides ==========

    @Override
    public final int read() throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, UdpDataSource.UdpDataSourceException {
        // Masks to 0..255 so a data byte of 0xFF returns 255 rather than -1, which callers would
        // take as end of stream.
        return read(singleByte, 0, singleByte.length) == -1 ? -1 : (singleByte[0] & 0xFF);
    }



    @Override
    public final void close() throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException {
        // Repeated close calls reach the source only the first time.
        if (!closed) {
            dataSource.close();
            closed = true;
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, UdpDataSource.UdpDataSourceException {
        // Throws IllegalStateException when called after close.
        Assertions.checkState(!closed);
        ensureOpened();
        int read = dataSource.read(buffer, offset, length);
        return read == -1 ? -1 : read;
    }

    @Override
    public final int read(byte[] b) throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, UdpDataSource.UdpDataSourceException {
        return read(b, 0, b.length);
    }
}
