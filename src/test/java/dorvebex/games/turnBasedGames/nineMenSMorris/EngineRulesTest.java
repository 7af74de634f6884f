package dorvebex.games.turnBasedGames.nineMenSMorris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.TreeSet;

import app.board.GameVariant;
import app.board.MorrisBoard;
import app.board.MorrisMove;
import app.game.engine.Move;

import static app.board.GameVariant.*;
import static org.junit.Assert.*;

/** The rules as the native engine applies them: legal moves, captures, the end of the game, the search. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest
{
   /** Board: a char per point from 0, '.' empty, 'x' player 0, 'o' player 1; both hold 'hand' pieces; x moves. */
   static MorrisEngine engine(GameVariant v, String board, int hand)
   {
      MorrisBoard b = new MorrisBoard(v) ;
      for( int i = 0 ; i < board.length() ; i++ ) b.m_vnBoard[i] = (byte) (".xo".indexOf(board.charAt(i)) - 1) ;
      b.setNExtPieces((byte) hand) ;
      MorrisEngine e = new MorrisEngine(v, (short) 0, null) ;
      e.setStatus(b, 0) ;
      return e ;
   }

   static ArrayList<Move> list(GameVariant v, String board, int hand)
   {
      MorrisEngine e = engine(v, board, hand) ;
      ArrayList<Move> list = new ArrayList<>() ;
      e.computeMoveList(list) ;
      e.exits() ;
      return list ;
   }

   /** The number of legal moves, then those ("from to taken") that end on point p. */
   static String movesTo(GameVariant v, String board, int hand, int p)
   {
      ArrayList<Move> list = list(v, board, hand) ;
      TreeSet<String> out = new TreeSet<>() ;
      for( Move m : list ) if( ((MorrisMove) m).getTo() == p ) out.add(m.toString()) ;
      return list.size() + " " + out ;
   }

   /** The points the piece on p can go to. */
   static String targets(GameVariant v, String board, int p)
   {
      TreeSet<Integer> out = new TreeSet<>() ;
      for( Move m : list(v, board, 0) ) if( ((MorrisMove) m).getFrom() == p ) out.add((int) ((MorrisMove) m).getTo()) ;
      return out.toString() ;
   }

   @Test
   public void placingGoesOnEveryEmptyPointAndCapturesFollowTheMillRule()
   {
      assertEquals("24 [-1 5 -1]", movesTo(NineMM, "", 9, 5)) ;
      assertEquals("13 []", movesTo(FiveMM, "xo.o", 4, 3)) ;
      // placing at 6 closes 0-3-6; 1-4-7 is a mill, so only 10 may be taken ...
      assertEquals("18 [-1 6 10]", movesTo(NineMM, "xo.xo..o..o", 5, 6)) ;
      // ... unless every piece stands in a mill
      assertEquals("21 [-1 6 1, -1 6 4, -1 6 7]", movesTo(NineMM, "xo.xo..o", 5, 6)) ;
      // stepping 5 -> 2 closes 0-1-2 (one move per piece), stepping 1 -> 2 leaves it open
      assertEquals("7 [1 2 -1, 5 2 3, 5 2 7, 5 2 8]", movesTo(ThreeMM, "xx.o.x.oo", 0, 2)) ;
   }

   @Test
   public void piecesStepAlongTheLinesOfTheirLayoutOrFlyAtThree()
   {
      Object[][] rows = {
         { ThreeMM, "x....o.o.", 0, "[1, 3, 4]" },            // Square1: sides and diagonal
         { ThreeMM, "o...x..o.", 4, "[1, 2, 3, 5, 6, 8]" },
         { FiveMM, ".x..xx.", 1, "[0, 2, 9]" },               // Square2: side middle to inner square
         { SevenMM, "xxxx............x", 16, "[9, 11, 13, 15]" }, // Square2Crossed: the centre
         { SevenMM, "x.xx.....x", 9, "[1, 8, 10, 16]" },
         { NineMM, ".x..xxx", 1, "[22]" },                     // Square3: no diagonals
         { ElevenMM, ".x..xxx", 1, "[0, 2, 22]" },             // Square3Diag: diagonals
         { NineMMF, ".x..xxx", 1, "[22]" },                    // four pieces: no flying
         { NineMMF, ".x..xx", 1, "[0, 2, 3, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23]" },
         { NineHoles, "xx..x", 1, "[2, 3, 5, 6, 7, 8]" },     // three pieces: always flying
         { ThreeMM, "xx..x", 1, "[2]" },
      } ;
      for( Object[] r : rows )
         assertEquals(r[0] + " " + r[1], r[3], targets((GameVariant) r[0], (String) r[1], (Integer) r[2])) ;
   }

   @Test
   public void theGameEndsByTheRules()
   {
      Object[][] rows = {
         { NineMM, "", 9, 0 },                            // pieces in hand count
         { ThreeMM, "xx.ooo", 0, 3 },                     // fewer than three pieces
         { ThreeMM, "xxxooo", 0, 3 },                     // no legal move
         { NineHoles, "xxxooo", 0, 0 },                   // ... unless flying
         { TwelveMM, "xoxoxoxoxoxoxoxoxoxoxoxo", 0, 2 }, // the board filled by the placing
      } ;
      for( Object[] r : rows )
      {
         MorrisEngine e = engine((GameVariant) r[0], (String) r[1], (Integer) r[2]) ;
         assertEquals(r[0] + " " + r[1], r[3], e.checkWinDrawLose(true)) ;
         e.exits() ;
      }
   }

   @Test
   public void theSearchAnswersAtOnceThenFindsTheWin() throws Exception
   {
      MorrisEngine e = engine(ThreeMM, "xx.o.x.oo", 0) ;   // o has 3 pieces: 5 -> 2 taking one wins
      assertNotNull(e.getMove()) ;
      assertNull(e.getBestMoveIfPresent()) ;
      Thread t = new Thread(e) ;
      t.start() ;
      e.setComputing(true, false) ;
      Move best = null ;
      for( int i = 0 ; i < 200 && best == null ; i++ ) { Thread.sleep(10) ; best = e.getBestMoveIfPresent() ; }
      assertTrue(String.valueOf(best), String.valueOf(best).matches("5 2 [378]")) ;
      assertTrue(e.getCurrentScore() > 1342177280) ;
      e.setComputing(false, false) ;
      e.setLevel(20) ;
      assertNull(e.getBestMoveIfPresent()) ;   // that search was for another level
      e.exits() ;
      t.join(2000) ;
      assertFalse(t.isAlive()) ;
   }
}
