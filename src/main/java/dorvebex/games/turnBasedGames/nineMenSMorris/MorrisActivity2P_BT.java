/*
 * Lobby for a game between two devices over Bluetooth. onCreate passes the Bluetooth layout and
 * the shared MorrisAppHelper instance to BaseBluetoothGameActivity, then creates an ad view. The
 * res* overrides hand the base class the ids of the root layout, the name field, the status label,
 * the device list and the refresh button, plus the string resource of the service UUID.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import app.board.MorrisAppHelper;
import app.game.activity.BaseBluetoothGameActivity;

/**
 * Lobby of a game between two devices over Bluetooth.
 */
public class MorrisActivity2P_BT extends BaseBluetoothGameActivity
{
   public AdView     mAdView ;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState, R.layout.activity_bluetooth, MorrisAppHelper.instance()) ;
      mAdView = MorrisAppHelper.instance().createAdView(this, false) ;
   }

   @Override
   public int getRootLayoutResId(){return R.id.rootLayout;}
   @Override
   public int resPlayerName(){return R.id.etPlayerName;}
   @Override
   public int resStatusLabel(){return R.id.tvBtStatus;}
   @Override
   public int resDevicesList(){return R.id.lvDevices;}
   @Override
   public int resRefreshBtn(){return R.id.btnRefresh;}
   /**
    * The string must parse as a UUID: the Bluetooth tests read the same resource with
    * UUID.fromString to reach the socket the lobby uses.
    */
   @Override
   public int resServiceUUID(){return R.string.bluetooth_morris_uuid;}
}
