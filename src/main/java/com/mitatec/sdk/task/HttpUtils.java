/*
 * Sends HTTP requests and reports each result to an Android Handler as a Message whose what field
 * is an integer code, with the parsed result in obj or in a Bundle. getImage and get add a
 * parameter map to the URL as a query string, and post sends the same pairs as a form body. All
 * three follow one pattern: an empty URL is answered at once on the caller's thread, and otherwise
 * a new thread connects, reads the reply and turns HTTP status, the JSON "code" field or any
 * exception into a code. get and post choose how to unpack the JSON "data" field by comparing the
 * request URL with fixed endpoint strings. uploadImageFile runs uploadFile's multipart POST on a
 * new thread, and downloadFile hands off to DownLoadThread.
 */
package com.mitatec.sdk.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mitatec.sdk.bean.UserBean;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and keep no shared state. Each request method returns at once, and its
 * result arrives later through the given Handler, on the thread of that Handler's Looper.
 */
public class HttpUtils {

    /**
     * HttpUtils get请求（获取图片）
     */
    public static void getImage(final Map<String,String> param,final String apiUrl, final Handler handler){
        // A null or empty apiUrl is rejected before any thread starts. The handler gets code
        // 196617 on the caller's thread and nothing else is sent, so callers must expect that
        // message to arrive synchronously.
        if (TextUtils.isEmpty(apiUrl)){
            handler.sendEmptyMessage(196617);
            return;
        }

        // The full URL is built on the caller's thread and then read by the worker thread. The
        // builder is final so the anonymous Runnable can capture it, and it is not changed after
        // start.
        final StringBuilder sb = new StringBuilder(apiUrl);
        //判断是否有参数
        if (param == null || param.isEmpty()){
            // do nothing
        } else{
            if (apiUrl.contains("?")){ //判断api是否有参数
                sb.append("&");
            } else {
                // With a URL "x" and the map {a=1, b=2}, the loop produces "x?a=1&b=2&" and the
                // delete below trims it to "x?a=1&b=2". Pair order follows the map's iteration
                // order.
                sb.append("?");
            }
            for (Map.Entry<String,String> entry : param.entrySet()) {
                sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
            }
            // Strips the final "&"; with url "x?k=v" and {a=1} the request becomes "x?k=v&a=1".
            // Values are URL-encoded; keys are appended as they are.
            sb.delete(sb.length() - 1,sb.length());
        }
        // Each call starts its own plain Thread. Android rejects network I/O on the main thread by
        // default, and there is no pooling or cancellation here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url;
                HttpURLConnection conn;
                InputStream is = null;
                try {
                    url = new URL(sb.toString());
                    conn = (HttpURLConnection) url.openConnection();
                    // Connect and read each time out after 5000 ms. A timeout is an IOException
                    // subclass, so it is reported as 196609.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setDoInput(true);
                    conn.setDefaultUseCaches(false);
                    conn.setRequestMethod("GET");
                    // connect sends the GET. getResponseCode then waits for the status line before
                    // the body is touched.
                    conn.connect();
                    // Only a 200 reply produces the image; other statuses and the exceptions
                    // below send the handler the same failure codes as post.
                    if (conn.getResponseCode() == 200){
                        Message msg = handler.obtainMessage();
                        is = conn.getInputStream();
                        // BitmapFactory.decodeStream returns null when the bytes are not a
                        // decodable image. A 200 reply can therefore still deliver 196632 with a
                        // null obj, and receivers need to check for that.
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        msg.what = 196632;
                        msg.obj = bitmap;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(196609);
                    }
                } catch (MalformedURLException e) {
                    handler.sendEmptyMessage(196611);
                    e.printStackTrace();
                } catch (IOException e) {
                    handler.sendEmptyMessage(196609);
                    e.printStackTrace();
                } finally {
                    // is stays null when the status was not 200 or the connection failed before
                    // the body was opened. Only an opened body stream is closed here.
                    if (is !=null){
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }
    /**
     * HttpUtils get请求
     */
    public static void get(final Map<String,String> param, final String apiUrl, final Handler handler){
        // Same empty-URL rule and query building as getImage. Only the handling of the reply
        // differs: it is parsed as JSON instead of an image.
        if (TextUtils.isEmpty(apiUrl)){
            handler.sendEmptyMessage(196617);
            return;
        }

        final StringBuilder sb = new StringBuilder(apiUrl);
        //判断是否有参数
        if (param == null || param.isEmpty()){
            // do nothing
        } else{
            if (apiUrl.contains("?")){ //判断api是否有参数
                sb.append("&");
            } else {
                sb.append("?");
            }
            for (Map.Entry<String,String> entry : param.entrySet()) {
                sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
            }
            // Trims the final "&" left by the loop. A null or empty map leaves apiUrl unchanged.
            sb.delete(sb.length() - 1,sb.length());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url;
                HttpURLConnection conn;
                InputStream is = null;
                try {
                    url = new URL(sb.toString());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setDoInput(true);
                    conn.setDefaultUseCaches(false);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // A status other than 200 gives 196609. A 200 reply must then be JSON with an
                    // integer "code" and a string "msg", or getInt or getString throws a
                    // JSONException that becomes 196610.
                    if (conn.getResponseCode() == 200){
                        is = conn.getInputStream();
                        // The body is read in chunks of up to 1024 bytes until read returns -1 at
                        // end of stream. For example, a 2500-byte reply may take three reads
                        // before the -1.
                        byte []bytes = new byte[1024];
                        ByteArrayOutputStream resp = new ByteArrayOutputStream();
                        int len = is.read(bytes,0,1024);
                        while (len != -1){
                            // The bytes are gathered and decoded once as UTF-8, so a multi-byte
                            // character split across two reads stays whole.
                            resp.write(bytes,0,len);
                            len = is.read(bytes,0,1024);
                        }
                        // Logs the full request URL, including the query, and the decoded body
                        // before parsing, so the body is decoded twice.
                        Log.d("TANG_DEBUG_INFO", "get url:" + sb.toString() + " result:" + resp.toString("UTF-8"));
                        //解析json数据
                        JSONObject jsonObject = new JSONObject(resp.toString("UTF-8"));
                        // code is the application status inside the JSON and is separate from the
                        // HTTP status, which was already checked to be 200.
                        int returnCode = jsonObject.getInt("code");
                        String returnData = jsonObject.getString("msg");
                        Message msg = handler.obtainMessage();
                        if (returnCode == 200){
                            // == compares String identity, not content. This branch is taken only
                            // when the caller passes the very same String object as this literal,
                            // such as the same compile-time constant, which Java interns. An equal
                            // string built at run time does not match.
                            if (apiUrl == ("https://www.gamehub.example/sysdk/get_cs_list.asp")){
                                // Each element of the data array becomes a HashMap of five
                                // strings. A missing key in any element throws a JSONException,
                                // and the whole reply is reported as 196610 rather than as a
                                // partial list.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                int length = jsonArray.length();
                                List<Map<String,String>> list = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Map<String,String> map = new HashMap<>();
                                    map.put("iconUrl",obj.getString("iconUrl"));
                                    map.put("qq",obj.getString("qq"));
                                    map.put("nickname",obj.getString("nickname"));
                                    map.put("toolType",obj.getString("toolType"));
                                    map.put("badNum",obj.getString("badNum"));
                                    list.add(map);
                                }
                                msg.what = 196631;
                                msg.obj = list;
                            }
                        } else {
                            // Any JSON code other than 200 sends 196614, with the server's msg
                            // text as obj.
                            msg.what = 196614;
                            msg.obj = returnData;
                        }
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(196609);
                    }
                } catch (MalformedURLException e) {
                    handler.sendEmptyMessage(196611);
                    e.printStackTrace();
                } catch (IOException e) {
                    handler.sendEmptyMessage(196609);
                    e.printStackTrace();
                } catch (JSONException e) {
                    handler.sendEmptyMessage(196610);
                    e.printStackTrace();
                } finally {
                    if (is != null){
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }
    /**
     * HttpUtils post请求
     */
    public static void post(final Map<String, String> param, final String apiUrl, final Handler handler) {
        // Same empty-URL rule as get. For a non-empty URL, all the work, including building the
        // body, happens on the new thread.
        if (TextUtils.isEmpty(apiUrl)){
            handler.sendEmptyMessage(196617);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url ;
                HttpURLConnection conn;
                // The pairs go into the request body, not the URL. With {user=a b}, the body is
                // "user=a%20b" because Uri.encode percent-escapes the space.
                StringBuilder sb = new StringBuilder();
                if (param != null && !param.isEmpty()) {
                    for (Map.Entry<String, String> entry : param.entrySet()) {
                        sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
                    }
                    // Removes the trailing "&". When param is null or empty, the body stays empty
                    // and a POST with no body is still sent.
                    sb.delete(sb.length() - 1, sb.length());
                }
                InputStream is = null;
                try {
                    url = new URL(apiUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setDefaultUseCaches(false);
                    conn.setRequestMethod("POST");
                    // getOutputStream opens the connection implicitly, so no explicit connect is
                    // needed. The body must be fully written and the stream closed before
                    // getResponseCode, which completes the request and reads the status line.
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    // Body is the form-encoded pairs with no Content-Type set here; values are
                    // URL-encoded, keys are sent as they are.
                    dos.write(sb.toString().getBytes());
                    dos.flush();
                    dos.close();
                    // As in get, a status other than 200 goes to the else branch with 196609, and
                    // the body is read in chunks of up to 1024 bytes.
                    if (conn.getResponseCode() == 200) {
                        ByteArrayOutputStream resp = new ByteArrayOutputStream();
                        is = conn.getInputStream();
                        byte[] bytes = new byte[1024];
                        int len = is.read(bytes, 0, 1024);
                        while (len != -1) {
                            resp.write(bytes, 0, len);
                            len = is.read(bytes, 0, 1024);
                        }
                        // Only the URL is logged here, not the response body.
                        Log.d("TANG_DEBUG_INFO", "url:"+apiUrl);

                        //解析json数据
                        JSONObject jsonObject = new JSONObject(resp.toString("UTF-8"));
                        int returnCode = jsonObject.getInt("code");
                        String returnData = jsonObject.getString("msg");
                        Message msg = handler.obtainMessage();
                        // Within code 200, the request URL alone decides how "data" is parsed and
                        // which what code is sent. Branches are tested in order and the first
                        // match wins. A URL matching none of them falls to the final else.
                        if (returnCode == 200) {
                            // These account URLs are compared with ==, by reference, so the caller
                            // must pass these same constant strings. An equal but separately built
                            // string skips this branch, matches none of the later ones, and ends
                            // in the generic 196613 case. Most later branches use equals, which
                            // compares content.
                            if (apiUrl == ("https://www.gamehub.example/sysdk/account.asp?action=login") || apiUrl == ("https://www.gamehub.example/sysdk/account.asp?action=info")
                                    ||apiUrl == ("https://www.gamehub.example/sysdk/account.asp?action=phoneLogin") || apiUrl == ("https://www.gamehub.example/sysdk/account.asp?action=register")
                                    ||apiUrl == ("https://www.gamehub.example/sysdk/account.asp?action=try")|| apiUrl == ("https://www.gamehub.example/sysdk/account.asp?action=bind")) {
                                // data is read as a string and parsed again. This works both when
                                // data is a nested JSON object, since getString returns its JSON
                                // text, and when it is a string holding JSON text. Every field
                                // read below must be present, or the reply becomes 196610.
                                String data = jsonObject.getString("data");
                                JSONObject jsonData = new JSONObject(data);
                                // Fourteen fields are copied one by one into the UserBean. The
                                // change_account branch further down repeats the same mapping, so
                                // a new field has to be added in both places.
                                UserBean userBean = new UserBean();
                                userBean.setOpenId(jsonData.getString("openId"));
                                userBean.setUserName(jsonData.getString("userName"));
                                userBean.setNickname(jsonData.getString("nickname"));
                                userBean.setMobile(jsonData.getString("mobile"));
                                userBean.setSessionId(jsonData.getString("sessionId"));
                                userBean.setAccessToken(jsonData.getString("accessToken"));
                                userBean.setRefreshToken(jsonData.getString("refreshToken"));
                                userBean.setRealName(jsonData.getString("realName"));
                                userBean.setCardId(jsonData.getString("cardId"));
                                userBean.setAge(jsonData.getString("age"));
                                userBean.setMyKeFuId(jsonData.getString("myKeFuId"));
                                userBean.setXhFather(jsonData.getString("xhFather"));
                                userBean.setPi(jsonData.getString("pi"));
                                userBean.setAvatar(jsonData.getString("avatar"));
                                msg.what = 196616;
                                msg.obj = userBean;
                            }else if (apiUrl ==("https://report.gamehub.example/uploadRole.php")){
                                String data = jsonObject.getString("data");
                                msg.what = 196624;
                                msg.obj = data;
                            } else if (apiUrl.equals("https://www.gamehub.example/sysdk/find_pwd_by_phone.asp")|| apiUrl.equals("https://www.gamehub.example/sysdk/account.asp?action=verifyCard")){
                                String data = jsonObject.getString("data");
                                msg.what = 196630;
                                JSONObject obj = new JSONObject(data);
                                Bundle bundle = new Bundle();
                                bundle.putString("st_userId",obj.getString("userId"));
                                bundle.putString("st_sessionId",obj.getString("sessionId"));
                                msg.setData(bundle);
                            } else if (apiUrl.equals("https://www.gamehub.example/sysdk/check_game_version.asp")){
                                String data = jsonObject.getString("data");
                                msg.what = 196641;
                                JSONObject jsonData1 = new JSONObject(data);
                                Bundle bundle = new Bundle();
                                bundle.putString("update_title",jsonData1.getString("title"));
                                bundle.putString("update_contents",jsonData1.getString("contents"));
                                bundle.putString("update_url",jsonData1.getString("apkDownloadUrl"));
                                bundle.putInt("update_is_force",jsonData1.getInt("force"));
                                msg.setData(bundle);
                            }else if (apiUrl.equals("https://www.gamehub.example/sysdk/get_tangcoin.asp")){
                                String data = jsonObject.getString("data");
                                msg.what = 196649;
                                JSONObject jsonData1 = new JSONObject(data);
                                Bundle bundle = new Bundle();
                                bundle.putString("tang_coin",jsonData1.getString("tangcoinNum"));
                                bundle.putString("bind_tang_coin",jsonData1.getString("btangcoinNum"));
                                msg.setData(bundle);
                            }else if (apiUrl == "https://www.gamehub.example/sysdk/get_gift_data.asp"){
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                int length = jsonArray.length();
                                List<Map<String,String>> list = new ArrayList<Map<String, String>>();
                                for (int i = 0; i < length; i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("content",obj.getString("content"));
                                    map.put("name",obj.getString("name"));
                                    map.put("usage",obj.getString("usage"));
                                    map.put("total",obj.getString("total"));
                                    map.put("left",obj.getString("left"));
                                    map.put("id",obj.getString("id"));
                                    list.add(map);
                                }
                                msg.what = 196642;
                                msg.obj = list;
                            }else if (apiUrl == "https://www.gamehub.example/sysdk/get_zone_data.asp"){
                                JSONObject jsonData1 = jsonObject.getJSONObject("data");
                                JSONArray array_open = jsonData1.getJSONArray("open");
                                JSONArray array_new = jsonData1.getJSONArray("new");
                                ArrayList<Map<String,String>> list_open = new ArrayList<Map<String, String>>();
                                ArrayList<Map<String,String>> list_new = new ArrayList<Map<String, String>>();
                                for (int i = 0; i < array_open.length(); i++) {
                                    JSONObject obj = array_open.getJSONObject(i);
                                    Map<String,String> map = new HashMap<String, String>();
                                    map.put("opendate",obj.getString("opendate"));
                                    map.put("opentime",obj.getString("opentime"));
                                    map.put("id",obj.getString("id"));
                                    list_open.add(map);
                                }
                                for (int i = 0; i < array_new.length(); i++) {
                                    JSONObject obj = array_new.getJSONObject(i);
                                    Map<String,String> map = new HashMap<String, String>();
                                    map.put("opendate",obj.getString("opendate"));
                                    map.put("opentime",obj.getString("opentime"));
                                    map.put("id",obj.getString("id"));
                                    list_new.add(map);
                                }
                                msg.what = 196647;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("opened_zone",list_open);
                                bundle.putSerializable("new_zone",list_new);
                                msg.setData(bundle);
                            }else if (apiUrl.equals("https://www.gamehub.example/sysdk/get_code.asp")){
                                JSONObject jsonData1 =jsonObject.getJSONObject("data");
                                msg.what = 196643;
                                Bundle bundle = new Bundle();
                                bundle.putString("gift_code",jsonData1.getString("card"));
                                bundle.putString("gift_how_to",jsonData1.getString("note"));
                                msg.setData(bundle);
                            }else if (apiUrl.equals("https://www.gamehub.example/sysdk/get_news_data.asp")){
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                int length = jsonArray.length();
                                List<Map<String,String>> list = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Map<String,String> map = new HashMap<>();
                                    map.put("title",obj.getString("title"));
                                    map.put("time",obj.getString("time"));
                                    map.put("id",obj.getString("id"));
                                    list.add(map);
                                }
                                msg.what = 196646;
                                msg.obj = list;
                            }else if (apiUrl.equals("https://www.gamehub.example/sysdk/get_article.asp")){
                                String data = jsonObject.getString("data");
                                msg.what = 196648;
                                JSONObject jsonData1 = new JSONObject(data);
                                Bundle bundle = new Bundle();
                                bundle.putString("article_title",jsonData1.getString("title"));
                                bundle.putString("article_date",jsonData1.getString("addtime"));
                                bundle.putString("article_content",jsonData1.getString("content"));
                                msg.setData(bundle);
                            }else if (apiUrl.equals("https://www.gamehub.example/sysdk/get_game_data.asp")){
                                JSONObject jsonData1 = jsonObject.getJSONObject("data");
                                JSONArray array_hot = jsonData1.getJSONArray("hot");
                                JSONArray array_new = jsonData1.getJSONArray("new");
                                ArrayList<Map<String,String>> list_hot = new ArrayList<>();
                                ArrayList<Map<String,String>> list_new = new ArrayList<>();
                                for (int i = 0; i < array_hot.length(); i++) {
                                    JSONObject obj = array_hot.getJSONObject(i);
                                    Map<String,String> map = new HashMap<>();
                                    map.put("name",obj.getString("name"));
                                    map.put("icon",obj.getString("icon"));
                                    map.put("content",obj.getString("content"));
                                    map.put("id",obj.getString("game_id"));
                                    map.put("type",obj.getString("type"));
                                    map.put("url",obj.getString("link_startgame"));
                                    map.put("packageName",obj.getString("packageName"));
                                    list_hot.add(map);
                                }
                                for (int i = 0; i < array_new.length(); i++) {
                                    JSONObject obj = array_new.getJSONObject(i);
                                    Map<String,String> map = new HashMap<>();
                                    map.put("name",obj.getString("name"));
                                    map.put("icon",obj.getString("icon"));
                                    map.put("content",obj.getString("content"));
                                    map.put("id",obj.getString("game_id"));
                                    map.put("type",obj.getString("type"));
                                    map.put("url",obj.getString("link_startgame"));
                                    map.put("packageName",obj.getString("packageName"));
                                    list_new.add(map);
                                }
                                msg.what = 196644;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("new_game",list_new);
                                bundle.putSerializable("hot_game",list_hot);
                                msg.setData(bundle);
                            }else if (apiUrl.equals("https://www.gamehub.example/sysdk/xh/personal.asp")|| apiUrl.equals("https://www.gamehub.example/sysdk/xh/pl_xh.asp")){
                                JSONObject jsonData1 = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = jsonData1.getJSONArray("XHListData");
                                String xh_father = jsonData1.getString("xh_father");
                                String current_user = jsonData1.getString("currentuser");
                                ArrayList<Map<String,String>> list = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Map<String,String> map = new HashMap<>();
                                    map.put("username",obj.getString("username"));
                                    map.put("userId",obj.getString("userid"));
                                    map.put("openId",obj.getString("openid"));
                                    list.add(map);
                                }
                                msg.what = 196657;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("st_xh_list_data",list);
                                bundle.putString("st_xh_father",xh_father);
                                bundle.putString("st_xh_current",current_user);
                                msg.setData(bundle);
                            }else if (apiUrl.equals("https://www.gamehub.example/sysdk/xh/change_account.asp")){
                                JSONObject jsonData1 = jsonObject.getJSONObject("data");
                                UserBean userBean = new UserBean();
                                userBean.setOpenId(jsonData1.getString("openId"));
                                userBean.setUserName(jsonData1.getString("userName"));
                                userBean.setNickname(jsonData1.getString("nickname"));
                                userBean.setMobile(jsonData1.getString("mobile"));
                                userBean.setSessionId(jsonData1.getString("sessionId"));
                                userBean.setAccessToken(jsonData1.getString("accessToken"));
                                userBean.setRefreshToken(jsonData1.getString("refreshToken"));
                                userBean.setRealName(jsonData1.getString("realName"));
                                userBean.setCardId(jsonData1.getString("cardId"));
                                userBean.setAge(jsonData1.getString("age"));
                                userBean.setMyKeFuId(jsonData1.getString("myKeFuId"));
                                userBean.setXhFather(jsonData1.getString("xhFather"));
                                userBean.setPi(jsonData1.getString("pi"));
                                userBean.setAvatar(jsonData1.getString("avatar"));
                                msg.what = 196658;
                                msg.obj = userBean;
                            }else if (apiUrl.equals("https://www.gamehub.example/sysdk/get_coupon_data.asp")){
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                int length = jsonArray.length();
                                List<Map<String,String>> list = new ArrayList<Map<String, String>>();
                                for (int i = 0; i < length; i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("iconUrl",obj.getString("iconUrl"));
                                    map.put("gameid",obj.getString("gameid"));
                                    map.put("gameName",obj.getString("gameName"));
                                    map.put("minPay",obj.getString("minPay"));
                                    map.put("sId",obj.getString("sId"));
                                    map.put("type",obj.getString("type"));
                                    map.put("vip",obj.getString("vip"));
                                    map.put("timeline",obj.getString("timeline"));
                                    map.put("title",obj.getString("title"));
                                    map.put("id",obj.getString("id"));
                                    list.add(map);
                                }
                                msg.what = 196645;
                                msg.obj = list;
                            }else if (apiUrl.equals("https://www.gamehub.example/sysdk/get_coupon.asp")){
                                JSONObject jsonData1 =jsonObject.getJSONObject("data");
                                msg.what = 196656;
                                Bundle bundle = new Bundle();
                                bundle.putString("st_coupon_code",jsonData1.getString("code"));
                                bundle.putString("st_coupon_type",jsonData1.getString("rebateType"));
                                bundle.putString("st_coupon_title",jsonData1.getString("title"));
                                bundle.putString("st_coupon_expire_time",jsonData1.getString("expireTime"));
                                bundle.putString("st_coupon_game_name",jsonData1.getString("gamename"));
                                bundle.putString("st_coupon_vip",jsonData1.getString("minVip"));
                                bundle.putString("st_coupon_min_pay",jsonData1.getString("minPay"));
                                bundle.putString("st_coupon_rebate_percent",jsonData1.getString("rebatePercent"));
                                msg.setData(bundle);
                            }else if (apiUrl.equals("https://www.gamehub.example/sysdk/get_sys_msg.asp")){
                                JSONObject jsonData1 =jsonObject.getJSONObject("data");
                                msg.what = 196659;
                                Bundle bundle = new Bundle();
                                bundle.putString("st_msg_title",jsonData1.getString("title"));
                                bundle.putString("st_msg_content",jsonData1.getString("content"));
                                msg.setData(bundle);
                            }else if (apiUrl.equals("https://www.gamehub.example/api/userbehavior.asp")){
                                String data = jsonObject.getString("data");
                                msg.what = 196640;
                                msg.obj = data;
                            }else if (apiUrl.equals("https://www.gamehub.example/sysdk/get_fcm.asp")){
                                //兼容后台
                                JSONObject jsonData1 = jsonObject.optJSONObject("data");
                                // optJSONObject returns null when data is missing or is not an
                                // object, so data never causes an exception in this branch. An
                                // object fills three keys with optString, which gives "" for
                                // absent keys. Any other value gives "" for the first two keys and
                                // data's text, or "", for st_fcm_type.
                                Bundle bundle = new Bundle();
                                if (jsonData1 != null){
                                    bundle.putString("st_app_bei_an_hao",jsonData1.optString("appBeiAnHao"));
                                    bundle.putString("st_gong_an_bei_an_hao",jsonData1.optString("gongAnBeiAnHao"));
                                    bundle.putString("st_fcm_type",jsonData1.optString("fcmType"));
                                }else {
                                    bundle.putString("st_app_bei_an_hao","");
                                    bundle.putString("st_gong_an_bei_an_hao","");
                                    bundle.putString("st_fcm_type",jsonObject.optString("data"));
                                }
                                msg.what = 196633;
                                msg.setData(bundle);
                            }else {
                                String data = jsonObject.getString("data");
                                msg.what = 196613;
                                msg.obj = data;
                            }
                        } else if (returnCode ==401){
                            msg.what = 196615;
                            msg.obj = returnData;
                        }else if (returnCode ==301){
                            msg.what = 196660;
                            msg.obj = returnData;
                        } else {
                            msg.what = 196614;
                            msg.obj = returnData;
                        }
                        // Exactly one message is sent per exchange that reached this point. The
                        // handler may already be processing it on its own thread when the log line
                        // below runs.
                        handler.sendMessage(msg);
                        Log.d("TANG_DEBUG_INFO", "result code: " + returnCode);
                    } else {
                        // any other HTTP status fails like a network error
                        handler.sendEmptyMessage(196609);
                    }
                } catch (MalformedURLException e) {
                    handler.sendEmptyMessage(196611);
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    handler.sendEmptyMessage(196612);
                    e.printStackTrace();
                } catch (IOException e) {
                    handler.sendEmptyMessage(196609);
                    e.printStackTrace();
                } catch (JSONException e) {
                    handler.sendEmptyMessage(196610);
                    e.printStackTrace();
                } finally {
                    // Closes the response stream only if it was opened. The connection itself is
                    // left to HttpURLConnection.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * uploadFile blocks on network I/O in whichever thread calls it. This wrapper runs it on a new
     * thread so it can be started from the main thread.
     */
    public static void uploadImageFile(final File srcFile,final String apiUrl,final Handler handler){
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadFile(srcFile,apiUrl,handler);
            }
        }).start();
    }
    /**
     * uploadFile（上传文件）
     */
    public static void uploadFile(File srcFile, String apiUrl,Handler handler){
        // A random UUID is used as the multipart boundary, so it is very unlikely to appear inside
        // the file bytes. The outcome of the upload is only written to the log.
        String BOUNDARY = UUID.randomUUID().toString();
        // The body written below consists of "--" and the boundary, then CRLF, the part headers, a
        // blank CRLF line, the raw file bytes, a CRLF, and finally "--", the boundary and "--"
        // with CRLF to close the multipart. Dropping the blank line or the closing delimiter would
        // leave the server unable to separate the part.
        String PREFIX="--";
        String LINE_END="\r\n";
        String CONTENT_TYPE ="multipart/form-data";
        URL url ;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            url = new URL(apiUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("Charset","UTF-8");
            conn.setRequestProperty("Connection","Keep-Alive");
            // The boundary in this header must match the one written in the body character for
            // character.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE+"; boundary="+BOUNDARY);
            // With a null srcFile nothing is written and no request is made. Only the disconnect
            // in finally runs.
            if (srcFile != null){
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                // The form field is named "filename", and the File's own name is sent as the
                // part's file name.
                sb.append("Content-Disposition: form-data; name=\"filename\"; filename=\"" + srcFile.getName() + "\"" + LINE_END);
                sb.append("Content-Type:application/octet-stream;" + "charset=" + "UTF-8" + LINE_END);
                sb.append(LINE_END);
                dos.write(sb.toString().getBytes());
                is = new FileInputStream(srcFile);
                // The file is streamed in chunks of up to 1024 bytes, so it is never loaded into
                // memory whole.
                byte[] bytes = new byte[1024];
                int len;
                while ((len=is.read(bytes))!=-1){
                    dos.write(bytes,0,len);
                }
                // The file stream is closed here before the same variable is reused for the
                // response stream; the finally block below closes whichever is still open.
                is.close();
                // This CRLF ends the file data. The closing delimiter that follows carries a
                // trailing "--" to mark the last part.
                dos.write(LINE_END.getBytes());
                byte[] end_data = (PREFIX+BOUNDARY+PREFIX+LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();

                // getOutputStream already opened the connection, so connect has no further effect
                // here. getInputStream then waits for the reply.
                conn.connect();
                StringBuffer resp = new StringBuffer();
                is = conn.getInputStream();
                bytes = new byte[1024];
                // start stays 0, so every read fills the buffer from its beginning. Each chunk is
                // decoded with the platform default charset, which is UTF-8 on Android.
                int start = 0;
                len = is.read(bytes,start,1024);
                while (len != -1){
                    resp.append(new String(bytes,start,len));
                    len = is.read(bytes,start,1024);
                }
                // The status is checked only after the body has been read. getInputStream throws
                // an IOException for statuses of 400 and above, so the fail log is reached only
                // for other codes such as 204 or an unfollowed 3xx.
                if (conn.getResponseCode() == 200){
                    Log.d("TANG_DEBUG_INFO","uploadFile: success"+resp.toString());
                }else{
                    Log.d("TANG_DEBUG_INFO","uploadFile: fail"+resp.toString());
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes whichever stream is still open: the file stream if an exception came during
            // copying, or the response stream.
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // disconnect releases the connection. It runs for every outcome once openConnection
            // succeeded, including a null srcFile.
            if (conn != null){
                conn.disconnect();
            }
        }
    }

    /**
     * downloadFile（下载文件）
     */
    public static void downloadFile(File destDir, Handler handler,String downUrl){
        // Creates and starts a DownLoadThread with these same arguments, in a different order from
        // this method's signature. The download and any handler messages happen in that class.
        DownLoadThread downLoadThread = new DownLoadThread(destDir,handler,downUrl);
        downLoadThread.start();
    }


}
