/*
 * Lists each playable variant as a pair, the second member with flying set, each bound to a piece
 * count and a BoardLayout that both members share. Codes come from declaration order, and fromCode
 * maps a stored code back to its constant.
 */
package app.board;

import dorvebex.games.turnBasedGames.nineMenSMorris.R;

public enum GameVariant {
    ThreeMM(R.string.R_3MM, false, 3, BoardLayout.Square1),
    NineHoles(R.string.R_3MMF, true, 3, BoardLayout.Square1),

    FiveMM(R.string.R_5MM, false, 5, BoardLayout.Square2),
    FiveMMF(R.string.R_5MMF, true, 5, BoardLayout.Square2),

    SixMM(R.string.R_6MM, false, 6, BoardLayout.Square2),
    SixMMF(R.string.R_6MMF, true, 6, BoardLayout.Square2),

    SevenMM(R.string.R_7MM, false, 7, BoardLayout.Square2Crossed),
    SevenMMF(R.string.R_7MMF, true, 7, BoardLayout.Square2Crossed),

    NineMM(R.string.R_9MM, false, 9, BoardLayout.Square3),
    NineMMF(R.string.R_9MMF, true, 9, BoardLayout.Square3),

    ElevenMM(R.string.R_11MM, false, 11, BoardLayout.Square3Diag),
    ElevenMMF(R.string.R_11MMF, true, 11, BoardLayout.Square3Diag),

    TwelveMM(R.string.R_12MM, false, 12, BoardLayout.Square3Diag),
    TwelveMMF(R.string.R_12MMF, true, 12, BoardLayout.Square3Diag),
    ;

    public final byte pieceCount;
    public final BoardLayout layout;
    public final boolean flying;
    public final int nameRes;
    public final int code;

    GameVariant( int nameRes,
                 boolean flying,
                 int pieceCount,
                 BoardLayout layout
                 ) {
        // The code equals the ordinal, so inserting or reordering constants changes every later
        // code; e.g. code 3 is FiveMMF.
        this.code = ordinal();
        this.nameRes = nameRes;
        this.flying = flying;
        this.pieceCount = (byte) pieceCount;
        this.layout = layout;
    }

    public static int count() {
        return GameVariant.values().length;
    }

    /**
     * Does a linear scan over all constants; a code with no match, such as -1 or 14, returns null.
     */
    public static GameVariant fromCode(int code) {
        for (GameVariant variant : GameVariant.values()) {
            if (code == variant.code)
                return variant;
        }
        return null;
    }
}
