// Stand-in for the analytics service's SDK, which no registry serves: it only logs each call.
package com.cnzz.mobile.android.sdk;

import android.content.Context;

import cn.ralrotra.client877841.api.LogPrint;

public class MobileProbe {
	public static void onCreate(Context context) {
		LogPrint.d("MobileProbe", "onCreate:" + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		LogPrint.d("MobileProbe", "onResume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		LogPrint.d("MobileProbe", "onPause:" + context.getClass().getSimpleName());
	}
}
