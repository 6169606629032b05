/*
 * Runs the process tab against two fake running processes. One is this test's own JVM, under the
 * app's package name, whose /proc entry exists. The other is a pid no process holds, under a name
 * no package has. The tests check each row's texts, icon and memory bar, and that a reused row's
 * checkbox marks the task at its current position. They also check that getCPUTime reads a value
 * for the own pid and 0 for the missing one.
 */
package com.tormevio.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.magicprogresswidget.MagicProgressBar;
import com.tormevio.batterysaver.process.ProcessListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProcessListTest {

    /**
     * The real pid of this JVM, so that TaskInfo and getCPUTime find a /proc entry.
     */
    private static final int OWN_PID = (int) ProcessHandle.current().pid();
    /**
     * Integer.MAX_VALUE is above the kernel's pid limit, so /proc has no entry and memory and CPU
     * fall back to 0.
     */
    private static final int MISSING_PID = Integer.MAX_VALUE;

    private ListView list;
    private ProcessListAdapter adapter;

    @Before
    public void launch() throws Exception {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Processes are set before Launch.main because the pager's offscreen limit of 2 creates
        // ProcessFragment's view, and so reads them, at launch.
        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.tormevio.batterysaver", OWN_PID, null),
                new ActivityManager.RunningAppProcessInfo("unknown.process", MISSING_PID, null)));
        Launch.main();
        MainActivity.viewPager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        list = MainActivity.viewPager.findViewById(R.id.processList);
        adapter = (ProcessListAdapter) list.getAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachRunningProcessWithItsOwnBar() {
        assertEquals(2, adapter.getCount());
        View own = adapter.getView(0, null, list);
        View unknown = adapter.getView(1, null, list);
        // Rebinding row 0 into its own view exercises view reuse, and the idle lets queued UI work
        // run before the bar is read.
        adapter.getView(0, own, list);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), text(own, R.id.txtTaskTitle));
        assertEquals("com.tormevio.batterysaver", text(own, R.id.txtTaskPackage));
        // Memory shows a number with a k, M or G unit. CPU shows a number that may appear in
        // exponent form, hence the E and minus in the pattern.
        assertTrue(text(own, R.id.txtTaskMemory).matches("MEM: [0-9.,]+ [kMG]B"));
        assertTrue(text(own, R.id.txtTaskCPU).matches("CPU: [0-9.E-]+%"));
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) own.findViewById(R.id.imgTaskIcon)).getDrawable()).getCreatedFromResId());
        // The bar percent is VSize in MB divided by 256, so 128 MB gives 0.5.
        assertEquals(adapter.getItem(0).getVSize() / 256f, ((MagicProgressBar) own.findViewById(R.id.demo_2_mpb)).getPercent(), 0f);

        assertEquals("unknown.process", text(unknown, R.id.txtTaskTitle));
        // With mem at 0 the memory text is empty and the bar is 0. Without an ApplicationInfo the
        // title is the process name and the icon is the system ic_menu_manage.
        assertEquals("", text(unknown, R.id.txtTaskMemory));
        assertEquals(android.R.drawable.ic_menu_manage, shadowOf(((ImageView) unknown.findViewById(R.id.imgTaskIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(0f, ((MagicProgressBar) unknown.findViewById(R.id.demo_2_mpb)).getPercent(), 0f);
    }

    @Test
    public void checkBoxMarksTheTaskOfItsRow() {
        // The view built for row 0 is reused for row 1, so its checkbox must now change task 1
        // only and leave task 0 alone.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        CheckBox box = row.findViewById(R.id.chkTask);
        box.performClick();
        assertTrue(adapter.getItem(1).isChceked());
        assertFalse(adapter.getItem(0).isChceked());
        box.performClick();
        assertFalse(adapter.getItem(1).isChceked());
    }

    @Test
    public void cpuTimeReadsProcStat() {
        double own = adapter.getCPUTime(OWN_PID);
        // The own process must report a CPU figure above 0 and at most 10, and the missing pid
        // exactly 0.
        assertTrue(own > 0 && own <= 10);
        assertEquals(0, adapter.getCPUTime(MISSING_PID), 0);
    }
}
