package app.game;

import android.os.Bundle;
import android.view.View;

/**
 * The screen that hosts a game, as its board view and session see it.
 */
public interface GameManager {

	void setTurn(byte playerToMove);

	void setEndedGame();

	void startNewGame(Bundle[] saved);

	void quitGame(View view, boolean setAlert);

	void updateAnalysedScore(String sMove, String sScore);

	void updateAnalysedScore(String sMove, int score);

	String[] getPlayersNames();

	String getEndGameGenericTitle();

	String getEndGameDrawTitle();

	String getEndGamePlayerWinTitle();

	String getEndGamePlayerLoseTitle();

	String getPlayerWinIn2PlayerModeString();

	String getStringDraw();
}
