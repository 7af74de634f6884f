package app.game.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;

import game.prefs.ActivityCallback;
import game.prefs.Preferences;

/**
 * What every screen of the app shares: the screens to start, the settings, the rules and the
 * options menu.
 */
public abstract class ActivityHelper {

	public Class<?> m_ActivityMain;
	public Class<?> m_Activity1Player;
	public Class<?> m_Activity2Players;
	public Class<?> m_Activity2PlayersBT;
	public Class<?> m_ActivityGame;
	public Class<?> m_Activity1PlayerFromPos;

	public abstract Preferences preferences(BaseActivity activity);

	public abstract void showRules(BaseActivity activity);

	public boolean onCreateOptionsMenu(Menu menu, ActivityCallback callback) {
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item, ActivityCallback callback) {
		return false;
	}

	public static int nightMode(Preferences.Theme theme) {
		switch (theme) {
		case Dark:
			return AppCompatDelegate.MODE_NIGHT_YES;
		case Light:
			return AppCompatDelegate.MODE_NIGHT_NO;
		default:
			return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
		}
	}

	/**
	 * Stores the chosen theme and applies it; AppCompat recreates the open screens.
	 */
	public void setDefaultNightMode(BaseActivity activity, Preferences.Theme theme) {
		Preferences prefs = preferences(activity);
		prefs.setAppTheme(theme);
		prefs.savePreferences();
		AppCompatDelegate.setDefaultNightMode(nightMode(theme));
	}

	/**
	 * Dark or Light, as the context shows it now (Auto follows the system).
	 */
	public Preferences.Theme getCurrentDarkMode(Context context) {
		int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		return uiMode == Configuration.UI_MODE_NIGHT_YES ? Preferences.Theme.Dark : Preferences.Theme.Light;
	}
}
