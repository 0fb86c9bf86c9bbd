/*
 * Shows a static screen inflated from xunwei_main_layout; every setup hook is empty, so the
 * fragment adds no data, adapter or listeners of its own.
 */
package com.evvenix.tourism.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseViewFragment;

public class XunweiMainFragment extends BaseViewFragment {



    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initAdapter() {

    }
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.xunwei_main_layout,container,false);
    }


}
