/*
 * Defines the five board shapes and, when each constant is created, fills a table of point names
 * such as "a1" in a fixed index order. A layout's kind picks the filling branch, pointCount sizes
 * the table and iconRes is a drawable id; kinds 1 and 2 share one branch, as do kinds 3 and 4.
 */
package app.board;

import dorvebex.games.turnBasedGames.nineMenSMorris.R;

public enum BoardLayout {
    Square1(0, 3 * 3, R.drawable.ic_square1),
    Square2(1, 4 * 4, R.drawable.ic_square2),
    Square2Crossed(2, 4 * 4 + 1, R.drawable.ic_square2cross),
    Square3(3, 8 * 3, R.drawable.ic_square3),
    Square3Diag(4, 8 * 3, R.drawable.ic_square3diag),
    ;

    /**
     * pointCount must equal the number of names the kind's branch writes: fewer slots would
     * overflow the array and more would leave null entries, e.g. 4 * 4 + 1 = 17 for the crossed
     * square.
     */
    public final int kind, pointCount, iconRes;
    /**
     * One mutable array per constant, built once and seen by every user of that constant.
     */
    public String[] positions;

    BoardLayout(int kind, int pointCount, int iconRes) {
        this.kind = kind;
        this.pointCount = pointCount;
        this.iconRes = iconRes;
        this.positions = new String[pointCount];

        switch (kind) {
            case 0:
                for (int i = 0; i < 3; i++)
                    for (int j = 0; j < 3; j++) {
                        // Row i counts down from the top, so i = 0, j = 0 gives "a3" and i = 2, j
                        // = 2 gives "c1".
                        positions[i * 3 + j] = (char) ('a' + j) + String.valueOf(3 - i);
                    }
                break;

            case 1:
            case 2:
                // outer square
                positions[0] = "a5";
                positions[1] = "c5";
                positions[2] = "e5";
                positions[3] = "e3";
                positions[4] = "e1";
                positions[5] = "c1";
                positions[6] = "a1";
                positions[7] = "a3";

                //square inner
                positions[8] = "b4";
                positions[9] = "c4";
                positions[10] = "d4";
                positions[11] = "d3";
                positions[12] = "d2";
                positions[13] = "c2";
                positions[14] = "b2";
                positions[15] = "b3";

                //center if crossed
                if (kind == 2) {
                    positions[16] = "c3";
                }
                break;

            case 3:
            case 4:
                for (int i = 0; i < 3; i++) {
                    // Index i picks the ring, 0 being outermost; each block of three indices holds
                    // one spot on all three rings, so indices 0..2 are a7, b6, c5, and the blocks
                    // run clockwise from the top-left corner.
                    positions[i] = (char) ('a' + i) + String.valueOf(7 - i);
                    positions[i + 3] = "d" + String.valueOf(7 - i);
                    positions[i + 6] = (char) ('g' - i) + String.valueOf(7 - i);
                    positions[i + 9] = (char) ('g' - i) + String.valueOf(4);
                    positions[i + 12] = (char) ('g' - i) + String.valueOf(1 + i);
                    positions[i + 15] = "d" + String.valueOf(1 + i);
                    positions[i + 18] = (char) ('a' + i) + String.valueOf(1 + i);
                    positions[i + 21] = (char) ('a' + i) + String.valueOf(4);
                }
                break;

            default:
                throw new UnsupportedOperationException();
        }
    }
}
