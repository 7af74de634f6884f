/*
 * Builds the rules page as one HTML string from string resources for the variant, with the
 * variant's name as the heading. Resources holding the "__####__" marker get a number substituted:
 * the piece count in the start text and the phase number in each phase text.
 */
package app.board;

import android.content.Context;

import dorvebex.games.turnBasedGames.nineMenSMorris.R;

public class RulesDescription  {

    public Context m_context;
    public GameVariant m_rules;

    public RulesDescription(Context context, GameVariant rules) {
         m_rules = rules;
         m_context = context;
    }

    public String getHTML()
    {
        String strContent;

        strContent = "<h1><b>"+m_context.getString(m_rules.nameRes)+"</b></h1>";
        strContent += m_context.getString(R.string.gamedesc);

        String strDesc = m_context.getString(R.string.gamestart);
        // For a nine-piece variant the marker becomes "9".
        strDesc = strDesc.replace("__####__", String.valueOf(m_rules.pieceCount));
        strContent += strDesc;

        strContent += m_context.getString(R.string.gamephases);

        strDesc = m_context.getString(R.string.gamephaseopening);
        strDesc = strDesc.replace("__####__", String.valueOf(1));
        strContent += strDesc;

        // Three pieces with flying give a single always-flying phase 2; otherwise moving is phase
        // 2, and when flying is allowed, flying follows as phase 3.
        if (m_rules.pieceCount == 3 && m_rules.flying)
        {
            strDesc = m_context.getString(R.string.gamephasealwaysflying);
            strDesc = strDesc.replace("__####__", String.valueOf(2));
        } else {
            strDesc = m_context.getString(R.string.gamephasemoving);
            strDesc = strDesc.replace("__####__", String.valueOf(2));

            if (m_rules.flying)
            {
                String strPhaseFlying = m_context.getString(R.string.gamephaseflying);
                strPhaseFlying = strPhaseFlying.replace("__####__", String.valueOf(3));
                strDesc += strPhaseFlying;
            }
        }
        strContent += strDesc;

        strContent += m_context.getString(R.string.mills);
        strContent += m_context.getString(R.string.gameend);
        // Only the twelve-piece variant adds the full-board ending.
        if (m_rules.pieceCount == 12)
            strContent += m_context.getString(R.string.gameend_fullboard);

        return strContent;
    }

    public String getTitle()
    {
        return m_context.getString(R.string.rulesTitle);
    }
}
