/*
 * Start screen whose button handlers each start, for one mode, the screen class held by the shared
 * helper.
 */
package app.game.activity;

import android.content.Intent;
import android.view.View;

import app.game.engine.GameMode;

/**
 * Start screen: each button opens the screen of one game mode.
 */
public abstract class MainScreen extends BaseActivity {

	public void startActivity_1player(View view) {
		startActivity(new Intent(this, common().m_Activity1Player));
	}

	public void startActivity_2players(View view) {
		startActivity(new Intent(this, common().m_Activity2Players));
	}

	public void startActivity_bluetooth(View view) {
		startActivity(new Intent(this, common().m_Activity2PlayersBT));
	}

	public void startActivity_analyze(View view) {
		// Analysis has no setup screen, so the game screen opens directly with the analysis mode
		// id.
		Intent intent = new Intent(this, common().m_ActivityGame);
		intent.putExtra("eGameMode", GameMode.analysis.ID());
		startActivity(intent);
	}

	public void showRules(View view) {
		common().showRules(this);
	}
}
