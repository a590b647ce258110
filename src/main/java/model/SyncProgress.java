package model;

/**
 * Progress of the first library sync: how many files the listing of the new root folder found.
 * The first-run Drive setup (DriveRootSetupTask) sets it once that listing succeeds.
 */
public final class SyncProgress {
    /** Files found by the last root listing; 0 until one has finished. */
    public static volatile int total;

    private SyncProgress() {
    }

    public static void setTotal(int fileCount) {
        total = fileCount;
    }
}
