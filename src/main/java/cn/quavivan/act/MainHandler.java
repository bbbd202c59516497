/*
 * Handles uiHandler messages for HomeActivity on the main thread. Every message first reloads the
 * scenic info values into AppContext. After that, codes 1 and 3 dismiss the progress dialog and
 * show an error or no-data toast, and code 2 dismisses it and puts the theme list into the
 * gallery. Any other code does nothing more.
 */
package cn.quavivan.act;

import android.os.Handler;
import android.os.Message;

import cn.quavivan.R;
import cn.quavivan.adapter.ThemeAdapter;
import cn.quavivan.app.AppContext;
import cn.quavivan.data.ScenicInfoUtil;
import cn.singlescenic.view.ToastUtil;

class MainHandler extends Handler{

	final HomeActivity activity;
	MainHandler(HomeActivity owner){
     super();
     this.activity = owner;
	}
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Runs for every message, whatever its code. getInfo must return at least two values or
		// the indexing below throws.
		AppContext.infoValues = ScenicInfoUtil.getInfo(activity);
		AppContext.firstInfoValue = AppContext.infoValues[0];
		AppContext.secondInfoValue = AppContext.infoValues[1];

		switch (msg.what) {
		case 1: {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			ToastUtil.show(activity, R.string.neterror);
		}
			break;
		case 2: {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}

			activity.gallery.setAdapter(new ThemeAdapter(activity,activity.themes));
			// setAdapter moves the gallery back to 0: return it to where loadHomeData put it.
			activity.gallery.setSelection(1000000001);
		}
			break;
		case 3: {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}

			// Gets a null theme list, unlike case 2 which passes activity.themes.
			activity.gallery.setAdapter(new ThemeAdapter(activity,null));
			ToastUtil.show(activity, R.string.responseNodata);

		}
			break;
			default:break;
		}
	}

}
