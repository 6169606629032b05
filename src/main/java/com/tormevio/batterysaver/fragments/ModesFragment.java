package com.tormevio.batterysaver.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormevio.batterysaver.R;
import com.tormevio.batterysaver.adapters.RecyclerViewAdapter;
import com.tormevio.batterysaver.controllers.BatteryMng;

/**
 * Tab 1: the battery modes. The adapter is created with the activity, which it casts to
 * MainActivity when a mode is saved.
 */
public class ModesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so the inflated view is cast and returned.
        RecyclerView modeList = (RecyclerView) inflater.inflate(R.layout.fragment_modes, container, false);
        modeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows come from the BatteryMng singleton, which is shared by everything that asks for it
        // in this process.
        modeList.setAdapter(new RecyclerViewAdapter(getActivity(), BatteryMng.getInstance(getActivity()).getRowList()));
        return modeList;
    }
}
