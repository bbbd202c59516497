/*
 * Drives HomeActivity through a full start under Robolectric and reports what a user would see. It
 * waits for the theme load to end, either as a gallery adapter or as a toast, and lets the
 * pictures settle. It then prints the title, up to three themes, any toast and any dialog still
 * showing, and draws the window into a PNG.
 */
package cn.quavivan;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import cn.quavivan.act.HomeActivity;
import cn.quavivan.domain.Theme;

import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test (mvn -q test -Dtest=HomeStart): runs the app as Android would, under
 * Robolectric, against the tour-guide server stand-in, prints what the home screen shows and saves a
 * screenshot of it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {

	@Test
	public void start() throws Exception {
		// Runs before the activity is built, so the activity's first loads reach the fresh server.
		TestSupport.freshServer();
		// setup runs create, start and resume, so the loaders are already running when it returns.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Gallery gallery = activity.findViewById(R.id.gallery);
		TestSupport.waitUntil(() -> gallery.getAdapter() != null || ShadowToast.getLatestToast() != null);
		// Lets the theme pictures arrive, then runs what they post to the UI thread.
		Thread.sleep(500);
		TestSupport.waitUntil(() -> true);

		System.out.println("Title: " + ((TextView) activity.findViewById(R.id.hometitletv)).getText());
		// A LinkedHashSet drops wrapped repeats: with themes A and B, positions p, p+1 and p+2
		// give A, B, A and print [A, B].
		Set<String> themes = new LinkedHashSet<String>();
		// getCount is Integer.MAX_VALUE when there are themes, so at most three are read; a null
		// adapter means the load failed, and nothing is read.
		for (int i = 0; gallery.getAdapter() != null && i < Math.min(gallery.getCount(), 3); i++) {
			themes.add(((Theme) gallery.getItemAtPosition(gallery.getSelectedItemPosition() + i)).getTitle());
		}
		System.out.println("Themes in the gallery: " + themes);
		if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog still on screen is printed, such as the update dialog.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.dialog_message)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode lets the view tree draw real pixels into the bitmap.
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}
}
