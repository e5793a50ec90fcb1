/*
 * Supplies subject-area rows from ContactUsModel to a spinner. It inflates a new row on every
 * getView call and shows the first entry in bold.
 */
package com.garretor.gogetterapp.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garretor.gogetterapp.R;
import com.garretor.gogetterapp.model.ContactUsModel;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseAdapter {

    ArrayList<ContactUsModel.ContactDetail.SubjectArea> spinnerList;
    /**
     * These fields are reassigned on each getView, so they always point at the row inflated most
     * recently.
     */
    TextView subjectAreaText, divider;
    Activity activity;

    public SpinnerAdapter(Activity activity, ArrayList<ContactUsModel.ContactDetail.SubjectArea> spinnerListItem) {
        this.spinnerList = spinnerListItem;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return spinnerList.size();
    }

    @Override
    public Object getItem(int i) {
        return spinnerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // The recycled view passed in is never used; a new row is inflated on every call.
        View v = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.spinner_adapter_item, null);
        subjectAreaText = v.findViewById(R.id.spinner_item);
        divider = v.findViewById(R.id.spinner_divider);
        // The typeface is set in both branches, so position 0 is always bold and every other
        // position always normal.
        if (i == 0) {
            subjectAreaText.setText(spinnerList.get(i).getSubjectArea());
            subjectAreaText.setTypeface(null, Typeface.BOLD);
        } else {
            subjectAreaText.setTypeface(null, Typeface.NORMAL);
            subjectAreaText.setText(spinnerList.get(i).getSubjectArea());
        }
        return v;
    }

}
