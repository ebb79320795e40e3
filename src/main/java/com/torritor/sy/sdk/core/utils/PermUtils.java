/*
 * Requests only the permissions the activity does not hold yet and calls back at once, before the
 * user answers any system dialog.
 */
package com.torritor.sy.sdk.core.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions not yet granted, then goes on at once with what is granted.
 */
public class PermUtils {

    private static final int REQUEST_CODE = 0x5359;

    public interface OnPermResult {
        void result(boolean allGranted);
    }

    public void reqPerm(Activity activity, String[] permissions, OnPermResult onPermResult) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
        // For {A, B} with only A granted, B is requested and the callback gets false; an empty
        // array requests nothing and gets true.
        onPermResult.result(missing.isEmpty());
    }
}
