/*
 * Displays the text from the starting intent's NewContent extra and closes when the close view is
 * tapped.
 */
package cn.ralrotra.client877841;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Opened from the notification that CheckAlarmReceiver posts: shows its NewContent.
 */
public class AlarmAlert extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before its views are looked up. With no NewContent extra the
		// string is null, which TextView shows as empty text.
		setContentView(R.layout.alarmalert);
		((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("NewContent"));
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
