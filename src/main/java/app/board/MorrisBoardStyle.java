/*
 * Supplies the player-bar view for this game: the constructors pass name, team colour, timer kind
 * and optional corner position straight to BarPlayerView, and the colour overrides pick between
 * two fixed values by asking MorrisAppHelper whether the current theme is Dark.
 */
package app.board;

import app.game.activity.BaseActivity;
import app.game.engine.BarPlayerView;
import game.prefs.Preferences;

public class MorrisBoardStyle extends BarPlayerView {

    /**
     * Uses the fixed name "name", team colour 0xFF000000 and no timer.
     */
    public MorrisBoardStyle(BaseActivity oContext)
    {
        super(oContext, "name", 0xFF000000, TimerKind.off);
    }

    public MorrisBoardStyle(BaseActivity oContext, String strName,
                            int nTeamColor, TimerKind eTimerKind, Position eCornerPos)
    {
        super(oContext, strName, nTeamColor, eTimerKind, eCornerPos);
    }

    public MorrisBoardStyle(BaseActivity oContext, String strName,
                            int nTeamColor, TimerKind eTimerKind)
    {
        super(oContext, strName, nTeamColor, eTimerKind);
    }

    /**
     * The dark theme uses the dark colours; any other theme uses the light ones.
     */
    @Override
    public int getHighlightGradientColor() {
        if ((MorrisAppHelper.instance()).getCurrentDarkMode(m_context) != Preferences.Theme.Dark)
            return 0xAA887700;
        return 0xAAFFEE22;
    }

    @Override
    public int getColorBackground() {
        // Uses the same theme test as the highlight colour, so both switch together.
        if ((MorrisAppHelper.instance()).getCurrentDarkMode(m_context) != Preferences.Theme.Dark)
            return 0xFFCCCDB7;
        return 0xFF000000;
    }

    @Override
    public int getRDrawableBackground() {
        return 0;
    }

}
