/*
 * Game modes with fixed integer IDs; getMode maps an ID back to its mode and throws for unknown
 * IDs, while tryGetMode logs the stack trace and falls back to singlePlayer.
 */
package app.game.engine;

import android.util.Log;

import java.util.Arrays;

public enum GameMode {
	singlePlayer(0), twoPlayers(1), online(2), bluetooth(3), analysis(4);
	public int m_nID;

	GameMode(int n) {
		m_nID = n;
	}

	public int ID() {
		return m_nID;
	}

	public static GameMode getMode(int nID) throws Exception {
		for (GameMode gm : values())
			if (gm.m_nID == nID)
				return gm;
		throw (new Exception("invalid game mode"));
	}

	public static GameMode tryGetMode(int nID) {
		try {
			return getMode(nID);
		} catch (Exception e) {
			Log.e("GameMode.tryGetMode",
					Arrays.toString(e.getStackTrace()));
			return singlePlayer;
		}
	}
}
