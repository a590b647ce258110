package app.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The disk cache of downloaded media that AudioCacheManager keeps in filesDir/media_cache: a file
 * is moved in under a key (a Drive file id, "web-podcast-..." ids, "artwork-..." keys) and the least
 * recently used files are dropped once the total would pass maxSize.
 * <p>
 * The index is "journal.bin" in the same directory, in the format of the small disk LRU cache
 * library the app was built with (not served by Maven Central): a short format version (1), an int
 * entry count, then per entry the key and the file name (modified UTF-8), the last use time in
 * milliseconds and the size in bytes. A journal with another version makes {@link #open} throw
 * IllegalArgumentException("Invalid journal format version"), which AudioCacheManager answers by
 * deleting the journal and opening again.
 */
public final class MediaCache {
    public static final int JOURNAL_FORMAT_VERSION = 1;
    public static final String JOURNAL_NAME = "journal.bin";

    public final File directory;
    /** The most bytes the cached files may take together. */
    public final long maxSize;
    /** The entries and their total size; every access holds its lock. */
    public final Usage usage;

    /** Thrown by {@link #delete} for a key that is not in the cache. */
    public static final class NotFoundException extends Exception {
        public NotFoundException(String key) {
            super("Not in the cache: " + key);
        }
    }

    /** The cached entries in least recently used first order, and the bytes they take. */
    public static final class Usage {
        /** The sum of the entries' sizes. */
        public long size;
        final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(16, 0.75f, true);
    }

    static final class Entry {
        final String key;
        final String fileName;
        long lastUsed;
        final long size;

        Entry(String key, String fileName, long lastUsed, long size) {
            this.key = key;
            this.fileName = fileName;
            this.lastUsed = lastUsed;
            this.size = size;
        }
    }

    private MediaCache(File directory, long maxSize, Usage usage) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.usage = usage;
    }

    /**
     * Opens the cache in directory (made if missing) with its journal; a missing or cut-off
     * journal gives the entries read so far.
     */
    public static MediaCache open(File directory, long maxSize) {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IllegalArgumentException("Unable to create the cache directory " + directory);
        }
        Usage usage = new Usage();
        File journal = new File(directory, JOURNAL_NAME);
        try (DataInputStream in = new DataInputStream(new FileInputStream(journal))) {
            int version = in.readShort();
            if (version != JOURNAL_FORMAT_VERSION) {
                throw new IllegalArgumentException("Invalid journal format version");
            }
            int count = in.readInt();
            // Entries are written oldest first, so reading them in order rebuilds the LRU order.
            ArrayList<Entry> read = new ArrayList<>(Math.max(0, count));
            try {
                for (int i = 0; i < count; i++) {
                    read.add(new Entry(in.readUTF(), in.readUTF(), in.readLong(), in.readLong()));
                }
            } catch (EOFException e) {
                // A journal cut short: keep the entries read before its end.
            }
            read.sort((a, b) -> Long.compare(a.lastUsed, b.lastUsed));
            for (Entry entry : read) {
                usage.entries.put(entry.key, entry);
                usage.size += entry.size;
            }
        } catch (FileNotFoundException | EOFException e) {
            // No journal yet, or one cut short: keep what was read.
        } catch (IOException e) {
            // An unreadable journal starts an empty index; the files stay until overwritten.
        }
        return new MediaCache(directory, maxSize, usage);
    }

    /** A copy of the keys, safe to iterate while the cache changes. */
    public Set<String> getKeys() {
        synchronized (usage) {
            return new HashSet<>(usage.entries.keySet());
        }
    }

    /**
     * The cached file of key, marked as just used, or null when key is not cached (or its file
     * has gone, in which case the entry is dropped).
     */
    public File get(String key) {
        synchronized (usage) {
            Entry entry = usage.entries.get(key);
            if (entry == null) {
                return null;
            }
            File file = new File(directory, entry.fileName);
            if (!file.exists()) {
                usage.entries.remove(key);
                usage.size -= entry.size;
                writeJournal();
                return null;
            }
            entry.lastUsed = System.currentTimeMillis();
            writeJournal();
            return file;
        }
    }

    /**
     * Moves file into the cache under key (replacing what key held) and returns its new place.
     * Least recently used entries are deleted first until the new file fits; a file larger than
     * the whole cache is still stored.
     */
    public File put(File file, String key) throws IOException {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Invalid key value: '" + key + "'");
        }
        synchronized (usage) {
            Entry old = usage.entries.remove(key);
            if (old != null) {
                usage.size -= old.size;
                File oldFile = new File(directory, old.fileName);
                if (!oldFile.getName().equals(file.getName()) && oldFile.exists() && !oldFile.delete()) {
                    throw new IOException("Unable to delete " + oldFile + " from the cache");
                }
            }
            long size = file.length();
            Iterator<Map.Entry<String, Entry>> eldest = usage.entries.entrySet().iterator();
            while (usage.size + size > maxSize && eldest.hasNext()) {
                Entry evicted = eldest.next().getValue();
                File evictedFile = new File(directory, evicted.fileName);
                if (evictedFile.exists() && !evictedFile.delete()) {
                    throw new IOException("Unable to delete " + evictedFile + " from the cache");
                }
                eldest.remove();
                usage.size -= evicted.size;
            }
            File target = new File(directory, file.getName());
            if (!file.getAbsoluteFile().equals(target.getAbsoluteFile())) {
                if (target.exists() && !target.delete()) {
                    throw new IOException("Unable to replace " + target + " in the cache");
                }
                if (!file.renameTo(target)) {
                    // Another file system: copy, then remove the original.
                    try (InputStream in = new FileInputStream(file);
                         OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[128 * 1024];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
            usage.entries.put(key, new Entry(key, target.getName(), System.currentTimeMillis(), size));
            usage.size += size;
            writeJournal();
            return target;
        }
    }

    /** Removes key and deletes its file. */
    public void delete(String key) throws IOException, NotFoundException {
        synchronized (usage) {
            Entry entry = usage.entries.remove(key);
            if (entry == null) {
                throw new NotFoundException(key);
            }
            usage.size -= entry.size;
            writeJournal();
            File file = new File(directory, entry.fileName);
            if (file.exists() && !file.delete()) {
                throw new IOException("Unable to delete " + file + " from the cache");
            }
        }
    }

    /** Rewrites journal.bin from the entries, least recently used first; a failure is not fatal. */
    private void writeJournal() {
        File journal = new File(directory, JOURNAL_NAME);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(journal))) {
            out.writeShort(JOURNAL_FORMAT_VERSION);
            out.writeInt(usage.entries.size());
            for (Entry entry : usage.entries.values()) {
                out.writeUTF(entry.key);
                out.writeUTF(entry.fileName);
                out.writeLong(entry.lastUsed);
                out.writeLong(entry.size);
            }
        } catch (IOException e) {
            // The index is rebuilt from what is cached on the next successful write.
        }
    }
}
