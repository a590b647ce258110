package app.drive;

import app.coroutines.Database;
import app.coroutines.NullChecks;

import app.core.AuthUtils;
import app.core.AuthorizedUserCredential;
import app.core.AwsCredential;
import app.core.AwsSource;
import app.core.BaseCredentials;
import app.core.CertificateSettings;
import app.core.CredentialParseException;
import app.core.ExecutableCredential;
import app.core.ExecutableSource;
import app.core.ExternalAccountBuilder;
import app.core.ExternalUserCredential;
import app.core.ExternalUserCredentialBuilder;
import app.core.FileOrUrlCredential;
import app.core.FileOrUrlSource;
import app.core.GdchCredential;
import app.core.GdchCredentialBuilder;
import app.core.GdchTransportFactory;
import app.core.ImpersonatedCredentialBuilder;
import app.core.ImpersonationSettings;
import app.core.ImpersonationUrlParser;
import app.core.JsonValues;
import app.core.ServiceAccountCredential;
import app.core.TransportFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.database.DatabaseQueryTask;
import app.database.GoogleDriveFileDao;
import app.database.UpdateChildrenAndSyncTime;
import app.database.UpdateMediaCount;

import cd.ArraySeq;
import cd.ImmutableSeq;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.internal.measurement.d4_2;
import com.google.android.gms.internal.measurement.u5_2;
import com.google.android.gms.internal.measurement.x3_2;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.json.GenericJson;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveRequest;
import com.google.api.services.drive.model.FileList;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mediabrowser.FatalLog;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.util.DownloadCanceledException;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import app.drive.util.DownloadOutputStream;
import app.drive.util.DriveUtils;
import app.drive.util.UiUtils;

import app.support.AVCall;

import logging.AppLog;
import analytics.Analytics;
import app.core2.Logger2;
import prefs.AppPreferences;
import y.MediaTypeResolver;
import errors.ErrorReporter;
import debug.DebugLog;
import u4.StringUtils;
import uc.DriveJsonFactory;
import uc.Factories;
import yc.CredentialInitializer;
import rc.ProxyTransport;
import app.feed.ProxyConnector;
import qc.PreparedRequest;
import qc.RequestHeaders;
import json.codec.ObjectParser;

public final class GoogleDriveHelper {

    public static final Object lock = new Object();
    public final Context context;

    public Drive drive;
    public GoogleSignInAccount account;
    public final ConcurrentHashMap<String, Object> fileLocks = new ConcurrentHashMap<>();

    public GoogleDriveHelper(MusicApplication application) throws IOException, URISyntaxException {
        this(application, createCredentials(application));
        // This helper authenticates with the bundled credentials, not a signed-in account.
        account = null;
    }

    // Builds credentials from the bundled service account JSON according to its "type" field.
    private static BaseCredentials createCredentials(MusicApplication application) throws IOException {

        final InputStream stream = application.getResources().openRawResource(R.raw.android_music_player_service_account);
        final TransportFactory transportFactory = AuthUtils.DEFAULT_TRANSPORT_FACTORY;
        final GenericJson json = (GenericJson) new ObjectParser(AuthUtils.JSON_FACTORY)
                .parseAndClose(stream, StandardCharsets.UTF_8, GenericJson.class);
        final String type = (String) json.get("type");
        if (type == null) {
            FatalLog.fatal("Error reading credentials from stream, 'type' field not specified.");
            // throw null raises NullPointerException if fatal returns. This way no path continues
            // with an unassigned credential.
            throw null;
        }

        final BaseCredentials cr;
        if (type.equals("authorized_user")) {
            cr = AuthorizedUserCredential.fromJson(json, transportFactory);
        } else if (type.equals("service_account")) {
            cr = ServiceAccountCredential.fromJson(json, transportFactory);
        } else if (type.equals("gdch_service_account")) {
            final String caCertPath = (String) json.get("ca_cert_path");
            final GdchTransportFactory gdchTransportFactory = new GdchTransportFactory();
            // A non-empty ca_cert_path builds the transport from that certificate file. Without
            // one, a default ProxyTransport is used.
            if (caCertPath != null && !caCertPath.isEmpty()) {
                try {
                    final File certFile = new File(caCertPath);
                    final FileInputStream certStream = new FileInputStream(certFile);
                    final d4_2 transportBuilder = new d4_2(4);
                    transportBuilder.j(certStream);
                    gdchTransportFactory.transport = transportBuilder.b();
                } catch (IOException e) {
                    throw new IOException("Error reading certificate file from CA cert path, value '" + caCertPath + "': "
                            + e.getMessage(), e);
                } catch (GeneralSecurityException e) {
                    throw new IOException("Error initiating transport with certificate stream.", e);
                }
            } else {
                gdchTransportFactory.transport = new ProxyTransport();
            }
            final String formatVersion = (String) json.get("format_version");
            GdchCredential.requireValue(formatVersion, "format_version");
            final String project = (String) json.get("project");
            GdchCredential.requireValue(project, "project");
            final String privateKeyId = (String) json.get("private_key_id");
            GdchCredential.requireValue(privateKeyId, "private_key_id");
            final String privateKey = (String) json.get("private_key");
            GdchCredential.requireValue(privateKey, "private_key");
            final String name = (String) json.get("name");
            GdchCredential.requireValue(name, "name");
            final String tokenUri = (String) json.get("token_uri");
            GdchCredential.requireValue(tokenUri, "token_uri");
            final String certPath = (String) json.get("ca_cert_path");
            // format_version must be exactly the string "1".
            if (!"1".equals(formatVersion)) {
                FatalLog.fatal("Only format version 1 is supported.");
                throw null;
            }
            final URI tokenServerUri;
            try {
                tokenServerUri = new URI(tokenUri);
            } catch (URISyntaxException e) {
                FatalLog.fatal("Token server URI specified in 'token_uri' could not be parsed.");
                throw null;
            }
            final GdchCredentialBuilder builder = new GdchCredentialBuilder();
            // The token lifetime is 3600 s, which is one hour.
            builder.lifetimeSeconds = 3600;
            builder.projectId = project;
            builder.privateKeyId = privateKeyId;
            builder.tokenServerUri = tokenServerUri;
            builder.serviceIdentityName = name;
            builder.caCertPath = certPath;
            builder.transportFactory = gdchTransportFactory;
            builder.privateKey = AuthUtils.parsePrivateKey(privateKey);
            cr = new GdchCredential(builder);
        } else if (type.equals("external_account")) {
            final String audience = (String) json.get("audience");
            final String subjectTokenType = (String) json.get("subject_token_type");
            final String tokenUrl = (String) json.get("token_url");
            final Map credentialSource = (Map) json.get("credential_source");
            final String impersonationUrl = (String) JsonValues.getOptional(json, "service_account_impersonation_url", String.class);
            final String tokenInfoUrl = (String) JsonValues.getOptional(json, "token_info_url", String.class);
            final String clientId = (String) JsonValues.getOptional(json, "client_id", String.class);
            final String clientSecret = (String) JsonValues.getOptional(json, "client_secret", String.class);
            final String quotaProjectId = (String) JsonValues.getOptional(json, "quota_project_id", String.class);
            final String workforcePoolUserProject = (String) JsonValues.getOptional(json, "workforce_pool_user_project", String.class);
            final String universeDomain = (String) JsonValues.getOptional(json, "universe_domain", String.class);
            Map impersonation = (Map) JsonValues.getOptional(json, "service_account_impersonation", Map.class);
            if (impersonation == null) {
                impersonation = new HashMap<>();
            }
            // The credential source decides the kind. An environment_id starting with "aws"
            // selects AWS, an "executable" key selects the executable source, and anything else
            // must be file, url or certificate.
            if (credentialSource.containsKey("environment_id")
                    && ((String) credentialSource.get("environment_id")).startsWith("aws")) {
                final ExternalAccountBuilder builder = new ExternalAccountBuilder();
                builder.transportFactory = transportFactory;
                builder.audience = audience;
                builder.subjectTokenType = subjectTokenType;
                builder.tokenUrl = tokenUrl;
                builder.tokenInfoUrl = tokenInfoUrl;
                builder.credentialSource = new AwsSource(credentialSource);
                builder.serviceAccountImpersonationUrl = impersonationUrl;
                builder.quotaProjectId = quotaProjectId;
                builder.clientId = clientId;
                builder.clientSecret = clientSecret;
                builder.impersonationSettings = new ImpersonationSettings(impersonation);
                builder.universeDomain = universeDomain;
                cr = new AwsCredential(builder);
            } else if (credentialSource.containsKey("executable")) {
                final ExternalAccountBuilder builder = new ExternalAccountBuilder();
                builder.transportFactory = transportFactory;
                builder.audience = audience;
                builder.subjectTokenType = subjectTokenType;
                builder.tokenUrl = tokenUrl;
                builder.tokenInfoUrl = tokenInfoUrl;
                builder.credentialSource = new ExecutableSource(credentialSource);
                builder.serviceAccountImpersonationUrl = impersonationUrl;
                builder.quotaProjectId = quotaProjectId;
                builder.clientId = clientId;
                builder.clientSecret = clientSecret;
                builder.workforcePoolUserProject = workforcePoolUserProject;
                builder.impersonationSettings = new ImpersonationSettings(impersonation);
                builder.universeDomain = universeDomain;
                cr = new ExecutableCredential(builder);
            } else {
                final ExternalAccountBuilder builder = new ExternalAccountBuilder();
                builder.transportFactory = transportFactory;
                builder.audience = audience;
                builder.subjectTokenType = subjectTokenType;
                builder.tokenUrl = tokenUrl;
                builder.tokenInfoUrl = tokenInfoUrl;
                final FileOrUrlSource source = new FileOrUrlSource();
                final boolean hasFile = credentialSource.containsKey("file");
                final boolean hasUrl = credentialSource.containsKey("url");
                final boolean hasCertificate = credentialSource.containsKey("certificate");
                // At most one of file, url and certificate may be present, and the branch below
                // fails when none is.
                if (hasFile && hasUrl || hasFile && hasCertificate || hasUrl && hasCertificate) {
                    DebugLog.fail("Only one credential source type can be set: 'file', 'url', or 'certificate'.");
                    throw null;
                }
                if (hasFile) {
                    source.location = (String) credentialSource.get("file");
                    // sourceType is 1 for file, 2 for url and 3 for certificate.
                    source.sourceType = 1;
                } else if (hasUrl) {
                    source.location = (String) credentialSource.get("url");
                    source.sourceType = 2;
                } else {
                    if (!hasCertificate) {
                        DebugLog.fail("Missing credential source file location, URL, or certificate. At least one must be specified.");
                        throw null;
                    }
                    source.sourceType = 3;
                    final Object certificate = credentialSource.get("certificate");
                    if (!(certificate instanceof Map)) {
                        DebugLog.fail("The 'certificate' credential source must be a JSON object (Map).");
                        throw null;
                    }
                    final Map certificateMap = (Map) certificate;
                    final Object useDefault = certificateMap.get("use_default_certificate_config");
                    final Boolean useDefaultConfig;
                    // use_default_certificate_config is optional, but when present it must be a
                    // Boolean.
                    if (useDefault == null) {
                        useDefaultConfig = null;
                    } else {
                        if (!(useDefault instanceof Boolean)) {
                            DebugLog.fail(StringUtils.concat("Invalid type for 'use_default_certificate_config' in certificate configuration: expected Boolean, got ",
                                    useDefault.getClass().getSimpleName(), "."));
                            throw null;
                        }
                        useDefaultConfig = (Boolean) useDefault;
                    }
                    final String trustChainPath = FileOrUrlSource.getString("trust_chain_path", certificateMap);
                    final String configLocation = FileOrUrlSource.getString("certificate_config_location", certificateMap);
                    source.certificateSettings = new CertificateSettings(useDefaultConfig, configLocation, trustChainPath);
                }
                final Map headersMap = (Map) credentialSource.get("headers");
                if (headersMap != null && !headersMap.isEmpty()) {
                    (source.headers = new HashMap<>()).putAll(headersMap);
                }
                // The format defaults to 1, meaning text. A "type" of "json", compared
                // case-insensitively, sets 2 and requires subject_token_field_name. Any type other
                // than json or text fails.
                source.formatType = 1;
                final Map format = (Map) credentialSource.get("format");
                if (format != null && format.containsKey("type")) {
                    final String formatType = (String) format.get("type");
                    if (formatType != null && "json".equals(formatType.toLowerCase(Locale.US))) {
                        if (!format.containsKey("subject_token_field_name")) {
                            DebugLog.fail("When specifying a JSON credential type, the subject_token_field_name must be set.");
                            throw null;
                        }
                        source.formatType = 2;
                        source.subjectTokenFieldName = (String) format.get("subject_token_field_name");
                    } else {
                        if (formatType == null || !"text".equals(formatType.toLowerCase(Locale.US))) {
                            DebugLog.fail(StringUtils.concat("Invalid credential source format type: ", formatType, "."));
                            throw null;
                        }
                        source.formatType = 1;
                    }
                }
                builder.credentialSource = source;
                builder.serviceAccountImpersonationUrl = impersonationUrl;
                builder.quotaProjectId = quotaProjectId;
                builder.clientId = clientId;
                builder.clientSecret = clientSecret;
                builder.workforcePoolUserProject = workforcePoolUserProject;
                builder.impersonationSettings = new ImpersonationSettings(impersonation);
                builder.universeDomain = universeDomain;
                cr = new FileOrUrlCredential(builder);
            }
        } else if (type.equals("external_account_authorized_user")) {
            final String audience = (String) json.get("audience");
            final String refreshToken = (String) json.get("refresh_token");
            final String tokenUrl = (String) json.get("token_url");
            final String tokenInfoUrl = (String) json.get("token_info_url");
            final String revokeUrl = (String) json.get("revoke_url");
            final String clientId = (String) json.get("client_id");
            final String clientSecret = (String) json.get("client_secret");
            final String quotaProjectId = (String) json.get("quota_project_id");
            final String universeDomain = (String) json.get("universe_domain");
            final ExternalUserCredentialBuilder builder = new ExternalUserCredentialBuilder();
            builder.audience = audience;
            builder.tokenUrl = tokenUrl;
            builder.tokenInfoUrl = tokenInfoUrl;
            builder.revokeUrl = revokeUrl;
            builder.clientId = clientId;
            builder.clientSecret = clientSecret;
            builder.refreshToken = refreshToken;
            builder.transportFactory = transportFactory;
            builder.quotaProjectId = quotaProjectId;
            builder.universeDomain = universeDomain;
            cr = new ExternalUserCredential(builder);
        } else {
            if (!type.equals("impersonated_service_account")) {
                FatalLog.fatal(StringUtils.concat("Error reading credentials from stream, 'type' value '", type,
                        "' not recognized. Valid values are 'authorized_user', 'service_account', 'gdch_service_account', 'external_account', 'external_account_authorized_user', 'impersonated_service_account'."));
                throw null;
            }
            ImmutableSeq scopes = ArraySeq.EMPTY;
            String impersonationUrl;
            List delegates;
            Map sourceCredentials;
            String sourceType;
            String quotaProjectId;
            String targetPrincipal;
            // Missing or mistyped fields here, including an absent source_credentials object,
            // surface as CredentialParseException.
            try {
                impersonationUrl = (String) json.get("service_account_impersonation_url");
                delegates = json.containsKey("delegates") ? (List) json.get("delegates") : null;
                sourceCredentials = (Map) json.get("source_credentials");
                sourceType = (String) sourceCredentials.get("type");
                quotaProjectId = (String) json.get("quota_project_id");
                targetPrincipal = ImpersonationUrlParser.extractTargetPrincipal(impersonationUrl);
                if (json.containsKey("scopes")) {
                    scopes = ImmutableSeq.copyOf((List) json.get("scopes"));
                }
            } catch (ClassCastException | NullPointerException | IllegalArgumentException e) {
                throw new CredentialParseException("An invalid input stream was provided.", e);
            }
            final BaseCredentials sourceCredential;
            // Only authorized_user and service_account source credentials can be impersonated.
            if ("authorized_user".equals(sourceType)) {
                sourceCredential = AuthorizedUserCredential.fromJson(sourceCredentials, transportFactory);
            } else {
                if (!"service_account".equals(sourceType)) {
                    FatalLog.fatal(StringUtils.concat("A credential of type ", sourceType,
                            " is not supported as source credential for impersonation."));
                    throw null;
                }
                sourceCredential = ServiceAccountCredential.fromJson(sourceCredentials, transportFactory);
            }
            final ImpersonatedCredentialBuilder builder = new ImpersonatedCredentialBuilder();
            builder.lifetimeSeconds = 3600;
            builder.calendar = Calendar.getInstance();
            // Connect and read timeouts are 20000 ms, which is 20 s.
            builder.connectTimeout = 20000;
            builder.readTimeout = 20000;
            builder.sourceCredentials = sourceCredential;
            builder.targetPrincipal = targetPrincipal;
            builder.delegates = delegates;
            NullChecks.checkNotNull(scopes, "Scopes cannot be null");
            builder.scopes = scopes;
            builder.lifetimeSeconds = 3600;
            builder.transportFactory = transportFactory;
            builder.quotaProjectId = quotaProjectId;
            builder.iamEndpointOverride = impersonationUrl;
            cr = builder.build();
        }
        // Every credential kind is narrowed to the Drive scopes before use.
        return cr.createScoped(Arrays.asList(DriveUtils.DRIVE_SCOPES));
    }

    public GoogleDriveHelper(Context context, BaseCredentials cred) {
        this.context = context;
        initDrive(cred);
    }

    public static GoogleDriveFileEntity toEntity(final String parentId,
                                                 final com.google.api.services.drive.model.File file) {
        // A size of -1 stands for "Drive reported no size".
        final long size = file.getSize() == null ? -1 : file.getSize();

        String mimeType = null;
        String targetId = null;
        String shortcutResourceKey = null;
        // The target MIME type and target ID are filled only for shortcuts. They stay null for
        // every other entry.
        if (file.getShortcutDetails() != null) {
            mimeType = file.getShortcutDetails().getTargetMimeType();
            targetId = file.getShortcutDetails().getTargetId();
            final Object key = file.get("resourceKey");
            shortcutResourceKey = key == null ? null : key.toString();
        }
        final Object resourceKey = file.get("resourceKey");
        return GoogleDriveFileEntity.createGoogleDriveFile(file.getId(), parentId,
                file.getName(), file.getMimeType(), resourceKey != null ? resourceKey.toString() : null,
                file.getCreatedTime(), -1L, size,
                mimeType, targetId, shortcutResourceKey);
    }

    /**
     * 15 * 1000 = 15000 ms. This applies to connect, read and write timeouts of the size lookup.
     */
    private static final int TIMEOUT = 15 * 1000;

    public static Long fetchFileSize(final Drive drive, final String fileId, final String resourceKey) throws IOException {
        // Only the size field is requested, and the result is null when Drive reports no size.
        DriveRequest<?> request = drive.files().get(fileId).setFields("size");
        if (!TextUtils.isEmpty(resourceKey)) {
            request = request.setRequestHeaders(buildResourceKeyHeaders(fileId, resourceKey));
        }
        final PreparedRequest req = request.buildHttpRequest();
        req.connectTimeout = TIMEOUT;
        req.readTimeout = TIMEOUT;
        req.writeTimeout = TIMEOUT;

        return ((com.google.api.services.drive.model.File) req.execute()
                .parseAs(com.google.api.services.drive.model.File.class)).getSize();
    }

    public static RequestHeaders buildRangeHeaders(final long from, final Long to) {
        final List<String> parts = new ArrayList<>();
        final String range;
        // A missing or non-increasing end gives an open-ended range. For example, from=500 with
        // to=null gives "bytes=500-", and from=500 with to=400 also gives "bytes=500-".
        if (to == null || to <= from) {
            range = String.format(Locale.ROOT, "bytes=%d-", from);
            parts.add(String.valueOf(from));
        } else {
            range = String.format(Locale.ROOT, "bytes=%d-%d", from, to);
            parts.add(String.valueOf(from));
            parts.add(String.valueOf(to));
        }
        // The header is first set as a single string. If that is rejected, it is set as a list of
        // the bare numbers. If both are rejected, the failure is reported and null is returned,
        // and callers must then skip the Range header.
        try {
            final RequestHeaders headers = new RequestHeaders();
            headers.put(range, "Range");
            return headers;
        } catch (IllegalArgumentException e) {
            try {
                final RequestHeaders headers = new RequestHeaders();
                headers.put(parts, "Range");
                return headers;
            } catch (IllegalArgumentException f) {
                final String msg = String.format(Locale.ENGLISH, "Failed to set range(%d, %d) as string or string list", from, to);
                Analytics.logException(new Exception(msg, f));
                return null;
            }
        }
    }

    public static String getResourceKeyFromUri(final Uri uri) {
        try {
            // getQueryParameter throws for opaque URIs. Such URIs are reported and yield null.
            return uri.getQueryParameter("resourcekey");
        } catch (Exception e) {
            Analytics.logException(new Exception(u5_2.q(uri, "Failed to get resourcekey from "), e));
        }
        return null;
    }

    public static RequestHeaders buildResourceKeyHeaders(String fileId, String resourceKey) {
        final RequestHeaders headers = new RequestHeaders();
        // For example, fileId "abc" with resourceKey "xyz" sends "abc/xyz".
        headers.put(String.format(Locale.ROOT, "%s/%s", fileId, resourceKey),
                "X-Goog-Drive-Resource-Keys");
        return headers;
    }

    public static String parseFolderId(final Uri uri) {

        // The host must match exactly, so subdomains and other hosts yield null.
        if (!TextUtils.equals(uri.getHost(), "drive.google.com")) {
            return null;
        }

        final String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // .../drive/folders/<id>
        if (path.contains("/folders/")) {
            return uri.getLastPathSegment();
        }

        // .../folderview?id=<id>
        if (path.contains("/folderview")) {
            return uri.getQueryParameter("id");
        }

        // .../file/d/<id>/...
        if (path.contains("/file/d") && uri.getPathSegments().size() >= 3) {
            return uri.getPathSegments().get(2);
        }

        return null;
    }

    public static void openInDriveApp(final Activity activity, final String folderId) {

        final Uri uri = Uri.parse(String.format(
                Locale.ROOT, "https://drive.google.com/drive/folders/%s", folderId));
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // This is restricted to the Drive app's package. When that app is missing, startActivity
        // throws and a toast is shown instead.
        intent.setPackage("com.google.android.apps.docs");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLog.log(Log.WARN, "Failed to launch %s", e, uri.toString());
            UiUtils.showToast(activity, R.string.google_drive_not_installed);
        }
    }

    public static boolean needsSync(final String url) {
        final GoogleDriveFileDao dao = AppDatabase.instance.googleDriveFileDao();
        final GoogleDriveFileEntity entity = dao.getFileEntityByName(url);
        // A lastSyncTime of 0 or less, including the -1 given to newly found subfolders, always
        // counts as needing a sync.
        if (entity == null || entity.lastSyncTime <= 0) {
            return true;
        }
        AppLog.info("Last Google Drive sync on %d", entity.lastSyncTime);
        // 7*24*60*60*1000 = 604,800,000 ms. A sync is due once the last one is older than one
        // week.
        long ONE_WEEK_MS = 7 * 24 * 60 * 60 * 1000L;
        return new Date(entity.lastSyncTime).before(new Date(System.currentTimeMillis() - ONE_WEEK_MS));
    }

    public static void saveFilesToDatabase(final String parentId,
                                           final List<com.google.api.services.drive.model.File> files,
                                           final boolean isRoot) {

        final ArrayList<GoogleDriveFileEntity> deleteList = new ArrayList<>();

        final ArrayList<GoogleDriveFileEntity> filesList = new ArrayList<>(files.size());
        // Building the rows, inserting them, reading back the stored children and deleting stale
        // ones all happen under one lock. Concurrent saves therefore cannot interleave their
        // insert and delete passes.
        synchronized (lock) {
            for (final com.google.api.services.drive.model.File file : files) {
                final GoogleDriveFileEntity entity = toEntity(parentId, file);
                if (!isRoot && entity.isFolder()) {
                    // Subfolders found while listing a parent are stored with lastSyncTime -1.
                    // needsSync then treats them as never synced until they are listed themselves.
                    // Plain files, and the folder row saved with isRoot=true, get the current
                    // time.
                    entity.lastSyncTime = -1;
                } else {
                    entity.lastSyncTime = System.currentTimeMillis();
                }
                filesList.add(entity);
            }

            DriveUtils.syncDriveFileEntities(filesList);
            final HashSet<String> keepSet = new HashSet<>();
            for (final com.google.api.services.drive.model.File file : files) {
                keepSet.add(file.getId());
            }

            // Remove stored children of this folder that are no longer present remotely
            final GoogleDriveFileDao dao = AppDatabase.instance.googleDriveFileDao();
            final List<GoogleDriveFileEntity> savedEntries = (List<GoogleDriveFileEntity>)
                    AVCall.performTransaction((Database) dao.db, true, false, new DatabaseQueryTask(parentId, 5));

            for (final GoogleDriveFileEntity saved: savedEntries) {
                if (!keepSet.contains(saved.googleDriveFileId)) {
                    deleteList.add(saved);
                }
            }
            if (!deleteList.isEmpty()) {
                AppDatabase.instance.googleDriveFileDao().removeItems(deleteList);
            }
        }

        AppLog.info("Wrote %d files/folders to database", files.size());
    }

    public final void restoreFromAppData() throws IOException {
        // Only the first page, of up to 100 entries, is read from the app data space.
        final FileList fileList = drive.files().list().setSpaces("appDataFolder")
                .setFields("nextPageToken, files(id, name, quotaBytesUsed)")
                .setPageSize(100).execute();
        for (final com.google.api.services.drive.model.File f: fileList.getFiles()) {

            final long bytes = f.getQuotaBytesUsed();

            // Database copies of 102400 bytes (100 KiB) or less are never restored over the local
            // database.
            if (TextUtils.equals(f.getName(), "app-database.db") &&
                    bytes < 102400L) {

                AppLog.warn("restoreFromAppData/Database too small to restore: %s",
                        f.getName());
                continue;
            }
            if (TextUtils.equals(f.getName(), "app-database.db") &&
                    bytes > 102400L) {

                AppLog.info("restoreFromAppData/Close database");
                // The database is closed before its file is replaced by the downloaded copy.
                AppDatabase.instance.close();

                final String path = context.getDatabasePath(f.getName()).getPath();
                restoreFile(path, f);

                // Leftover journal, SHM and WAL files from the old database are deleted so they
                // are not paired with the restored file.
                for (final String suffix : new String[]{"-journal", "-shm", "-wal"}) {
                    final File remove = new File(MediaTypeResolver.join(path, suffix));
                    if (remove.exists() && !remove.delete()) {
                        AppLog.warn("restoreFromAppData/Failed to delete %s", remove);
                    }
                }

                final MusicApplication application = (MusicApplication) context;
                // The closed instance is cleared before initDatabase runs, so it cannot stay
                // reachable through AppDatabase.instance.
                AppDatabase.instance = null;
                application.initDatabase();
            } else if (TextUtils.equals(f.getName(), "shared_prefs.xml")) {
                final File file = new File(StringUtils.appendAndBuild(new StringBuilder(),
                        context.getApplicationInfo().dataDir, "/shared_prefs/shared_prefs.xml"));
                restoreFile(file.getPath(), f);
            } else {
                // The first unrecognised name ends the whole loop, and any entries after it are
                // not processed.
                ErrorReporter.report(f.getName(), "Unexpected file: ");
                break;
            }
        }
    }

    public final void restoreFile(final String path, final com.google.api.services.drive.model.File file) throws IOException {

        // A file without quotaBytesUsed is rejected with NullPointerException before anything is
        // downloaded.
        Objects.requireNonNull(file.getQuotaBytesUsed());

        // The download goes to the cache directory first. The target path is replaced only by the
        // rename, after the download has completed. A partial file left in the cache from an
        // earlier attempt is resumed by downloadToFile.
        final File dbFile = new File(context.getCacheDir(), file.getName());
        final Object resourceKey = file.get("resourceKey");
        downloadToFile(file.getId(), resourceKey == null ? null : resourceKey.toString(), dbFile.getPath(), null);
        // If the rename fails, an IOException is thrown and the target path keeps its previous
        // content.
        if (!dbFile.renameTo(new File(path))) {
            AppLog.error(null, "restoreFromAppData/Failed to rename %s -> %s",
                    dbFile, path);
            throw new IOException("Failed to rename " + dbFile + " -> " + path);
        }
    }

    public final void downloadFile(final MediaFileViewModel entity, final String fileName) {
        // Invalid requests are reported to analytics and ignored instead of thrown. The recorded
        // stack trace shows the calling thread.
        if (entity == null) {

            final Exception e = new Exception("Null entity passed to GoogleDriveHelper/downloadFile");
            e.setStackTrace(Thread.currentThread().getStackTrace());
            Analytics.logException(e);
            return;
        }

        if (!entity.isPlainFile()) {
            final Exception e = new Exception("Non GDF entity passed to GoogleDriveHelper/downloadFile: " + entity);
            e.setStackTrace(Thread.currentThread().getStackTrace());
            Analytics.logException(e);
            return;
        }
        if (TextUtils.isEmpty(entity.fileId)) {
            final Exception e = new Exception("Empty file id passed to GoogleDriveHelper/downloadFile: " + entity);
            e.setStackTrace(Thread.currentThread().getStackTrace());
            Analytics.logException(e);
            return;
        }

        AVCall.executeWithRetry(context, new RemoteTask(1, this, entity, fileName));
    }

    public final void downloadToFile(final String fileId,
                                     final String resourceKey,
                                     final String filePath,
                                     final MediaFileViewModel track) throws IOException {
        final Object fileLock;
        synchronized (fileLocks) {
            // The get, put and re-read happen under the map's monitor, so two callers racing on
            // the same fileId end up holding the same lock object.
            if (fileLocks.get(fileId) == null) {
                fileLocks.put(fileId, new Object());
            }
            fileLock = fileLocks.get(fileId);
            if(fileLock == null) {
                throw new RuntimeException("FileLock should not be null");
            }
        }

        synchronized (fileLock) {

            Long fileSize = fetchFileSize(drive, fileId, resourceKey);
            long num = 0;
            File file = new File(filePath);
            if (file.exists()) {
                num = file.length();
                // A local file larger than the remote one cannot be resumed
                if (fileSize == null || num > fileSize) {
                    if (!file.delete()) {
                        AppLog.warn("checkPartialDownload/failed to delete: %s", file.getAbsolutePath());
                        Logger2.warn(file, "Failed to delete: ");
                    }
                    num = 0;
                }
            }
            try {
                // The file is opened in append mode, so new bytes follow any partial content
                // already on disk. num is the starting offset, and -1 stands for an unknown total
                // size.
                try (DownloadOutputStream outputStream = new DownloadOutputStream(track,
                        new BufferedOutputStream(new FileOutputStream(filePath, true), 128 * 1024),
                        num, fileSize != null ? fileSize : -1L)) {

                    final Drive.Files.Get get = drive.files().get(fileId);
                    // The local file already holds at least fileSize bytes, so no request is sent.
                    // The output stream is still opened and closed around this check.
                    if (fileSize != null && fileSize > 0 && num >= fileSize) {
                        AppLog.warn("downloadFile/num downloaded (%,d) > file Size (%,d), finished",
                                num, fileSize);
                    } else {
                        final GoogleDriveFileEntity entity = AppDatabase.instance.googleDriveFileDao()
                                .getFileEntityByName(fileId);
                        // A stored entity whose isDownloading flag is false aborts the transfer
                        // with an IOException. When no entity is stored for fileId, the download
                        // proceeds; this is the case for app-data restores.
                        if (entity != null && !entity.isDownloading) {
                            AppLog.warn("downloadFile/download canceled or finished");
                            throw new IOException("Download finished or canceled: " + fileId);
                        }

                        // Resume a partial download from the bytes already on disk
                        if (num > 0) {
                            // For example, num=1000 with fileSize=5000 asks for "bytes=1000-5000".
                            // If the headers cannot be built, the full file is requested, but it
                            // is still appended after the existing bytes.
                            final RequestHeaders headers = buildRangeHeaders(num, fileSize);
                            if (headers != null) {
                                get.setRequestHeaders(headers);
                            }
                        }
                        if (!TextUtils.isEmpty(resourceKey)) {
                            get.setRequestHeaders(
                                    GoogleDriveHelper.buildResourceKeyHeaders(fileId, resourceKey));
                        }

                        get.executeMediaAndDownloadTo(outputStream);
                    }
                }
            } finally {
                // The lock entry is dropped when this download ends, whether it succeeded or
                // threw. The next call for the same fileId creates a fresh lock object.
                fileLocks.remove(fileId);
            }
        }
    }

    /**
     * The method is synchronized so that replacing drive does not overlap with other synchronized
     * calls on this instance.
     */
    public final synchronized void initDrive(final BaseCredentials cred) {
        final Logger2 connector = new Logger2(29);
        final Proxy proxy;
        // Only the presence of the property matters; its value is ignored.
        if (System.getProperty("com.google.api.client.should_use_proxy") != null) {
            proxy = ProxyTransport.defaultProxy();
        } else {
            proxy = null;
        }
        final ProxyTransport t = proxy == null
                ? new ProxyTransport(connector, null, false)
                : new ProxyTransport(new ProxyConnector(6, proxy), null, false);
        final DriveJsonFactory jsonFactory = Factories.JSON;
        final CredentialInitializer initializer = new CredentialInitializer(cred);
        this.drive = new Drive.Builder(t, jsonFactory, initializer)
                        .setApplicationName(context.getPackageName())
                        .build();
    }

    public final int syncFolder(final String url, final String resourceKey,
                                final boolean deepScan, final boolean force) throws IOException {

        // force skips the weekly staleness check for this folder and, through upsertFolder, for
        // its subfolders.
        if (!force) {
            if (!needsSync(url)) {
                return 0;
            }
        }

        UiUtils.showToast(context, R.string.scanning_google_drive_folder);
        final AtomicInteger numFiles = new AtomicInteger(0);
        upsertFolder(url, resourceKey, deepScan, force, numFiles);

        // An empty configured root folder gets its own message, unless that folder is the Drive
        // root itself.
        if (numFiles.get() == 0 && TextUtils.equals(url, AppPreferences.getSharedFolderId())
                && !GoogleDriveFileEntity.isRootFolder(url)) {
            UiUtils.showToast(context, R.string.no_files_found_in_root_folder_message);
        } else if (numFiles.get() == 0) {
            UiUtils.showToast(context, R.string.no_files_found_message);
        } else {
            UiUtils.showToast(context, R.string.found_files_message, numFiles.get());
        }

        if (numFiles.get() > 0) {
            final MusicApplication application = (MusicApplication) context.getApplicationContext();
            final GoogleDriveFileDao dao = AppDatabase.instance.googleDriveFileDao();
            // A backup is requested only when files were found and the stored count for the
            // configured root folder is positive.
            if (dao.countFileEntities(x3_2.u(AppPreferences.getSharedFolderId(), false)) > 0) {
                application.backupManager.dataChanged();
            }
        }
        return numFiles.get();
    }

    public final void upsertFolder(final String url,
                                   final String resourceKey, final boolean deepScan,
                                   final boolean force, final AtomicInteger numFiles) throws IOException {

        // This check is repeated here because recursive calls enter this method directly, without
        // passing through syncFolder.
        if (!force && !needsSync(url)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            FatalLog.fatal("Folder ID is empty");
            return;
        }

        AppLog.info("Listing files in the shared folder now: %s", url);

        final List<com.google.api.services.drive.model.File> uncached = new ArrayList<>();

        int totalCount = 0;
        String nextPageToken = null;
        do {
            final FileList fileList;
            try {
                fileList = (FileList) AVCall.executeWithRetry(context,
                        new DriveBackupTask(this, url, nextPageToken, resourceKey, 0));
            } catch (DownloadCanceledException e) {
                throw new IOException(e);
            }

            // totalCount counts every listed entry. numFiles and uncached count only media,
            // folders, cover images and shortcuts whose target is a folder.
            totalCount += fileList.getFiles().size();
            boolean toast = false;
            for (final com.google.api.services.drive.model.File f: fileList.getFiles()) {
                if (GoogleDriveFileEntity.isMedia(f.getMimeType()) ||
                        GoogleDriveFileEntity.isFolder(f.getMimeType()) ||
                        DriveUtils.isCoverImageFile(f.getName())) {
                    uncached.add(f);
                    numFiles.addAndGet(1);
                    toast = true;
                }
                if (GoogleDriveFileEntity.isGoogleDriveShortcut(f.getMimeType())) {
                    // For shortcut MIME types, the shortcut details are read without a null check.
                    if (GoogleDriveFileEntity.isFolder(f.getShortcutDetails().getTargetMimeType())) {
                        uncached.add(f);
                        numFiles.addAndGet(1);
                        toast = true;
                    }
                }
            }
            if (toast) {
                UiUtils.showToast(context, R.string.found_files_reading_more_message, numFiles.get());
            }

            // Pages are fetched until Drive returns no next page token.
            nextPageToken = fileList.getNextPageToken();
            AppLog.info("Next page token: %s", fileList.getNextPageToken());
        } while (nextPageToken != null);

        final Pair pair = new CountAndFiles(totalCount, uncached);
        final Integer totalFileCount = (Integer) pair.first;
        final List<com.google.api.services.drive.model.File> mediaList =
                (List<com.google.api.services.drive.model.File>) pair.second;
        final int mediaFileCount = mediaList.size();

        final com.google.api.services.drive.model.File file;
        try {
            file = (com.google.api.services.drive.model.File) AVCall.executeWithRetry(context,
                    new RemoteTask(this, url, resourceKey, 0));
        } catch (DownloadCanceledException e) {
            throw new IOException(e);
        } catch (GoogleJsonResponseException e) {
            // A 404 becomes FileNotFoundException. All other response errors are rethrown
            // unchanged.
            if (e.statusCode == 404) {
                AppLog.warn("Google Drive file not found: %s", url);
                throw new FileNotFoundException(u5_2.r("Google Drive File not found: ", url));
            }
            throw e;
        }
        if (file == null) {
            AppLog.warn("Google Drive file not found: %s", url);
            throw new FileNotFoundException(u5_2.r("Google Drive File not found: ", url));
        }

        // When url is treated as the root folder, the stored ID is forced to "root". This keeps
        // the row keyed the same way as the url that later lookups use.
        if (GoogleDriveFileEntity.isRootFolder(url) && !Objects.equals(file.getId(), "root")) {
            AppLog.warn("upsertFolder/Changing ID from %s -> %s", url, "root");
            file.setId("root");
        }
        // The folder's own row is written first, with a null parent and isRoot=true. The two count
        // updates below modify that row, so they depend on it already existing.
        saveFilesToDatabase(null, Collections.singletonList(file), true);
        int num = (Integer) AVCall.performTransaction(
                (Database) AppDatabase.instance.googleDriveFileDao().db,
                false, true,
                new UpdateChildrenAndSyncTime(file.getId(), System.currentTimeMillis(),
                        totalFileCount));
        // The transaction returns the number of rows updated. Zero means the folder row was not
        // found, so the sync stops before any children are saved.
        if(num <= 0) {
            AppLog.warn("upsertFolder/%s/failed to update num total files", totalFileCount);
            UiUtils.showToast(context, R.string.gdrive_sync_failure);
            return;
        }
        num = (Integer) AVCall.performTransaction(
                (Database) AppDatabase.instance.googleDriveFileDao().db,
                false, true,
                new UpdateMediaCount(mediaFileCount, file.getId(), 0));
        if (num <= 0) {
            AppLog.warn("upsertFolder/%s/failed to update num media files");
            UiUtils.showToast(context, R.string.gdrive_sync_failure);
            return;
        }

        // Children are saved only after both counts were recorded on the folder row. Subfolders
        // among them get lastSyncTime -1.
        saveFilesToDatabase(url, mediaList, false);

        // Only entries whose own MIME type is a folder are descended into. Shortcuts to folders
        // are stored but not scanned. Each recursive call repeats the needsSync check with the
        // same force flag and adds to the shared numFiles counter.
        if (deepScan) {
            final List<com.google.api.services.drive.model.File> collect = new ArrayList<>();
            for (final com.google.api.services.drive.model.File file1: mediaList) {
                if (GoogleDriveFileEntity.isFolder(file1.getMimeType())) {
                    collect.add(file1);
                }
            }
            for (final com.google.api.services.drive.model.File file1: collect) {
                final Object key = file1.get("resourceKey");
                upsertFolder(file1.getId(), key == null ? null : key.toString(),
                        deepScan, force, numFiles);
            }
        }
    }


}
