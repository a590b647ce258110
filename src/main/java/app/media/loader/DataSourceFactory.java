package app.media.loader;

/** Factory for {@link DataSource DataSources}. */
public interface DataSourceFactory {

    /** Creates a {@link DataSource} instance. */
    DataSource createDataSource();
}
