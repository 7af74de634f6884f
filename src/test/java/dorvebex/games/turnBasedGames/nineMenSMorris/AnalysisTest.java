/*
 * Drives the game screen, opened with eGameMode 4 on the NineMM variant, and checks the engine's
 * analysis, stepping back and forth through the moves, choosing between alternative moves, and the
 * copy, swap-sides and play-position menu actions. setUp clears the settings singleton so each
 * test starts from fresh settings. The helpers read views by id, or click and then run the looper
 * through Play.idle, so that work the screen posted has run before each assertion.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.board.GameVariant;
import app.board.MorrisAppHelper;
import app.board.MorrisMove;
import app.board.MorrisSettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The analysis screen: the engine's best move, stepping through the moves, variations, the menu. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest
{
   final Application app = RuntimeEnvironment.getApplication() ;
   MorrisActivityGame a ;

   @Before
   public void setUp()
   {
      // Without clearing the singleton, instance(app) would return settings changed by an earlier
      // test.
      MorrisSettings.s_instance = null ;
      MorrisSettings.instance(app).setVariant(GameVariant.NineMM) ;
      a = Play.game(new Intent(app, MorrisActivityGame.class).putExtra("eGameMode", 4)).get() ;
   }

   String text(int id)
   {
      return ((TextView) a.findViewById(id)).getText().toString() ;
   }

   /** Runs the looper while the engine searches, until the analysed move is other than old. */
   String analysed(String old) throws InterruptedException
   {
      // Polls at most 50 times: each round sleeps 20 ms so the engine thread can work, then runs
      // the looper so its result reaches the label. If nothing new appears, it returns whatever is
      // shown and the caller's assertion fails.
      for( int i = 0 ; i < 50 && (text(R.id.tvAnalysedMove).isEmpty() || text(R.id.tvAnalysedMove).equals(old)) ; i++ )
      {
         Thread.sleep(20) ;
         Play.idle(300) ;
      }
      return text(R.id.tvAnalysedMove) ;
   }

   String board()
   {
      // Arrays.toString turns the board into a string, so positions can be compared with equals.
      return Arrays.toString(Play.position(a).getBoard()) ;
   }

   void click(int id)
   {
      a.findViewById(id).performClick() ;
      Play.idle(50) ;
   }

   @Test
   public void analyseShowsTheBestMoveAndScoreAndFollowsTheMoves() throws Exception
   {
      click(R.id.tbtnAnalyze) ;
      String first = analysed("") ;
      assertTrue(text(R.id.tvAnalysedScore).startsWith("  = ")) ;
      MorrisMove best = (MorrisMove) a.m_gameView.m_gameController.m_analyzeMove ;
      // The label must name the layout point that the controller's analysed move goes to.
      assertEquals(first, GameVariant.NineMM.layout.positions[best.m_nTo]) ;
      // From -1 and taken -1 make this a plain placement on the suggested point.
      Play.move(a, -1, best.m_nTo, -1) ;    // the point taken can't be the next best move
      assertNotEquals(first, analysed(first)) ;
      click(R.id.btnUndo) ;                 // the analysis goes on from the position undone
      ((TextView) a.findViewById(R.id.tvAnalysedMove)).setText("") ;
      assertNotEquals("", analysed("")) ;
      click(R.id.tbtnAnalyze) ;
      // Turning analysis off must empty both labels and keep them empty, even after a long idle in
      // which a late engine update could arrive.
      Play.idle(3000) ;
      assertEquals("", text(R.id.tvAnalysedMove) + text(R.id.tvAnalysedScore)) ;
   }

   @Test
   public void backAndForwardStepThroughTheMoves()
   {
      String start = board() ;
      Play.move(a, -1, 0, -1) ;
      String first = board() ;
      Play.move(a, -1, 1, -1) ;
      String second = board() ;
      // Already at the last move, next leaves the board unchanged.
      click(R.id.btnNextMove) ;
      assertEquals(second, board()) ;
      click(R.id.btnPrevMove) ;
      assertEquals(first, board()) ;
      click(R.id.btnPrevMove) ;
      // The extra back press at the start position must leave the board at the start.
      click(R.id.btnPrevMove) ;
      assertEquals(start, board()) ;
      click(R.id.btnNextMove) ;
      click(R.id.btnNextMove) ;
      assertEquals(second, board()) ;
      assertEquals(2, a.m_gameView.notationGame().halfMove()) ;
   }

   @Test
   public void aMoveWithAlternativesOffersThem()
   {
      Play.move(a, -1, 0, -1) ;
      click(R.id.btnPrevMove) ;
      // Going back and placing elsewhere keeps the first placement as an alternative of the same
      // half move.
      Play.move(a, -1, 3, -1) ;
      ListView list = a.findViewById(R.id.moveList) ;
      list.getChildAt(0).findViewById(R.id.lblMoveP1).performClick() ;
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog() ;
      ListView variants = find(dialog.getWindow().getDecorView()) ;
      // The dialog lists the earlier move first and the newer one second; picking item 0 restores
      // the piece of player 0 on point 0 and empties point 3.
      assertEquals("a7", variants.getAdapter().getItem(0)) ;
      assertEquals("d7", variants.getAdapter().getItem(1)) ;
      variants.performItemClick(null, 0, 0) ;
      Play.idle(50) ;
      assertFalse(dialog.isShowing()) ;
      assertEquals(0, Play.position(a).getBoard()[0]) ;
      assertEquals(-1, Play.position(a).getBoard()[3]) ;
   }

   static ListView find(View v)
   {
      // Depth-first search of the view tree that returns the first ListView found, or null.
      if( v instanceof ListView ) return (ListView) v ;
      for( int i = 0 ; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount() ; i++ )
      {
         ListView found = find(((ViewGroup) v).getChildAt(i)) ;
         if( found != null ) return found ;
      }
      return null ;
   }

   void menu(int id)
   {
      Menu menu = shadowOf(a).getOptionsMenu() ;
      menu.performIdentifierAction(id, 0) ;
      Play.idle(50) ;
   }

   @Test
   public void copyNotationPutsTheGameOnTheClipboard()
   {
      Play.move(a, -1, 0, -1) ;
      Play.move(a, -1, 3, -1) ;
      menu(MorrisAppHelper.COPY_NOTATION) ;
      ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE) ;
      String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString() ;
      assertTrue(text, text.contains("[White \"Player 1\"]\n[Black \"Player 2\"]")) ;
      // The notation ends with the numbered move pair and a trailing space.
      assertTrue(text, text.endsWith("\n1. a7 d7 ")) ;
   }

   @Test
   public void swappedSidesPlayThePositionAgainstTheComputer()
   {
      // After swapping sides, the computer started from this position must leave the human the
      // side whose turn it is.
      menu(MorrisAppHelper.SWAP_SIDES) ;
      Play.move(a, -1, 0, -1) ;
      String analysed = board() ;
      menu(MorrisAppHelper.PLAY_POSITION) ;
      Intent setup = shadowOf(a).getNextStartedActivity() ;
      assertEquals(MorrisActivity1PFromPos.class.getName(), setup.getComponent().getClassName()) ;
      // The setup screen is built from the captured intent; its start button must launch the game
      // with eGameMode 0 and the analysed board.
      MorrisActivity1PFromPos from = Robolectric.buildActivity(MorrisActivity1PFromPos.class, setup).setup().get() ;
      from.findViewById(R.id.btnStart).performClick() ;
      Intent game = shadowOf(from).getNextStartedActivity() ;
      assertEquals(0, game.getIntExtra("eGameMode", -1)) ;
      a = Play.game(game).get() ;
      assertEquals(analysed, board()) ;
      assertTrue(a.m_gameView.isHumanTurn()) ;   // the human plays the second side, whose turn it is
   }
}
