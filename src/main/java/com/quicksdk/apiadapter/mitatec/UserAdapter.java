/*
 * Connects the game framework's user calls to the channel SDK STJHSDK. The login and logout
 * methods start SDK calls whose listener callbacks lead into loginSuccessed, loginFailed,
 * logoutSuccessed and logoutFailed, and these report to the notifiers registered on QuickSDK. A
 * successful channel login builds a UserInfo, verifies it through Connect.login, copies the age
 * and real-name results onto that object and into ExtendAdapter, then notifies the game. The
 * userInfo field and the enterGame flag are shared state: a login or account switch sets
 * enterGame, the next role report without createRole consumes it, and logout clears userInfo.
 */
package com.quicksdk.apiadapter.mitatec;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;
import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.jhsdk.bean.STJHOpenUserBean;
import com.mivovia.jhsdk.bean.STJHRoleInfo;
import com.mivovia.jhsdk.listener.ILoginListener;
import com.mivovia.jhsdk.listener.ILogoutListener;
import com.mivovia.jhsdk.listener.IReportRoleListener;

public class UserAdapter implements IUserAdapter {

	/**
	 * Holds the current user. It is null before the first channel login and after logoutSuccessed.
	 * It is set before server verification, so getUserInfo already returns a user while
	 * Connect.login is still pending.
	 */
	private  UserInfo userInfo=null;
	private String TAG = ActivityAdapter.tag;
	/**
	 * Set by loginSuccessed and switchAccountSuccessed. The first later setGameRoleInfo call
	 * without createRole clears it and reports type 3 instead of 2.
	 */
	boolean enterGame;

	@Override
	public void login(final Activity activity) {
		Log.d(TAG, "login");
		try {
			// The result arrives only through the listener. The catch handles only exceptions
			// thrown synchronously by doLogin: these are reported to ExCollector and passed to
			// loginFailed(Throwable).
			STJHSDK.getInstance().doLogin(new ILoginListener() {
				@Override
				public void onLoginSuccess(STJHOpenUserBean bean) {
					loginSuccessed(activity, bean.getOpenId(), bean.getNickname(), bean.getToken());
				}

				@Override
				public void onLoginFailure(String error) {
					loginFailed(error);
				}
			});
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}

	@Override
	public void logout(Activity activity) {
		Log.d(TAG, "logout");
		try {
			// logoutSuccessed ignores the four values that the SDK passes back.
			STJHSDK.getInstance().doLogout(new ILogoutListener() {
				@Override
				public void onLogoutSuccess(String openId, String userId, String nickName, String logoutTime) {
					logoutSuccessed();
				}

				@Override
				public void onLogoutFailure(String error) {
					logoutFailed(error);
				}
			});
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean createRole) {
		Log.d(TAG, "setGameRoleInfo");
		// Records the info in CheckGameRoleInfo before building the report.
		CheckGameRoleInfo.setGameRoleInfo(info);

		// 1 = role created, 3 = first report after login, 2 = other updates
		int type = 2;
		// A createRole call gives 1 and leaves enterGame set. The first call after login without
		// createRole gives 3 and clears the flag, and later calls give 2.
		if (createRole) {
			type = 1;
		} else {
			if (enterGame) {
				enterGame = false;
				type = 3;
			} else {
				type = 2;
			}
		}

		STJHRoleInfo roleInfo = new STJHRoleInfo();
		roleInfo.setReportRoleType(type);
		// A creation report uses the role's own creation time parsed as a long, or 0 if that time
		// is missing or not numeric. Other reports use the current time in whole seconds, so 5500
		// ms becomes 5.
		if (createRole) {
			roleInfo.setHappenedTime(Utiles.stringToLong(info.getRoleCreateTime(), 0));
		} else {
			roleInfo.setHappenedTime(System.currentTimeMillis() / 1000L);
		}
		roleInfo.setRoleId(info.getGameRoleID());
		roleInfo.setRoleName(info.getGameRoleName());
		// Text that is missing or not numeric falls back to a default: server ID 0, level 1,
		// balance 0. The power value is passed through without parsing.
		roleInfo.setRoleServerId(Utiles.stringToInt(info.getServerID(), 0));
		roleInfo.setRoleServerName(info.getServerName());
		roleInfo.setRoleLevel(Utiles.stringToInt(info.getGameRoleLevel(), 1));
		roleInfo.setRoleMoney(Utiles.stringToInt(info.getGameBalance(),0));
		roleInfo.setRoleFightValue(info.getGameRolePower());
		// The report outcome is only logged, so a failure never reaches the game.
		STJHSDK.getInstance().doReport(roleInfo, new IReportRoleListener() {
			@Override
			public void onReportRoleSuccess() {
				Log.d(TAG, "onReportRoleSuccess: ");
			}

			@Override
			public void onReportRoleFailure(String msg) {
				Log.d(TAG, "onReportRoleFailure: " + msg);
			}
		});
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
        // Returns the field's reference, so a caller also sees the age and real name that the
        // verification callback writes onto it later.
        return userInfo;
    }
	/**
	 * 登录成功
	 * @param uid 用户唯一标识
	 * @param username 用户姓名
	 * @param token 用户token(登陆验证标识)
	 */
	public void loginSuccessed(Activity activity,String uid,String username,String token){
		// Set before verification, so the next role report is type 3 even if Connect.login later
		// fails.
		enterGame=true;
		Log.d(TAG,"login successed");
		// The final local keeps this login's object, so the callback writes to it even if a logout
		// clears userInfo or a new login replaces it.
		final UserInfo user=userInfo=new UserInfo();
		
		userInfo.setUID(uid);
		userInfo.setUserName(username);
		userInfo.setToken(token);
		
		Connect.getInstance().login(activity, userInfo, new LoginNotifier() {
			
			@Override
			public void onSuccess(UserInfo info) {
				Log.d(TAG,"arg0.getUID()======="+info.getUID());
				Log.d(TAG,"arg0.getUserName()======="+info.getUserName());
				// Tokens are masked in the log; only whether they are null is shown.
				Log.d(TAG,"arg0.getToken()======="+(info.getToken()==null?"null":"***"));
				Log.d(TAG,"arg0.getChannelToken()======="+(info.getChannelToken()==null?"null":"***"));
				Log.d(TAG,"arg0.getRealName()======="+info.getRealName());
				Log.d(TAG,"arg0.getAge()======="+info.getAge());
				Log.d(TAG,"arg0.getExtra()======="+info.getExtra());


				boolean isAdultChannel=false;
				int ageChannel = 0;
				// Only a real-name value of exactly "1" marks the adult channel, and only an age
				// of exactly "1" maps to 18. Null, empty or any other value gives false and 0.
				if (!TextUtils.isEmpty(info.getRealName())&&info.getRealName().equals("1")){
					isAdultChannel=true;
				}
				if (!TextUtils.isEmpty(info.getAge())&&info.getAge().equals("1")){
					ageChannel=18;
				}
				// Age is stored as "18" or "0" only. The user this login created (userInfo is null
				// if a logout came meanwhile) keeps the raw real-name value while the adult flag
				// goes to ExtendAdapter.
				user.setAge(ageChannel>=18?"18":"0");
				user.setRealName(info.getRealName());
				ExtendAdapter.getInstance().setAdultChannel(isAdultChannel);
				ExtendAdapter.getInstance().setAgeChannel(ageChannel);

				// The game notifier receives the info returned by the server, not the local user
				// object.
				if(QuickSDK.getInstance().getLoginNotifier()!=null){
					QuickSDK.getInstance().getLoginNotifier().onSuccess(info);
				}
					
			}
			
			@Override
			public void onFailed(String code, String message) {
				if(QuickSDK.getInstance().getLoginNotifier()!=null){
					// Both arguments carry the server message, and the code is dropped.
					QuickSDK.getInstance().getLoginNotifier().onFailed("登录失败:"+message, ""+message);
				}
			}
			
			@Override
			public void onCancel() {
				if(QuickSDK.getInstance().getLoginNotifier()!=null){
					QuickSDK.getInstance().getLoginNotifier().onCancel();
				}
			}
		});
		
	}
	
	/**
	 * 登录失败
	 * @param ex Throwable 异常
	 */
	public void loginFailed(Throwable ex){
		Log.e(TAG,"login failed");
		SdkAdapter.printThrowableInfo(ex);
		//以下为本次登录失败通知
		if(QuickSDK.getInstance().getLoginNotifier()!=null){
			// getMessage can be null and is passed on as is, whereas loginFailed(String) maps null
			// to an empty string.
			QuickSDK.getInstance().getLoginNotifier().onFailed(ex.getMessage(),"");
		}
	}
	
	/**
	 * 登录失败
	 * @param content String 失败的详细信息
	 */
	public void loginFailed(String content){
		Log.e(TAG,"login failed content："+content);
		if(QuickSDK.getInstance().getLoginNotifier()!=null){
			QuickSDK.getInstance().getLoginNotifier().onFailed(null==content?"":content,"");
		}
	}
	
	/**
	 * login cancel
	 */
	public void loginCanceled(){
		Log.d(TAG,"login canceled");
		if(QuickSDK.getInstance().getLoginNotifier()!=null){
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}
	
	
	
	/**
	 * 切换账号成功
	 * @param uid 用户唯一标识
	 * @param username 用户姓名
	 * @param token 用户token(登陆验证标识)
	 */
	public void switchAccountSuccessed(Activity activity,String uid,String username,String token){
		enterGame=true;
		Log.d(TAG,"switchAccount successed");
		
		final UserInfo user=userInfo=new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(username);
		userInfo.setToken(token);
		
		Connect.getInstance().login(activity, userInfo, new LoginNotifier() {
			
			@Override
			public void onSuccess(UserInfo info) {
				Log.d(TAG,"arg0.getUID()======="+info.getUID());
				Log.d(TAG,"arg0.getUserName()======="+info.getUserName());
				Log.d(TAG,"arg0.getToken()======="+(info.getToken()==null?"null":"***"));
				Log.d(TAG,"arg0.getChannelToken()======="+(info.getChannelToken()==null?"null":"***"));
				Log.d(TAG,"arg0.getRealName()======="+info.getRealName());
				Log.d(TAG,"arg0.getAge()======="+info.getAge());
				Log.d(TAG,"arg0.getExtra()======="+info.getExtra());

				boolean isAdultChannel=false;
				int ageChannel=0;
				if (!TextUtils.isEmpty(info.getRealName())&&info.getRealName().equals("1")){
					isAdultChannel=true;
				}
				if (!TextUtils.isEmpty(info.getAge())&&info.getAge().equals("1")){
					ageChannel=18;
				}
				user.setAge(ageChannel>=18?"18":"0");
				user.setRealName(info.getRealName());
				ExtendAdapter.getInstance().setAdultChannel(isAdultChannel);
				ExtendAdapter.getInstance().setAgeChannel(ageChannel);
				if(QuickSDK.getInstance().getSwitchAccountNotifier()!=null){
					QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(info);
				}
					
			}
			
			@Override
			public void onFailed(String code, String message) {
				if(QuickSDK.getInstance().getSwitchAccountNotifier()!=null){
					QuickSDK.getInstance().getSwitchAccountNotifier().onFailed("登录失败:"+message, ""+message);
				}
			}
			
			@Override
			public void onCancel() {
				if(QuickSDK.getInstance().getSwitchAccountNotifier()!=null){
					QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
				}
			}
		});
	}
	
	/**
	 * 切换 失败
	 * @param content String 失败的详细信息
	 */
	public void switchAccountFailed(String content){
		Log.e(TAG,"switchAccount failed content："+content);
		if(QuickSDK.getInstance().getSwitchAccountNotifier()!=null){
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(null==content?"":content,"");
		}
		
	}
	
	/**
	 * 切换取消 
	 */
	public void switchAccountCanceled(){
		Log.d(TAG,"switchAccount canceled");
		if(QuickSDK.getInstance().getSwitchAccountNotifier()!=null){
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}
	
	/**
	 * logout successed
	 */
	public void logoutSuccessed(){
		Log.d(TAG,"logout successed");
		
		// Cleared before notifying, so a game reacting to the logout already gets null from
		// getUserInfo.
		userInfo=null;
		if(QuickSDK.getInstance().getLogoutNotifier()!=null){
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
		
	}
	
	/**
	 * 登出失败
	 * @param ex Throwable 异常
	 */
	public void logoutFailed(Throwable ex){
		Log.e(TAG,"logout failed");
		SdkAdapter.printThrowableInfo(ex);
		if(QuickSDK.getInstance().getLogoutNotifier()!=null){
			QuickSDK.getInstance().getLogoutNotifier().onFailed(ex.getMessage(),"");
		}
	}
	
	/**
	 * 登出失败
	 * @param content String 失败的详细信息
	 */
	public void logoutFailed(String content){
		Log.e(TAG,"logout failed content："+content);
		if(QuickSDK.getInstance().getLogoutNotifier()!=null){
			QuickSDK.getInstance().getLogoutNotifier().onFailed(null==content?"":content,"");
		}
	}
	
	
	
	  /**
	   * The JVM creates the single instance when getInstance first loads this holder class.
	   */
	  private static class AdapterHolder{
	       private static UserAdapter adapter=new UserAdapter();
	  }
	  public static UserAdapter getInstance(){
	        return AdapterHolder.adapter;
	  }

}
