/*
 * Starts a single player game from a position passed in the launching intent's extras. onCreate
 * builds the base setup screen and then reads the position and the side flag. startNewGame
 * forwards both to the game activity, taking who begins from that flag instead of the radio
 * buttons.
 */
package app.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import app.game.engine.GameMode;

/**
 * Setup screen that starts a single player game from a passed position.
 */
public abstract class ResumeSetupActivity extends SetupActivity {

	public Parcelable m_startPosition = null;
	public boolean m_bSwappedSides = true;

	@Override
	public void onCreate(Bundle savedInstanceState, int rLayoutID, ActivityHelper helper) {
		super.onCreate(savedInstanceState, rLayoutID, helper);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			m_startPosition = extras.getParcelable("GameStatus");
			m_bSwappedSides = extras.getBoolean("swappedSides");
		} else {
			m_startPosition = null;
		}
	}

	// Handler for the "Start" button
	@Override
	public void startNewGame(View view) {
		EditText txtControl = (EditText) findViewById(resPlayerName());
		if (txtControl != null) {
			String sName = txtControl.getText().toString().trim();
			if (sName.length() > 0)
				common().preferences(this).setUsernameLocal(sName);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("eGameMode", GameMode.singlePlayer.ID());
		// With no extras m_bSwappedSides keeps its default true, so the human does not begin and
		// GameStatus is sent as null.
		bundle.putBoolean("bHumanBegin", !m_bSwappedSides); // Resume config
		bundle.putBoolean("randomBegin", false); // Overrided by Resume
		bundle.putParcelable("GameStatus", m_startPosition); // Resume config

		final Intent intent = new Intent(this, common().m_ActivityGame);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
