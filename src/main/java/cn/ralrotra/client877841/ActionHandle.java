package cn.ralrotra.client877841;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ralrotra.client877841.api.Model;

/**
 * Turns a tab's action into an Intent: a web page for WebActivity, or any other URL for the system
 * with the flags 10239 that ContentActivityGroup starts on its own.
 */
public class ActionHandle {
	public static Intent GetIntent(Context context, Model.ActionItem actionItem, String param) {
		if (actionItem.URL.startsWith("http://") || actionItem.URL.startsWith("https://")) {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("URL", actionItem.URL);
			return intent;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionItem.URL));
		intent.setFlags(10239);
		return intent;
	}
}
