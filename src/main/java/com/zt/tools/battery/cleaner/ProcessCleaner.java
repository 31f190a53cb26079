/*
 * Asks Android to kill every running app process whose importance value is at or above a
 * threshold, skipping system apps and a fixed list of names. It walks the list from
 * ActivityManager.getRunningAppProcesses, looks each process up in the PackageManager by its
 * process name, and only processes that pass all three checks get a kill request. It uses
 * killBackgroundProcesses from Froyo on and restartPackage before that.
 */
package com.zt.tools.battery.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ProcessCleaner {
    private Context context;
    byte[] buffer = new byte[1024];

    public ProcessCleaner(Context context) {
        this.context = context;
    }


    private ArrayList getWhitelist() {
        ArrayList whitelist = new ArrayList();
        /**
         * 指定某些服务不能被Kill
         */
        whitelist.add("mdd.sdk.service.BootService");
        whitelist.add("com.elex.floatingwindow");
        return whitelist;
    }

    /**
     * Higher importance values mean less important processes, so with a threshold of 300 a
     * foreground process (100) is kept and a background one (400) is killed. Returns the number of
     * kill requests issued, since the kill calls return nothing that confirms a process died.
     */
    public int killProcesses(int importance) {
        int sdk = Build.VERSION.SDK_INT;
        ArrayList whitelist = getWhitelist();

        ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = mAm.getRunningAppProcesses();
        int size = apps.size();
        int killed = 0;

        for (int i = 0; i < size; i++) {
            final String name = apps.get(i).processName;
            Log.d("Cleaner", "process name: " + name + "  " + apps.get(i).importance);
            try {
                // The lookup uses the process name as a package name, so a name such as
                // "pkg:remote" throws NameNotFoundException, which the catch below logs before
                // moving on to the next process.
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(name,
                                PackageManager.GET_UNINSTALLED_PACKAGES
                                        | PackageManager.GET_DISABLED_COMPONENTS);

                if (apps.get(i).importance >= importance &&
                        (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && !whitelist.contains(apps.get(i).processName)) {
                    if (sdk >= Build.VERSION_CODES.FROYO) {
                        mAm.killBackgroundProcesses(apps.get(i).processName);
                    } else {
                        mAm.restartPackage(apps.get(i).processName);

                    }
                    killed++;
                    Log.d("Cleaner", "kill : " + apps.get(i).processName + "  " + apps.get(i).importance);
                }
            } catch (Exception e) {
                Log.w("Cleaner", "Exception caught: " + e);
            }
        }
        return killed;
    }
}
