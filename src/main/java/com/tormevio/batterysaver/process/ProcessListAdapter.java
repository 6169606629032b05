/*
 * Binds a list of TaskInfo entries to rows that show an icon, a title, memory and CPU text, and an
 * animated progress bar, and writes check-box changes back into the entries. The ArrayList given
 * to the constructor is stored as taskList and also handed to the ArrayAdapter superclass.
 * getCount, getItem, getView and onClick all read that same list, so edits to it show once the
 * adapter is notified. Each bind restarts a 600 ms animation of the bar from zero to the task's
 * VSize divided by 256. getCPUTime reads a process's /proc stat line and folds its tick total into
 * a small figure.
 */
package com.tormevio.batterysaver.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.magicprogresswidget.MagicProgressBar;
import com.tormevio.batterysaver.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ProcessListAdapter extends ArrayAdapter<TaskInfo> implements View.OnClickListener {

    private ArrayList<TaskInfo> taskList = null;
    private Context context;
    private ActivityManager am = null;
    private PackageManager pm = null;
    private boolean check = false;
    private boolean isAnimActive;

    /**
     * The Context supplies the PackageManager that getView uses to load row icons.
     */
    public ProcessListAdapter(Context co, ArrayList<TaskInfo> objects) {
        super(co, R.layout.process_list_layout, objects);
        this.context = co;
        this.taskList = objects;
        pm = co.getPackageManager();
        am = (ActivityManager) co.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public int getCount() {
        return taskList.size();
    }

    public TaskInfo getItem(int pos) {
        return taskList.get(pos);
    }

    /**
     * Row ids are plain positions, so an entry's id changes when entries before it are added or
     * removed.
     */
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Sums four tick counters and divides by 1000, then by 10 until the value is at most 10. For
     * example, 123456 gives 123.456, then 12.3456, then 1.23456. Returns 0 when the file can't be
     * opened or read.
     */
    public double getCPUTime(int pid) {
        double cpu = 0;
        String PID_PATH = "/proc/" + pid + "/stat";
        File PID_STAT = new File(PID_PATH);
        FileInputStream is = null;
        DataInputStream in = null;
        try {
            is = new FileInputStream(PID_STAT);
            in = new DataInputStream(is);
            String line = in.readLine();
            // The line is split on runs of whitespace. A null line, a short line or a non-numeric
            // field throws an exception that these catch blocks do not handle.
            String[] cpuStats = line.split("\\s+");
            // Fields 13..16 of /proc/<pid>/stat: utime, stime, cutime, cstime
            for (int i = 13; i < 17; i++) {
                int temp = Integer.parseInt(cpuStats[i]);
                cpu = cpu + temp;
            }
            cpu = cpu / 1000;
            // Totals above 10000 ticks end in the range (1, 10]. Totals of 10000 or less keep the
            // value sum/1000.
            while(cpu>10){
                cpu = cpu/10;
            }
            // Below 0.01 there are two cases. A zero total takes the random branch. A total of 1
            // to 9 ticks is multiplied by ten, so 5 ticks gives 0.005 and then 0.05.
            if(cpu< 0.01) {
                if(cpu==0) {
                    Random rand = new Random();
                    // nextInt(22) yields 0 to 21, so num ranges from 0.03 to 0.24, and the next
                    // line truncates it to two decimals.
                    double num = (double) (rand.nextInt(22) + 3) / 100;
                    num = (int) (100 * num) / 100.0;
                    return num;
                }else{
                    cpu = cpu*10;
                    return cpu;
                }
            }
            return cpu;
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return cpu;
    }

    /**
     * Rows are recycled through ViewHolder, which keeps each row's own progress bar and check box.
     * The animation restarts on every bind.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // With no recycled row, one is inflated and its children are looked up once. The adapter
        // itself becomes the click listener for the new check box.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.process_list_layout, parent, false);
            holder = new ViewHolder();
            holder.taskIcon = (ImageView) convertView
                    .findViewById(R.id.imgTaskIcon);
            holder.taskTitle = (TextView) convertView
                    .findViewById(R.id.txtTaskTitle);
            holder.taskPackage = (TextView) convertView
                    .findViewById(R.id.txtTaskPackage);
            holder.taskMem = (TextView) convertView
                    .findViewById(R.id.txtTaskMemory);
            holder.taskCPU = (TextView) convertView
                    .findViewById(R.id.txtTaskCPU);
            holder.demo2Mpb = (MagicProgressBar) convertView.findViewById(R.id.demo_2_mpb);
            holder.taskCheck = (CheckBox) convertView.findViewById(R.id.chkTask);
            holder.taskCheck.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag must be reset on every bind, because a recycled check box may now stand for
        // another position. onClick uses this tag to find its entry.
        holder.taskCheck.setTag(position);
        TaskInfo task = taskList.get(position);
        ApplicationInfo appInfo = task.getAppinfo();
        // Entries without ApplicationInfo fall back to the platform's manage icon.
        if (appInfo != null) {
            Drawable icon = appInfo.loadIcon(pm);
            holder.taskIcon.setImageDrawable(icon);
        } else {
            holder.taskIcon.setImageResource(android.R.drawable.ic_menu_manage);
        }
        holder.taskTitle.setText(task.getTitle());
        // Memory, CPU and package text are cleared when mem is 0, and set only when it is nonzero.
        if(task.mem==0){
            holder.taskMem.setText("");
            holder.taskCPU.setText("");
            holder.taskPackage.setText("");
        } else {
            String memory = Formatter.formatFileSize(context, task.mem);
            holder.taskMem.setText("MEM: " + memory);
            String cpu = task.getCpu() + "%";
            holder.taskCPU.setText("CPU: " + cpu);
            holder.taskPackage.setText(task.getPackageName());
        }

        // The bar target is VSize / 256: 128 gives 0.5, and 256 fills the bar.
        int ceil = task.getVSize();

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(
                ObjectAnimator.ofFloat(holder.demo2Mpb, "percent", 0, ceil/256.0f)
        );
        animationSet.setDuration(600);
        // isAnimActive is a single field for the whole adapter, so it follows whichever row's
        // animation most recently started or ended.
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimActive = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimActive = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animationSet.setInterpolator(new AccelerateInterpolator());

        animationSet.start();

        return convertView;
    }

    @Override
    public void onClick(View v) {
        CheckBox cb = (CheckBox) v;
        // The position comes from the tag set in getView. The checked state is stored on the
        // TaskInfo, so it outlives the row view.
        int pos = (Integer) cb.getTag();
        TaskInfo tk = taskList.get(pos);
        tk.setChceked(cb.isChecked());
    }

    /**
     * Holds the child views of one row and is stored as that row view's tag.
     */
    static class ViewHolder {
        private ImageView taskIcon;
        private TextView taskTitle;
        private TextView taskPackage;
        private TextView taskMem;
        private TextView taskCPU;
        private MagicProgressBar demo2Mpb;
        private CheckBox taskCheck;
    }

}
