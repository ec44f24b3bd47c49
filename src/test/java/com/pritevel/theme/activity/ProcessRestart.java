/*
 * Simulates what a new process of the app sees. The MMKV folder is copied to a new folder named
 * with a nanoTime suffix, and MMKV is initialised there, so values come only from the files. The
 * old appOpenManager is detached from the activity callbacks and from ProcessLifecycleOwner, night
 * mode and currentLanguage are reset, and onCreate runs again. Each call moves rootDirPath to a
 * new copy.
 */
package com.pritevel.theme.activity;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.utils.MmkvUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * What a new process of the app sees after the old one is gone: the settings store read back from
 * its files only (a copy of the store's folder, so nothing comes from the old in-memory stores),
 * AppCompat's night mode back to the system's, and FlashApplication.onCreate run again.
 */
final class ProcessRestart {

    private ProcessRestart() {
    }

    static void restart() throws Exception {
        FlashApplication app = FlashApplication.getInstance();
        File copy = new File(MmkvUtil.rootDirPath + "-" + System.nanoTime());
        copy.mkdirs();
        for (File file : new File(MmkvUtil.rootDirPath).listFiles()) {
            Files.copy(file.toPath(), new File(copy, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        MmkvUtil.rootDirPath = copy.getAbsolutePath();
        MMKV.initialize(MmkvUtil.rootDirPath, null);
        // Detached first, so the registration that onCreate makes again does not leave two
        // observers on the same manager.
        app.unregisterActivityLifecycleCallbacks(app.appOpenManager);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(app.appOpenManager);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Cleared so onCreate decides the language afresh rather than reusing the old process's
        // choice.
        app.currentLanguage = null;
        app.onCreate();
    }
}
