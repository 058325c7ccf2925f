/*
 * Single-method listener that receives plug-in callbacks as raw JSON text.
 */
package com.soltetra.evsavel.main;

public interface EvsaVelPluginCallBackEvent {

    void onPluginCallBack(String json);
}
