/*
 * Sets up the screen for two players sharing one device. onCreate hands the two-player layout and
 * the shared MorrisAppHelper instance to BaseGameActivity2P, then creates an ad view for the
 * screen. The res* overrides give the base class the ids of the root layout, both name fields and
 * the start button.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import app.board.MorrisAppHelper;
import app.game.activity.BaseGameActivity2P;

/**
 * Setup screen of a game between two players on this device.
 */
public class MorrisActivity2P extends BaseGameActivity2P
{
   public AdView     mAdView ;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState, R.layout.activity_2players, MorrisAppHelper.instance()) ;
      mAdView = MorrisAppHelper.instance().createAdView(this, false) ;
   }

   @Override
   public int getRootLayoutResId(){return R.id.rootLayout;}
   @Override
   public int resPlayer1Name(){return R.id.etPlayer1;}
   @Override
   public int resPlayer2Name(){return R.id.etPlayer2;}
   @Override
   public int resStartBtn(){return R.id.btnStart;}
}
