// Stand-in for MMKV (com.tencent.mmkv): the registry serves the real library, but its native code
// cannot run on this host. This is a key-value store in plain Java: each store ID keeps its values
// in one java.util.Properties file under the root directory, each value saved with its type, and
// every encode writes the file through, so the values outlive the instance and the process.
// No native library is needed, so initialize does not call the LibLoader.
package com.tencent.mmkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stores only booleans, ints, longs and strings, and lacks the library's removeValueForKey,
 * containsKey and allKeys.
 */
public class MMKV {
    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    /**
     * Sets the directory the stores are kept in and returns it.
     */
    public static synchronized String initialize(String rootDir, LibLoader loader) {
        new File(rootDir).mkdirs();
        MMKV.rootDir = rootDir;
        return rootDir;
    }

    /**
     * The directory given to initialize, or null before initialize.
     */
    public static synchronized String getRootDir() {
        return rootDir;
    }

    /**
     * The store with this ID; every call for the same file gives the same instance.
     */
    public static synchronized MMKV mmkvWithID(String mmapID) {
        if (rootDir == null) {
            throw new IllegalStateException("MMKV.initialize has not been called");
        }
        File file = new File(rootDir, mmapID);
        String key = file.getAbsolutePath();
        MMKV kv = instances.get(key);
        if (kv == null) {
            kv = new MMKV(file);
            instances.put(key, kv);
        }
        return kv;
    }

    public synchronized boolean encode(String key, boolean value) {
        return put(key, "b:" + value);
    }

    public synchronized boolean encode(String key, int value) {
        return put(key, "i:" + value);
    }

    public synchronized boolean encode(String key, long value) {
        return put(key, "l:" + value);
    }

    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            values.remove(key);
            return save();
        }
        return put(key, "s:" + value);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String value = get(key, "b:");
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        String value = get(key, "i:");
        return value != null ? Integer.parseInt(value) : defaultValue;
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        String value = get(key, "l:");
        return value != null ? Long.parseLong(value) : defaultValue;
    }

    public synchronized String decodeString(String key, String defaultValue) {
        String value = get(key, "s:");
        return value != null ? value : defaultValue;
    }

    /**
     * The stored value without its type mark, or null when the key holds no value of that type.
     */
    private String get(String key, String type) {
        String stored = values.getProperty(key);
        // A value stored as another type counts as absent, so the decode gives its default; the
        // library stores no type, so a mismatched decode there reads the raw bytes instead.
        if (stored == null || !stored.startsWith(type)) {
            return null;
        }
        return stored.substring(type.length());
    }

    private boolean put(String key, String typedValue) {
        values.setProperty(key, typedValue);
        return save();
    }

    /**
     * Writes the whole store to a temporary file and moves it over the store's file.
     */
    private boolean save() {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        // Every write rewrites the whole store, so its cost grows with the store's size, whereas
        // the library appends to a memory-mapped file.
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return tmp.renameTo(file);
    }
}
