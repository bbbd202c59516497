/*
 * Builds dialogs from the app's dialog layout: a message, a no button and an optional yes button.
 * The download dialog is the confirm dialog with yes hidden and a fixed message.
 */
package cn.singlescenic.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.quavivan.R;

/**
 * Dialogs with the app's own buttons; each is shown when created and its buttons run the given
 * listeners, which close it themselves.
 */
public class DialogUtil {

	public static Dialog createConfirmDialog(Context context, String message, View.OnClickListener noListener,
			View.OnClickListener yesListener) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
		dialog.findViewById(R.id.dialog_no).setOnClickListener(noListener);
		View yes = dialog.findViewById(R.id.dialog_yes);
		// Without a yes listener, the yes button is removed from the layout, leaving only no.
		if (yesListener == null) {
			yes.setVisibility(View.GONE);
		} else {
			yes.setOnClickListener(yesListener);
		}
		// The dialog is shown before it is returned, so callers need not show it, only dismiss it.
		dialog.show();
		return dialog;
	}

	/**
	 * The voice download's dialog: a message and the cancel button.
	 */
	public static Dialog createDownloadDialog(Context context, View.OnClickListener cancelListener) {
		return createConfirmDialog(context, "正在下载语音包，请稍候…", cancelListener, null);
	}
}
