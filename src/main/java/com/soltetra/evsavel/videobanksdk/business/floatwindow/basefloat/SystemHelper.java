/*
 * Static helpers built on ActivityManager. They check whether a service class is running and
 * whether this app's process is in the foreground. They also bring this app's task forward and
 * broadcast a cancel action when a matching activity tops a task. setTopApp calls its listener at
 * once when the app is already in the foreground. Otherwise it finds this package's task among the
 * running tasks, relaunches that task's top activity through a PendingIntent with
 * FLAG_ACTIVITY_SINGLE_TOP, and then calls the listener.
 */
package com.soltetra.evsavel.videobanksdk.business.floatwindow.basefloat;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.List;

/**
 * describe：根据包名获取APP是否在前台，来跳转
 */

public class SystemHelper {


    /**
     * Looks at up to 100 tasks, matches the top activity's class name by substring, and sends one
     * broadcast for each matching task.
     */
    public static void finishTopActivity(Context context, String activityName, String cancelAction) {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : tasks) {
            if (runningTaskInfo.topActivity.getClassName().contains(activityName)) {
                context.sendBroadcast(new Intent(cancelAction));
            }
        }
    }

    /**
     * 用来判断服务是否运行.
     *
     * @param context   上下文
     * @param className 判断的服务名字
     * @return true 在运行 false 不在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        // Matches the exact class name; the controller passes FloatWindowService.class.getName().
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);
        // An empty service list returns false right away.
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static void setTopApp(Context context, AppTopListener listener) {
        //判断程序是否在栈顶
        if (isRunningForeground(context)) {
            listener.appIsTopping();
        } else {
            //获取ActivityManager
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            //获得当前运行的task(任务)
            List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(Integer.MAX_VALUE);
            // Only the first task whose top activity belongs to this package is used; if there is
            // no such task, the listener is never called.
            for (ActivityManager.RunningTaskInfo rti : taskList) {
                //找到当前应用的task，并启动task的栈顶activity，达到程序切换到前台
                if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
                    try {
                        Intent resultIntent = new Intent();
                        resultIntent.setClassName(rti.topActivity.getPackageName(), rti.topActivity.getClassName());
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 设置启动模式
                        // Uses request code 0, with FLAG_IMMUTABLE on Android M and above and no
                        // flags below that.
                        PendingIntent pi = PendingIntent.getActivity(context, 0, resultIntent,
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
                        pi.send();
                        // The listener runs only after send succeeds; on an exception, the code
                        // logs it and skips the listener.
                        listener.appIsTopping();
                        return;
                    } catch (Exception e) {
                        Log.d("setTopApp", e.toString());
                        return;
                    }
                }
            }
        }
    }

    /**
     * 判断程序是否在栈顶
     *
     * @param context
     * @return
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo app : appList) {
            // Only a process with foreground importance counts, and it must match this app's
            // process name exactly.
            if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                //前台程序
                if (app.processName.equals(context.getApplicationInfo().processName)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 自定义的接口用来回调
     */
    public interface AppTopListener {
        void appIsTopping();
    }
}
