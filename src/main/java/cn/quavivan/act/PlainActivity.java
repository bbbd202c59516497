/*
 * Shows a single text line built from the intent that opened the screen.
 */
package cn.quavivan.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A screen outside this part of the app: it opens and shows the title or name it is handed, else its
 * own title.
 */
public class PlainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A title extra wins even when its value is null, and then the activity's own title shows
		// rather than the name; with only name "Map", "Map" shows.
		String title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title")
				: getIntent().getStringExtra("name");
		TextView text = new TextView(this);
		text.setText(title != null ? title : getTitle());
		setContentView(text);
	}
}
