/*
 * Dialog-style activity base that turns off BaseActivity's tint and swipe-back flags before its
 * onCreate.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;

public class BaseDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.tintEnabled = false;
    	super.swipeBackEnabled = false;
        super.onCreate(savedInstanceState);
    }
}
