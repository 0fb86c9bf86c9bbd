/*
 * Shows a static about page from one layout with no wiring, inflating it once and reusing it.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseFragment;

public class PersonAboutFragment extends BaseFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView==null){
            rootView=inflater.inflate(R.layout.lay_person_about,container,false);
        }
        // The cached view is detached from any earlier parent, since a View can have only one.
        ViewGroup parent=(ViewGroup)rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }
        return rootView;
    }
}
