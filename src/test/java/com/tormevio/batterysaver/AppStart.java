package com.tormevio.batterysaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/**
 * Starts the app in its host here, Robolectric: opens MainActivity, prints what each tab shows
 * and writes target/tab-N.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The app runs as this machine's process, as Android reports it.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // This JVM's pid, so /proc/<pid>/stat exists and the row shows real memory and CPU.
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                "com.tormevio.batterysaver", (int) ProcessHandle.current().pid(), null)));
        MainActivity activity = Launch.main().get();
        View screen = activity.getWindow().getDecorView();
        for (int tab = 0; tab < MainActivity.tabLayout.getTabCount(); tab++) {
            MainActivity.tabLayout.getTabAt(tab).select();
            // Two seconds lets the tab switch and its animations settle before anything is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("== tab " + tab + ": " + MainActivity.tabLayout.getTabAt(tab).getText());
            // Assumes the pager's children are in tab order; the offscreen limit keeps all three
            // attached.
            printTexts(MainActivity.viewPager.getChildAt(tab));
            // Android runs the pre-draw pass before each frame; Robolectric leaves it to the caller.
            screen.getViewTreeObserver().dispatchOnPreDraw();
            // The decor view must already be laid out; a width or height of 0 makes createBitmap
            // throw.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The target directory must exist. Each run overwrites the file.
            try (FileOutputStream out = new FileOutputStream("target/tab-" + tab + ".png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void printTexts(View view) {
        // isShown also checks the parents, so texts inside hidden containers are skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
