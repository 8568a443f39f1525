/*
 * Builds the whole fragment view in code, with no layout file: a padded TextView on white showing
 * the no_job_posted string. The container and saved state are not used, so the fragment always
 * shows this same text.
 */
package com.beldevex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.will_dev.duet_jobs.R;

/**
 * The provider's job list, which a saved subscription opens. The provider has posted no job yet.
 */
public class JobProviderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setPadding(48, 48, 48, 48);
        view.setBackgroundColor(0xFFFFFFFF);
        view.setText(R.string.no_job_posted);
        return view;
    }
}
