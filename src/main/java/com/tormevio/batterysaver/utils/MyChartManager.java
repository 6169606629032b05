package com.tormevio.batterysaver.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.db.chart.model.LineSet;
import com.db.chart.view.LineChartView;
import com.tormevio.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a sliding window of chart values and draws them as one line on a LineChartView.
 */
public class MyChartManager {

    private Context mContext;
    private LineChartView mChart;
    private int mWindow;
    /**
     * Oldest first; the chart draws them left to right in this order.
     */
    private List<Float> mValues = new ArrayList<>();

    public MyChartManager(Context context, LineChartView chart, int window) {
        mContext = context;
        mChart = chart;
        mWindow = window;
    }

    /**
     * Appends a value and redraws.
     */
    public void addValue(float value) {
        // This never trims, so only addNewValues keeps the size within mWindow.
        mValues.add(value);
        show();
    }

    /**
     * Drops the oldest value once the window is full, appends the new one and redraws.
     */
    public void addNewValues(float value) {
        // Using >= keeps the size at most mWindow after the add. With a window of 10 holding 10
        // values, the first is dropped and the new one becomes the tenth.
        if (mValues.size() >= mWindow) {
            mValues.remove(0);
        }
        addValue(value);
    }

    /**
     * How many values the chart holds.
     */
    public int getValueEnd() {
        return mValues.size();
    }

    public void show() {
        // Reset removes the previous line so only one set is ever drawn. With no values, the chart
        // is left empty.
        mChart.reset();
        if (mValues.isEmpty()) {
            return;
        }
        LineSet line = new LineSet();
        for (Float value : mValues) {
            // Empty labels leave the x axis without text.
            line.addPoint("", value);
        }
        line.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        mChart.addData(line);
        mChart.show();
    }
}
