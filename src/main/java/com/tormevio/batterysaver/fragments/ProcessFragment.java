/*
 * Builds the process tab by asking the ActivityManager for running processes and turning each into
 * a TaskInfo, which the ListView shows through a ProcessListAdapter. The package manager's label
 * is used as the title when the process name matches an installed package. The adapter is made
 * before the rows because its getCPUTime supplies each row's CPU figure. The same tasks list is
 * handed to the adapter and filled afterwards, and the whole list is rebuilt each time the view is
 * created.
 */
package com.tormevio.batterysaver.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevio.batterysaver.R;
import com.tormevio.batterysaver.process.ProcessListAdapter;
import com.tormevio.batterysaver.process.TaskInfo;

import java.util.ArrayList;

/**
 * Tab 2: the running processes, one TaskInfo each.
 */
public class ProcessFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView processList = (ListView) inflater.inflate(R.layout.fragment_process, container, false);
        ArrayList<TaskInfo> tasks = new ArrayList<>();
        ProcessListAdapter adapter = new ProcessListAdapter(getActivity(), tasks);
        PackageManager pm = getActivity().getPackageManager();
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            // On a failed lookup, appInfo stays null and title stays the raw process name.
            // TaskInfo accepts both.
            ApplicationInfo appInfo = null;
            String title = process.processName;
            try {
                // The process name is used as a package name: "com.tormevio.batterysaver" resolves
                // to the app's label, while a name such as "unknown.process" throws and the
                // defaults remain.
                appInfo = pm.getApplicationInfo(process.processName, 0);
                title = pm.getApplicationLabel(appInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // Not an installed package: the row shows the process name and the default icon.
            }
            // The TaskInfo constructor reads /proc/<pid>/stat for memory, so each row here also
            // costs one file read besides the CPU lookup.
            tasks.add(new TaskInfo(appInfo, title, process.processName, adapter.getCPUTime(process.pid), process.pid));
        }
        processList.setAdapter(adapter);
        return processList;
    }
}
