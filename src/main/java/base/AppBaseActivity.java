package base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens. A FragmentActivity, so the dialogs built on DialogFragment
 * (MessageDialog, BottomMenuDialog) can be shown from any screen with the app's plain theme.
 */
public class AppBaseActivity extends FragmentActivity {
}
