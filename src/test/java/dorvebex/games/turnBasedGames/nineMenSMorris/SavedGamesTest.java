/*
 * Robolectric tests that play short games through the Play helpers, then open the analysis screen
 * to check the saved-games list, opening a stored game, its details dialog and deletion, plus a
 * round trip of the move-notation tree. Before each test, setUp clears the cached settings and
 * selects the nine men's variant, so every stored game and every list belongs to that variant.
 * Most tests chain playAndQuit, to leave one or more stored games, with openList, to show them.
 * games() and the details helpers always read the latest dialog, so each check depends on which
 * dialog was opened last.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.board.GameVariant;
import app.board.MorrisBoard;
import app.board.MorrisMove;
import app.board.MorrisSettings;
import app.board.NotationResetMove;
import app.games.GameDatabase;
import app.games.GameRecord;

import static org.junit.Assert.*;

/** Games are stored as they are played; the analysis screen lists, opens and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest
{
   /**
    * The Robolectric application, used as the context for intents, settings and the game database.
    */
   final Application app = RuntimeEnvironment.getApplication() ;

   @Before
   public void setUp()
   {
      // Clearing the singleton makes the next instance call build new settings instead of reusing
      // the object an earlier test changed.
      MorrisSettings.s_instance = null ;
      // The list filters by variant: the first test switches to three men's and finds no list at
      // all.
      MorrisSettings.instance(app).setVariant(GameVariant.NineMM) ;
   }

   /** Plays the placements in the mode (the computer answers in mode 0), quits and gives the board. */
   String playAndQuit(int mode, int... points)
   {
      // The mode goes in the eGameMode extra: mode 1 rows show "Player 1" and "Player 2", mode 0
      // rows show "You" against "CPU…".
      MorrisActivityGame game = Play.game(new Intent(app, MorrisActivityGame.class).putExtra("eGameMode", mode)).get() ;
      for( int p : points )
      {
         // A from and a taken of -1 make Play.move tap only the destination, so each point is a
         // placement.
         Play.move(game, -1, p, -1) ;
         // In mode 0, six seconds of fake time let the computer's reply arrive before the next
         // placement.
         Play.idle(mode == 0 ? 6000 : 100) ;
      }
      // The board is captured as text before quitting, so a caller can compare it with the game
      // once it is reopened.
      String board = Arrays.toString(Play.position(game).getBoard()) ;
      game.quitGame(null, false) ;
      return board ;
   }

   /** Opens an analysis screen and its list of saved games. */
   MorrisActivityGame openList()
   {
      MorrisActivityGame a = Play.game(new Intent(app, MorrisActivityGame.class).putExtra("eGameMode", 4)).get() ;
      // The Open button shows the saved games in a dialog, and the short idle lets it appear.
      a.findViewById(R.id.btnOpen).performClick() ;
      Play.idle(50) ;
      return a ;
   }

   static ListView games()
   {
      // Returns null when the latest dialog holds no list, as happens for a variant without stored
      // games.
      return AnalysisTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView()) ;
   }

   static String text(View row, int id)
   {
      return ((TextView) row.findViewById(id)).getText().toString() ;
   }

   @Test
   public void openListsTheGamesOfTheVariantNewestFirst()
   {
      // A two-player game placing on 0 and 3 ("1. a7 d7"), then a computer game placing on 0; the
      // later one must be row 0.
      playAndQuit(1, 0, 3) ;
      playAndQuit(0, 0) ;
      openList() ;
      ListView list = games() ;
      assertEquals(2, list.getCount()) ;
      View newest = list.getChildAt(0), older = list.getChildAt(1) ;
      assertEquals("You", text(newest, R.id.tvPlayer1)) ;
      assertTrue(text(newest, R.id.tvPlayer2).startsWith("CPU")) ;
      // The computer's reply is not fixed, so any single word is accepted after a7.
      assertTrue(text(newest, R.id.tvNotation).matches("1\\. a7 \\w+ ")) ;
      assertEquals("Player 1 Player 2 1. a7 d7 ", text(older, R.id.tvPlayer1) + " " + text(older, R.id.tvPlayer2) + " " + text(older, R.id.tvNotation)) ;
      // Only the date part is compared, because the time written after it changes from run to run.
      assertTrue(text(older, R.id.tvDate).startsWith(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()))) ;
      ((GameRecord) list.getAdapter().getItem(1)).date = null ;    // a recycled row shows no date of another game
      assertEquals("", text(list.getAdapter().getView(1, newest, list), R.id.tvDate)) ;
      // After switching to three men's, the same two stored games no longer show, and games()
      // gives null.
      MorrisSettings.instance(app).setVariant(GameVariant.ThreeMM) ;
      openList() ;
      assertNull(games()) ;
   }

   @Test
   public void aTapOpensTheGameAndForwardStepsToItsLastPosition()
   {
      // Placements 0, 3, 1 and 4 make "1. a7 d7 2. b6 d6": two rows in the move list, the second
      // one reading "b6 d6".
      String last = playAndQuit(1, 0, 3, 1, 4) ;
      MorrisActivityGame a = openList() ;
      ListView list = games() ;
      // Row 0 is the newest game, which is the one just played.
      list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0)) ;
      Play.idle(50) ;
      ListView moves = a.findViewById(R.id.moveList) ;
      assertEquals(2, moves.getCount()) ;
      assertEquals("b6 d6", text(moves.getChildAt(1), R.id.lblMoveP1) + " " + text(moves.getChildAt(1), R.id.lblMoveP2)) ;
      // Opening leaves the board at the start; one forward step per placement, four in all, must
      // rebuild the board captured before quitting.
      for( int i = 0 ; i < 4 ; i++ )
      {
         a.findViewById(R.id.btnNextMove).performClick() ;
         Play.idle(50) ;
      }
      assertEquals(last, Arrays.toString(Play.position(a).getBoard())) ;
   }

   @Test
   public void openInTheDetailsStoresTheCurrentGameFirst()
   {
      playAndQuit(1, 0) ;
      // A new analysis screen receives a placement on 3 (d7) that has not been stored yet.
      MorrisActivityGame a = Play.game(new Intent(app, MorrisActivityGame.class).putExtra("eGameMode", 4)).get() ;
      Play.move(a, -1, 3, -1) ;
      a.findViewById(R.id.btnOpen).performClick() ;
      Play.idle(50) ;
      ListView list = games() ;
      // The long press opens the details, and the positive button opens the stored a7 game; the d7
      // game must then be in the database instead of being lost.
      list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0)) ;
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick() ;
      Play.idle(50) ;
      assertEquals("1. a7 ", a.m_gameView.notation()) ;
      List<GameRecord> saved = new GameDatabase(app).getTopList(0, GameVariant.NineMM.code) ;
      assertTrue(saved.stream().anyMatch(g -> g.notation.equals("1. d7 "))) ;
   }

   static String texts(View v)
   {
      // Each TextView's text gets "|" after it, depth first in child order, so a check can look
      // for neighbouring texts such as "Player 1|Player 2|".
      String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "" ;
      for( int i = 0 ; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount() ; i++ )
         s += texts(((ViewGroup) v).getChildAt(i)) ;
      return s ;
   }

   /** Long-presses the newest game, checks its details and deletes it. */
   static void deleteNewest(String details)
   {
      ListView list = games() ;
      // The long-click listener is called directly, as a long press on the first row would call
      // it.
      list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0)) ;
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog() ;
      String shown = texts(dialog.getWindow().getDecorView()) ;
      assertTrue(shown, shown.contains(details)) ;
      // In the details dialog the negative button deletes the game.
      dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() ;
      Play.idle(50) ;
   }

   @Test
   public void aLongPressShowsTheDetailsWhereDeleteRemovesTheGame()
   {
      playAndQuit(1, 0) ;
      playAndQuit(1, 3) ;
      openList() ;
      // The newest game is the two-player game placed on 3. Deleting it leaves only the a7 game;
      // deleting that one too leaves a dialog that shows the "no game" text followed by the
      // automatic-saving note.
      deleteNewest("Player 1|Player 2|") ;
      assertEquals(1, games().getCount()) ;
      assertEquals("1. a7 ", text(games().getChildAt(0), R.id.tvNotation)) ;
      deleteNewest("|1. a7 |") ;
      String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()) ;
      assertTrue(shown, shown.contains(app.getString(R.string.noGamePresent) + "|" + app.getString(R.string.automaticallySavedGames))) ;
   }

   static MorrisMove move(int to, int taken)
   {
      // A from of -1 makes the move a placement; -1 for taken means no capture.
      return new MorrisMove((byte) -1, (byte) to, (byte) taken) ;
   }

   @Test
   public void theNotationKeepsVariationsAndCapturesAndReadsBack()
   {
      MorrisBoard board = new MorrisBoard(GameVariant.NineMM) ;
      NotationResetMove tree = new NotationResetMove() ;
      // In nine men's, points 0, 1, 3, 2 and 6 read a7, b6, d7, c5 and g7, and the last move takes
      // the piece on 1, written g7xb6.
      for( MorrisMove m : new MorrisMove[] { move(0, -1), move(1, -1), move(3, -1), move(2, -1), move(6, 1) } )
         tree.gotoChild(m, true) ;
      tree.gotoRoot() ;             // back to the start, as the analysis does, and another line
      // The second line from the root (12 and 18, read g1 a1) is printed in parentheses after the
      // first move it replaces.
      tree.gotoChild(move(12, -1), true) ;
      tree.gotoChild(move(18, -1), true) ;
      String notation = tree.notation(board) ;
      assertEquals("1. a7  ( 1. g1 a1  ) b6 2. d7 c5 3. g7xb6 ", notation) ;
      NotationResetMove read = new NotationResetMove() ;
      // Reading the text back must give a tree whose notation is identical.
      read.setFromNotation(null, notation, board) ;
      assertEquals(notation, read.notation(board)) ;
      read.gotoChild(1, false) ;     // into the variation, whose moves are not flagged as the current line
      read.gotoChild() ;
      // Each move prints as "from to taken", so "-1 12 -1" is the placement on 12.
      assertEquals("[-1 12 -1, -1 18 -1]", read.movesToCurrent().toString()) ;
   }
}
