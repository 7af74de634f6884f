/*
 * Robolectric tests of two-player games (mode 1) played by tapping board points through Play.
 * start stores the variant before building the game screen. play takes an Integer as a placement
 * and a "from to taken" string as a step, and follows each with 100 ms of fake time. message and
 * press read and answer the latest dialog. Boards are compared as Arrays.toString of getBoard,
 * where 0 is a first-player piece, 1 a second-player piece and -1 an empty point. The asset tests
 * use CopyingGame to hold the asset copy open while the screen is recreated or destroyed.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import app.board.GameVariant;
import app.board.MorrisBoard;
import app.board.MorrisSettings;
import app.game.activity.PrepareAssetsTask;
import game.prefs.BaseGameController;

import static org.junit.Assert.*;

/** Two players on one device play by touching the board; the game ends, is undone, resigned, drawn or rebuilt. */
@RunWith(RobolectricTestRunner.class)
public class TwoPlayersTest
{
   ActivityController<MorrisActivityGame> controller ;
   MorrisActivityGame activity ;

   @Before
   public void reset()
   {
      MorrisSettings.s_instance = null ;
   }

   void start(GameVariant variant)
   {
      // The variant must be stored before the screen is built, because the game reads it from the
      // settings.
      MorrisSettings.instance(RuntimeEnvironment.getApplication()).setVariant(variant) ;
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), MorrisActivityGame.class).putExtra("eGameMode", 1) ;
      activity = (controller = Play.game(intent)).get() ;
   }

   /** Plays placements (a point) and steps ("from to taken") by touch, in turn. */
   void play(Object... moves)
   {
      for( Object m : moves )
      {
         if( m instanceof Integer ) Play.move(activity, -1, (Integer) m, -1) ;
         else { int[] s = Arrays.stream(((String) m).split(" ")).mapToInt(Integer::parseInt).toArray() ; Play.move(activity, s[0], s[1], s[2]) ; }
         Play.idle(100) ;
      }
   }

   static String message(Dialog d)
   {
      return ((TextView) d.findViewById(android.R.id.message)).getText().toString() ;
   }

   static void press(int button)
   {
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick() ;
      Play.idle(100) ;
   }

   @Test
   public void aMillLeavingTwoPiecesWins()
   {
      start(GameVariant.ThreeMM) ;
      // Player 1 places on 0, 2 and 6 and player 2 on 1, 3 and 5, which matches the board asserted
      // next.
      play(0, 1, 2, 3, 6, 5) ;
      assertEquals("[0, 1, 0, 1, -1, 1, 0, -1, -1]", Arrays.toString(Play.position(activity).getBoard())) ;
      play("0 4 1") ;   // closes the diagonal 2-4-6 and takes 1
      // The piece on 0 moved to 4 and the piece on 1 is gone, so player 2 has two pieces left.
      assertEquals("[-1, -1, 0, 1, 0, 1, 0, -1, -1]", Arrays.toString(Play.position(activity).getBoard())) ;
      assertTrue(message(ShadowDialog.getLatestDialog()).contains("The winner is Player 1")) ;
   }

   @Test
   public void touchesThatMakeNoLegalMoveChangeNothing()
   {
      start(GameVariant.ThreeMM) ;
      play(0, 3, 1, 4) ;
      play(3, "-1 2 5", "-1 2 0") ;   // an occupied point; closing 0-1-2 but taking no piece of o's
      // The 2 is still empty: a mill that takes no opposing piece leaves no placement behind.
      assertEquals("[0, 0, -1, 1, 1, -1, -1, -1, -1]", Arrays.toString(Play.position(activity).getBoard())) ;
      // It is still player 1's turn (index 0).
      assertEquals(0, Play.position(activity).getPlayerToMove()) ;
      // Closing the same mill while taking an opposing piece on 4 is accepted.
      play("-1 2 4") ;
      assertEquals("[0, 0, 0, 1, -1, -1, -1, -1, -1]", Arrays.toString(Play.position(activity).getBoard())) ;
   }

   @Test
   public void aPlayerWithoutAMoveLoses()
   {
      start(GameVariant.FiveMM) ;
      // After these ten placements, five for each player, player 1 is the one to move, has no
      // legal move, and player 2 is named the winner.
      play(0, 2, 1, 5, 3, 7, 4, 9, 6, 11) ;
      assertTrue(message(ShadowDialog.getLatestDialog()).contains("The winner is Player 2")) ;
   }

   @Test
   public void undoThenResign()
   {
      start(GameVariant.ThreeMM) ;
      play(0, 4) ;
      // Undo removes only the placement on 4, leaving the piece on 0 with player 2 to move.
      activity.findViewById(R.id.btnUndo).performClick() ;
      assertEquals("[0, -1, -1, -1, -1, -1, -1, -1, -1]", Arrays.toString(Play.position(activity).getBoard())) ;
      assertEquals(1, Play.position(activity).getPlayerToMove()) ;
      assertEquals(8, activity.m_gameView.getMoveList().size()) ;
      activity.findViewById(R.id.btnResign).performClick() ;
      // Confirming the resignation gives the game to Player 1, because player 2 was the one to
      // move.
      press(DialogInterface.BUTTON_POSITIVE) ;
      assertTrue(message(ShadowDialog.getLatestDialog()).contains("The winner is Player 1")) ;
   }

   @Test
   public void theOtherPlayerAcceptsADraw()
   {
      start(GameVariant.ThreeMM) ;
      play(4) ;
      activity.findViewById(R.id.btnOfferDraw).performClick() ;
      // The positive button is the other player accepting, which ends the game with a "Draw"
      // dialog.
      press(DialogInterface.BUTTON_POSITIVE) ;
      assertTrue(activity.m_gameView.m_gameController.isEndedGame()) ;
      assertEquals("Draw", message(ShadowDialog.getLatestDialog()).trim()) ;
   }

   /** A game screen whose assets are copied once the test lets them; it counts the engines made. */
   public static class CopyingGame extends MorrisActivityGame
   {
      /**
       * The latch holds copyAssets on its thread until the test counts it down; engines is static,
       * so it counts createEngine calls across all instances.
       */
      static CountDownLatch copy ;
      static int engines ;

      @Override
      public PrepareAssetsTask createPrepareAssets()
      {
         return new PrepareAssetsTask() {
            @Override
            public boolean alreadyCopied() { return false ; }
            @Override
            public void copyAssets() { try { copy.await() ; } catch( InterruptedException e ) {} }
         } ;
      }

      @Override
      public BaseGameController createEngine() { engines++ ; return super.createEngine() ; }
   }

   static void copyAssets() throws InterruptedException
   {
      CopyingGame.copy.countDown() ;
      // After releasing the copy, twenty rounds of a short real sleep and 10 ms of looper time let
      // the copying thread finish and its posted work run on the main thread.
      for( int i = 0 ; i < 20 ; i++ ) { Thread.sleep(10) ; Play.idle(10) ; }
   }

   @Test
   public void aGameStartsOnceItsAssetsAreCopiedOnlyOnTheScreenShown() throws InterruptedException
   {
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyingGame.class).putExtra("eGameMode", 1) ;
      CopyingGame.engines = 0 ;
      CopyingGame.copy = new CountDownLatch(1) ;
      ActivityController<CopyingGame> turned = Robolectric.buildActivity(CopyingGame.class, intent).setup() ;
      // The first screen is replaced while its copy still waits on the latch.
      turned.recreate() ;                  // turned while the first copy runs
      copyAssets() ;
      // Two screens were built but only one engine was made: the one for the screen shown.
      assertEquals(1, CopyingGame.engines) ;
      assertNotNull(turned.get().m_gameView) ;
      CopyingGame.copy = new CountDownLatch(1) ;
      // A screen destroyed before its copy ends must make no engine, so the count stays at 1.
      Robolectric.buildActivity(CopyingGame.class, intent).setup().pause().stop().destroy() ;
      copyAssets() ;
      assertEquals(1, CopyingGame.engines) ;
   }

   @Test
   public void aRebuiltScreenShowsTheSamePosition()
   {
      start(GameVariant.ThreeMM) ;
      // In three men's, placements 0, 1, 5, 3, 6 and 8 are followed by player 1 moving from 5 to
      // 2, with no capture.
      play(0, 1, 5, 3, 6, 8, "5 2 -1") ;
      String before = Arrays.toString(Play.position(activity).getBoard()) + activity.m_gameView.notation() ;
      // The first 30 characters are exactly the board array; the notation follows it.
      assertEquals("[0, 1, 0, 1, -1, -1, 0, -1, 1]", before.substring(0, 30)) ;
      Configuration landscape = new Configuration(activity.getResources().getConfiguration()) ;
      landscape.orientation = Configuration.ORIENTATION_LANDSCAPE ;
      // The first pass recreates the screen and the second turns it to landscape; each must
      // restore the same board, notation and turn.
      for( int i = 0 ; i < 2 ; i++ )
      {
         if( i == 0 ) controller.recreate() ; else controller.configurationChange(landscape) ;
         Play.idle(300) ;
         activity = controller.get() ;
         MorrisBoard board = Play.position(activity) ;
         assertEquals(before, Arrays.toString(board.getBoard()) + activity.m_gameView.notation()) ;
         assertEquals(1, board.getPlayerToMove()) ;
         // With all three pieces of each side placed, getNExtPieces reports 0 for both players.
         assertEquals("[0, 0]", Arrays.toString(board.getNExtPieces())) ;
         assertEquals(5, activity.m_gameView.getMoveList().size()) ;
      }
   }
}
