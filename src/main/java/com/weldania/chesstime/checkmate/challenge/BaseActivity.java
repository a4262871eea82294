package com.weldania.chesstime.checkmate.challenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldania.chesstime.common.Util;

/**
 * Common screen helpers: field visibility and text, the action bar title, alerts and menus.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (supportScreenWake()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void setFieldVisible(int id, boolean visible) {
		View v = findViewById(id);
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setFieldHidden(int id, boolean hidden) {
		setFieldVisible(id, !hidden);
	}

	public void setFieldText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * Puts getABTitle on the action bar.
	 */
	public void addActionBar(int layoutId) {
		Util.hasActionBar(this, getABTitle());
	}

	public String getABTitle() {
		return Util.getTitle(this);
	}

	public void startActivity(Class<?> activityClass) {
		startActivity(new Intent(this, activityClass));
	}

	public void showAlertMessage(String message) {
		Util.simpleAlert(this, message);
	}

	protected void _setMenuVisible(Menu menu, int id, boolean visible) {
		MenuItem item = menu.findItem(id);
		if (item != null) {
			item.setVisible(visible);
		}
	}

	/**
	 * True keeps the screen on while the activity shows.
	 */
	public boolean supportScreenWake() {
		return false;
	}

	/**
	 * True where the layout has a panel for an ad banner.
	 */
	public boolean supportAdOnSizePanel() {
		return false;
	}
}
