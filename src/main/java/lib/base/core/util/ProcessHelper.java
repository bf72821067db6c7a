/*
 * Decides whether the current process is the main one by comparing its name with the package name.
 * The name comes from Application.getProcessName on API 28 and up; on older versions it comes from
 * scanning the running processes for this pid.
 */
package lib.base.core.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Tells the app's main process (named after the package) from its other processes.
 */
public final class ProcessHelper {
    private ProcessHelper() {
    }

    public static boolean isMainProcess(@NonNull Context context) {
        return TextUtils.equals(context.getPackageName(), getProcessName(context));
    }

    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // No name was found because the service or its list was missing or no entry matched this
        // pid; TextUtils.equals against null then yields false, so the caller counts as a
        // secondary process.
        return null;
    }
}
