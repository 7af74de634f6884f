/*
 * Shows the main menu. A spinner of rule variants is bound to MorrisSettings, so the chosen
 * variant is stored and used by later screens; the info and settings buttons hand off to
 * MorrisAppHelper. Names and drawables come in enum order, so a spinner position maps directly to
 * a GameVariant ordinal.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.game.activity.MainScreen;
import app.board.BoardLayout;
import app.board.GameVariant;
import app.board.MorrisAppHelper;
import app.board.MorrisSettings;
import app.game.engine.VariantAdapter;

public class MorrisActivityMain extends MainScreen implements AdapterView.OnItemSelectedListener
{
   public Button     m_btnRules = null ; 
   public Dialog     m_rulesDialog = null ;
   public BoardLayout m_rulesDialogBoardType = null ;
   public AdView     mAdView ;

   
   public void infoButton(View view)
   {
      MorrisAppHelper.instance().showInfos(this) ;
   }

   /*************************************************************************************
    *                                  GUI                                              *
    *************************************************************************************/
   @Override
   public int getRootLayoutResId(){return R.id.rootLayout;}
   
   /**
    * Called when the activity is first created.
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      // The base screen is set up with this layout before any view below is looked up.
      super.onCreate(savedInstanceState, R.layout.activity_main, MorrisAppHelper.instance()) ;
      mAdView = MorrisAppHelper.instance().createAdView(this, false) ;

      Spinner spinner = (Spinner) findViewById(R.id.listRules);
      String[] values = MorrisAppHelper.instance().getVariantNamesEnumOrdered(this) ;
      int[] drawables = MorrisAppHelper.instance().getVariantDrawablesEnumOrdered(this) ;
      int resourceId = R.layout.spinner_rule_entry ;
      int resourceDropDownId = R.layout.spinner_rule_entry_dropdown ;
      int resourceTextSpinner = R.id.spinner_text ;

      VariantAdapter spinnerArrayAdapter = new VariantAdapter(this, this, values, drawables, resourceId, resourceDropDownId, resourceTextSpinner) ;
      spinner.setAdapter(spinnerArrayAdapter);
      // The adapter, not this activity, is registered as the selection listener.
      spinner.setOnItemSelectedListener(spinnerArrayAdapter) ;
      // Selecting the stored variant's ordinal only works because the names and drawables are
      // listed in the same order as the enum.
      spinner.setSelection(MorrisSettings.instance(this).getVariant().ordinal(), true);
   }
   public void settingsButton(View view)
   {
      MorrisAppHelper.instance().settingsDialog(this) ;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
   {
      GameVariant oldVariant = MorrisSettings.instance(this).getVariant() ;
      // The position indexes GameVariant.values(), for example position 2 selects the third enum
      // constant.
      MorrisSettings.instance(this).setVariant(GameVariant.values()[pos]) ;
      TextView rulesText = (TextView)findViewById(R.id.tvRules);
      // The rules text is reset only when the variant really changed; reselecting the same one
      // leaves it alone.
      if( oldVariant != MorrisSettings.instance(this).getVariant() )
         rulesText.setText(R.string.showRules);
   }
   @Override
   public void onNothingSelected(AdapterView<?> parent)
   {
   }
   
}
