/*
 * Robolectric test of the tab screen built from the bundled zone. It opens ContentActivityGroup
 * with the intent MainActivity starts. It then checks the tab grid's labels, icons and pressed
 * color, which WebActivity is embedded and with what URL, and that a non-web tab is started as a
 * separate ACTION_VIEW activity.
 */
package cn.ralrotra.client877841;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentActivityGroupTest.ShadowSdkSandboxActivityAuthority.class)
public class ContentActivityGroupTest {
	/** Robolectric's package manager can't answer this on sdk 35. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class ShadowSdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Returning false makes every intent count as an ordinary activity intent.
			return false;
		}
	}

	Application app = RuntimeEnvironment.getApplication();
	ContentActivityGroup group;
	GridView tabs;

	/**
	 * Idling the main looper first lets posted work, such as layout and icons set from Func's
	 * thread, finish before the child is read.
	 */
	View tab(int index) {
		shadowOf(Looper.getMainLooper()).idle();
		return tabs.getChildAt(index);
	}

	/**
	 * Assumes the tab background is a ColorDrawable; any other drawable throws ClassCastException.
	 */
	int background(int index) {
		return ((ColorDrawable) tab(index).getBackground()).getColor();
	}

	/**
	 * Embedded pages are kept in the group's LocalActivityManager under "subActivity" plus the tab
	 * index. Their title is the zone name, and the WebView is the only child of their content
	 * view.
	 */
	String embeddedUrl(int index) {
		WebActivity web = (WebActivity) group.getLocalActivityManager().getActivity("subActivity" + index);
		assertEquals("Zone", web.getTitle());
		return shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void tabsShowActionsEmbedTheSelectedPageAndStartOtherLinks() throws Exception {
		// An empty data file is enough, since only files under stubs/www, such as the served tab
		// icon, are fetched here.
		HttpServer server = ContentServer.start(8087, Files.createTempFile("items", ".tsv"), Paths.get("stubs/www"));
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			// Built from the intent MainActivity started, so the zidinfo extra is present.
			group = Robolectric.buildActivity(ContentActivityGroup.class, shadowOf(app).getNextStartedActivity()).setup().get();
			tabs = (GridView) group.findViewById(R.id.TopBar);
			assertEquals(3, tabs.getChildCount());
			assertEquals("Call", ((TextView) tab(2).findViewById(R.id.tabtext)).getText().toString());
			assertEquals(R.drawable.toolbar_0, shadowOf(((ImageView) tab(0).findViewById(R.id.tabicon)).getDrawable()).getCreatedFromResId());
			int pressed = app.getResources().getColor(R.color.navitempressColor);
			// Tab 1 is the zone's default action, so it starts pressed and its page is the one
			// embedded.
			assertEquals(pressed, background(1));
			assertTrue(pressed != background(0));
			assertEquals(1, group.container.getChildCount());
			assertEquals("http://localhost:8087/latest.html", embeddedUrl(1));

			ImageView served = (ImageView) tab(1).findViewById(R.id.tabicon);
			// Waits up to 100 rounds of 50 ms for the background download to replace the icon with
			// the 16-pixel-wide served image. tab(1) idles the looper each round so the posted
			// setImageBitmap can run.
			for (int i = 0; i < 100 && ((BitmapDrawable) served.getDrawable()).getBitmap().getWidth() != 16; i++) {
				Thread.sleep(50);
				tab(1);
			}
			assertEquals(16, ((BitmapDrawable) served.getDrawable()).getBitmap().getWidth());

			tab(0).performClick();
			assertEquals("http://localhost:8087/news.html", embeddedUrl(0));
			// Clicking tab 0 embeds its page and moves the pressed color to it.
			assertEquals(pressed, background(0));

			tab(2).performClick();
			// The tel: action is not embedded but started from the group, using ActionHandle's
			// ACTION_VIEW intent and flags.
			Intent call = shadowOf(group).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, call.getAction());
			assertEquals("tel:5550100", call.getDataString());
			assertEquals(10239, call.getFlags());
		} finally {
			server.stop(0);
		}
	}
}
