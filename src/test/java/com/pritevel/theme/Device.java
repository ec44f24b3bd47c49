/*
 * boot resets a Robolectric test's app state in a fixed order. It sets the clock and flash feature
 * first, then binds the MMKV root and the xUtils context to this test's data folder. Next it
 * closes the database singletons so they reopen there, and last it creates the manifest's content
 * providers. startServer must run before the app loads its server address, and settle drives the
 * main looper and real time together after an activity starts work.
 */
package com.pritevel.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.pritevel.theme.db.ActionDb;
import com.pritevel.theme.db.DownloadDb;
import com.pritevel.theme.db.RewardedAdDb;
import com.pritevel.theme.db.VideoScreenDb;
import com.pritevel.theme.utils.MmkvUtil;
import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;

import org.xutils.DbManager;
import org.xutils.x;

import stubserver.StubServer;

/**
 * What a phone gives the app before it runs and Robolectric leaves out, for the start and the
 * tests: a clock that shows today, a camera flash, the manifest's content providers created at
 * start, and a fresh install (Robolectric keeps the app's static stores from one test to the next).
 */
public final class Device {

    private Device() {
    }

    public static void boot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's framework clock starts near 1970; the app's own code reads the real one.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        FeatureInfo flash = new FeatureInfo();
        flash.name = PackageManager.FEATURE_CAMERA_FLASH;
        // Makes the package manager report FEATURE_CAMERA_FLASH as present.
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(flash);
        // A fresh install: the settings store and the databases under this test's data folder.
        MmkvUtil.rootDirPath = app.getFilesDir().getAbsolutePath() + "/mmkv";
        MMKV.initialize(MmkvUtil.rootDirPath, null);
        // xUtils keeps the first test's application, and with it that test's database folder.
        Field xApp = x.Ext.class.getDeclaredField("app");
        xApp.setAccessible(true);
        // The static field is private, so it is cleared through reflection before init is given
        // this test's application.
        xApp.set(null, null);
        x.Ext.init(app);
        for (Class<?> db : new Class<?>[]{VideoScreenDb.class, DownloadDb.class, RewardedAdDb.class, ActionDb.class}) {
            for (Field field : db.getDeclaredFields()) {
                // Each database class holds its single instance in a static field of its own type.
                // That instance's db manager is closed and the field cleared, so the next use
                // opens a database in this test's folder.
                if (field.getType() == db) {
                    field.setAccessible(true);
                    Object instance = field.get(null);
                    if (instance != null) {
                        ((DbManager) db.getField("db").get(instance)).close();
                        field.set(null, null);
                    }
                }
            }
        }
        // Android creates the manifest's content providers as the app starts; Robolectric waits
        // for a first query, so ProcessLifecycleOwner would never be attached.
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            // create(info) gives each provider its manifest info before its onCreate runs.
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /**
     * Starts the stub update and caller-search server (stubs/server) on 127.0.0.1 and points the
     * app at it; call it before anything loads Url, which reads the address once.
     */
    public static HttpServer startServer(String latest, String minimum) throws IOException {
        // Port 0 lets the system choose a free port, which is read back from the bound address
        // below.
        HttpServer server = StubServer.start(0, latest, minimum, Paths.get("stubs/server/numbers.tsv"));
        System.setProperty("theme.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Lets the app's background tasks, server calls and main-thread posts finish. */
    public static void settle() throws InterruptedException {
        // Each of the 30 rounds runs main-looper posts due within 100ms of looper time, then
        // sleeps 50ms of real time for background threads. In all that is 3s of looper time and
        // about 1.5s of wall time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
