/*
 * Reads the scenic's identity from the bundled scenic_info array; AppContext takes the first item
 * as the id and the second as the name.
 */
package cn.quavivan.data;

import android.content.Context;

import cn.quavivan.R;

public class ScenicInfoUtil {

	/**
	 * @return The scenic's id and name, from the app's resources.
	 */
	public static String[] getInfo(Context context) {
		return context.getResources().getStringArray(R.array.scenic_info);
	}
}
