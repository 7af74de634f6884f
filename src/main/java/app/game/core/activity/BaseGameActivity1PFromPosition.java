package app.game.core.activity;

import app.game.activity.ResumeSetupActivity;

/**
 * Setup screen of a game against the computer from a given position.
 */
public abstract class BaseGameActivity1PFromPosition extends ResumeSetupActivity {
}
