/*
 * A base activity that keeps a static stack of every live subclass instance, pushing each in
 * onCreate and removing it in onDestroy, so finishALL and finshOne can close screens by class. It
 * also logs lifecycle calls and reports page start and page end to Umeng's MobclickAgent under the
 * simple class name, paired in onResume and onPause.
 */
package com.jalraria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalraria.doctor.app.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

public class BaseActivity extends FragmentActivity {
	private static final String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Static, so the stack is shared by all activities in the process and holds each reference
	 * until that activity's onDestroy runs.
	 */
	protected static Stack<Activity> activityArrayList = new Stack<Activity>();
	protected Context mContext;
	protected Activity mActivity;

	protected String namePage;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.infoTagged(TAG,"onCreate()" + "-------"+ BaseActivity.this.getClass().getSimpleName());
		activityArrayList.add(this);
		mContext=this;
		mActivity=this;
		namePage=this.getClass().getSimpleName();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {		
		Logger.infoTagged(TAG, "onResume()"+BaseActivity.this.getClass().getSimpleName());
		
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(namePage);
		super.onResume();
	}
	@Override
	protected void onPause() {		
		Logger.infoTagged(TAG, "onPause()"+BaseActivity.this.getClass().getSimpleName());	
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(namePage);
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		
		Logger.infoTagged(TAG, "onDestroy()"+BaseActivity.this.getClass().getSimpleName());
		activityArrayList.remove(this);	
		super.onDestroy();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.infoTagged(TAG, "onActivityResult()"+BaseActivity.this.getClass().getSimpleName());
	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();		
			
	}
	 public void finishALL() {
	        // finish() only requests destruction, and onDestroy, which removes the entry, runs
	        // later, so the stack is not changed during this loop.
	        for (Activity activity : activityArrayList) {
	        	Logger.infoTagged(TAG,"finish"+activity.getClass().getSimpleName());
	            activity.finish();
	        }
	    }
	 /**
	  * Finishes every live activity whose simple class name equals simplename, which may be more
	  * than one.
	  */
	 public void finshOne(String simplename){
		 for (Activity activity : activityArrayList) {
	        	if(activity.getClass().getSimpleName().equals(simplename)){
	        		 activity.finish();
	        	}
	           
	        }
	 }
}
