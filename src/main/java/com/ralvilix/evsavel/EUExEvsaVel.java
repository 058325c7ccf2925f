/*
 * Exposes a plugin method that the page's JavaScript calls with six strings. It checks them,
 * passes them to TestActivity as intent extras and reports the outcome through
 * uexEvsaVel.cbStartActivity. The callback gets "false" for bad input or a RESULT_CANCELED result
 * and "true" for RESULT_OK. TestActivity in turn forwards the video activity's result code, so
 * this callback reflects how the whole call flow ended.
 */
package com.ralvilix.evsavel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.zywx.wbpalmstar.engine.EBrowserView;
import org.zywx.wbpalmstar.engine.universalex.EUExBase;

public class EUExEvsaVel extends EUExBase {
    private TestActivity activity;

    public EUExEvsaVel(Context context, EBrowserView parent) {
        super(context, parent);
    }

    @Override
    protected boolean clean() {
        return false;
    }

    /**
     * 需要参数： string[] ： {userName,ip,port,branch,queueName,clientUrl} 左数第五个为 queueName， 左数第六个为 clientUrl
     */

    //callBack
    public void startActivity(String[] params){
        // Fails fast when the array does not have exactly six entries or any entry is null: a
        // toast and a "false" callback, and no activity is started. A null array itself throws
        // here.
        if(params.length!=6||params[0]==null||params[1]==null||params[2]==null||params[3]==null||params[4]==null||params[5]==null){
            Toast.makeText(mContext,"服务器配置失败，请稍后再试",Toast.LENGTH_LONG).show();
            callBackPluginJs("uexEvsaVel.cbStartActivity", "false");
            return;
        }

        String userid = params[0];
        String ip = params[1];
        String port = params[2];
        String branch = params[3];
        String queue = params[4];
        String clientUrl = params[5];

        // The port travels as a string; TestActivity parses it with Integer.parseInt, so a
        // non-numeric port passes this check and fails only in onCreate there.
        Intent intent = new Intent(mContext,TestActivity.class);
        intent.putExtra("userName",userid);
        intent.putExtra("ip",ip);
        intent.putExtra("port",port);
        intent.putExtra("branch",branch);
        intent.putExtra("queue",queue);
        intent.putExtra("clientUrl",clientUrl);

        startActivityForResult(intent,1);
    }

    //Activity 回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes other than CANCELED and OK give no callback at all, and requestCode is not
        // checked.
        if (resultCode == Activity.RESULT_CANCELED) {
            //视频通话失败回调
            callBackPluginJs("uexEvsaVel.cbStartActivity", "false");

        } else if (resultCode == Activity.RESULT_OK) {
            callBackPluginJs("uexEvsaVel.cbStartActivity", "true");
        }
        activity = null;
    }

    public void callBackClientNo(String clientName) {
    }

    private void callBackPluginJs(String methodName, String jsonData) {
        // The call is guarded so nothing runs if the JS function is undefined. Example: for "true"
        // this gives
        // javascript:if(uexEvsaVel.cbStartActivity){uexEvsaVel.cbStartActivity('0','0','true');}.
        // jsonData sits inside single quotes, so it must not contain one.
        String js = "javascript:" + "if(" + methodName + "){" + methodName + "('0','0','" + jsonData + "');}";
        onCallback(js);
    }

}
