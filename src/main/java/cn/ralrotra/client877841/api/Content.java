/*
 * Performs the new-content check: one blocking GET to the server, whose JSON answer is copied
 * field by field into a Model.NewCheck.
 */
package cn.ralrotra.client877841.api;

import android.content.Context;

import cn.ralrotra.client877841.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class Content {
	public static Model.NewCheck NewCheck(Context context, String LastID) throws Exception {
		// LastID and LoginStr are appended unencoded: with LastID "3" and an empty LoginStr, the
		// URL ends in NewCheck?LastID=3.
		String url = context.getString(R.string.ServerURL) + "NewCheck?LastID=" + LastID + URLParam.LoginStr;
		LogPrint.d("Content", url);
		InputStream in = new URL(url).openStream();
		JSONObject json;
		try {
			json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			// Closes the stream even when the body is empty or unreadable.
			in.close();
		}
		Model.NewCheck newcheck = new Model.NewCheck();
		// Status, NewLastID and NewCount must be present, or JSONException reaches the caller. The
		// other three fields default to "" and 0.
		newcheck.Status.Status = json.getBoolean("Status");
		newcheck.NewLastID = json.getString("NewLastID");
		newcheck.NewCount = json.getInt("NewCount");
		newcheck.NewContent = json.optString("NewContent");
		newcheck.ZhuiType = json.optInt("ZhuiType");
		newcheck.ZhuiID = json.optInt("ZhuiID");
		return newcheck;
	}
}
