/*
 * Drives the home screen's download button under Robolectric. A tap shows the download dialog and
 * queues MusicService, and running that service writes the spot list and the audio files. Each of
 * three cancel routes removes the partial file and clears the flags. Refusals (downloads disabled,
 * service already running, no network) show a toast and start no service. setUp gives each test a
 * fresh server and HomeActivity and works out where the spot list file will be.
 */
package cn.quavivan.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import cn.quavivan.R;
import cn.quavivan.TestSupport;
import cn.quavivan.app.AppContext;
import cn.quavivan.data.HashUtil;
import cn.quavivan.receiver.MusicService;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private HomeActivity activity;
	private File spotData;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		String url = "http://android.tourguide.example/201303/json/GetTouristSpots.aspx?scenicId=1001&touristLineId=0";
		// The expected spot list file sits in the scenic's folder under storageRoot. It is named
		// from HashUtil.hash of the GetTouristSpots URL for scenic 1001, plus .tmp, and both tests
		// check it.
		spotData = new File(AppContext.storageRoot + "/青岚山/" + HashUtil.hash(url) + ".tmp");
	}

	@Test
	public void tapDownloadsThePackageThenShowsDone() throws Exception {
		activity.loadingImage.performClick();
		assertTrue(AppContext.downloadDialog.isShowing());
		// The tap only records the service intent on the shadow; nothing runs until the test
		// builds the service below.
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
		assertEquals("homeacitity", intent.getStringExtra("home"));

		// Creating the service and sending its start command is what performs the download. The
		// first wait covers the flags and the dialog, and the second covers the button being
		// disabled once the UI catches up.
		Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
		TestSupport.waitUntil(() -> !AppContext.downloadRunning && AppContext.downloadDialog == null);
		TestSupport.waitUntil(() -> !activity.loadingImage.isEnabled());
		assertTrue(spotData.exists());
		String[] audio = new File(AppContext.storageRoot + "/Audio/青岚山_1001/全部分景点").list();
		// File.list returns names in no fixed order, so the array is sorted before the compare.
		Arrays.sort(audio);
		assertEquals("[11.mp3, 12.mp3]", Arrays.toString(audio));
		assertTrue(AppContext.downloadFinished);
		assertEquals(R.drawable.index_load_press, shadowOf(activity.loadingImage.getBackground()).getCreatedFromResId());

		// A second tap after a finished download must be refused with a toast rather than starting
		// again.
		activity.xiazai(activity.loadingImage);
		assertEquals("本任务已下载，不要重复操作", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelRemovesThePartialFileAndClearsBothFlags() throws Exception {
		Runnable[] cancels = {
				() -> AppContext.downloadDialog.findViewById(R.id.dialog_no).performClick(),
				() -> AppContext.downloadDialog.cancel(),
				() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) };
		// Each round plants the partial file and sets downloadFinished first, so the asserts prove
		// that the cancel itself removed the file and cleared the flag.
		for (Runnable cancel : cancels) {
			activity.loadingImage.performClick();
			spotData.getParentFile().mkdirs();
			assertTrue(spotData.createNewFile());
			AppContext.downloadFinished = true;
			Dialog dialog = AppContext.downloadDialog;
			cancel.run();
			// An always-true condition makes waitUntil idle the main looper once and return, which
			// lets the posted dismiss and cleanup work run.
			TestSupport.waitUntil(() -> true);
			assertFalse(dialog.isShowing());
			assertFalse(spotData.exists());
			assertFalse(AppContext.downloadRunning);
			assertFalse(AppContext.downloadFinished);
		}
	}

	@Test
	public void refusalsShowTheirToasts() throws Exception {
		// freshServer does not reset canDownload, so the next case sets it back to true itself.
		AppContext.canDownload = false;
		activity.loadingImage.performClick();
		assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedService());

		AppContext.canDownload = true;
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(activity, MusicService.class);
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Reporting MusicService among the running services is enough for the tap to refuse with
		// the wait toast.
		shadowOf(manager).setServices(Collections.singletonList(running));
		activity.loadingImage.performClick();
		assertEquals("下载服务已经开启,请等待当前任务完成", ShadowToast.getTextOfLatestToast());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network gives the network string's toast, and again no service is queued.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.loadingImage.performClick();
		assertEquals(activity.getString(R.string.network), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedService());
	}
}
