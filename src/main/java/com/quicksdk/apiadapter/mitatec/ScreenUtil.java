/*
 * Reads the screenOrientation config value and reports true only when it equals "landscape"
 * exactly, case included. Any other value, such as "portrait" or "Landscape", gives false.
 */
package com.quicksdk.apiadapter.mitatec;

import android.util.Log;

import com.quicksdk.utility.AppConfig;

public class ScreenUtil {
    /**
     * 判断横竖屏
     */
    public static boolean isLandScape(){
    	boolean landscape =false;
    	String tag = ActivityAdapter.tag;
    	String orientation = AppConfig.getInstance().getConfigValue("screenOrientation");
    	Log.d(tag, "screenOrientation====" + orientation);
    	if (orientation.equals("landscape")) {
    		landscape = true;
		}
    	Log.d(tag, "landscape====" + landscape);
    	return landscape;
    }
}
