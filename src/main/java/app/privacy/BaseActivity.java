package app.privacy;

import base.AppBaseActivity;

import cn.com.ralvilix.YinHeZhangTing.R;

/** Base of the screens with an action bar. */
public class BaseActivity extends AppBaseActivity {

    /** Colours the status bar like the action bar; called after setContentView. */
    public void initWindow() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.app_primary));
    }
}
