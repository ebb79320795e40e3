/*
 * Shows short toasts, either with a given Context or with the one stored by init, which must run
 * before the one-argument show.
 */
package com.quataro.zzs;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast封装工具类
 * 
 */
public class ToastUtils
{
	private static Context mContext;

	private ToastUtils()
	{
	}

	public static void init(Context context)
	{
		mContext = context;
	}

	public static void show(CharSequence text, Context context)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(CharSequence text)
	{
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
}
