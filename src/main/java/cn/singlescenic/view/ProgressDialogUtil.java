/*
 * Shows a spinner with no title; the back button cancels it, because the last argument makes it
 * cancelable.
 */
package cn.singlescenic.view;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {

	/**
	 * @return The dialog, already showing.
	 */
	public static ProgressDialog create(Context context) {
		return ProgressDialog.show(context, null, "正在加载…", true, true);
	}
}
