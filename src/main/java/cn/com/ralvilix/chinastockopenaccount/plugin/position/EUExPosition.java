/*
 * Gives the web page a one-shot position as a "longitude:latitude" string. getPosition checks
 * location permissions, and on Android M and later it asks the hosting Activity for them if either
 * is missing. startLocation registers a network-provider listener and arms a 5-second timeout. The
 * first fix or a provider-disabled event cancels the timeout. Whichever message reaches myHandler
 * first removes the listener and reports the position, or "0:0" when none is known.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.position;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.BasePluginActivity;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public class EUExPosition extends Plugin {
    private LocationManager mLocationManager;
    /**
     * Never cleared, so a call that times out reports the fix stored by an earlier call, if there
     * was one.
     */
    private Location mLocation;
    private LocationListener mLocationListener;

    public EUExPosition(Context context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    public void getPosition() {
        checkPermission();
    }

    /**
     * Reports the same "0:0" result as a missing fix, so the page sees one format for every
     * outcome.
     */
    public void onPermissionRequestFail() {
        callBackPluginJs("uexPositioncbGetPosition","0:0");
    }

    private void checkPermission(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int access_fine=ContextCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_FINE_LOCATION);
            int access_coarse=ContextCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_COARSE_LOCATION);

            if(access_fine==PackageManager.PERMISSION_GRANTED
                    &&access_coarse==PackageManager.PERMISSION_GRANTED){
                startLocation();
            }else {
                // Requires mContext to be an Activity. Only the request is made here; the grant
                // result comes back through the hosting activity with this request code.
                ActivityCompat.requestPermissions((Activity)mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, BasePluginActivity.REQUEST_PERMISSION_LOCATION);
            }
        } else {
            startLocation();
        }
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        // Drops any earlier listener first, so repeated getPosition calls do not stack location
        // listeners.
        closeLocation();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                mLocation = location;
                // Message 1 is the timeout and 2 is success; removing 1 stops the timeout from
                // sending a second callback.
                myHandler.removeMessages(1);
                myHandler.sendEmptyMessage(2);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
                // A disabled provider ends the wait early. mLocation is not updated here, so the
                // result is an earlier fix or "0:0".
                myHandler.removeMessages(1);
                myHandler.sendEmptyMessage(2);
            }
        };
        // Arguments are at least 60000 ms and 1 m between updates, but after the first update the
        // listener is removed in myHandler, so only one fix is used.
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * 60, 1, mLocationListener);
        // 5 秒内未拿到定位则超时回调
        myHandler.sendEmptyMessageDelayed(1, 5 * 1000);
    }

    @SuppressLint("MissingPermission")
    private void closeLocation() {
        if (mLocationManager != null && mLocationListener != null)
            mLocationManager.removeUpdates(mLocationListener);
        mLocationManager = null;
        mLocationListener = null;
    }


    private Handler myHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Every message, whether the timeout or a result, stops updates before reporting, so
            // one call produces one report unless another message is already queued.
            closeLocation();
            callback();
        }
    };

    private void callback() {
        String result;
        if (mLocation != null) {
            // For example, longitude 116.4 and latitude 39.9 give "116.4:39.9", with longitude
            // first.
            result = mLocation.getLongitude() + ":" + mLocation.getLatitude();
        } else {
            result = "0:0";
        }
        callBackPluginJs("uexPositioncbGetPosition", result);
    }
}
