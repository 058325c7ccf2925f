/*
 * Exposes video-verification entry points to JavaScript in a WebView and reports each outcome back
 * through a named JS callback. The two AI video paths hand their parameters to vendor SDKs on the
 * UI thread and turn each SDK result into a JSON string for the callback. The other paths check
 * their string arguments, pack them into Intent extras and start an activity for result;
 * onActivityResult then routes the outcome by request code. When a required argument is null, the
 * method shows a toast and sends a "false" callback instead of launching anything. mContext must
 * be an Activity, because several methods cast it to one.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.evsavel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.chinastockopenaccount.BasePluginActivity;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio.ReadmeActivity;

import com.evsavel.aiselfrecordsdk.component.BRAiSelfRecordSDK;
import com.evsavel.aiselfrecordsdk.component.interf.VideoRecordEvent;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.soltetra.evsavel.videobanksdk.EvsaVelVideoBankSDK;
import com.soltetra.evsavel.videobanksdk.BRVideoRecordEvent;
import com.soltetra.evsavel.videobanksdk.errormodel.BRResultMode;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRTransferModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import androidx.core.app.ActivityCompat;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class EUExEvsaVel extends Plugin {
    public EUExEvsaVel(Context context, WebView webView) {
        super(context, webView);
    }

    //单人视频结果
    private String getResultJSON(BusinessResult result) {
        JSONObject json = new JSONObject();
        // Copies the four fields of the single-person result. A JSONException is rethrown as an
        // unchecked RuntimeException, so a caller gets either a JSON string or an exception, never
        // null.
        try {
            json.put("aiSerialNo", result.getAiSerialNo());//视频流水
            json.put("aiStatus",result.getAiStatus());//状态码
            json.put("aiMsg",result.getAiMsg());//错误信息
            json.put("videoFilePath",result.getVideoFilePath());//视频地址
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // The JSON text produced here becomes the single payload string of the JS callback.
        return NBSJSONObjectInstrumentation.toString(json);
    }
    //双人视频结果
    private String getResultJSON(BRResultMode brResultMode) {
        JSONObject json = new JSONObject();
        try {
            // Only errCode and errMsg are sent. onError and onRecordCompleted both use this
            // method, so JS can tell the two apart only by these values.
            json.put("errCode", brResultMode.errCode);//错误码
            json.put("errMsg", brResultMode.errMsg);//错误信息
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return NBSJSONObjectInstrumentation.toString(json);
    }
    private void requestPermission() {
        // Below API 23 nothing happens, because Android has no runtime permission prompt there and
        // permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setMessage("为了进行视频认证，\"示例应用\"需相机和麦克风权限")
                    .setTitle("权限申请")
                    .setPositiveButton(R.string.ralvilixOpenAccount_ensure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The cast requires mContext to be an Activity. The request code lets
                            // the activity's permission-result handler recognise that this request
                            // came from the double-video path.
                            ActivityCompat.requestPermissions((Activity)mContext, new String[]{
                                    Manifest.permission.CAMERA
                                    , Manifest.permission.RECORD_AUDIO
                            }, BasePluginActivity.REQUEST_PERMISIION_AIDOBULEVIDEO);
                        }
                    }).create();
            alertDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1, 2 and 3 match startActivityForResult in the startActivity variants,
        // startRalriLioEx and startPPTVideo; each reports to its own JS callback. Other result
        // codes send no callback.
        switch (requestCode){
            case 1:
                // On RESULT_OK the launched activity is expected to return an Intent holding a
                // "result" extra; that string is forwarded unchanged as the callback payload.
                String callBackName = "uexAnyChatcbStartActivity";
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        callBackPluginJs(callBackName, "cancel");
                        break;
                    case Activity.RESULT_OK:
                        callBackPluginJs(callBackName, data.getStringExtra("result"));
                        break;
                }
                break;
            case 2:
                // This path reports only "true" or "false" and carries no data from the returned
                // Intent, so the same "false" is sent for a cancel and for failed validation in
                // startRalriLioEx.
                String callBackRalriLio = "uexAnyChatcbStartRalriLio";
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        callBackPluginJs(callBackRalriLio, "false");
                        break;
                    case Activity.RESULT_OK:
                        callBackPluginJs(callBackRalriLio, "true");
                        break;
                }
                break;
            case 3:
                String callBackPPTVideo = "uexAnychatcbStartPPTVideo";
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        callBackPluginJs(callBackPPTVideo, "false");
                        break;
                    case Activity.RESULT_OK:
                        // On success the PPT path forwards the "data" extra of the returned
                        // Intent, while a cancel gives "false".
                        callBackPluginJs(callBackPPTVideo, data.getStringExtra("data"));
                        break;
                }
                break;
        }
    }


    /**
     * AI双向交互视频
     * @param userId
     * @param ip
     * @param port
     * @param loginAppId
     * @param areaId          区域id
     * @param strategyId      策略id
     * @param businessExtra   业务扩展参数
     */
    @JavascriptInterface
    public void startAIDobuleVideo(String userId, String ip,String port,String loginAppId,String areaId,String strategyId ,String businessExtra){
        ((Activity) mContext).runOnUiThread(() -> {
            // The body runs through runOnUiThread because @JavascriptInterface methods are called
            // on a WebView worker thread, and both the SDK start and the permission dialog need
            // the main thread.
            BRTransferModel brTransferModel = new BRTransferModel();
            // The same userId is used as both user name and user id. strategyId goes in as the
            // queue id, with queueing on.
            brTransferModel.setUserName(userId);
            brTransferModel.setLoginIp(ip);
            brTransferModel.setLoginPort(port);
            brTransferModel.setLoginAppId(loginAppId);
            brTransferModel.setUserId(userId);
            brTransferModel.setNeedQueue(true);
            brTransferModel.setAreaId(areaId);
            brTransferModel.setQueueId(strategyId);
            brTransferModel.setBusinessExtra(businessExtra);
            // Both SDK callbacks report to the same JS name, uexAnyChatcbstartAIDobuleVideo, each
            // passing 800L as the extra argument to callBackPluginJs.
            EvsaVelVideoBankSDK.getInstance().start(mContext, brTransferModel, new BRVideoRecordEvent() {
                @Override
                public void onError(BRResultMode brResultMode) {
                    // Only errCode 100918 also opens the permission dialog. The error callback is
                    // still sent to JS in every case, so JS is told about the failure even while
                    // the dialog is showing.
                    if (brResultMode.errCode == 100918){
                        requestPermission();
                    }
                    callBackPluginJs("uexAnyChatcbstartAIDobuleVideo", getResultJSON(brResultMode),800L);
                }
                @Override
                public void onRecordCompleted(BRResultMode brResultMode) {
                    callBackPluginJs("uexAnyChatcbstartAIDobuleVideo", getResultJSON(brResultMode),800L);
                }
            });
        });

    }

    /**
     * @param oaSiteOpenFaceIp          服务器IP
     * @param oaSiteOpenFacePort        服务器端口
     * @param loginAppId                appid
     * @param token                   唯一标识
     * @param busSerialNumber 视频唯一标识
     * @param openFaceCompare           比对开关 1:比对    0:不比对
     */
    @JavascriptInterface
    public void startAISingleVideo(String oaSiteOpenFaceIp, String oaSiteOpenFacePort, String loginAppId, String token, String busSerialNumber, String openFaceCompare) {
        // Passes null as speechRate, which startAISingleVideoEx turns into the default rate of
        // 1.0.
        startAISingleVideoEx(oaSiteOpenFaceIp,oaSiteOpenFacePort,loginAppId,token,busSerialNumber,openFaceCompare,null);
    }


    /**
     *
     * @param oaSiteOpenFaceIp          服务器IP
     * @param oaSiteOpenFacePort        服务器端口
     * @param loginAppId                appid
     * @param token                     唯一标识
     * @param busSerialNumber           视频唯一标识
     * @param openFaceCompare           比对开关 1:比对    0:不比对
     * @param speechRate                语速,为空时默认1.0
     */
    @JavascriptInterface
    public void startAISingleVideoEx(String oaSiteOpenFaceIp, String oaSiteOpenFacePort, String loginAppId, String token, String busSerialNumber, String openFaceCompare, String speechRate){
        ((Activity) mContext).runOnUiThread(()-> {
            try {
                // The SDK takes its configuration as one JSON string whose keys are built here
                // from the JS arguments.
                JSONObject jsonAiSelfRecord = new JSONObject();
                jsonAiSelfRecord.put("loginIp",oaSiteOpenFaceIp);
                jsonAiSelfRecord.put("loginPort",oaSiteOpenFacePort);
                jsonAiSelfRecord.put("loginAppId",loginAppId);
                jsonAiSelfRecord.put("token",token);
                jsonAiSelfRecord.put("busSerialNumber",busSerialNumber);
                // openFaceCompare must parse as an integer (1 compares, 0 does not). A null or
                // non-numeric value throws NumberFormatException, which the handler below catches
                // and logs.
                jsonAiSelfRecord.put("openFaceCompare", Integer.parseInt(openFaceCompare)); // 0 否 ，1 是
                // An empty or null speechRate gives 1.0, and "1.5" gives 1.5. A non-numeric value
                // throws NumberFormatException, which stops the method before the SDK starts.
                jsonAiSelfRecord.put("speechRate",TextUtils.isEmpty(speechRate)?1.0:Double.parseDouble(speechRate));
                // 日志中不输出token
                JSONObject loggedParams = new JSONObject(NBSJSONObjectInstrumentation.toString(jsonAiSelfRecord));
                loggedParams.remove("token");
                Log.i("demo_dev", "params: " + NBSJSONObjectInstrumentation.toString(loggedParams));

                // The SDK receives the serialised string, not the JSONObject, and both outcomes go
                // to uexAnyChatcbstartAISingleVideo.
                BRAiSelfRecordSDK.getInstance().start(mContext, NBSJSONObjectInstrumentation.toString(jsonAiSelfRecord), new VideoRecordEvent() {
                    @Override
                    public void onRecordCompleted(BusinessResult result) {
                        callBackPluginJs("uexAnyChatcbstartAISingleVideo", getResultJSON(result),800L);

                    }
                    @Override
                    public void onError(BusinessResult businessResult) {
                        callBackPluginJs("uexAnyChatcbstartAISingleVideo", getResultJSON(businessResult),800L);
                    }
                });
            } catch (JSONException | NumberFormatException e) {
                // When parsing or building the JSON fails, the error is only printed: the SDK is
                // not started and no JS callback is sent.
                e.printStackTrace();
            }
        });

    }

    @JavascriptInterface
    public void startActivity(String user,String ip,String port,String branch,String queue,String clientUrl) {
        // All six arguments are required. The failure callback uses the same name that
        // onActivityResult uses for request code 1, so JS handles both on one path.
        if (user == null || ip == null || port == null || branch == null || queue == null || clientUrl == null) {
            Toast.makeText(mContext, "服务器配置失败，请稍后再试", Toast.LENGTH_LONG).show();
            callBackPluginJs("uexAnyChatcbStartActivity", "false");
            return;
        }
        Intent intent = new Intent(mContext, RalvilixEvsaVelActivity.class);
        intent.putExtra("userName", user);
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        intent.putExtra("branch", branch);
        intent.putExtra("queue", queue);
        intent.putExtra("clientUrl", clientUrl);
        // Request code 1 routes the result to uexAnyChatcbStartActivity in onActivityResult.
        startActivityForResult(intent, 1);
    }


    @JavascriptInterface
    public void startActivityEx(String user,String ip,String port,String branch,String queue,String clientUrl, String appid) {
        // appid is not part of this null check, so the activity can receive a null "appid" extra.
        if (user == null || ip == null || port == null || branch == null || queue == null || clientUrl == null) {
            Toast.makeText(mContext, "服务器配置失败，请稍后再试", Toast.LENGTH_LONG).show();
            callBackPluginJs("uexAnyChatcbStartActivity", "false");
            return;
        }
        Intent intent = new Intent(mContext, RalvilixEvsaVelActivity.class);
        intent.putExtra("userName", user);
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        intent.putExtra("branch", branch);
        intent.putExtra("queue", queue);
        intent.putExtra("clientUrl", clientUrl);
        // This method adds only the "appid" extra to what startActivity sends, with the same
        // request code.
        intent.putExtra("appid", appid);
        startActivityForResult(intent, 1);
    }

    /**
     *
     * @param user 用户名
     * @param host 服务器ip
     * @param ip 服务器域名
     * @param serverPort 服务器port
     * @param port 司别
     * @param branch 网点编号
     * @param queue 队列id
     * @param clientUrl 识别图片服务器
     */
    @JavascriptInterface
    public void startActivityExV6(String user,String host,String ip,String serverPort,String port,String branch,String queue,String clientUrl, String appid) {
        // The V6 variant checks host and serverPort in place of ip and port. The ip and port
        // arguments are neither checked nor put in the Intent.
        if (user == null || host == null || serverPort == null || branch == null || queue == null || clientUrl == null) {
            Toast.makeText(mContext, "服务器配置失败，请稍后再试", Toast.LENGTH_LONG).show();
            callBackPluginJs("uexAnyChatcbStartActivity", "false");
            return;
        }
        Intent intent = new Intent(mContext, RalvilixEvsaVelActivity.class);
        intent.putExtra("userName", user);
        // host and serverPort are stored under the "ip" and "port" keys, so
        // RalvilixEvsaVelActivity reads the same keys as in the other startActivity variants.
        intent.putExtra("ip", host);
        intent.putExtra("port", serverPort);
        intent.putExtra("branch", branch);
        intent.putExtra("queue", queue);
        intent.putExtra("clientUrl", clientUrl);
        intent.putExtra("appid", appid);
        startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void startRalriLio(String userName, String ip, String port, String strategyId, String zoneId, String addrFile, String timeFile, String appid) {
        startRalriLioEx(userName,ip,port,strategyId,zoneId,addrFile,timeFile,appid,null);
    }

    @JavascriptInterface
    public void startRalriLioEx(String userName, String ip, String port, String strategyId, String zoneId, String addrFile, String timeFile, String appid, String title) {
        // title is not checked. It may be null, and startRalriLio always passes null.
        if (userName == null || ip == null || port == null || strategyId == null 
                || zoneId == null || addrFile == null || timeFile == null || appid == null) {
            Toast.makeText(mContext, "服务器配置失败，请稍后再试", Toast.LENGTH_LONG).show();
            callBackPluginJs("uexAnyChatcbStartRalriLio", "false");
            return;
        }
        Intent intent = new Intent(mContext, ReadmeActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        // strategyId is sent under "branch" and zoneId under "queue", the same keys the
        // startActivity variants use for branch and queue.
        intent.putExtra("branch", strategyId);
        intent.putExtra("queue", zoneId);
        intent.putExtra("zipUrl", addrFile);
        intent.putExtra("timeUrl", timeFile);
        intent.putExtra("appid", appid);
        intent.putExtra("title", title);
        startActivityForResult(intent, 2);
    }

    @JavascriptInterface
    public void startPPTVideo(String userName, String ip, String port, String addrFile, String timeFile, String appid, String title) {
        // Unlike startRalriLioEx, this path takes no strategy or zone, and neither "branch" nor
        // "queue" is put in the Intent.
        if (userName == null || ip == null || port == null
                || addrFile == null || timeFile == null || appid == null) {
            Toast.makeText(mContext, "服务器配置失败，请稍后再试", Toast.LENGTH_LONG).show();
            callBackPluginJs("uexAnychatcbStartPPTVideo", "false");
            return;
        }
        Intent intent = new Intent(mContext, ReadmeActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        intent.putExtra("zipUrl", addrFile);
        intent.putExtra("timeUrl", timeFile);
        intent.putExtra("appid", appid);
        intent.putExtra("title", title);
        // ReadmeActivity is shared with startRalriLioEx. This flag and request code 3 are what
        // mark a PPT session, and code 3 routes the result to uexAnychatcbStartPPTVideo.
        intent.putExtra("isPPTVideo", true);
        startActivityForResult(intent, 3);
    }
}
