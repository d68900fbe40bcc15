// Stand-in for the analytics service's SDK, which no registry serves: it only logs each call.
package com.nd.analytics;

import android.content.Context;

import cn.ralrotra.client877841.api.LogPrint;

public class NdAnalytics {
	public static void onStartSession(Context context) {
		LogPrint.d("NdAnalytics", "onStartSession:" + context.getClass().getSimpleName());
	}

	public static void onStopSession(Context context) {
		LogPrint.d("NdAnalytics", "onStopSession:" + context.getClass().getSimpleName());
	}
}
