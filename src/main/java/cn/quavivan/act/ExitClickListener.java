/*
 * Exits the app from HomeActivity's exit dialog. It dismisses the dialog, deletes the temp folder
 * under AppContext.cacheRoot, and then leaves the process.
 */
package cn.quavivan.act;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import cn.quavivan.app.AppContext;
import cn.quavivan.data.FileUtil2;

class ExitClickListener implements android.view.View.OnClickListener{

	final HomeActivity activity;
	ExitClickListener(HomeActivity owner){
		this.activity = owner;
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		activity.exitDialog.dismiss();
	    
		FileUtil2.deleteFile(AppContext.cacheRoot+"/temp");
		
		// Above API level 7 it brings up the home screen with a new-task intent and then ends the
		// process with System.exit. On older levels it asks ActivityManager.restartPackage to stop
		// this package instead.
		if (Build.VERSION.SDK_INT > 7) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			System.exit(0);

		} else {
			
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(activity.getPackageName());
		}
	}

}
