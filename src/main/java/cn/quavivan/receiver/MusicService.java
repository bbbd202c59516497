/*
 * Each start command spawns its own download thread and returns at once. When the thread finishes,
 * whether or not it succeeded, it writes the downloadsuccess setting, clears the shared running
 * flag, tells HomeActivity and stops the service.
 */
package cn.quavivan.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.quavivan.act.HomeActivity;
import cn.quavivan.app.AppContext;
import cn.quavivan.data.DataLoader;
import cn.quavivan.data.FileUtil2;
import cn.quavivan.data.HashUtil;
import cn.quavivan.data.HttpUtils;
import cn.quavivan.domain.TouristSpot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads the voice package off the UI thread: the scenic's tourist-spot data into the cache file
 * that HomeActivity.refreshDownloadState checks, then each spot's audio into the scenic's audio
 * folder. It stops early once AppContext.downloadRunning is cleared (HomeActivity.cancelDownload).
 */
public class MusicService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {
			public void run() {
				download();
			}
		}).start();
		// The system does not restart the service if it is killed mid-download.
		return START_NOT_STICKY;
	}

	void download() {
		boolean success = false;
		try {
			// This is set to "false" first, so a run that crashes or is cut off leaves it "false".
			AppContext.preferences.putString("downloadsuccess", "false");
			String url = "http://android.tourguide.example/201303/json/GetTouristSpots.aspx?scenicId="
					+ AppContext.scenicId + "&touristLineId=0";
			// For example, scenicName "X" gives storageRoot/X/ plus the MD5 of the url plus
			// ".tmp", the same name Codec.encode makes from that url.
			save(url, new File(AppContext.storageRoot + "/" + AppContext.scenicName + "/" + HashUtil.hash(url) + ".tmp"));
			File audioFolder = new File(AppContext.storageRoot + "/Audio/" + AppContext.scenicName + "_"
					+ AppContext.scenicId + "/" + "全部分景点");
			// Old audio is removed first, so the folder holds only this run's files.
			FileUtil2.deleteFile(audioFolder.getPath());
			for (TouristSpot spot : DataLoader.loadTouristSpots(false, AppContext.scenicId, "0")) {
				// The flag is checked before each file, so a cancel lets the current file finish
				// and then stops.
				if (!AppContext.downloadRunning) break;
				String audioUrl = spot.getAudioUrl();
				// The file is named after the address's last segment, so ".../a/7.mp3" is saved as
				// "7.mp3".
				save(audioUrl, new File(audioFolder, audioUrl.substring(audioUrl.lastIndexOf('/') + 1)));
			}
			// A cancel that comes after the last file still counts as a failure.
			success = AppContext.downloadRunning;
		} catch (Exception e) {
			// Any failure ends the loop and leaves success false.
			e.printStackTrace();
		}
		if (success) AppContext.preferences.putString("downloadsuccess", "true");
		// This runs on every path, so HomeActivity always learns that the download ended.
		AppContext.downloadRunning = false;
		HomeActivity.resetDownloadState();
		stopSelf();
	}

	private static void save(String url, File file) throws IOException {
		file.getParentFile().mkdirs();
		try (InputStream in = HttpUtils.openStream(url)) {
			// Replaces any file left from an earlier run; the stream is closed even when the copy
			// fails.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
