package app.media.loader;

import android.net.Uri;

import androidx.media3.datasource.AssetDataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.ContentDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.RawResourceDataSource;
import androidx.media3.datasource.UdpDataSource;

import androidx.media3.common.DataReader;
import androidx.media3.datasource.TransferListener;

import java.util.Map;

/**
 * Base interface for data sources.
 *
 * <p>A {@link DataSource} must first be opened before it can be read.
 */
public interface DataSource extends DataReader {

    /**
     * Returns the response headers as an untyped Map. A source must be opened before it is read.
     * Close declares the exceptions of the asset, content, file, HTTP and raw-resource sources, so
     * callers of this interface must handle each of them.
     */
    Map getResponseHeaders();
    /**
     * Opens the data source to read the requested data.
     *
     * @param dataSpec Describes the data to read.
     */
    long open(DataSpec dataSpec) throws ContentDataSource.ContentDataSourceException, HttpDataSource.HttpDataSourceException;

    /**
     * Reads up to length bytes into buffer at offset, returning -1 at the end of the data. Declares
     * the exceptions of the asset, content, file, HTTP, raw-resource and UDP sources, as read of
     * DataSourceInputStream does.
     */
    @Override
    int read(byte[] buffer, int offset, int length) throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, UdpDataSource.UdpDataSourceException;

    /**
     * Returns the {@link Uri} from which data is being read.
     */
    Uri getUri();


    /**
     * Adds a {@link TransferListener} to listen to data transfers.
     *
     * @param transferListener The listener to be added.
     */
    void addTransferListener(TransferListener transferListener);

    /**
     * Closes the data source.
     */
    void close() throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException;
}
