/*
 * Holds the four child views of one mode-list row, looked up once when the holder is built so that
 * binding a row later only sets their contents.
 */
package com.tormevio.batterysaver.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormevio.batterysaver.R;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public TextView userName;
    public TextView callDetails;
    public ImageView profileImage;
    public RadioButton radioButton;

    /**
     * Each lookup yields null if the row layout lacks that id, and each cast assumes the id names
     * a view of the field's type.
     */
    public RecyclerViewHolder(View itemView) {
        super(itemView);
        userName = (TextView) itemView.findViewById(R.id.userName);
        callDetails = (TextView) itemView.findViewById(R.id.callDetails);
        profileImage = (ImageView) itemView.findViewById(R.id.profileImage);
        radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
    }
}
