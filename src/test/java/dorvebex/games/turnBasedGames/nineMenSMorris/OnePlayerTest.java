/*
 * Plays against the computer on the game screen opened with eGameMode 0. The checks are that each
 * computer move is legal, that undo takes back the computer's answer with the player's move, that
 * a random start lets either side begin, and how draw offers are answered. start writes the
 * variant and level into fresh settings before building the screen. play makes each move and then
 * calls awaitComputer, which waits for the human's turn or the game's end. awaitComputer then
 * rebuilds the position the computer answered in a separate MorrisEngine and checks the move
 * against that engine's legal list.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.board.GameVariant;
import app.board.MorrisBoard;
import app.board.MorrisMove;
import app.board.MorrisSettings;
import app.game.engine.GameSession;
import app.game.engine.Move;
import app.game.engine.Opponent;

import static org.junit.Assert.*;

/** One player against the computer: it answers every move legally, undo takes back both, a draw offer is answered. */
@RunWith(RobolectricTestRunner.class)
public class OnePlayerTest
{
   MorrisActivityGame activity ;
   GameSession session ;

   @Before
   public void reset()
   {
      MorrisSettings.s_instance = null ;
   }

   void start(GameVariant variant, int level, boolean humanFirst) throws Exception
   {
      MorrisSettings settings = MorrisSettings.instance(RuntimeEnvironment.getApplication()) ;
      settings.setVariant(variant) ;
      settings.setLevel((short) level) ;
      activity = Play.game(new Intent(RuntimeEnvironment.getApplication(), MorrisActivityGame.class)
            .putExtra("eGameMode", 0).putExtra("bHumanBegin", humanFirst)).get() ;
      session = activity.m_gameView.m_gameController ;
      // When the human does not begin, this waits for the computer's opening move.
      awaitComputer() ;
   }

   /** Waits for the computer's answer, then checks it was a legal move of the position it answered. */
   void awaitComputer() throws Exception
   {
      // Up to 20 rounds. Each round waits up to 400 × 5 ms for the engine to hold a best move,
      // then runs the looper so the session plays it.
      for( int i = 0 ; i < 20 && !session.isHumanTurn() && !session.isEndedGame() ; i++ )
      {
         for( int k = 0 ; k < 400 && session.m_engine.getBestMoveIfPresent() == null ; k++ ) Thread.sleep(5) ;
         Play.idle(500) ;
      }
      assertTrue(session.isHumanTurn() || session.isEndedGame()) ;
      // Only computer moves are checked: the check is skipped when there is no history or when the
      // last stored position was not the CPU's to move.
      if( session.m_boardHistory.isEmpty() || session.player(session.m_boardHistory.getLast().getPlayerToMove()).kind != Opponent.OpponentKind.CPU )
         return ;
      MorrisBoard before = (MorrisBoard) session.m_boardHistory.getLast() ;
      // A separate engine, given the board before the move, supplies the legal list; exits
      // releases it.
      MorrisEngine rules = new MorrisEngine(before.m_variant, (short) 0, null) ;
      rules.setStatus(before, 0) ;
      ArrayList<Move> legal = new ArrayList<>() ;
      rules.computeMoveList(legal) ;
      rules.exits() ;
      // The last element of the current line is the move the computer just made.
      assertTrue(legal.contains(session.currentLine().lastElement())) ;
   }

   void play(Move move) throws Exception
   {
      MorrisMove m = (MorrisMove) move ;
      Play.move(activity, m.getFrom(), m.getTo(), m.getTaken()) ;
      Play.idle(100) ;
      awaitComputer() ;
   }

   @Test
   public void theComputerAnswersEveryMoveToTheEnd() throws Exception
   {
      // the player plays his last legal move each turn
      for( Object[] game : new Object[][] { { GameVariant.FiveMM, 0, false }, { GameVariant.ThreeMM, 20, true } } )
      {
         start((GameVariant) game[0], (Integer) game[1], (Boolean) game[2]) ;
         // At most 30 human moves per game; the last entry of the legal list is played each turn.
         for( int i = 0 ; i < 30 && !session.isEndedGame() ; i++ )
            play(session.getMoveList().get(session.getMoveList().size() - 1)) ;
         assertTrue(session.isEndedGame()) ;
         String end = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString() ;
         // The end dialog names the winner as You or as CPU followed by its level in percent, here
         // 0 or 20.
         assertTrue(end, end.matches("(?s)The winner is (You|CPU \\(" + game[1] + "%\\)).*")) ;
      }
   }

   @Test
   public void aRandomBeginLetsEitherSideBegin()
   {
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), MorrisActivityGame.class)
            .putExtra("eGameMode", 0).putExtra("bHumanBegin", true).putExtra("randomBegin", true) ;
      Set<Boolean> humanBegins = new HashSet<>() ;
      for( int i = 0 ; i < 20 ; i++ )
      {
         ActivityController<MorrisActivityGame> game = Robolectric.buildActivity(MorrisActivityGame.class, intent).setup() ;
         humanBegins.add(game.get().m_gameView.isHumanTurn()) ;
         game.pause().stop().destroy() ;      // left before the computer's first turn starts: it never does
         Play.idle(300) ;
      }
      // Over 20 starts, both true and false must occur.
      assertEquals(2, humanBegins.size()) ;
   }

   @Test
   public void undoTakesBackTheAnswerWithTheMove() throws Exception
   {
      start(GameVariant.ThreeMM, 0, true) ;
      play(new MorrisMove((byte) -1, (byte) 0, (byte) -1)) ;
      // History holds two positions, one for each half move played.
      assertEquals(2, session.m_boardHistory.size()) ;
      activity.findViewById(R.id.btnUndo).performClick() ;
      Play.idle(100) ;
      // All nine points are empty again and the human is to move with nine placements, so both
      // half moves were undone.
      assertEquals("[-1, -1, -1, -1, -1, -1, -1, -1, -1]", Arrays.toString(Play.position(activity).getBoard())) ;
      assertTrue(session.isHumanTurn()) ;
      assertEquals(9, session.getMoveList().size()) ;
   }

   @Test
   public void aDrawIsRefusedWhenTheComputerIsAheadElseAccepted() throws Exception
   {
      for( int first : new int[] { 0, 4 } )   // a corner leaves it the centre; the centre leaves it worse
      {
         start(GameVariant.ThreeMM, 0, true) ;
         play(new MorrisMove((byte) -1, (byte) first, (byte) -1)) ;
         activity.findViewById(R.id.btnOfferDraw).performClick() ;
         ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick() ;
         Play.idle(100) ;
         // Only the offer made after taking the centre is accepted and ends the game.
         assertEquals(first == 4, session.isEndedGame()) ;
      }
      // The toast comes from the first round's refusal and the dialog from the second round's
      // accepted draw.
      assertEquals("The draw offer was refused.", ShadowToast.getTextOfLatestToast()) ;
      assertEquals("Draw", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().trim()) ;
   }
}
