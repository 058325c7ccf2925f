package com.evsavel.aiselfopenaccountsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;

/**
 * Twin of the record SDK's BaseActivity. Each subclass registers itself for link-close events,
 * so it is one.
 */
public abstract class BaseActivity extends Activity implements EvsaVelLinkCloseEvent {

    protected String TAG = BaseActivity.this.getClass().getSimpleName();
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
