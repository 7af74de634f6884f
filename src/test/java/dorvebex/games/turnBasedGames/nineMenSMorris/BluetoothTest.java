/*
 * Covers the Bluetooth lobby and a networked game, with the test acting as the remote device.
 * setUp clears the statics for settings, the connection manager and the game handler so that no
 * socket or listener survives from an earlier test. It also grants the three Bluetooth
 * permissions, enables the shadow adapter and names a peer. Messages travel as frames of a
 * four-byte length followed by UTF-8 text: send writes into the feeder the app reads from, and
 * read takes from the sink the app writes to. until runs the main looper while another thread
 * advances SystemClock, so both background work and animations finish.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.board.GameVariant;
import app.board.MorrisSettings;
import app.game.activity.BaseBluetoothGameActivity;
import app.game.engine.NetworkGame;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two players over Bluetooth: the lobby, the offer in both directions and the game, with the test
 * playing the remote device through the socket streams.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest
{
   Application app ;
   BluetoothAdapter adapter ;
   BluetoothDevice peer ;
   UUID uuid ;

   @Before
   public void setUp()
   {
      MorrisSettings.s_instance = null ;
      // Nulling these statics makes each test's lobby create its own connection manager and server
      // socket.
      BaseBluetoothGameActivity.s_connectionManager = null ;
      NetworkGame.s_GameHandler = null ;
      app = RuntimeEnvironment.getApplication() ;
      shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE) ;
      adapter = app.getSystemService(BluetoothManager.class).getAdapter() ;
      shadowOf(adapter).setEnabled(true) ;
      peer = adapter.getRemoteDevice("00:11:22:33:44:55") ;
      shadowOf(peer).setName("Bob") ;
      // Each test reads the service UUID from the same resource the lobby uses. The tests rely on
      // repeated createRfcommSocketToServiceRecord calls with this UUID returning the socket the
      // app connected.
      uuid = UUID.fromString(app.getString(R.string.bluetooth_morris_uuid)) ;
   }

   @Test
   public void lobbyListsPairedAndFoundDevices()
   {
      BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:66") ;
      shadowOf(paired).setName("Carl") ;
      // The bonded device is listed first; the discovered peer, which advertised the service UUID,
      // is shown with a check mark.
      shadowOf(adapter).setBondedDevices(Collections.singleton(paired)) ;
      MorrisActivityMain main = Robolectric.buildActivity(MorrisActivityMain.class).setup().get() ;
      main.findViewById(R.id.btnBluetooth).performClick() ;
      Activity lobby = Robolectric.buildActivity(MorrisActivity2P_BT.class, shadowOf(main).getNextStartedActivity()).setup().get() ;
      found(lobby) ;
      ListView list = lobby.findViewById(R.id.lvDevices) ;
      assertEquals(2, list.getAdapter().getCount()) ;
      assertEquals("Carl", list.getAdapter().getItem(0).toString()) ;
      assertEquals("Bob \u2713", list.getAdapter().getItem(1).toString()) ;
   }

   @Test
   public void lobbyAsksToTurnBluetoothOn()
   {
      shadowOf(adapter).setEnabled(false) ;
      Activity lobby = Robolectric.buildActivity(MorrisActivity2P_BT.class).setup().get() ;
      // With the adapter off, the lobby asks for ACTION_REQUEST_ENABLE and holds discovery back
      // until an OK result arrives.
      Intent request = shadowOf(lobby).getNextStartedActivityForResult().intent ;
      assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction()) ;
      assertFalse(adapter.isDiscovering()) ;
      shadowOf(adapter).setEnabled(true) ;
      shadowOf(lobby).receiveResult(request, Activity.RESULT_OK, null) ;
      assertTrue(adapter.isDiscovering()) ;
   }

   @Test
   public void deniedPermissionsAreReported()
   {
      shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE) ;
      MorrisActivity2P_BT lobby = Robolectric.buildActivity(MorrisActivity2P_BT.class).setup().get() ;
      ShadowActivity.PermissionsRequest asked = shadowOf(lobby).getLastRequestedPermission() ;
      assertEquals(3, asked.requestedPermissions.length) ;
      // One denied permission out of three is enough to report the problem and skip discovery.
      lobby.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED }) ;
      assertEquals(app.getString(R.string.problemCannotEnableBlueTooth), message()) ;
      assertFalse(adapter.isDiscovering()) ;
   }

   @Test
   public void lobbyListensAgainAfterAGame() throws Exception
   {
      ActivityController<MorrisActivity2P_BT> lobby = Robolectric.buildActivity(MorrisActivity2P_BT.class).setup() ;
      // The server socket is opened off the main thread, so its appearance has to be polled.
      until(() -> BaseBluetoothGameActivity.s_connectionManager.m_serverSocket != null) ;
      Object first = BaseBluetoothGameActivity.s_connectionManager.m_serverSocket ;
      // Cycling through the lifecycle must replace the server socket. The condition demands a
      // non-null socket that is not the object captured before the cycle.
      lobby.pause().stop().restart().start().resume() ;
      until(() -> BaseBluetoothGameActivity.s_connectionManager.m_serverSocket != null && BaseBluetoothGameActivity.s_connectionManager.m_serverSocket != first) ;
   }

   @Test
   public void pickedDeviceGetsTheOfferAndStartsTheGame() throws Exception
   {
      Intent game = offerAccepted(lobby()) ;
      assertEquals(MorrisActivityGame.class.getName(), game.getComponent().getClassName()) ;
      // The side that sent the offer gets eGameMode 3, its own name as player 1, and the first
      // move.
      assertEquals(3, game.getIntExtra("eGameMode", 0)) ;
      assertEquals("Ann", game.getStringExtra("sNamePlayer1")) ;
      assertEquals("Bob", game.getStringExtra("sNamePlayer2")) ;
      assertTrue(game.getBooleanExtra("bHumanBegin", false)) ;
   }

   @Test
   public void incomingOfferIsShownAndAccepted() throws Exception
   {
      Activity lobby = lobby() ;
      until(() -> BaseBluetoothGameActivity.s_connectionManager.m_serverSocket != null) ;
      // deviceConnected simulates an incoming connection on the lobby's server socket and returns
      // the socket the test talks through.
      BluetoothSocket socket = shadowOf(BaseBluetoothGameActivity.s_connectionManager.m_serverSocket).deviceConnected(peer) ;
      // An offer frame carries the variant code and the offering player's name.
      send(socket, "<GAME> OFFER " + GameVariant.SixMM.code + " Bob") ;
      until(() -> ShadowDialog.getLatestDialog() != null) ;
      assertEquals("Bob\n" + app.getString(GameVariant.SixMM.nameRes), message()) ;
      answer(DialogInterface.BUTTON_POSITIVE) ;
      assertEquals("<GAME> ACCEPT Ann", read(socket)) ;
      Intent game = shadowOf(lobby).getNextStartedActivity() ;
      assertEquals("Bob", game.getStringExtra("sNamePlayer1")) ;
      assertEquals("Ann", game.getStringExtra("sNamePlayer2")) ;
      // The accepting side becomes player 2 and does not begin.
      assertFalse(game.getBooleanExtra("bHumanBegin", true)) ;
      // The remote, moving first, plays at once: its move waits for the game screen.
      send(socket, "<PLAY> MOVE  -1 4 -1") ;
      MorrisActivityGame screen = Play.game(game).get() ;
      // The remote moved first, so its piece has the value 0.
      until(() -> Play.position(screen).getBoard()[4] == 0) ;
      // The variant comes from the offer, not from local settings.
      assertEquals(GameVariant.SixMM, Play.position(screen).getRulesVariant()) ;
   }

   @Test
   public void refusalsBothWays() throws Exception
   {
      Activity lobby = lobby() ;
      found(lobby) ;
      shadowOf((ListView) lobby.findViewById(R.id.lvDevices)).performItemClick(0) ;
      BluetoothSocket socket = peer.createRfcommSocketToServiceRecord(uuid) ;
      // Consumes the offer frame so the next read sees later traffic.
      read(socket) ;
      send(socket, "<GAME> REFUSE") ;
      until(() -> ShadowDialog.getLatestDialog() != null) ;
      assertEquals(app.getString(R.string.opponentRefuseGame), message()) ;
      // The lobby listens again: the remote calls in and offers, and this side says no.
      until(() -> BaseBluetoothGameActivity.s_connectionManager.m_serverSocket != null) ;
      socket = shadowOf(BaseBluetoothGameActivity.s_connectionManager.m_serverSocket).deviceConnected(peer) ;
      send(socket, "<GAME> OFFER 8 Bob") ;
      until(() -> message().startsWith("Bob")) ;
      answer(DialogInterface.BUTTON_NEGATIVE) ;
      assertEquals("<GAME> REFUSE", read(socket)) ;
      // Refusing locally must not start any activity.
      assertNull(shadowOf(lobby).getNextStartedActivity()) ;
   }

   @Test
   public void failedConnectionIsReported() throws Exception
   {
      Activity lobby = lobby() ;
      found(lobby) ;
      // Closing the socket the lobby will use makes its connection attempt fail.
      peer.createRfcommSocketToServiceRecord(uuid).close() ;
      shadowOf((ListView) lobby.findViewById(R.id.lvDevices)).performItemClick(0) ;
      until(() -> ShadowDialog.getLatestDialog() != null) ;
      assertEquals(app.getString(R.string.cannotCommunicateToDevice), message()) ;
   }

   @Test
   public void movesGoBothWays() throws Exception
   {
      MorrisActivityGame game = Play.game(offerAccepted(lobby())).get() ;
      BluetoothSocket socket = peer.createRfcommSocketToServiceRecord(uuid) ;
      Play.move(game, -1, 0, -1) ;
      // The frame is the word MOVE, two spaces, then from, to and taken.
      assertEquals("<PLAY> MOVE  -1 0 -1", read(socket)) ;
      send(socket, "<PLAY> MOVE  -1 1 -1") ;
      // The local side began, so the remote's piece has the value 1.
      until(() -> Play.position(game).getBoard()[1] == 1) ;
   }

   @Test
   public void peerOffersDrawThenResigns() throws Exception
   {
      MorrisActivityGame game = Play.game(offerAccepted(lobby())).get() ;
      BluetoothSocket socket = peer.createRfcommSocketToServiceRecord(uuid) ;
      send(socket, "<PLAY> DRAW_PROP") ;
      until(() -> ShadowDialog.getLatestDialog() != null) ;
      assertEquals(app.getString(R.string.offerDrawReceived), message()) ;
      answer(DialogInterface.BUTTON_NEGATIVE) ;
      assertEquals("<PLAY> DRAW_REFUSED", read(socket)) ;
      send(socket, "<PLAY> RESIGN") ;
      until(() -> ShadowDialog.getLatestDialog().isShowing()) ;
      assertEquals(game.getString(R.string.endgamePlayerWin), ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString()) ;
      // After the resignation, the board no longer waits for a move.
      assertFalse(Play.board(game).isWaitingForMove()) ;
   }

   @Test
   public void localDrawOfferAndResignationAreSent() throws Exception
   {
      MorrisActivityGame game = Play.game(offerAccepted(lobby())).get() ;
      BluetoothSocket socket = peer.createRfcommSocketToServiceRecord(uuid) ;
      game.findViewById(R.id.btnOfferDraw).performClick() ;
      answer(DialogInterface.BUTTON_POSITIVE) ;
      assertEquals("<PLAY> DRAW_PROP", read(socket)) ;
      send(socket, "<PLAY> DRAW_REFUSED") ;
      until(() -> ShadowToast.getLatestToast() != null) ;
      assertEquals(app.getString(R.string.refusedDraw), ShadowToast.getTextOfLatestToast()) ;
      game.findViewById(R.id.btnResign).performClick() ;
      answer(DialogInterface.BUTTON_POSITIVE) ;
      assertEquals("<PLAY> RESIGN", read(socket)) ;
   }

   @Test
   public void peerLeavingIsShownOnce() throws Exception
   {
      MorrisActivityGame game = Play.game(offerAccepted(lobby())).get() ;
      BluetoothSocket socket = peer.createRfcommSocketToServiceRecord(uuid) ;
      send(socket, "<PLAY> LEAVE") ;
      // Ending the stream right after LEAVE would also report a broken connection. The extra sleep
      // and idle give a second dialog time to show, and exactly one must appear.
      shadowOf(socket).getInputStreamFeeder().close() ;
      until(() -> ShadowDialog.getShownDialogs().size() > 0) ;
      Thread.sleep(100) ;
      Play.idle(10) ;
      assertEquals(1, ShadowDialog.getShownDialogs().size()) ;
      assertEquals(app.getString(R.string.opponentLeaveMsg), message()) ;
      answer(DialogInterface.BUTTON_POSITIVE) ;
      // Confirming the leave dialog closes the game screen.
      assertTrue(game.isFinishing()) ;
   }

   @Test
   public void quittingTellsThePeer() throws Exception
   {
      MorrisActivityGame game = Play.game(offerAccepted(lobby())).get() ;
      // A back press is a down and an up event; the confirmation that follows must send LEAVE
      // before the screen finishes.
      game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) ;
      game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) ;
      answer(DialogInterface.BUTTON_POSITIVE) ;
      assertEquals("<PLAY> LEAVE", read(peer.createRfcommSocketToServiceRecord(uuid))) ;
      assertTrue(game.isFinishing()) ;
   }

   @Test
   public void brokenConnectionIsReported() throws Exception
   {
      Play.game(offerAccepted(lobby())) ;
      // Ending the input stream makes the app's reader fail, which must show the connection error.
      shadowOf(peer.createRfcommSocketToServiceRecord(uuid)).getInputStreamFeeder().close() ;
      until(() -> ShadowDialog.getLatestDialog() != null) ;
      assertEquals(app.getString(R.string.connectionErrorMsg), message()) ;
   }

   Activity lobby()
   {
      Activity lobby = Robolectric.buildActivity(MorrisActivity2P_BT.class).setup().get() ;
      ((EditText) lobby.findViewById(R.id.etPlayerName)).setText("Ann") ;
      return lobby ;
   }

   /** Discovery finds the peer, which runs the app. */
   void found(Activity lobby)
   {
      // The broadcast carries the service UUID in EXTRA_UUID, which marks the peer as running the
      // app.
      lobby.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, peer)
                                .putExtra(BluetoothDevice.EXTRA_UUID, new Parcelable[] { new ParcelUuid(uuid) })) ;
      Play.idle(10) ;
   }

   /** Picks the peer in the lobby, reads the offer and accepts it; returns the game screen's intent. */
   Intent offerAccepted(Activity lobby) throws Exception
   {
      found(lobby) ;
      shadowOf((ListView) lobby.findViewById(R.id.lvDevices)).performItemClick(0) ;
      BluetoothSocket socket = peer.createRfcommSocketToServiceRecord(uuid) ;
      assertEquals("<GAME> OFFER " + GameVariant.NineMM.code + " Ann", read(socket)) ;
      send(socket, "<GAME> ACCEPT Bob") ;
      // peek leaves the intent in place for the getNextStartedActivity call that follows.
      until(() -> shadowOf(lobby).peekNextStartedActivity() != null) ;
      return shadowOf(lobby).getNextStartedActivity() ;
   }

   /** Taps a button of the dialog on top; its listener runs from the main looper. */
   static void answer(int button)
   {
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick() ;
      Play.idle(10) ;
   }

   static String message()
   {
      // Reads the text of the dialog shown most recently.
      return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString() ;
   }

   /** Writes one frame as the remote device would: its length, then its UTF-8 bytes. */
   static void send(BluetoothSocket socket, String message) throws IOException
   {
      // The feeder supplies what the app reads from the socket's input stream.
      DataOutputStream out = new DataOutputStream(shadowOf(socket).getInputStreamFeeder()) ;
      byte[] bytes = message.getBytes(UTF_8) ;
      // writeInt writes the length as four big-endian bytes, which is the header read expects.
      out.writeInt(bytes.length) ;
      out.write(bytes) ;
      out.flush() ;
   }

   /** Reads the next frame the app wrote, once it is there. */
   static String read(BluetoothSocket socket) throws Exception
   {
      DataInputStream in = new DataInputStream(shadowOf(socket).getOutputStreamSink()) ;
      // Waits until the four-byte header is available; readFully then blocks for the body. An
      // IOException from available counts as not ready yet.
      until(() -> { try { return in.available() >= 4 ; } catch( IOException e ) { return false ; } }) ;
      byte[] bytes = new byte[in.readInt()] ;
      in.readFully(bytes) ;
      return new String(bytes, UTF_8) ;
   }

   /**
    * Runs the main looper until the other threads' work makes the condition true. Time runs
    * meanwhile, as on a device: the board animates a received move in a loop on the main thread
    * that waits for SystemClock, which here moves only when told to.
    */
   static void until(BooleanSupplier condition) throws InterruptedException
   {
      // Each tick sleeps 1 ms of real time, then advances Robolectric's clock by 1 ms.
      // Interruption ends the loop through the catch.
      Thread clock = new Thread(() -> { try { while( true ) { Thread.sleep(1) ; SystemClock.sleep(1) ; } } catch( InterruptedException e ) {} }) ;
      clock.start() ;
      // At most 300 rounds of 10 ms, about three seconds, before giving up.
      for( int i = 0 ; i < 300 && !condition.getAsBoolean() ; i++ )
      {
         Thread.sleep(10) ;
         shadowOf(getMainLooper()).idle() ;
      }
      // The clock thread is stopped and joined before the final check, so it never outlives the
      // call; the assertion fails the test if the condition never held.
      clock.interrupt() ;
      clock.join() ;
      assertTrue(condition.getAsBoolean()) ;
   }
}
