package app.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.game.engine.GameMode;
import game.prefs.Preferences;

/**
 * Setup screen for two players on one device: their names, then the game.
 */
public abstract class BaseGameActivity2P extends BaseActivity {

	public abstract int resPlayer1Name();
	public abstract int resPlayer2Name();
	public abstract int resStartBtn();

	@Override
	public void onCreate(Bundle savedInstanceState, int rLayoutID, ActivityHelper helper) {
		super.onCreate(savedInstanceState, rLayoutID, helper);

		Preferences prefs = common().preferences(this);
		((EditText) findViewById(resPlayer1Name())).setText(prefs.getUsernameP1());
		((EditText) findViewById(resPlayer2Name())).setText(prefs.getUsernameP2());
		findViewById(resStartBtn()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startNewGame(view);
			}
		});
	}

	// Handler for the "Start" button: the names are kept for the game screen and the next time
	public void startNewGame(View view) {
		Preferences prefs = common().preferences(this);
		prefs.setUsernameP1(((EditText) findViewById(resPlayer1Name())).getText().toString().trim());
		prefs.setUsernameP2(((EditText) findViewById(resPlayer2Name())).getText().toString().trim());
		prefs.savePreferences();

		final Intent intent = new Intent(this, common().m_ActivityGame);
		intent.putExtra("eGameMode", GameMode.twoPlayers.ID());
		startActivity(intent);
	}
}
