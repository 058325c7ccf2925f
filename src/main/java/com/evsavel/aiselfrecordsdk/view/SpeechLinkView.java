/*
 * Shows one numbered label per script step in a horizontal row. initSpeechLink rebuilds the labels
 * from a list, and setCurrentSpeechLink recolours the existing labels, so it has no effect until
 * the list has been set.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavel.common.speech.Speech;

import java.util.List;

/**
 * The steps of the script, one numbered label each, with the current one highlighted.
 */
public class SpeechLinkView extends LinearLayout {

    public SpeechLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initSpeechLink(List<Speech> speeches) {
        // Old labels are removed first so repeated calls don't append; a null list leaves the row
        // empty.
        removeAllViews();
        if (speeches == null) return;
        for (int i = 0; i < speeches.size(); i++) {
            TextView step = new TextView(getContext());
            // Labels are one-based, so the first step shows 1 while its index stays 0.
            step.setText(String.valueOf(i + 1));
            step.setPadding(12, 4, 12, 4);
            addView(step);
        }
    }

    /**
     * An index outside the label range makes every label grey and unselected.
     */
    public void setCurrentSpeechLink(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? Color.WHITE : Color.GRAY);
            getChildAt(i).setSelected(i == index);
        }
    }
}
