/*
 * Common base for the app's support-library fragments. It keeps the host activity reachable as
 * both a Context and an Activity from attach onward, derives a per-class log tag in onCreate, and
 * logs the main lifecycle callbacks through Logger. Subclasses may override the empty onMessage
 * and setLayoutBounds hooks.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalraria.doctor.app.utils.Logger;

public class BaseFragment extends android.support.v4.app.Fragment {

    /**
     * Both fields hold the same host activity, set in onAttach, so subclasses can use them from
     * onCreate onward.
     */
    protected Context context;
    protected Activity activity;
    protected String logTag;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context=activity;
        this.activity=activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that overrides onCreate must call super first, or logTag stays null for the
        // later lifecycle log calls.
        logTag=this.getClass().getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.infoTagged(logTag,"onCreateView()"+this.getClass().getSimpleName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger.infoTagged(logTag,"onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.infoTagged(logTag,"onActivityCreated()"+this.getClass().getSimpleName());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        Logger.infoTagged(logTag,"onPause()"+this.getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.infoTagged(logTag,"onResume()"+this.getClass().getSimpleName());
        super.onResume();
    }
    public void onMessage(String msg){

    }

    public void setLayoutBounds(float leftMargin, float topMargin, float screenWidth, float screenHeight, float widthScale, float heightScale, float scrollX, float scrollY){

    };
}
