/*
 * Abstract FragmentActivity base for the AI record screens. Each subclass must implement the face
 * compare, face detect and face living event callbacks. It gets TAG as its own simple class name,
 * and context is set to itself in onCreate.
 */
package com.evsavel.aiselfrecordsdk.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.evsavel.common.ai.afr.FaceCompareModule;
import com.evsavel.common.ai.afr.FaceDetectModule;
import com.evsavel.common.ai.faceliving.FaceLivingModule;

public abstract class BRBaseAiRecordActivity extends FragmentActivity implements FaceCompareModule.FaceCompareEvent,
        FaceDetectModule.FaceDetectEvent, FaceLivingModule.FaceLivingEvent {

    protected String TAG = getClass().getSimpleName();
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }
}
