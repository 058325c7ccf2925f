/*
 * Base Activity for the record screens: TAG holds the concrete subclass's simple name, and context
 * is set to the activity itself in onCreate.
 */
package com.evsavel.aiselfrecordsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends Activity {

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
