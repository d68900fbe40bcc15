/*
 * Fetches an image URL on a new thread and sets the decoded bitmap on the ImageView through post,
 * since views may only be changed on their UI thread.
 */
package cn.ralrotra.client877841.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class Func {
	public static void setViewImage(Context context, final ImageView imageView, final String url) {
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					// decodeStream gives null for data it cannot decode, and that null then clears
					// the image.
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					imageView.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception ex) {
					// Network and decode errors are only logged and leave the view as it was.
					LogPrint.d("Func", "setViewImage:" + ex.getMessage());
				}
			}
		}.start();
	}
}
