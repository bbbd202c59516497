/*
 * Opens WebViewActivity for a tapped theme, passing its title and page address as extras.
 */
package cn.quavivan.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.quavivan.domain.Theme;

/**
 * Opens the tapped theme's page.
 */
class ThemeItemClickListener implements AdapterView.OnItemClickListener {

	final HomeActivity activity;
	ThemeItemClickListener(HomeActivity owner){
		this.activity = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The gallery passes its endless position, and ThemeAdapter.getItem wraps it, so any
		// position gives a real theme.
		Theme theme = (Theme) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("title", theme.getTitle());
		intent.putExtra("webUrl", theme.getWebUrl());
		activity.startActivity(intent);
	}
}
