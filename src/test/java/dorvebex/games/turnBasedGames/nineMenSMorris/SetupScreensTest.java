/*
 * Robolectric tests of the start screen's mode buttons and of the one- and two-player setup
 * screens. Each test starts from a newly built main activity with the cached settings cleared.
 * click performs a click and returns the intent the activity started, which either goes to
 * assertGame or builds the next screen, so screens are reached through the same intents the
 * buttons send. Stored values are checked by clearing the settings singleton again and building a
 * new screen, so they must come back from what was saved rather than from the earlier object.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.board.MorrisSettings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The mode buttons of the start screen and the setup screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest
{
   MorrisActivityMain main ;

   @Before
   public void setUp()
   {
      MorrisSettings.s_instance = null ;
      main = Robolectric.buildActivity(MorrisActivityMain.class).setup().get() ;
   }

   static Intent click(Activity activity, int id)
   {
      activity.findViewById(id).performClick() ;
      // Robolectric returns null when no activity was started, so a button that opens nothing
      // fails at the caller.
      return shadowOf(activity).getNextStartedActivity() ;
   }

   static void touch(View button, int action)
   {
      // Level and time buttons act on raw touches and repeat while held (see the two-second hold
      // below), so a down followed by an up makes exactly one step.
      MotionEvent event = MotionEvent.obtain(0, 0, action, 0, 0, 0) ;
      button.dispatchTouchEvent(event) ;
      event.recycle() ;
   }

   static void tap(Activity activity, int id)
   {
      touch(activity.findViewById(id), MotionEvent.ACTION_DOWN) ;
      touch(activity.findViewById(id), MotionEvent.ACTION_UP) ;
   }

   /** Taps the button until it is disabled; returns the time per move after each tap. */
   static List<Integer> timesUntilDisabled(Activity activity, int id)
   {
      List<Integer> times = new ArrayList<>() ;
      View button = activity.findViewById(id) ;
      // The cap of 50 taps ends the loop even if the button never becomes disabled.
      for( int i = 0 ; i < 50 && button.isEnabled() ; i++ )
      {
         tap(activity, id) ;
         // Reads the stored time after each tap, so the list holds the saved value rather than the
         // displayed text.
         times.add(MorrisSettings.instance(activity).getTimeXMove()) ;
      }
      return times ;
   }

   static void assertGame(Intent intent, int mode)
   {
      assertEquals(MorrisActivityGame.class.getName(), intent.getComponent().getClassName()) ;
      // A default of -1 makes a missing extra fail the check.
      assertEquals(mode, intent.getIntExtra("eGameMode", -1)) ;
   }

   ActivityController<MorrisActivity1P> onePlayerSetup()
   {
      // The setup screen is built from the intent the main screen's button started.
      return Robolectric.buildActivity(MorrisActivity1P.class, click(main, R.id.btn1Player)).setup() ;
   }

   @Test
   public void onePlayerSetupStartsAGameAgainstTheComputer()
   {
      ActivityController<MorrisActivity1P> setup = onePlayerSetup() ;
      MorrisActivity1P screen = setup.get() ;
      tap(screen, R.id.btnLevelPlus) ;
      tap(screen, R.id.btnTimePlus) ;
      ((EditText) screen.findViewById(R.id.etPlayerName)).setText(" Ann ") ;
      screen.findViewById(R.id.rbStartCpu).performClick() ;
      Intent game = click(screen, R.id.btnStart) ;
      assertGame(game, 0) ;
      assertFalse(game.getBooleanExtra("bHumanBegin", true)) ;
      // The screen is destroyed and the settings cache dropped, so the new screen, built without
      // an intent, must read back the name, level and time.
      setup.pause().stop().destroy() ;
      MorrisSettings.s_instance = null ;
      screen = Robolectric.buildActivity(MorrisActivity1P.class).setup().get() ;
      assertEquals("Ann", ((EditText) screen.findViewById(R.id.etPlayerName)).getText().toString()) ;
      // The level is padded to three characters before " %": " 51 %", "100 %", "  0 %".
      assertEquals(" 51 %", ((TextView) screen.findViewById(R.id.tvLevelValue)).getText().toString()) ;
      // Time shows as minutes, then seconds with two digits: 11 s is 0' 11".
      assertEquals("0' 11\"", ((TextView) screen.findViewById(R.id.tvTimeValue)).getText().toString()) ;
   }

   @Test
   public void blankNameKeepsTheStoredOneAndHumanRadioBegins()
   {
      // A name stored beforehand must survive a blank field.
      MorrisSettings.instance(main).setUsernameLocal("Ann") ;
      MorrisActivity1P screen = onePlayerSetup().get() ;
      ((EditText) screen.findViewById(R.id.etPlayerName)).setText("  ") ;
      screen.findViewById(R.id.rbStartHuman).performClick() ;
      assertTrue(click(screen, R.id.btnStart).getBooleanExtra("bHumanBegin", false)) ;
      assertEquals("Ann", MorrisSettings.instance(main).getUsernameLocal()) ;
   }

   @Test
   public void levelAndTimeStayInTheirRangesWithTheirSteps()
   {
      MorrisActivity1P screen = onePlayerSetup().get() ;
      TextView level = screen.findViewById(R.id.tvLevelValue) ;
      ((SeekBar) screen.findViewById(R.id.sbLevel)).setProgress(99) ;
      tap(screen, R.id.btnLevelPlus) ;
      assertEquals("100 %", level.getText().toString()) ;
      assertFalse(screen.findViewById(R.id.btnLevelPlus).isEnabled()) ;
      ((SeekBar) screen.findViewById(R.id.sbLevel)).setProgress(3) ;
      // Holding minus for two seconds of fake time repeats the step from 3 down to 0, where minus
      // is disabled.
      touch(screen.findViewById(R.id.btnLevelMinus), MotionEvent.ACTION_DOWN) ;
      shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)) ;
      touch(screen.findViewById(R.id.btnLevelMinus), MotionEvent.ACTION_UP) ;
      assertEquals("  0 %", level.getText().toString()) ;
      assertFalse(screen.findViewById(R.id.btnLevelMinus).isEnabled()) ;
      // Plus starts at 11 and steps by 1 s up to 15, then by 5 s up to 30, then by 15 s up to 300
      // (5' 00"), where plus is disabled.
      assertEquals(List.of(11, 12, 13, 14, 15, 20, 25, 30, 45, 60, 75, 90, 105, 120, 135, 150, 165, 180, 195, 210, 225, 240,
            255, 270, 285, 300), timesUntilDisabled(screen, R.id.btnTimePlus)) ;
      assertEquals("5' 00\"", ((TextView) screen.findViewById(R.id.tvTimeValue)).getText().toString()) ;
      // Minus goes back by the same steps, then continues by 1 s below 15 down to 5, where minus
      // is disabled.
      assertEquals(List.of(285, 270, 255, 240, 225, 210, 195, 180, 165, 150, 135, 120, 105, 90, 75, 60, 45, 30, 25, 20, 15,
            14, 13, 12, 11, 10, 9, 8, 7, 6, 5), timesUntilDisabled(screen, R.id.btnTimeMinus)) ;
   }

   /** The setup screen of a layout without the human radio. */
   public static class NoHumanRadio extends MorrisActivity1P
   {
      @Override
      public int resStartHumanRadio(){return 0;}
   }

   @Test
   public void aLayoutWithoutOneRadioStillSetsWhoBegins()
   {
      // Built without an intent; with a resource id of 0 for the human radio, only the CPU radio
      // can decide who begins.
      NoHumanRadio screen = Robolectric.buildActivity(NoHumanRadio.class).setup().get() ;
      screen.findViewById(R.id.rbStartCpu).performClick() ;
      Intent game = click(screen, R.id.btnStart) ;
      assertFalse(game.getBooleanExtra("bHumanBegin", true)) ;
      // Choosing the CPU radio also turns off the random start.
      assertFalse(game.getBooleanExtra("randomBegin", true)) ;
   }

   @Test
   public void twoPlayerSetupKeepsBothNames()
   {
      MorrisActivity2P screen = Robolectric.buildActivity(MorrisActivity2P.class, click(main, R.id.btn2Players)).setup().get() ;
      ((EditText) screen.findViewById(R.id.etPlayer1)).setText("Ann") ;
      ((EditText) screen.findViewById(R.id.etPlayer2)).setText("Bob ") ;
      assertGame(click(screen, R.id.btnStart), 1) ;
      // Dropping the cache makes both names come back from the saved settings.
      MorrisSettings.s_instance = null ;
      assertEquals("Ann", MorrisSettings.instance(main).getUsernameP1()) ;
      assertEquals("Bob", MorrisSettings.instance(main).getUsernameP2()) ;
   }

   @Test
   public void analysisAndBluetoothButtonsOpenTheirScreens()
   {
      // Analysis opens the game screen in mode 4, while Bluetooth opens its own setup activity.
      assertGame(click(main, R.id.btnAnalysis), 4) ;
      assertEquals(MorrisActivity2P_BT.class.getName(), click(main, R.id.btnBluetooth).getComponent().getClassName()) ;
   }
}
