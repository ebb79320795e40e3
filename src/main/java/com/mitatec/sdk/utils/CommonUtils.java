package com.mitatec.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CommonUtils {

    /**
     * Signs request parameters: the pairs sorted by key as "k=v" joined with "&", then the app key
     * appended, MD5 of the whole. The map is not changed.
     */
    public static String getParamsSign(Map<String, String> params, String key) {
        // Keys are sorted on a copy, so the order is fixed and the caller's map is untouched.
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            // Example: {b=2, a=1} with key K gives "a=1&b=2&key=K"; a null value is written as
            // "null".
            sb.append(k).append("=").append(params.get(k)).append("&");
        }
        sb.append("key=").append(key);
        return md5(sb.toString());
    }

    /** Lowercase 32-character hex MD5 of the UTF-8 bytes. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff with %02x keeps leading zeros: byte 0x0a becomes "0a", so the result is
                // always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** The device id: ANDROID_ID, or else an id made once and kept in the preferences. */
    public static String getUdID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID wins when present; the fallback is made once and then read back, so it stays
        // the same until the app's data is cleared.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("stUdID", Context.MODE_PRIVATE);
        id = sp.getString("stUdID", "");
        if (TextUtils.isEmpty(id)) {
            // 32 hex characters, the UUID without its dashes.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("stUdID", id).commit();
        }
        return id;
    }

    public static String getVersionCode(Context context) {
        try {
            // getLongVersionCode needs API level 28 or higher.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            // "0" when the package is not found.
            return "0";
        }
    }

    /** "wifi", the mobile network's subtype name (e.g. "LTE"), or "none". */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
    }

    /** The channel id of the manifest meta-data ST_CHANNEL_ID, or "" without it. */
    public static String getChannelFromManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A numeric meta-data value is stored as a number; String.valueOf turns it into its
            // decimal text.
            if (info.metaData != null && info.metaData.get("ST_CHANNEL_ID") != null) {
                return String.valueOf(info.metaData.get("ST_CHANNEL_ID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getAgeFromIdCard(String idCard) {
        return DateUtils.getCardAge(idCard);
    }

    /** URL-decodes text that holds %XX escapes; other text is returned as it is. */
    public static String decodeIfEncoded(String text) {
        // Only text holding at least one %XX escape is decoded: "a%20b" gives "a b", while "a+b"
        // is returned as it is. Null returns null.
        if (text == null || !text.matches(".*%[0-9A-Fa-f]{2}.*")) {
            return text;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
