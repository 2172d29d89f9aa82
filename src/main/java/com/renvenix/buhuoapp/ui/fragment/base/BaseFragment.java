/*
 * Common base for the fragments. It caches the host context and activity on attach and records an
 * instance tag on create. Its onClick does nothing, so a subclass can pass itself as a click
 * listener and override only what it needs.
 */
package com.renvenix.buhuoapp.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 所有 Fragment 的基类：hostContext/hostActivity 在 onAttach 时取宿主，rootView 由子类在 onCreateView 中设置。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public Context hostContext;
    public Activity hostActivity;
    public View rootView;
    /**
     * 实例标识（toString()），用于日志区分同类的多个实例。
     */
    public String instanceTag;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
        // Read after super.onAttach, when getActivity already returns the host.
        hostActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceTag = this.toString();
    }

    @Override
    public void onClick(View v) {
    }
}
