/*
 * Drives the phone-number login dialog. It sends an SMS code, then logs in either from the login
 * button or automatically once both fields pass validation. The dialog also offers a one-hour
 * guest trial, a login read from the companion box app's content provider, and links to the
 * account-login, register and forgot-password dialogs. Every network call reports back through the
 * single main-looper `handler`. Its success branch and `saveSybAccountInfo` run the same steps:
 * store the tokens, notify the listener and update `MitaTecSDK`, then check real-name status and
 * minor play time, and finally post a user-behavior record.
 */
package com.mitatec.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.utils.DateUtils;
import com.mitatec.sdk.utils.FormVerifyUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Non-cancelable dialog, so it closes only through the code paths below; the back key is handled
 * separately in `onKeyDown`.
 */
public class MobileLoginDialog extends Dialog {
	private LoginListener mListener;
	private Context mContext;
	private EditText phoneNumber;
	private EditText code;
	private Button sendCodeBtn;
	private Button loginBtn;
	private ProgressBar progressBar;
	private ImageView guest;
	private ImageView mitaTecAccount;
	private ImageView mitaTecSyb;
	private ImageView delPhone;
	private TextView regTv, findPwdTv;
	/**
	 * Both fields are static, so every instance shares them; `mSharedPreferences` is reassigned to
	 * whichever preference file was opened last and holds no lasting meaning between calls.
	 */
	private static SharedPreferences mSharedPreferences;
	private static AlarmManager alarmManager;
	/**
	 * Seconds left on the resend countdown. It is decremented by the ticking runnable and reset to
	 * 60 only when the handler receives 196626.
	 */
	private int countTime = 60;
    /**
     * Notice shown when the guest trial starts. The guest click handler shadows it with a local
     * string of the same name for the "trial ended" case.
     */
    private static String fcmString = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，网络游戏企业可以对其游戏服务设置<font color=red>不超过1小时的游客体验模式</font>。在游客体验模式下，用户无须实名注册，<font color=blue>不能充值和付费消费</font>。对使用同一硬件设备的用户，网络游戏企业在<font color=red>15天内不得重复提供游客体验模式。</font>";
	/**
	 * Once set by `exited()`, the countdown runnable stops re-posting itself on its next tick.
	 */
	private boolean isExit = false;
	/**
	 * The layout is found by resource name through `ResourceUtils`, so `initView` must run after
	 * `setContentView` or every `findViewById` returns null.
	 */
	public MobileLoginDialog(Context context, final LoginListener listener) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		this.mContext = context;
		this.mListener = listener;
		setContentView(ResourceUtils.getLayoutId(context, "st_mobile_login_dialog"));
		setCancelable(false);
		Window window = getWindow();
		// Wrap-content size plus a transparent window background lets the layout's own drawable
		// define the visible shape.
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		initView();
	}

	/**
	 * Looks up every view by resource name and wires all listeners; all later code assumes these
	 * fields are non-null.
	 */
	private void initView() {
		phoneNumber = findViewById(ResourceUtils.getId(mContext, "st_login_phone_et"));
		code = findViewById(ResourceUtils.getId(mContext, "st_phoneLogin_code_et"));
		sendCodeBtn = findViewById(ResourceUtils.getId(mContext, "st_phone_login_SendCode"));
		loginBtn = findViewById(ResourceUtils.getId(mContext, "st_phoneLogin"));
		guest = findViewById(ResourceUtils.getId(mContext, "st_guestIv"));
		mitaTecAccount = findViewById(ResourceUtils.getId(mContext, "st_mitaTecAccountIv"));
		mitaTecSyb = findViewById(ResourceUtils.getId(mContext, "st_mitaTecSybIv"));
		delPhone = findViewById(ResourceUtils.getId(mContext, "st_delPhoneIv"));
		progressBar = findViewById(ResourceUtils.getId(mContext, "st_mobile_login_progressBar"));
		regTv =  findViewById(ResourceUtils.getId(mContext, "st_mobile_register"));
		findPwdTv =  findViewById(ResourceUtils.getId(mContext, "st_mobile_forgetPwd"));
		regTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before `dismiss()` so `getCurrentFocus()` still finds the focused field in
				// the showing window.
				hideKeyboard();
				dismiss();
				RegisterDialog registerDialog = new RegisterDialog(mContext,mListener);
				registerDialog.show();
			}
		});
		findPwdTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				dismiss();
				ForgetPwdDialog forgetPwdDialog = new ForgetPwdDialog(mContext, mListener);
				forgetPwdDialog.show();
			}
		});
		phoneNumber.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}


			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override

			public void afterTextChanged(Editable editable) {
				// Only the length test decides the result: the clear icon shows for any non-empty
				// text and hides when the field becomes empty.
				if (phoneNumber.getText().length() > 0 && !phoneNumber.getText().equals("") && phoneNumber.getText() != null) {
					delPhone.setVisibility(View.VISIBLE);
				} else {
					delPhone.setVisibility(View.GONE);
				}
			}
		});
		code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Auto-submits as soon as both the phone and code pass validation, without showing
				// the progress bar. Editing a valid code again, or pressing the login button,
				// posts another login request.
				if (FormVerifyUtils.checkMobile(phoneNumber.getText().toString().trim()) && FormVerifyUtils.checkCode(code.getText().toString().trim())) {
					goLogin();
				}
			}
		});
		delPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				phoneNumber.setText("");
			}
		});
		sendCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!FormVerifyUtils.checkMobile(phoneNumber.getText().toString().trim())) {
					Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				// Resend countdown, ticking once per second via the handler
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The first run happens on the new thread. Every later run happens on the
						// main looper, because `postDelayed` re-posts this runnable to `handler`.
						if (isExit) {
							return;
						}
						// With countTime 60, the first tick makes it 59 and sends 196625 (button
						// shows the count). The tick that reaches 0 sends 196626, which re-enables
						// the button and resets the count to 60.
						countTime--;
						if (countTime <= 0) {
							handler.sendEmptyMessage(196626);
						} else {
							handler.sendEmptyMessage(196625);
							handler.postDelayed(this, 1000);
						}
					}
				}).start();
				Map<String,String> params = new HashMap<>();
				params.put("phone",phoneNumber.getText().toString().trim());
				// The countdown starts before the SMS request goes out. A failed send arrives as
				// 196627 and does not stop the countdown.
				HttpUtils.post(params,"https://www.sdk-vendor.example/sysdk/send_reg_msg.asp",handler);
			}
		});
		mitaTecAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				exited();
				LoginDialog loginDialog = new LoginDialog(mContext,mListener);
				loginDialog.show();
			}
		});
		mitaTecSyb.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("Range")
			@Override
			public void onClick(View view) {
				hideKeyboard();
				// When the box app is absent, a toast explains the jump and the download page
				// opens two seconds later.
				if (!CommonUtils.checkAppInstalled(mContext, "com.mivovia.syb")) {
					Toast.makeText(mContext, "您尚未安装星河游戏盒,即将跳转至下载页面!", Toast.LENGTH_LONG).show();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(mContext, "https://m.sdk-vendor.example/a/html/426841.html");
							commonWebViewDialog.show();
						}
					}, 2000);
				} else {
					ContentResolver contentResolver = mContext.getContentResolver();
					Uri uri = Uri.parse("content://com.mivovia.loginplugin.login_info_provider/login_info");
					// The cursor is only queried when the provider's package is signed with the
					// same certificate as com.mivovia.syb. Otherwise the cursor stays null and the
					// box app's main activity is launched instead.
					Cursor cursor = isSybProvider(uri) ? contentResolver.query(uri, null, null, null, null) : null;
					if (cursor != null) {
						String sybLoginInfo = null;
						// Only the `sybData` value from the last row is kept; with zero rows it
						// stays null.
						while (cursor.moveToNext()) {
							sybLoginInfo = cursor.getString(cursor.getColumnIndex("sybData"));
						}
						cursor.close();
						// No stored login data means the user must sign in inside the box app, so
						// its launcher activity is opened; a missing launch intent falls back to
						// the download page.
						if (TextUtils.isEmpty(sybLoginInfo)) {
							PackageManager packageManager = mContext.getPackageManager();
							Intent launchIntent = packageManager.getLaunchIntentForPackage("com.mivovia.syb");
							if (launchIntent != null) {
								mContext.startActivity(launchIntent);
							} else {
								Toast.makeText(mContext, "您尚未安装星河游戏盒,即将跳转至下载页面!", Toast.LENGTH_LONG).show();
								new Handler().postDelayed(new Runnable() {
									public void run() {
										CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(mContext, "https://m.sdk-vendor.example/a/html/426841.html");
										commonWebViewDialog.show();
									}
								}, 2000);
							}
						} else {
							saveSybAccountInfo(sybLoginInfo);
						}
					} else {
						Intent intent = new Intent();
						intent.setComponent(new ComponentName("com.mivovia.syb", "com.mivovia.syb.MainActivity"));
						intent.putExtra("origin", "stanggames");
						mContext.startActivity(intent);
					}
				}
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!FormVerifyUtils.checkMobile(phoneNumber.getText().toString().trim())) {
					Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!FormVerifyUtils.checkCode(code.getText().toString().trim())) {
					Toast.makeText(mContext, "请输入正确验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog stays open until the login succeeds, so the resend countdown goes on.
				hideKeyboard();
				progressBar.setVisibility(View.VISIBLE);
				goLogin();
			}
		});
		guest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trial state lives in one long under "stTryTimeRecord". Zero means the trial was
				// never used. Any other stored value blocks a new trial, because the stored expiry
				// is not compared with the clock here.
				mSharedPreferences = mContext.getSharedPreferences("stTryTimeRecord", Context.MODE_PRIVATE);
				long tryExpireTime = mSharedPreferences.getLong("stTryTimeRecord",0);
				if (tryExpireTime == 0) {
					// Stores the expiry as now plus 3,600,000 ms (one hour). `commit()` writes
					// synchronously, so the record exists before the dialog closes.
					mSharedPreferences.edit().putLong("stTryTimeRecord", System.currentTimeMillis() + 60 * 60 * 1000).commit();
					dismiss();
					exited();
					MsgDialog msgDialog = new MsgDialog(mContext, "防沉迷提示", fcmString, 0);
					msgDialog.show();
					Map<String,String> params = new HashMap<>();
					params.put("UdID",CommonUtils.getUdID(mContext));
					params.put("gId",MitaTecSDK.getAppId());
					HttpUtils.post(params,"https://www.gamehub.example/sysdk/account.asp?action=try",handler);
				} else {
					String fcmString = "您的试玩时间已经结束，根据国家相关法规不能再次提供试玩服务！";
					MsgDialog msgDialog = new MsgDialog(mContext, "防沉迷提示", fcmString, 0);
					msgDialog.show();
				}
			}
		});
	}

	/**
	 * Posts phone, code and app id; the response comes back to `handler` as 196616 with a
	 * `UserBean` or 196614 with a message.
	 */
	public void goLogin() {
		Map<String,String> params = new HashMap<>();
		params.put("phone",phoneNumber.getText().toString().trim());
		params.put("code",code.getText().toString().trim());
		params.put("appid",MitaTecSDK.getAppId());
		HttpUtils.post(params,"https://www.gamehub.example/sysdk/account.asp?action=phoneLogin",handler);
	}

	/**
	 * Called on the paths that leave for another login mode, so the countdown stops ticking
	 * against a closed dialog.
	 */
	public void exited() {
		isExit = true;
		hideKeyboard();
	}

	/**
	 * Used only by the box-app path to decide whether to query the provider at all.
	 */
	private boolean isSybProvider(Uri uri) {
		PackageManager packageManager = mContext.getPackageManager();
		ProviderInfo providerInfo = packageManager.resolveContentProvider(uri.getAuthority(), 0);
		// This requires the provider to resolve and its package to share a signing certificate
		// with com.mivovia.syb. An unresolved authority returns false.
		return providerInfo != null && providerInfo.packageName != null
				&& packageManager.checkSignatures(providerInfo.packageName, "com.mivovia.syb") == PackageManager.SIGNATURE_MATCH;
	}

	/**
	 * Does nothing when no view in the dialog has focus.
	 */
	private void hideKeyboard() {
		View view = getCurrentFocus();
		if(view != null) {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Parses the box app's JSON login record and applies it as a completed login. `getString`
	 * throws `JSONException` for any missing key, which the catch block only prints. The steps are
	 * ordered, so a key missing midway skips everything after it, including the listener call and
	 * the upload.
	 */
	private void saveSybAccountInfo(String userInfo) {
		String openid = null;
		String idCard = null;
		// Stays "0" when `id_card` is empty; in that case the certification dialog is shown
		// instead of the minor check, so this default is never tested against 18.
		String age = "0";
		try {
			JSONObject jsonObject = new JSONObject(userInfo);
			openid = jsonObject.getString("uid");
			idCard = jsonObject.getString("id_card");
			if (!TextUtils.isEmpty(idCard)) {
				age = String.valueOf(CommonUtils.getAgeFromIdCard(idCard));
			}
			OpenUserBean openUserBean = new OpenUserBean();
			openUserBean.setOpenId(jsonObject.getString("uid"));
			openUserBean.setAvatar(jsonObject.getString("avatar"));
			openUserBean.setUserName(jsonObject.getString("username"));
			openUserBean.setNickname(jsonObject.getString("nickname"));
			openUserBean.setSessionId(jsonObject.getString("st_sessionid"));
			openUserBean.setToken(jsonObject.getString("accessToken"));
			openUserBean.setAge(age);
			openUserBean.setPi("");

			Log.d("TANG_DEBUG_INFO","stAccessToken updated");
			Log.d("TANG_DEBUG_INFO","stRefreshToken updated");

			// Tokens are written to two separate preference files, each keyed by its own name,
			// before the listener is notified.
			mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString("stAccessToken", jsonObject.getString("accessToken"));
			editor.commit();
			mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
			editor = mSharedPreferences.edit();
			editor.putString("stRefreshToken", jsonObject.getString("refreshToken"));
			editor.commit();

			// With no listener, the SDK login state is not set and the dialog stays open. The
			// real-name check, minor checks and upload below still run.
			if (mListener != null) {
				mListener.onSuccess(openUserBean);
				MitaTecSDK.setLogged(true);//SDK登录后变量
				MitaTecSDK.setAccessToken(jsonObject.getString("accessToken"));
				MitaTecSDK.setRefreshToken(jsonObject.getString("refreshToken"));
				MitaTecSDK.setStOpenid(jsonObject.getString("uid"));
				MitaTecSDK.setStUsername(jsonObject.getString("username"));
				UserBean user = new UserBean();
				user.setOpenId(jsonObject.getString("uid"));
				user.setUserName(jsonObject.getString("username"));
				user.setNickname(jsonObject.getString("nickname"));
				user.setAvatar(jsonObject.getString("avatar"));
				user.setMobile(jsonObject.getString("phone"));
				user.setSessionId(jsonObject.getString("st_sessionid"));
				user.setAccessToken(jsonObject.getString("accessToken"));
				user.setRefreshToken(jsonObject.getString("refreshToken"));
				user.setRealName(jsonObject.getString("realname"));
				user.setCardId(jsonObject.getString("id_card"));
				user.setXhFather(jsonObject.getString("xh_father"));
				user.setMyKeFuId(jsonObject.getString("myKefuId"));
				user.setAge(age);
				user.setPi("");
				MitaTecSDK.setUserData(user);
				if(MitaTecSDK.getH5Game()){
					H5GameWebViewDialog h5GameWebViewDialog = new H5GameWebViewDialog(mContext, MitaTecSDK.getAppId());
					h5GameWebViewDialog.show();
				}
				if (MitaTecSDK.getAppId().equals("426840")) {
					CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(mContext, "https://www.sdk-vendor.example/h/index.asp?miniClient=1");
					commonWebViewDialog.show();
				}
				dismiss();
				MitaTecSDK.showFloatingView();
			}
			// Real-name status here comes from whether `id_card` is empty; the handler's success
			// path uses `getPi()` instead.
			if (TextUtils.isEmpty(idCard)) {
				CertificationDialog certificationDialog = new CertificationDialog(mContext);
				certificationDialog.show();
			} else {
				MitaTecSDK.setPi("");//设置pi实名状态
				// Under-18 handling: during the forbidden period, only the "go offline" message is
				// shown. Otherwise the entry time is recorded and an alarm is set for the
				// play-time limit.
				if (!TextUtils.isEmpty(age) && Integer.parseInt(age) < 18) {
					if (DateUtils.isForbidTime()) {//判断是否在禁止提供页面的时间内
						if (MitaTecSDK.getLogged()) {
							MsgDialog msgDialog = new MsgDialog(mContext, "系统提示",
									"向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 1);
							msgDialog.show();
						}
					} else {
						// Stored as "username|millis", for example "abc|1234567890123",
						// overwriting any earlier record.
						String gameEnterTime = MitaTecSDK.getStUsername() + "|" + System.currentTimeMillis();
						mSharedPreferences = mContext.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE);
						editor = mSharedPreferences.edit();
						editor.putString("stChildTimeRecord", gameEnterTime);
						editor.commit();
						Long childAlarmTime = System.currentTimeMillis();
						// fcmType 0 shows the go-offline message now and arms the alarm for the
						// current time. fcmType 1 adds 10,800,000 ms, so a login at time T fires
						// at T plus 3 hours. Any other value also arms at the current time.
						int fcmType = MitaTecSDK.getFcm();
						if (fcmType == 0) {
							if (MitaTecSDK.getLogged()) {
								MsgDialog msgDialog = new MsgDialog(mContext, "系统提示",
										"向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 1);
								msgDialog.show();
							}
						} else if (fcmType == 1) {
							childAlarmTime += 10800000L; // 3 hours
						}

						IntentFilter intentFilter = new IntentFilter();
						intentFilter.addAction("MitaTecChildPlayTimeOut");
						// Each qualifying login registers a new receiver in place of the last
						// one, so repeated logins still show one dialog.
						BroadcastReceiver ChildBroadcastReceiver = new BroadcastReceiver() {
							@Override
							public void onReceive(Context context, Intent intent) {
								if (MitaTecSDK.getLogged()) {
									MsgDialog msgDialog = new MsgDialog(mContext, "系统提示",
											"向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 2);
									msgDialog.show();
								}
							}
						};
						MitaTecSDK.registerPlayTimeReceiver(mContext, ChildBroadcastReceiver, intentFilter);
						alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
						Intent intent2 = new Intent("MitaTecChildPlayTimeOut");
						// Request code 0 and the same action give the same PendingIntent on every
						// call, so `set` replaces any earlier pending alarm rather than adding
						// another.
						PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
						alarmManager.set(AlarmManager.RTC_WAKEUP, childAlarmTime, pi);
					}
				}
			}
			// Behavior upload. "ot" is the first ten digits of the millisecond time: 1234567890123
			// gives "1234567890".
			long uploadTime = System.currentTimeMillis();
			Map<String,String> params = new HashMap<>();
			params.put("appid",MitaTecSDK.getAppId());
			params.put("bt","1");
			params.put("sid","1");
			params.put("openid",openid);
			params.put("sessionid",CommonUtils.md5(String.valueOf(uploadTime)));
			params.put("ot",String.valueOf(uploadTime).substring(0,10));
			// The "11" is the bt and sid values joined. Sign = md5(appId + "11" + md5(millis) +
			// openid + ot + appKey), so it matches the "sessionid" and "ot" fields sent with it.
			String md5Str = MitaTecSDK.getAppId()+"11"+CommonUtils.md5(String.valueOf(uploadTime));
			md5Str+=openid+String.valueOf(uploadTime).substring(0,10)+ MitaTecSDK.getAppKey();
			params.put("sign",CommonUtils.md5(md5Str));
			HttpUtils.post(params, "https://www.gamehub.example/api/userbehavior.asp",handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bound to the main looper, so `HttpUtils` callbacks and countdown messages all touch views on
	 * the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				// Login success; `msg.obj` must be a `UserBean`. Its fields are copied into the
				// `OpenUserBean` handed to the game, with the access token as the token.
				case 196616:
					Toast.makeText(mContext,"登陆成功",Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(View.GONE);
					UserBean user = (UserBean) msg.obj;
					OpenUserBean openUserBean = new OpenUserBean();
					openUserBean.setOpenId(user.getOpenId());
					openUserBean.setAge(user.getAge());
					openUserBean.setAvatar(user.getAvatar());
					openUserBean.setUserName(user.getUserName());
					openUserBean.setNickname(user.getNickname());
					openUserBean.setSessionId(user.getSessionId());
					openUserBean.setPi(user.getPi());
					openUserBean.setToken(user.getAccessToken());

					Log.d("TANG_DEBUG_INFO","stAccessToken updated");
					Log.d("TANG_DEBUG_INFO","stRefreshToken updated");

					mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putString("stAccessToken", user.getAccessToken());
					editor.commit();
					mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
					editor = mSharedPreferences.edit();
					editor.putString("stRefreshToken", user.getRefreshToken());
					editor.commit();

					if (mListener != null) {
						mListener.onSuccess(openUserBean);
						MitaTecSDK.setLogged(true);//SDK登录后变量
						MitaTecSDK.setAccessToken(user.getAccessToken());
						MitaTecSDK.setRefreshToken(user.getRefreshToken());
						MitaTecSDK.setStOpenid(user.getOpenId());
						MitaTecSDK.setStUsername(user.getUserName());
						MitaTecSDK.setUserData(user);
						if(MitaTecSDK.getH5Game()){
							H5GameWebViewDialog h5GameWebViewDialog = new H5GameWebViewDialog(mContext, MitaTecSDK.getAppId());
							h5GameWebViewDialog.show();
						}
						if (MitaTecSDK.getAppId().equals("426840")) {
							CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(mContext, "https://www.sdk-vendor.example/h/index.asp?miniClient=1");
							commonWebViewDialog.show();
						}
						// The floating view is shown before `dismiss()` here, while
						// `saveSybAccountInfo` dismisses first.
						MitaTecSDK.showFloatingView();
						dismiss();
					}

					// An empty pi means no real-name record, so certification is requested and the
					// minor checks are skipped.
					if (TextUtils.isEmpty(user.getPi())) {
						CertificationDialog certificationDialog = new CertificationDialog(mContext);
						certificationDialog.show();
					} else {
						MitaTecSDK.setPi(user.getPi());//设置pi实名状态
						if (!TextUtils.isEmpty(user.getAge()) && Integer.parseInt(user.getAge()) < 18) {
							if (DateUtils.isForbidTime()) {//判断是否在禁止提供页面的时间内
								if (MitaTecSDK.getLogged()) {
									MsgDialog msgDialog = new MsgDialog(mContext, "系统提示",
											"向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 1);
									msgDialog.show();
								}
							} else {
								String gameEnterTime = MitaTecSDK.getStUsername() + "|" + System.currentTimeMillis();
								mSharedPreferences = mContext.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE);
								editor = mSharedPreferences.edit();
								editor.putString("stChildTimeRecord", gameEnterTime);
								editor.commit();
								Long childAlarmTime = System.currentTimeMillis();
								int fcmType = MitaTecSDK.getFcm();
								if (fcmType == 0) {
									if (MitaTecSDK.getLogged()) {
										MsgDialog msgDialog = new MsgDialog(mContext, "系统提示",
												"向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 1);
										msgDialog.show();
									}
								} else if (fcmType == 1) {
									childAlarmTime += 10800000L; // 3 hours
								}
								IntentFilter intentFilter = new IntentFilter();
								intentFilter.addAction("MitaTecChildPlayTimeOut");
								BroadcastReceiver ChildBroadcastReceiver = new BroadcastReceiver() {
									@Override
									public void onReceive(Context context, Intent intent) {
										if (MitaTecSDK.getLogged()) {
											MsgDialog msgDialog = new MsgDialog(mContext, "系统提示",
													"向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 2);
											msgDialog.show();
										}
									}
								};
								MitaTecSDK.registerPlayTimeReceiver(mContext, ChildBroadcastReceiver, intentFilter);
								alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
								Intent intent = new Intent("MitaTecChildPlayTimeOut");
								PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
								alarmManager.set(AlarmManager.RTC_WAKEUP, childAlarmTime, pi);
							}
						}
					}
					// The same behavior upload as in `saveSybAccountInfo`, signed the same way;
					// its own response comes back through this handler.
					long uploadTime = System.currentTimeMillis();
					Map<String,String> params = new HashMap<>();
					params.put("appid",MitaTecSDK.getAppId());
					params.put("bt","1");
					params.put("sid","1");
					params.put("openid",user.getOpenId());
					params.put("sessionid",CommonUtils.md5(String.valueOf(uploadTime)));
					params.put("ot",String.valueOf(uploadTime).substring(0,10));
					String md5Str = MitaTecSDK.getAppId()+"11"+CommonUtils.md5(String.valueOf(uploadTime));
					md5Str+= user.getOpenId()+String.valueOf(uploadTime).substring(0,10)+ MitaTecSDK.getAppKey();
					params.put("sign",CommonUtils.md5(md5Str));
					HttpUtils.post(params, "https://www.gamehub.example/api/userbehavior.asp",handler);
					break;
				// Failure with a server text in `msg.obj`; hiding the progress bar lets the user
				// retry.
				case 196614:
					Toast.makeText(mContext,msg.obj.toString(),Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(View.GONE);
					break;
				case 196627:
					Toast.makeText(mContext,"发送短信接口出错",Toast.LENGTH_LONG).show();
					break;
				// Reads `countTime` when the message is handled, not when it was sent, so the
				// label shows the latest value.
				case 196625:
					sendCodeBtn.setEnabled(false);
					sendCodeBtn.setText("已发送("+countTime+")");
					break;
				case 196626:
					sendCodeBtn.setEnabled(true);
					sendCodeBtn.setText("重新发送");
					countTime = 60;
					break;
				case 196640:
					Log.d("TANG_DEBUG_INFO","防沉迷玩家下线数据上报成功");
					break;
				// Any other code only hides the progress bar and logs the code.
				default:
					progressBar.setVisibility(View.GONE);
					Log.d("TANG_DEBUG_INFO","系统码"+msg.what);
					break;
			}
		}
	};

	/**
	 * Back shows the exit confirmation instead of closing this non-cancelable dialog; other keys
	 * use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			ExitAppDialog exitAppDialog = new ExitAppDialog(mContext,MitaTecSDK.getExitAppListener());
			exitAppDialog.show();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
