/*
 * Screen base whose onCreate overload takes a layout and a helper: it stores the helper, applies
 * the saved theme, then inflates the layout. Menus are handed to the helper, errors and events go
 * to the Android log under the class name, and settings are saved on every pause.
 */
package app.game.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.game.engine.BoardView;
import game.prefs.ActivityCallback;

/**
 * Base of the app's screens: the theme from the settings, the layout, the shared helper, the
 * options menu and the saving of the settings when the screen pauses.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityCallback {

	public ActivityHelper m_helper;
	public BoardView m_gameView = null;

	public void onCreate(Bundle savedInstanceState, int layout, ActivityHelper helper) {
		m_helper = helper;
		// The mode is set before super.onCreate so that the first inflation already uses the
		// stored theme.
		AppCompatDelegate.setDefaultNightMode(ActivityHelper.nightMode(helper.preferences(this).appTheme()));
		super.onCreate(savedInstanceState);
		setContentView(layout);
	}

	public ActivityHelper common() {
		return m_helper;
	}

	@Override
	public BoardView gameView() {
		return m_gameView;
	}

	public int getRootLayoutResId() {
		return 0;
	}

	@Override
	public MarketType getMarket() {
		return MarketType.google;
	}

	public boolean hasVibrator() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		return vibrator != null && vibrator.hasVibrator();
	}

	@Override
	public void traceException(Throwable e, boolean bLogOnly) {
		traceException(e, bLogOnly, "");
	}

	public void traceException(Throwable e, boolean bLogOnly, String sMessage) {
		Log.e(getClass().getSimpleName(), sMessage, e);
	}

	public void traceEvent(String sCategory, String sAction, long value) {
		Log.i(getClass().getSimpleName(), sCategory + ": " + sAction + " " + value);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return common().onCreateOptionsMenu(menu, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The helper sees the item first; the platform handles it only when the helper returns
		// false.
		return common().onOptionsItemSelected(item, this) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving here keeps settings changed on any screen, such as a player name, when the screen
		// leaves the foreground.
		common().preferences(this).savePreferences();
	}
}
