package game.prefs;

import app.game.engine.BoardView;

/**
 * What the shared helpers ask of a screen.
 */
public interface ActivityCallback {

	enum MarketType {
		google, other
	}

	void traceException(Throwable e, boolean bLogOnly);

	BoardView gameView();

	MarketType getMarket();
}
