/*
 * Starts the app's launcher screen without a device. main runs the nested Screen class through
 * JUnitCore, prints any failure traces and exits with 0 on success or 1 otherwise. Screen asks the
 * package manager for the launch intent and builds that activity under Robolectric with native
 * graphics. It then prints the visible views that have an id or text, and draws the window at 1080
 * by 1920 pixels into a PNG.
 */
package com.ca.speechtotext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start (not a test): runs the launcher activity that the manifest names under Robolectric, prints what the
 * screen shows and saves a picture of it (app/target/start-screen.png with the README's command).
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {

        @Test
        public void show() throws Exception {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The class comes from the manifest's launch intent, so the screen shown is whatever
            // activity the manifest marks as the launcher.
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Idling the main looper lets work posted during setup run before the title and the
            // views are read.
            ShadowLooper.idleMainLooper();
            System.out.println("Started " + launcher.getName() + ": " + activity.getTitle());
            View root = activity.getWindow().getDecorView();
            print(root, "");
            // The decor view is measured and laid out by hand at a fixed size, so the picture has
            // known dimensions and is drawn from a laid-out tree.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The start.picture system property picks the output file. Without it, the PNG goes to
            // start-screen.png in the working directory.
            String path = System.getProperty("start.picture", "start-screen.png");
            try (FileOutputStream out = new FileOutputStream(path)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + path);
        }

        private static void print(View view, String indent) {
            // A view that is not VISIBLE is skipped along with all its children, so hidden parts
            // of the screen print nothing.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = "";
            if (view.getId() != View.NO_ID) {
                // An id with no resource entry name makes the lookup throw. That view then prints
                // as if it had no id.
                try {
                    id = " #" + view.getResources().getResourceEntryName(view.getId());
                } catch (RuntimeException unnamed) {
                    id = "";
                }
            }
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            // A view with neither an id nor text prints no line, but its children are still
            // walked. Each level down adds two spaces of indent.
            if (!id.isEmpty() || !text.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + id + text);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
