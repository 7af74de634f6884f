/*
 * Keeps the chosen game variant and the flying-ending flag, storing them in the shared preferences
 * file kPREFS next to the values the base Preferences class saves. A single shared instance is
 * created by instance(context), and its constructor restores the stored values at once, so the
 * field initializers only matter until then. staticSavePreferences saves through that instance and
 * does nothing before one exists.
 */
package app.board;

import android.content.Context;
import android.content.SharedPreferences;

import game.prefs.Preferences;

public class MorrisSettings extends Preferences {

    public static final String kMORRIS_RULE = "MensMorrisRule";
    public static final String kMORRIS_FLYINGENDING = "MensMorrisFlyingEnding";

    public GameVariant m_eMMRule = GameVariant.NineMM;
    public boolean     m_bFlyingEnding = false;


    public MorrisSettings(Context oContext)
    {
        super(oContext);
        this.restorePreferences();
    }

    public static MorrisSettings s_instance = null;
    public static MorrisSettings currentInstance()
    {
        return MorrisSettings.s_instance;
    }

    /**
     * Later calls with a different context rebind the existing instance to it, so later saves and
     * restores use the most recent context.
     */
    public static MorrisSettings instance(Context oContext)
    {
        if (MorrisSettings.s_instance == null)
            MorrisSettings.s_instance = new MorrisSettings(oContext);
        else if (MorrisSettings.s_instance.m_oContext != oContext)
            MorrisSettings.s_instance.m_oContext = oContext;

        return MorrisSettings.s_instance;
    }

    public static void staticSavePreferences()
    {
        if (MorrisSettings.currentInstance() != null)
            MorrisSettings.currentInstance().savePreferences();
    }

    @Override
    public int getDefaultTimeXMove() {
        return 10;
    }

    public GameVariant getDefaultRule() {
        return GameVariant.NineMM;
    }

    public GameVariant getVariant() {
        return m_eMMRule;
    }

    public void setVariant(int nVariantIx) { m_eMMRule = GameVariant.fromCode(nVariantIx); }

    public void setVariant(GameVariant variant) { m_eMMRule = variant; }

    @Override
    public void savePreferences()
    {
        super.savePreferences();
        // Any failure while writing is swallowed, and apply commits the edit asynchronously.
        try
        {
            SharedPreferences settings = m_oContext.getSharedPreferences(kPREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor settingsEditor = settings.edit();

            settingsEditor.putBoolean(kMORRIS_FLYINGENDING, m_bFlyingEnding);
            // Stored as the enum ordinal, which restorePreferences reads back by indexing
            // values().
            settingsEditor.putInt(kMORRIS_RULE, m_eMMRule.ordinal());

            settingsEditor.apply();
        } catch (Exception ex)
        {
        }
    }

    @Override
    public void restorePreferences()
    {
        super.restorePreferences();
        SharedPreferences settings = this.m_oContext.getSharedPreferences(kPREFS, Context.MODE_PRIVATE);

        // A missing key restores true, not the field's initial false.
        m_bFlyingEnding = settings.getBoolean(kMORRIS_FLYINGENDING, true);
        // The saved ordinal indexes values() directly, so an out-of-range value throws. The
        // default is NineMM, not getDefaultRule(), and setVariant(int) maps through fromCode
        // rather than the ordinal.
        m_eMMRule = GameVariant.values()[settings.getInt(kMORRIS_RULE, GameVariant.NineMM.ordinal())];

    }

	public boolean isFlyingEnding()
    {
        return m_bFlyingEnding;
    }

    public void setFlyingEnding(boolean flyingEnding)
    {
        this.m_bFlyingEnding = flyingEnding;
    }

}
