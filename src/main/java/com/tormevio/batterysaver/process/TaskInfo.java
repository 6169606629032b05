package com.tormevio.batterysaver.process;

import android.content.pm.ApplicationInfo;
import android.system.Os;
import android.system.OsConstants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * One running process: its application (null when the package manager has none), title, package,
 * CPU share and memory read from /proc/<pid>/stat.
 */
public class TaskInfo {

    private ApplicationInfo appinfo;
    private String title;
    private String packageName;
    private double cpu;
    /** Resident memory in bytes; 0 when /proc has no entry for the process. */
    long mem;
    /**
     * Set from the row's check box.
     */
    private boolean chceked;

    public TaskInfo(ApplicationInfo appinfo, String title, String packageName, double cpu, int pid) {
        this.appinfo = appinfo;
        this.title = title;
        this.packageName = packageName;
        this.cpu = cpu;
        // Read once per instance, so mem is a snapshot taken when the list is built.
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/" + pid + "/stat"))) {
            // Field 24 of the stat line is the resident set size in pages.
            mem = Long.parseLong(in.readLine().split("\\s+")[23]) * Os.sysconf(OsConstants._SC_PAGESIZE);
        } catch (IOException e) {
            // A pid that has exited or never existed ends here, because FileNotFoundException is
            // an IOException.
            mem = 0;
        }
    }

    public ApplicationInfo getAppinfo() {
        return appinfo;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getCpu() {
        return cpu;
    }

    /** Memory in MB; the list's bar fills to VSize/256. */
    public int getVSize() {
        // Integer division truncates: 20,480,000 bytes gives 19, and anything under 1 MB gives 0.
        return (int) (mem / (1024 * 1024));
    }

    public boolean isChceked() {
        return chceked;
    }

    public void setChceked(boolean chceked) {
        this.chceked = chceked;
    }
}
