/*
 * Placeholder fragment that inflates fragment_empty into rootView and, once the activity exists,
 * runs initData and then initViews.
 */
package com.renvenix.buhuoapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.ui.fragment.base.BaseFragment;

public class EmptyFragment extends BaseFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_empty, null);
        return rootView;
    }

    public final void initViews() {

    }

    public final void initData() {

    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first; this switch handles no view ids of its own.
        super.onClick(v);
        switch (v.getId()) {

        }
    }
}
