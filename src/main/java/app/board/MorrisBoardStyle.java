package app.board;

import app.game.activity.BaseActivity;
import app.game.engine.BarPlayerView;

public class MorrisBoardStyle extends BarPlayerView {

    /**
     * Defaults to opaque black with no timer.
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
     * Theme ordinal 1 counts as dark; any other theme uses the light colours.
     */
    @Override
    public int getHighlightGradientColor() {
        if ((MorrisAppHelper.instance()).getCurrentDarkMode(m_context).ordinal() != 1)
            return 0xAA887700;
        return 0xAAFFEE22;
    }

    @Override
    public int getColorBackground() {
        if ((MorrisAppHelper.instance()).getCurrentDarkMode(m_context).ordinal() != 1)
            return 0xFFCCCDB7;
        return 0xFF000000;
    }

    /**
     * Returns 0 instead of a drawable resource id.
     */
    @Override
    public int getRDrawableBackground() {
        return 0;
    }

}
