/*
 * Answers the game's extension calls, of which only function type 105 is handled. That type builds
 * a real-name and age report for the current user. The adult flag and age arrive through
 * setAdultChannel and setAgeChannel and live in this single shared instance, so they must be set
 * before 105 is called or the report gives false and 0. The report goes to an optional callback,
 * is written back onto the user info object and is handed to plugin 10086.
 */
package com.quicksdk.apiadapter.mitatec;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

    /**
     * Copied once when the instance is created, so it keeps whatever ActivityAdapter.tag held at
     * that moment.
     */
    private String tag = ActivityAdapter.tag;
	private boolean adultChannel;//实名制传过来的字段
	private int ageChannel;//实名制传过来的字段
	private static final boolean REAL_NAME_REGISTER = false;
	
	
	public void setAdultChannel(boolean adultChannel) {
		this.adultChannel = adultChannel;
		Log.d(tag, "adultChannel=======" + adultChannel);
	}
	public void setAgeChannel(int ageChannel) {
		this.ageChannel = ageChannel;
		Log.d(tag, "ageChannel=======" + ageChannel);
	}

    @Override
    public String callFunction(Activity activity, int funcType) {
        Log.d(tag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		switch (funcType) {
		case 105:// 查询实名认证结果/防沉迷系统,参数为空
			getVerifiedInfo(activity, null);
			break;
		default:
			break;

		}
        // Always returns an empty string; the result of type 105 reaches the game through the user
        // info and plugin instead.
        return "";
    }

    @Override
    public void callFunctionWithParams(Activity activity, int funcType, Object... params) {
        Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		switch (funcType) {
		case 105:// 查询实名认证结果
			getVerifiedInfo(activity, null);
			break;
		default:
			break;
		}
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... params) {
        Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		switch (funcType) {
		case 105:// 查询实名认证结果，结果通过回调返回
			getVerifiedInfo(activity, callBack);
			break;
		default:
			break;
		}
    }

    @Override
    public boolean isFunctionSupported(int funcType) {
        // Only 105, the type handled above, is supported.
        switch (funcType) {
        case 105:
            return true;
        default:
            return false;
        }
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }

    private void getVerifiedInfo(final Activity activity,
			final BaseCallBack callback) {
		Log.d(tag, "UserAdapter.getInstance().getUserInfo(activity)========="+ UserAdapter.getInstance().getUserInfo(activity));
		if (UserAdapter.getInstance().getUserInfo(activity)==null) return;//不加这个判断, 游戏获取实名制信息时, 还没有用户信息, 会空指针
		boolean isVerified = adultChannel;//是否通过了实名验证
		boolean resumeGame = true;//是否弹出适龄提示框
		int age = ageChannel;
		// 把验证结果存到json对象中
		JSONObject verifiedInfo = new JSONObject();
		try {
			verifiedInfo.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
			verifiedInfo.put("age", age);
			verifiedInfo.put("realName", isVerified);
			verifiedInfo.put("resumeGame", resumeGame);
			verifiedInfo.put("other", "");
		} catch (JSONException e) {
		}
		String result = verifiedInfo.toString();
		Log.d(tag, result);

		// The callback receives the JSONObject itself, not the logged string. With a null
		// callback, only the user info updates and plugin call below take place.
		if (null != callback) {
			callback.onSuccess(verifiedInfo);
		}

		// Both values are stored as strings: "1" or "0" for verified, and the age collapsed to
		// "18" when it is at least 18, else "0". For example, an ageChannel of 16 stores "0" and
		// 25 stores "18".
		UserAdapter.getInstance().getUserInfo(activity).setRealName(isVerified==true?"1":"0");
		UserAdapter.getInstance().getUserInfo(activity).setAge(age>=18?"18":"0");
		// The plugin is called only after both fields have been written, so it sees the updated
		// real-name and age values.
		Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
	}
}
