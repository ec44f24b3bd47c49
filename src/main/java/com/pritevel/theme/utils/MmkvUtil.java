/*
 * Typed reads and writes of MMKV key-value stores, one store per fileName. Every method first
 * initializes MMKV under the app's files directory if getRootDir is still null, loading the native
 * library through ReLinker. After that it checks getRootDir again before touching a store. All
 * failures are caught as Throwable and printed, so getters fall back to the caller's default and
 * setters drop the write silently.
 */
package com.pritevel.theme.utils;

import com.pritevel.theme.FlashApplication;
import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;

/**
 * MMKV本地缓存管理类
 */
public class MmkvUtil {

    /**
     * Resolved once at class load; if the application instance is not ready yet, getRootDirPath
     * catches the error and the path stays "".
     */
    public static String rootDirPath = getRootDirPath();


    /**
     * Returns flag when the key is absent, when initialization fails or when reading throws.
     */
    public static boolean getBoolean(String fileName, String key, boolean flag) {
        try {
            // getRootDir stays null until initialize succeeds, so it serves as the only "not yet
            // initialized" signal shared by all eight accessors.
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(rootDirPath,
                        new MMKV.LibLoader() {
                            @Override
                            public void loadLibrary(String libName) {
                                try {
                                    // ReLinker loads the native library from the application
                                    // context; a load failure is printed here, and MMKV's own
                                    // error then reaches the outer catch.
                                    ReLinker.loadLibrary(FlashApplication.getInstance(), libName);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            // Checked again because initialization may have failed without throwing; in that case
            // no store is opened and the default is returned.
            if (MMKV.getRootDir() != null) {
                // Opens, or creates on first use, the store named fileName under rootDirPath.
                MMKV kv = MMKV.mmkvWithID(fileName);
                return kv.decodeBool(key, flag);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return flag;
    }

    private static String getRootDirPath() {
        String path = "";
        try {
            path = FlashApplication.getInstance().getFilesDir().getAbsolutePath() + "/mmkv";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Same initialization and fallback as getBoolean; str is the default int, returned on any
     * failure or a missing key.
     */
    public static int getInt(String fileName, String key, int str) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(rootDirPath,
                        new MMKV.LibLoader() {
                            @Override
                            public void loadLibrary(String libName) {
                                try {
                                    ReLinker.loadLibrary(FlashApplication.getInstance(), libName);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            if (MMKV.getRootDir() != null) {
                MMKV kv = MMKV.mmkvWithID(fileName);
                return kv.decodeInt(key, str);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same initialization and fallback as getBoolean; str is the default long.
     */
    public static long getLong(String fileName, String key, long str) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(rootDirPath,
                        new MMKV.LibLoader() {
                            @Override
                            public void loadLibrary(String libName) {
                                try {
                                    ReLinker.loadLibrary(FlashApplication.getInstance(), libName);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            if (MMKV.getRootDir() != null) {
                MMKV kv = MMKV.mmkvWithID(fileName);
                return kv.decodeLong(key, str);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same initialization and fallback as getBoolean; defaultValue is returned for a missing key
     * or any failure.
     */
    public static String getString(String fileName, String key, String defaultValue) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(rootDirPath,
                        new MMKV.LibLoader() {
                            @Override
                            public void loadLibrary(String libName) {
                                try {
                                    ReLinker.loadLibrary(FlashApplication.getInstance(), libName);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            if (MMKV.getRootDir() != null) {
                MMKV kv = MMKV.mmkvWithID(fileName);
                return kv.decodeString(key, defaultValue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Writes data under key in the fileName store after the same lazy initialization; a failure is
     * only printed, so callers cannot tell that the value was not stored.
     */
    public static void putBoolean(String fileName, String key, boolean data) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(rootDirPath,
                        new MMKV.LibLoader() {
                            @Override
                            public void loadLibrary(String libName) {
                                try {
                                    ReLinker.loadLibrary(FlashApplication.getInstance(), libName);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            if (MMKV.getRootDir() != null) {
                MMKV kv = MMKV.mmkvWithID(fileName);
                kv.encode(key, data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Int version of putBoolean with the same lazy initialization and silent failure.
     */
    public static void putInt(String fileName, String key, int data) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(rootDirPath,
                        new MMKV.LibLoader() {
                            @Override
                            public void loadLibrary(String libName) {
                                try {
                                    ReLinker.loadLibrary(FlashApplication.getInstance(), libName);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            if (MMKV.getRootDir() != null) {
                MMKV kv = MMKV.mmkvWithID(fileName);
                kv.encode(key, data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Long version of putBoolean with the same lazy initialization and silent failure.
     */
    public static void putLong(String fileName, String key, long data) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(rootDirPath,
                        new MMKV.LibLoader() {
                            @Override
                            public void loadLibrary(String libName) {
                                try {
                                    ReLinker.loadLibrary(FlashApplication.getInstance(), libName);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            if (MMKV.getRootDir() != null) {
                MMKV kv = MMKV.mmkvWithID(fileName);
                kv.encode(key, data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * String version of putBoolean; encode stores data under key in the fileName store.
     */
    public static void putString(String fileName, String key, String data) {
        try {
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(rootDirPath,
                        new MMKV.LibLoader() {
                            @Override
                            public void loadLibrary(String libName) {
                                try {
                                    ReLinker.loadLibrary(FlashApplication.getInstance(), libName);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            if (MMKV.getRootDir() != null) {
                MMKV kv = MMKV.mmkvWithID(fileName);
                kv.encode(key, data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
