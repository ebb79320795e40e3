/*
 * Runs HTTP GET and POST requests, each on a new background thread per call, and reports the
 * outcome to the caller's Handler as a Message whose what field is an integer code. Both methods
 * read the whole response body, parse it as a JSON object, and branch on its integer "code" and
 * string "msg" fields. get passes back the "data" object or the message text. post also chooses,
 * by exact request address, which "data" fields to copy into a Bundle. Failures in the URL,
 * protocol, transport or JSON each map to their own what value in the catch blocks, and the
 * methods share no state.
 */
package com.mivovia.channeldefault.utils;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求
 */
public class ChannelHttpUtils {


	/**
	 * @param params 参数
	 * @param apiUrl URL前链
	 * @param handler 返回响应消息
	 */
	public static void get(final Map<String, String> params,
						   final String apiUrl, final Handler handler) {
		// An empty or null apiUrl is reported at once as 131079 on the calling thread, and no
		// request thread is started.
		if (TextUtils.isEmpty(apiUrl)) {
			handler.sendEmptyMessage(131079);
			return;
		}

		final StringBuilder sb = new StringBuilder(apiUrl);

		if (params != null && !params.isEmpty()) {
			if (apiUrl.contains("?")) {
				sb.append("&");
			} else {
				sb.append("?");
			}
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey()).append("=")
						.append(Uri.encode(entry.getValue())).append("&");
			}
			// drop the trailing "&"
			sb.delete(sb.length() - 1, sb.length());
		}
		// Each call starts its own thread, so concurrent calls run in parallel and their messages
		// may reach the handler in any order.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				try {
					URL url = new URL(sb.toString());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// A timeout surfaces as an IOException subclass, so a slow server also ends in
					// 131073.
					conn.setConnectTimeout(5 * 1000);
					conn.setReadTimeout(5 * 1000);
					conn.setDoInput(true);
					conn.setDefaultUseCaches(false);
					conn.setRequestMethod("GET");
					conn.connect();
					// Any HTTP status other than 200 is reported as 131073, like a failed connection.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						is = conn.getInputStream();
						// The bytes are gathered and decoded once, so a character split between two
						// reads stays whole.
						ByteArrayOutputStream result = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						// The loop reads until read returns -1 at end of stream, copying only the
						// len bytes actually filled on each pass.
						int len = is.read(buffer, 0, 1024);
						while (len != -1) {
							result.write(buffer, 0, len);
							len = is.read(buffer, 0, 1024);
						}
						Log.d("CHANNEL_DEBUG_INFO", "get url:"+sb.toString()+" result:"+ result.toString("UTF-8"));
						// A body that is not a JSON object, or one missing "code" or "msg", throws
						// JSONException, which the catch below turns into 131074.
						JSONObject jsonObject = new JSONObject(result.toString("UTF-8"));
						int code = jsonObject.getInt("code");
						String returnMsg = jsonObject.getString("msg");
						Message msg = handler.obtainMessage();
						// Both branches use what 131077, so the receiver tells them apart by the
						// type of obj: a JSONObject on code 200, the msg String otherwise. On code
						// 200 a missing "data" object throws JSONException, and the handler then
						// gets 131074 instead.
						if (code == 200) {
							JSONObject getData = jsonObject.getJSONObject("data");
							msg.what = 131077;
							msg.obj = getData;
						} else {
							msg.what = 131077;
							msg.obj = returnMsg;
						}
						handler.sendMessage(msg);
					} else {
						conn.disconnect();
						handler.sendEmptyMessage(131073);
					}
				} catch (MalformedURLException e) {
					handler.sendEmptyMessage(131075);
					e.printStackTrace();
				} catch (ProtocolException e) {
					handler.sendEmptyMessage(131076);
					e.printStackTrace();
				}catch (IOException e) {
					handler.sendEmptyMessage(131073);
					e.printStackTrace();
				}catch (JSONException e) {
					handler.sendEmptyMessage(131074);
					e.printStackTrace();
				}finally {
					// is is set only on the HTTP 200 path, so other paths skip the close.
					if (null != is) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * @param params 参数
	 * @param apiUrl 请求地址
	 * @param handler 返回响应消息
	 */
	public static void post(final Map<String, String> params,
							final String apiUrl, final Handler handler) {
		// Unlike get, an empty apiUrl here returns without sending any message to the handler.
		if (TextUtils.isEmpty(apiUrl)) {
			return;
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				InputStream is = null;
				try {
					// The parameters form the request body as key=value pairs joined by "&". With
					// null or empty params the body is empty but is still written.
					StringBuilder sb = new StringBuilder();
					if (params != null && !params.isEmpty()) {
						for (Map.Entry<String, String> entry : params.entrySet()) {
							sb.append(entry.getKey()).append("=")
									.append(Uri.encode(entry.getValue())).append("&");
						}
						// drop the trailing "&"
						sb.delete(sb.length() - 1, sb.length());
					}

					// The address is used unchanged; all parameters travel in the body only.
					URL url = new URL(apiUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setReadTimeout(5 * 1000);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setDefaultUseCaches(false);
					conn.setRequestMethod("POST");
					// Opening the output stream connects the request, so the method and the output
					// flag must be set before this point, since they cannot be changed afterwards.
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					dos.write(sb.toString().getBytes());
					dos.flush();
					dos.close();
					// As in get, a status other than 200 is reported as 131073.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						ByteArrayOutputStream result = new ByteArrayOutputStream();
						is = conn.getInputStream();
						byte[] buffer = new byte[1024];
						int len = is.read(buffer, 0, 1024);
						while (len != -1) {
							result.write(buffer, 0, len);
							len = is.read(buffer, 0, 1024);
						}
						// Only the address is logged here, not the response body as in get.
						Log.i("CHANNEL_DEBUG_INFO", "url:"+apiUrl);
						JSONObject jsonObject = new JSONObject(result.toString("UTF-8"));
						int code = jsonObject.getInt("code");
						String returnMsg = jsonObject.getString("msg");
						Message msg = handler.obtainMessage();
						// the success payload depends on which endpoint was called
						if (code == 200) {
							// Matching uses exact string equality, so an address that differs in
							// any character falls through to the final else branch (131109 with
							// the raw data string). In every branch a single missing field throws
							// JSONException, giving 131074 rather than a partial Bundle.
							if (apiUrl.equals("https://sdk-api.example/fxsdk/fx_get_info.asp")) {
								// data is read as text and parsed again. getString returns the
								// JSON text of a nested object, so this works whether the server
								// sends an object or a JSON string.
								String data = jsonObject.getString("data");
								JSONObject jsonData = new JSONObject(data);
								Bundle bundle = new Bundle();
								bundle.putString("st_jh_channel_app_id", jsonData.getString("channel_appid"));
								bundle.putString("st_jh_channel_app_key", jsonData.getString("channel_appkey"));
								bundle.putString("st_jh_channel_param", jsonData.getString("channel_param"));
								bundle.putString("st_jh_channel_param1", jsonData.getString("channel_param1"));
								bundle.putInt("st_jh_channel_id", jsonData.getInt("channel_id"));
								bundle.putInt("st_jh_direction", jsonData.getInt("direction"));
								bundle.putInt("st_jh_fcm", jsonData.getInt("fcm"));
								bundle.putInt("st_private_protect", jsonData.getInt("privacyProtect"));
								msg.what = 131080;
								msg.setData(bundle);
							}else if (apiUrl.equals("https://sdk-api.example/fxsdk/18130/fx_bind_openid.asp")) {
								String data = jsonObject.getString("data");
								JSONObject jsonData = new JSONObject(data);
								Bundle bundle = new Bundle();
								bundle.putString("st_jh_channel_openid", jsonData.getString("openId"));
								bundle.putString("st_jh_channel_userid", jsonData.getString("userId"));
								bundle.putString("st_jh_channel_nickname", jsonData.getString("nickName"));
								bundle.putString("st_jh_channel_avatar", jsonData.getString("avatar"));
								bundle.putString("st_jh_token", jsonData.getString("token"));
								bundle.putString("st_jh_pi", jsonData.getString("pi"));
								bundle.putString("st_jh_channel_age", jsonData.getString("age"));
								bundle.putString("st_jh_session", jsonData.getString("sessionId"));
								msg.what = 131088;
								msg.setData(bundle);
							}else if (apiUrl.equals("https://sdk-api.example/fxsdk/18130/fx_order_bill.asp")) {
								// Unlike the text-then-parse branches, getJSONObject needs "data"
								// to be a real JSON object; a string holding JSON throws
								// JSONException.
								JSONObject orderData = jsonObject.getJSONObject("data");
								Bundle bundle = new Bundle();
								bundle.putString("st_jh_channel_order_item", orderData.getString("props_name"));
								bundle.putString("st_jh_order_server_id", orderData.getString("server_id"));
								bundle.putString("st_jh_channel_order_price", orderData.getString("amount"));
								bundle.putString("st_jh_channel_order_trade_id", orderData.getString("trade_no"));
								bundle.putString("st_jh_channel_order_role_id", orderData.getString("role_id"));
								bundle.putString("st_jh_channel_order_role_name", orderData.getString("role_name"));
								bundle.putString("st_jh_channel_order_ext", orderData.getString("channelExt"));
								msg.what = 131092;
								msg.setData(bundle);
							}else if (apiUrl.equals("https://sdk-api.example/fxsdk/fx_cert_account.asp")) {
								// The "data" text is passed as obj without being parsed, and no
								// Bundle is built.
								String data = jsonObject.getString("data");
								msg.what = 131105;
								msg.obj = data;
							}else if (apiUrl.equals("https://sdk-api.example/fxsdk/18130/fx_switch_account.asp")) {
								String data = jsonObject.getString("data");
								JSONObject jsonData = new JSONObject(data);
								Bundle bundle = new Bundle();
								bundle.putString("st_jh_channel_openid", jsonData.getString("openId"));
								bundle.putString("st_jh_channel_userid", jsonData.getString("userId"));
								bundle.putString("st_jh_channel_nickname", jsonData.getString("nickName"));
								bundle.putString("st_jh_channel_avatar", jsonData.getString("avatar"));
								bundle.putString("st_jh_token", jsonData.getString("token"));
								bundle.putString("st_jh_pi", jsonData.getString("pi"));
								bundle.putString("st_jh_channel_age", jsonData.getString("age"));
								bundle.putString("st_jh_session", jsonData.getString("sessionId"));
								msg.what = 131090;
								msg.setData(bundle);
							}else if (apiUrl.equals("https://sdk-api.example/fxsdk/18130/fx_upload_role.asp")) {
								JSONObject data = jsonObject.getJSONObject("data");
								Bundle bundle = new Bundle();
								bundle.putString("st_jh_channel_role_id", data.getString("roleId"));
								bundle.putString("st_jh_role_name", data.getString("roleName"));
								bundle.putString("st_jh_role_level", data.getString("roleLevel"));
								bundle.putString("st_jh_role_server", data.getString("roleServer"));
								bundle.putString("st_jh_role_money", data.getString("roleMoney"));
								bundle.putString("st_jh_flight_value", data.getString("fightValue"));
								msg.what = 131097;
								msg.setData(bundle);
							}else if (apiUrl.equals("https://sdk-api.example/fxsdk/fx_behavior_report.asp")) {
								String data = jsonObject.getString("data");
								msg.what = 131107;
								msg.obj = data;
							}else {
								String data = jsonObject.getString("data");
								msg.what = 131109;
								msg.obj = data;
							}
						} else if (code == 100) {
							msg.what = 131081;
							msg.obj = returnMsg;
						} else if (code == 101) {
							msg.what = 131089;
							msg.obj = returnMsg;
						}else if (code == 102) {
							msg.what = 196659;
							msg.obj = returnMsg;
						}else if (code == 103) {
							msg.what = 131093;
							msg.obj = returnMsg;
						} else if (code == 104) {
							msg.what = 131106;
							msg.obj = returnMsg;
						} else if (code == 105) {
							msg.what = 131104;
							msg.obj = returnMsg;
						}else if (code == 106) {
							msg.what = 131108;
							msg.obj = returnMsg;
						}else {
							msg.what = 196614;
							msg.obj = returnMsg;
						}
						handler.sendMessage(msg);
						// The log is written after sending, so the handler may already be
						// processing the message.
						Log.d("CHANNEL_DEBUG_INFO", "result code: " + code);
					} else {
						// A non-200 status closes the connection here, because no input stream was
						// opened to close in finally.
						conn.disconnect();
						handler.sendEmptyMessage(131073);
					}
				} catch (MalformedURLException e) {
					// The same catch order as in get applies; is is non-null only if the body read
					// began.
					handler.sendEmptyMessage(131075);
					e.printStackTrace();
				} catch (ProtocolException e) {
					handler.sendEmptyMessage(131076);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(131073);
					e.printStackTrace();
				} catch (JSONException e) { 
					handler.sendEmptyMessage(131074);
					e.printStackTrace();
				}finally{
					if (null != is) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		thread.start();
	}

}
