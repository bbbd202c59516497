/*
 * Sets up the app-wide state once per process in onCreate, before any screen runs: the scenic id
 * and name from the resources, the storage and cache folders, and the settings. It also copies
 * those values into AppConfig for DataLoader. The other static fields are flags, dialogs and views
 * that HomeActivity and MusicService share across threads and screens.
 */
package cn.quavivan.app;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import cn.quavivan.config.AppConfig;
import cn.quavivan.data.ScenicInfoUtil;

import java.io.File;

/**
 * The application: app-wide state, filled in onCreate and shared by the screens and MusicService.
 */
public class AppContext extends Application {

	public static String cacheRoot;
	public static String storageRoot;
	public static String scenicId;
	public static String scenicName;
	public static AppPreferences preferences;
	public static boolean canDownload;

	public static Dialog downloadDialog;
	/**
	 * MusicService checks this flag between audio files and always clears it when its run ends.
	 */
	public static boolean downloadRunning;
	public static boolean downloadFinished;
	public static boolean ticketAvailable;

	public static String[] infoValues;
	public static String firstInfoValue;
	public static String secondInfoValue;

	public static PopupWindow popupWindow;
	public static View popupView;

	@Override
	public void onCreate() {
		super.onCreate();
		String[] info = ScenicInfoUtil.getInfo(this);
		// scenic_info is read by position: item 0 is the id and item 1 is the name.
		scenicId = info[0];
		scenicName = info[1];
		storageRoot = new File(Environment.getExternalStorageDirectory(), getPackageName()).getPath();
		cacheRoot = getCacheDir().getPath();
		preferences = new AppPreferences(this);

		// The voice package and the data caches live under storageRoot.
		File root = new File(storageRoot);
		root.mkdirs();
		// This is false when the folder cannot be made or written, for example when external
		// storage is missing.
		canDownload = root.canWrite();

		// DataLoader's cache files and HomeActivity's download checks must name the same paths.
		AppConfig.cacheDir = storageRoot;
		AppConfig.regionCode = scenicName;
		AppConfig.tempDir = cacheRoot;
		AppConfig.scenicId = scenicId;
	}
}
