/*
 * Publishes the running Application through the static mApp, set in onCreate, and collects the
 * activities passed to addActivity.
 */
package cn.ralrotra.client877841;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public class MyApplication extends Application {
	/**
	 * Null until onCreate has run.
	 */
	public static MyApplication mApp;
	ArrayList<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
