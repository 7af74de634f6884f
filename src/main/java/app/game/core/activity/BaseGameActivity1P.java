package app.game.core.activity;

import app.game.activity.SetupActivity;

/**
 * Setup screen of a game against the computer.
 */
public abstract class BaseGameActivity1P extends SetupActivity {
}
