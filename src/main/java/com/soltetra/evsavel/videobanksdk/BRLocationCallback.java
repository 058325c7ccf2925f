/*
 * Lets the host app supply the current location as a string whenever asked.
 */
package com.soltetra.evsavel.videobanksdk;

/**
 * 描述:获取位置的回调，由业务层提供
 */
public interface BRLocationCallback {

    String getLocation();
}
