/*
 * The test follows the app's own chain of activity starts instead of naming screens. Each round
 * builds and resumes the activity an intent names, settles the loopers and background threads
 * through Device.settle, then takes the next intent the app queued. When nothing more is queued,
 * the last activity's view tree and any showing dialogs are printed through print, and its decor
 * view is drawn to a PNG. The stub server runs for the whole walk and is stopped even when a step
 * throws.
 */
package com.pritevel.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;


/**
 * The README's start (mvn -q test -Dtest=AppStart): the stub server (stubs/server) answers the
 * update check and caller search on this machine, the manifest's launcher activity is launched as
 * Android launches it, each activity the app starts is started in turn until it rests, and what
 * the screens show is printed, with a screenshot in target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before boot and before any activity, since the app reads the server address
        // once; the two arguments are the latest and minimum versions the stub reports.
        HttpServer server = Device.startServer("1.0.1", "1.0.0");
        try {
            Device.boot();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = null;
            // A null intent ends the walk, as does one with no component, such as a browser view
            // intent, which names no activity class to build.
            while (intent != null && intent.getComponent() != null) {
                System.out.println("start: " + intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                Device.settle();
                // Pops the oldest queued start; an activity that starts several in one round has
                // only the first followed now, and the rest are taken in later rounds.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            System.out.println("resumed: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "  ");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("dialog:");
                    print(dialog.getWindow().getDecorView(), "  ");
                }
            }
            View root = activity.getWindow().getDecorView();
            // Sized from the layout made under the w411dp-h891dp qualifiers.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start-screen.png");
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view, String indent) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // The count covers every adapter item; the children walked below are only those laid
            // out on screen.
            System.out.println(indent + "list of " + ((RecyclerView) view).getAdapter().getItemCount() + " items, those on screen:");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent is passed on unchanged, so the output is flat rather than nested.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
