/*
 * Fills in a setup screen for a game against the computer by handing its abstract base the layout,
 * the shared MorrisAppHelper instance and the view id of each control, then creating an ad view
 * through that helper and keeping it in mAdView.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import app.board.MorrisAppHelper;
import app.game.core.activity.BaseGameActivity1P;

/**
 * Setup screen of a game against the computer: level, time per move, who starts and the name.
 */
public class MorrisActivity1P extends BaseGameActivity1P
{
   public AdView     mAdView ;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState, R.layout.activity_1player, MorrisAppHelper.instance()) ;
      mAdView = MorrisAppHelper.instance().createAdView(this, false) ;
   }

   /**
    * Each override returns an id from the generated R class, so renaming or removing a view in
    * activity_1player needs a matching change here and in MorrisActivity1PFromPos, which returns
    * the same ids.
    */
   @Override
   public int getRootLayoutResId(){return R.id.rootLayout;}
   @Override
   public int resLevelSeekbar(){return R.id.sbLevel;}
   @Override
   public int resLevelValueLabel(){return R.id.tvLevelValue;}
   @Override
   public int resMinusBtnLevel(){return R.id.btnLevelMinus;}
   @Override
   public int resPlusBtnLevel(){return R.id.btnLevelPlus;}
   @Override
   public int resTimeValueLabel(){return R.id.tvTimeValue;}
   @Override
   public int resMinusBtnTime(){return R.id.btnTimeMinus;}
   @Override
   public int resPlusBtnTime(){return R.id.btnTimePlus;}
   @Override
   public int resStartBtn(){return R.id.btnStart;}
   @Override
   public int resPlayerName(){return R.id.etPlayerName;}
   @Override
   public int resStartHumanRadio(){return R.id.rbStartHuman;}
   @Override
   public int resStartCpuRadio(){return R.id.rbStartCpu;}
   @Override
   public int resStartRandomRadio(){return R.id.rbStartRandom;}
}
