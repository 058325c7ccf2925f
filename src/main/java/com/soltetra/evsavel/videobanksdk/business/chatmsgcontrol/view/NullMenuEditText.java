/*
 * An EditText that never shows the cut, copy and paste menus. One callback that refuses to start
 * any action mode is installed for both text selection and cursor insertion, and long press is
 * turned off so it cannot start a selection either.
 */
package com.soltetra.evsavel.videobanksdk.business.chatmsgcontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * 不弹出复制粘贴菜单的输入框
 */
@android.annotation.SuppressLint("AppCompatCustomView")
public class NullMenuEditText extends EditText {

    public NullMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A false return from onCreateActionMode stops the action mode from starting, so no menu
        // is built or shown.
        ActionMode.Callback noMenu = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        setCustomSelectionActionModeCallback(noMenu);
        // Insertion (tapping the cursor) uses a separate callback from selection, so it needs the
        // same refusing callback to hide the paste bubble too.
        setCustomInsertionActionModeCallback(noMenu);
        setLongClickable(false);
    }
}
