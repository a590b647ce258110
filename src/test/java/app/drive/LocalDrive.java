package app.drive;

import drive.server.DriveServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The Drive stand-in (stubs/java/drive/server) on a free loopback port, serving a fresh folder of this
 * machine, with the app's bundled service account registered; the app's settings drive.root.url and
 * drive.token.uri point at it. Start it before the application is created (@BeforeClass).
 */
public final class LocalDrive {
    public final File driveDir;
    public final File appDataDir;
    final DriveServer server;

    private LocalDrive(File driveDir, File appDataDir, DriveServer server) {
        this.driveDir = driveDir;
        this.appDataDir = appDataDir;
        this.server = server;
    }

    public static LocalDrive start() throws IOException {
        File base = Files.createTempDirectory("drive").toFile();
        File driveDir = new File(base, "my-drive");
        File appData = new File(base, "app-data");
        if (!driveDir.mkdirs() || !appData.mkdirs()) throw new IOException("cannot create " + base);
        DriveServer server = new DriveServer(driveDir, appData);
        try (InputStream key = new FileInputStream("src/main/res/raw/android_music_player_service_account.json")) {
            server.addServiceAccount(key);
        }
        server.start();
        System.setProperty("drive.root.url", server.rootUrl());
        System.setProperty("drive.token.uri", server.tokenUri());
        return new LocalDrive(driveDir, appData, server);
    }

    public void stop() {
        server.stop();
        System.clearProperty("drive.root.url");
        System.clearProperty("drive.token.uri");
    }

    /** The Drive id of a folder or file under the served folder. */
    public String id(String path) {
        return server.idOf(new File(driveDir, path));
    }

    /** A user's consent on the sign-in screen: an access token for email with these scopes. */
    public String authorize(String email, String... scopes) {
        return server.authorize(email, scopes);
    }

    public File write(String path, byte[] bytes) throws IOException {
        File file = new File(driveDir, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
