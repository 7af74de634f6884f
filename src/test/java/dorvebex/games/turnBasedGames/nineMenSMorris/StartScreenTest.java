/*
 * Robolectric tests of the main activity: choosing a variant, the rules dialog, the info page, the
 * settings dialog and the menu's links. The field main holds the current controller. start builds
 * the activity and idles the looper; restart destroys it and clears the settings singleton, so the
 * rebuilt screen has only what was saved. choose selects a variant by its ordinal, so the tests
 * depend on the spinner listing the variants in GameVariant's declaration order.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.board.GameVariant;
import app.board.MorrisAppHelper;
import app.board.MorrisSettings;
import game.prefs.Preferences;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start screen: variant choice, rules, info, settings and the menu's links. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest
{
   ActivityController<MorrisActivityMain> main ;

   @Before
   public void setUp()
   {
      MorrisSettings.s_instance = null ;
      start() ;
   }

   /** Starts the screen afresh, with only what was saved. */
   void start()
   {
      main = Robolectric.buildActivity(MorrisActivityMain.class).setup() ;
      // Idling runs the work the screen posted while it was built.
      shadowOf(getMainLooper()).idle() ;
   }

   void restart()
   {
      main.pause().stop().destroy() ;
      MorrisSettings.s_instance = null ;
      start() ;
   }

   Spinner spinner() { return main.get().findViewById(R.id.listRules) ; }

   void choose(GameVariant variant)
   {
      spinner().setSelection(variant.ordinal()) ;
      // The idle lets the spinner's selection callback run before anything is checked.
      shadowOf(getMainLooper()).idle() ;
   }

   Menu menu() { return shadowOf(main.get()).getOptionsMenu() ; }

   String rulesShown()
   {
      // Reads the rules text from whichever dialog opened last.
      return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rulesTextView)).getText().toString() ;
   }

   String rulesOf(GameVariant variant)
   {
      choose(variant) ;
      main.get().findViewById(R.id.tvRules).performClick() ;
      return rulesShown() ;
   }

   @Test
   public void chosenVariantIsKeptAndResetsTheRulesLabel()
   {
      TextView label = main.get().findViewById(R.id.tvRules) ;
      // Setting "x" first shows that choosing a variant writes the label again.
      label.setText("x") ;
      choose(GameVariant.TwelveMM) ;
      assertEquals("Show rules", label.getText().toString()) ;
      // recreate keeps saved instance state; restart afterwards checks that the choice also
      // survives in storage.
      main.recreate() ;
      assertEquals(GameVariant.TwelveMM.ordinal(), spinner().getSelectedItemPosition()) ;
      restart() ;
      assertEquals(GameVariant.TwelveMM.ordinal(), spinner().getSelectedItemPosition()) ;
   }

   @Test
   public void rulesDialogDescribesTheChosenVariant()
   {
      String twelve = rulesOf(GameVariant.TwelveMM) ;
      assertTrue(twelve, twelve.startsWith("Twelve Men's Morris\n") && twelve.contains("starts with 12 pieces")
            && twelve.contains("Phase 2, moving") && twelve.contains("board is full")) ;
      String nineFlying = rulesOf(GameVariant.NineMMF) ;
      assertTrue(nineFlying, nineFlying.contains("with 9 pieces") && nineFlying.contains("Phase 3, flying")) ;
      assertFalse(nineFlying.contains("board is full")) ;
      // The nine holes variant shows the rules of flying Three Men's Morris, and the menu item
      // opens the same dialog as the label.
      choose(GameVariant.NineHoles) ;
      menu().performIdentifierAction(R.id.showrules, 0) ;
      String threeFlying = rulesShown() ;
      assertTrue(threeFlying, threeFlying.startsWith("Three Men's Morris (flying)\n") && threeFlying.contains("with 3 pieces")
            && threeFlying.contains("Phase 2, flying: once all pieces are placed")) ;
      assertFalse(threeFlying.contains("Phase 2, moving")) ;
   }

   @Test
   public void infoButtonOpensTheInfoPage()
   {
      main.get().findViewById(R.id.btnInfo).performClick() ;
      Intent intent = shadowOf(main.get()).getNextStartedActivity() ;
      MorrisActivityInfo info = Robolectric.buildActivity(MorrisActivityInfo.class, intent).setup().get() ;
      // The info page is the WebView placed as the first child of the content frame;
      // getLastLoadData returns the HTML last passed to loadData.
      WebView page = (WebView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0) ;
      String html = shadowOf(page).getLastLoadData().data ;
      for( int id : new int[] { R.string.title_thegame, R.string.text_thegame, R.string.ads_supported, R.string.title_GUI,
            R.string.text_GUI, R.string.title_AIEngine, R.string.text_AIEngine, R.string.title_Greetings,
            R.string.text_Greetings, R.string.followUs } )
         assertTrue(info.getString(id), html.contains(info.getString(id))) ;
   }

   @Test
   public void settingsAreKeptAfterTheScreenIsRebuilt()
   {
      main.get().findViewById(R.id.btnSettings).performClick() ;
      Dialog dialog = ShadowDialog.getLatestDialog() ;
      // The clicks select the second pieces style, the first board style, sound effects and the
      // dark theme.
      for( int id : new int[] { R.id.radio_pieces2, R.id.radio_board1, R.id.cbUseSoundFX, R.id.rbDarkTheme } )
         dialog.findViewById(id).performClick() ;
      MorrisActivityMain before = main.get() ;
      // Idling lets the theme change rebuild the activity, so main.get() now returns a new
      // instance.
      shadowOf(getMainLooper()).idle() ;
      assertNotSame(before, main.get()) ;
      assertEquals(Preferences.Theme.Dark, MorrisAppHelper.instance().getCurrentDarkMode(main.get())) ;
      MorrisSettings.instance(main.get()).setPassword("secret") ;
      restart() ;
      // After the restart, the preferences file must hold no password entry, while the dark theme
      // is still chosen.
      assertFalse(main.get().getSharedPreferences(Preferences.kPREFS, 0).contains(Preferences.kPASSWORD)) ;
      assertEquals(Preferences.Theme.Dark, MorrisAppHelper.instance().getCurrentDarkMode(main.get())) ;
      menu().performIdentifierAction(R.id.settings, 0) ;
      dialog = ShadowDialog.getLatestDialog() ;
      for( int id : new int[] { R.id.radio_pieces2, R.id.radio_board1, R.id.cbUseSoundFX, R.id.rbDarkTheme } )
         assertTrue(((CompoundButton) dialog.findViewById(id)).isChecked()) ;
      // The default pieces radio is no longer checked, so the choice really moved to the second
      // style.
      assertFalse(((CompoundButton) dialog.findViewById(R.id.radio_pieces0)).isChecked()) ;
   }

   @Test
   public void menuLinksOpenTheirPages()
   {
      // Each menu item must start a VIEW intent for the page at the same index.
      String[] pages = { "https://play.google.com/store/apps/details?id=dorvebex.games.turnBasedGames.nineMenSMorris",
            "https://play.google.com/store/apps/developer?id=Acme", "https://acme.example/joomla2/privacy-policy" } ;
      int[] items = { R.id.rateThisApp, R.id.dorvebexApps, R.id.privacyPolicy } ;
      for( int i = 0 ; i < items.length ; i++ )
      {
         menu().performIdentifierAction(items[i], 0) ;
         Intent intent = shadowOf(main.get()).getNextStartedActivity() ;
         assertEquals(Intent.ACTION_VIEW, intent.getAction()) ;
         assertEquals(pages[i], intent.getDataString()) ;
      }
   }
}
