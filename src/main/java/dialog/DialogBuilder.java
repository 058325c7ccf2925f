package dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import base.AppBaseActivity;

import java.lang.ref.WeakReference;

/**
 * A dialog whose view is the layout layoutId, bound by the subclass in bindView, shown as a
 * DialogFragment of the activity in activityRef.
 */
public abstract class DialogBuilder {

    /** 0 Material, 1 Kongzue, 2 iOS. */
    public enum StyleType { Material, Kongzue, iOS }

    /** The style new dialogs take. */
    public static StyleType defaultStyle = StyleType.Material;

    public WeakReference<AppBaseActivity> activityRef;
    public StyleType styleType = defaultStyle;
    /** The builder whose view is bound; a subclass sets itself. */
    public DialogBuilder owner;
    public int layoutId;
    /** 1 light, otherwise dark. */
    public int theme = 1;
    /** 2: back and outside touches cannot close the dialog; 3: they can. */
    public int cancelMode = 2;
    public DialogFragment dialogFragment;

    public abstract void bindView(View view);

    /** Shows the dialog with the style resource styleRes. */
    public void applyStyle(int styleRes) {
        BuilderFragment fragment = new BuilderFragment();
        fragment.builder = owner != null ? owner : this;
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, styleRes);
        fragment.setCancelable(cancelMode == 3);
        dialogFragment = fragment;
        fragment.show(activityRef.get().getSupportFragmentManager(), toString());
    }

    public void dismiss() {
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    public float dp(float dp) {
        return dp * activityRef.get().getResources().getDisplayMetrics().density;
    }

    public int navBarHeight() {
        Resources resources = activityRef.get().getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0 || "null".contentEquals(text);
    }

    /** Inflates the builder's layout and lets the builder bind it. */
    public static class BuilderFragment extends DialogFragment {
        DialogBuilder builder;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (builder == null) {
                // recreated by the system without its builder: nothing to show
                dismissAllowingStateLoss();
                return null;
            }
            View view = inflater.inflate(builder.layoutId, container, false);
            builder.bindView(view);
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }
}
