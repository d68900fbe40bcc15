/*
 * Runs once per launch: it starts CheckNewService, parses the bundled zone JSON into a
 * Model.ZIDInfo with one ActionItem per ActionItems entry, hands that to ContentActivityGroup as
 * the zidinfo extra and finishes itself.
 */
package cn.ralrotra.client877841;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.ralrotra.client877841.api.LogPrint;
import cn.ralrotra.client877841.api.Model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Scanner;

/**
 * The launcher: starts the background check and opens the zone shipped in res/raw/zone.json.
 */
public class MainActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, CheckNewService.class));
		try {
			// The \A delimiter matches only the start of input, so next() returns the whole file
			// as one string.
			JSONObject zone = new JSONObject(new Scanner(getResources().openRawResource(R.raw.zone), "UTF-8").useDelimiter("\\A").next());
			Model.ZIDInfo zidinfo = new Model.ZIDInfo();
			zidinfo.ZName = zone.getString("ZName");
			JSONArray actions = zone.getJSONArray("ActionItems");
			for (int i = 0; i < actions.length(); i++) {
				JSONObject action = actions.getJSONObject(i);
				Model.ActionItem item = new Model.ActionItem();
				// ActionID, ActionName and URL are required: if one is missing, JSONException is
				// thrown and no group is started at all.
				item.ActionID = action.getInt("ActionID");
				item.ActionName = action.getString("ActionName");
				// IMG and DefaultAction may be absent, giving "" and false.
				item.IMG = action.optString("IMG");
				item.DefaultAction = action.optBoolean("DefaultAction");
				item.URL = action.getString("URL");
				zidinfo.ActionItems.add(item);
			}
			startActivity(new Intent(this, ContentActivityGroup.class).putExtra("zidinfo", zidinfo));
		} catch (Exception ex) {
			LogPrint.d("MainActivity", "zone:" + ex.getMessage());
		}
		// Reached on success and failure alike, so the launcher never stays open.
		finish();
	}
}
