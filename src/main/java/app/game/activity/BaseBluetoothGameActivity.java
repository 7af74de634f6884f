/*
 * Runs the lobby in stages: onCreate finds the adapter and asks for missing permissions,
 * enableBluetooth asks to turn Bluetooth on, and startLobby creates the shared ConnectionManager,
 * registers discovery and starts listening and scanning. Every connection event and peer message
 * reaches m_lobbyHandler on the main thread. The calling side sends OFFER with its variant code
 * and name, and the other side answers ACCEPT with its name or REFUSE. After an accept both sides
 * open the game screen; a refusal or a connection error goes back to listening through
 * restartListening.
 */
package app.game.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import app.bluetooth.ConnectionManager;
import app.bluetooth.DeviceDiscoveryReceiver;
import app.bluetooth.WrappedDevice;
import app.board.GameVariant;
import app.board.MorrisSettings;
import app.game.engine.GameMode;
import app.resources2.StringRes;
import bluetooth.MessageChannel;

/**
 * Lobby of a game between two devices over Bluetooth. It lists paired and discovered devices and
 * listens for a peer; picking a device offers it a game on this side's variant, and once the
 * other side accepts, both open the game screen, the side that offered moving first.
 */
@SuppressLint("MissingPermission")
public abstract class BaseBluetoothGameActivity extends BaseActivity implements DeviceDiscoveryReceiver.DiscoveryCallback {

	/**
	 * Request codes tell the permission and enable-Bluetooth results apart; MESSAGE is the what
	 * code for data read from the channel.
	 */
	public static final int REQUEST_ENABLE_BT = 1;
	public static final int REQUEST_PERMISSIONS = 2;
	public static final int MESSAGE = 3;
	/**
	 * OFFER and ACCEPT are prefixes followed by data, so they keep their trailing space and are
	 * matched with startsWith; REFUSE is a whole message matched with equals.
	 */
	public static final String OFFER = "<GAME> OFFER ";
	public static final String ACCEPT = "<GAME> ACCEPT ";
	public static final String REFUSE = "<GAME> REFUSE";

	/**
	 * Static, so other screens reach the live connection through getConnectionManager; it stays
	 * null until startLobby runs.
	 */
	public static ConnectionManager s_connectionManager = null;

	public static ConnectionManager getConnectionManager() {
		return s_connectionManager;
	}

	public abstract int resPlayerName();
	public abstract int resStatusLabel();
	public abstract int resDevicesList();
	public abstract int resRefreshBtn();
	public abstract int resServiceUUID();

	public BluetoothAdapter m_adapter = null;
	public ArrayList<WrappedDevice> m_lWrappedDevices = new ArrayList<WrappedDevice>();
	public ArrayAdapter<WrappedDevice> m_devicesAdapter;
	public DeviceDiscoveryReceiver m_receiver = null;
	public MessageChannel m_channel = null;

	/**
	 * Bound to the main looper, so messages posted from the connection threads are handled on the
	 * UI thread, where views and dialogs can be touched.
	 */
	public Handler m_lobbyHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConnectionManager.CONNECTED:
				m_channel = (MessageChannel) msg.obj;
				// From here the peer's data arrives as MESSAGE with the raw bytes in obj.
				m_channel.setReceiverHandler(m_lobbyHandler, MESSAGE);
				// The side that called offers its variant and waits for the answer.
				if (msg.arg1 == 0) {
					m_channel.sendMessage(OFFER + MorrisSettings.instance(BaseBluetoothGameActivity.this).getVariant().code + " " + localName());
					setStatus(getString(StringRes.offerGame));
				}
				break;
			case ConnectionManager.FAILED:
				connectionProblem();
				break;
			case MESSAGE:
				receive(new String((byte[]) msg.obj, StandardCharsets.UTF_8));
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState, int layout, ActivityHelper helper) {
		super.onCreate(savedInstanceState, layout, helper);

		String name = common().preferences(this).getUsernameLocal();
		if (name != null)
			((EditText) findViewById(resPlayerName())).setText(name);

		m_devicesAdapter = new ArrayAdapter<WrappedDevice>(this, android.R.layout.simple_list_item_1, m_lWrappedDevices);
		ListView lvDevices = (ListView) findViewById(resDevicesList());
		lvDevices.setAdapter(m_devicesAdapter);
		lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setStatus(getString(StringRes.connecting));
				// Dialing closes this side's listener; the result comes back to m_lobbyHandler as
				// CONNECTED or FAILED.
				s_connectionManager.connect(m_lWrappedDevices.get(position).device);
			}
		});
		findViewById(resRefreshBtn()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_adapter.startDiscovery();
			}
		});

		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// With no Bluetooth service or adapter the lobby never starts, so s_connectionManager and
		// m_receiver stay null.
		m_adapter = manager != null ? manager.getAdapter() : null;
		if (m_adapter == null) {
			problemDialog(StringRes.problemCannotEnableBlueTooth);
			return;
		}
		ArrayList<String> missing = new ArrayList<String>();
		// From Android 12 the three Bluetooth runtime permissions are needed; older versions need
		// fine location for discovery results.
		String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
				? new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE}
				: new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
		for (String permission : permissions)
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		// Only missing permissions are asked for; when none are missing the flow goes straight on.
		if (missing.isEmpty())
			enableBluetooth();
		else
			requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (int result : grantResults)
			if (result != PackageManager.PERMISSION_GRANTED) {
				problemDialog(StringRes.problemCannotEnableBlueTooth);
				return;
			}
		enableBluetooth();
	}

	// Android lets an app only ask the user to turn Bluetooth on.
	public void enableBluetooth() {
		if (m_adapter.isEnabled())
			startLobby();
		else
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == RESULT_OK)
				startLobby();
			else
				problemDialog(StringRes.problemCannotEnableBlueTooth);
		}
	}

	public void startLobby() {
		// Both sides must use the same service UUID, read from a string resource, for the listener
		// and the dial to meet.
		UUID uuid = UUID.fromString(getString(resServiceUUID()));
		s_connectionManager = new ConnectionManager(m_adapter, uuid, getPackageName(), m_lobbyHandler);
		// The receiver shares m_lWrappedDevices with the list view and reports back through this
		// activity's DiscoveryCallback methods.
		m_receiver = new DeviceDiscoveryReceiver(uuid, m_lWrappedDevices, this);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_UUID);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(m_receiver, filter);

		for (BluetoothDevice device : m_adapter.getBondedDevices())
			m_receiver.insertDevice(device, m_receiver.isCompatibleDevice(device, null));
		refreshDevicesList();
		setStatus(getString(StringRes.found_devices));

		// Listening and scanning run together, so this side can both be called and find peers to
		// call.
		s_connectionManager.listen();
		m_adapter.startDiscovery();
	}

	public void receive(String msg) {
		if (msg.startsWith(OFFER)) {
			// The split limit of 2 keeps spaces in the name: "<GAME> OFFER 3 Blue Fox" gives code
			// "3" and name "Blue Fox", and a message with no name gives an empty one.
			String[] parts = msg.substring(OFFER.length()).split(" ", 2);
			offeredGameDialog(GameVariant.fromCode(Integer.parseInt(parts[0])), parts.length > 1 ? parts[1] : "");
		} else if (msg.startsWith(ACCEPT)) {
			// ACCEPT reaches only the side that offered, so that side moves first and the text
			// after the prefix is the peer's name.
			startGame(true, msg.substring(ACCEPT.length()));
		} else if (msg.equals(REFUSE)) {
			problemDialog(StringRes.opponentRefuseGame);
			restartListening();
		} else if (msg.equals(MessageChannel.CONNECTION_ERROR)) {
			connectionProblem();
		}
	}

	public void offeredGameDialog(final GameVariant variant, final String peerName) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// The game is played on the variant of the side that offered it.
					MorrisSettings.instance(BaseBluetoothGameActivity.this).setVariant(variant);
					m_channel.sendMessage(ACCEPT + localName());
					startGame(false, peerName);
				} else {
					m_channel.sendMessage(REFUSE);
					restartListening();
				}
			}
		};
		// The dialog cannot be dismissed without a button, so the peer always gets ACCEPT or
		// REFUSE.
		new AlertDialog.Builder(this)
				.setTitle(StringRes.deviceOfferGame)
				.setMessage(peerName + "\n" + getString(variant.nameRes))
				.setCancelable(false)
				.setPositiveButton(StringRes.acceptOfferedGame, listener)
				.setNegativeButton(StringRes.no, listener)
				.show();
	}

	public void startGame(boolean bLocalBegins, String peerName) {
		// Messages that arrive before the game screen takes the channel wait for it.
		m_channel.setReceiverHandler(null, 0);
		setStatus(getString(bLocalBegins ? StringRes.youStart : StringRes.opponentStart));

		Intent intent = new Intent(this, common().m_ActivityGame);
		intent.putExtra("eGameMode", GameMode.bluetooth.ID());
		// Player 1 is the side that moves first, so on the offering side the local name is player
		// 1 and on the accepting side the peer's name is.
		intent.putExtra("sNamePlayer1", bLocalBegins ? localName() : peerName);
		intent.putExtra("sNamePlayer2", bLocalBegins ? peerName : localName());
		intent.putExtra("bHumanBegin", bLocalBegins);
		startActivity(intent);
	}

	public String localName() {
		// A blank field falls back to the adapter's name, then to the generic human player string;
		// the result is stored and written when the screen pauses.
		String name = ((EditText) findViewById(resPlayerName())).getText().toString().trim();
		if (name.length() == 0)
			name = m_adapter.getName() != null ? m_adapter.getName() : getString(StringRes.PlayerUniqueHuman);
		common().preferences(this).setUsernameLocal(name);
		return name;
	}

	public void connectionProblem() {
		problemDialog(StringRes.cannotCommunicateToDevice);
		restartListening();
	}

	public void restartListening() {
		// The channel is dropped, the old link and listener are closed, and a new listening thread
		// starts; before startLobby there is no manager and nothing more happens.
		m_channel = null;
		if (s_connectionManager != null) {
			s_connectionManager.cancelGameConnection();
			s_connectionManager.listen();
		}
	}

	public void problemDialog(int messageId) {
		setStatus(getString(messageId));
		new AlertDialog.Builder(this).setMessage(messageId).setPositiveButton(StringRes.ok, null).show();
	}

	public void setStatus(String status) {
		((TextView) findViewById(resStatusLabel())).setText(status);
	}

	@Override
	public void refreshDevicesList() {
		// runOnUiThread lets this be called from any thread, since the list view must be notified
		// on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_devicesAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void enableRefreshButton(boolean bEnable) {
		findViewById(resRefreshBtn()).setEnabled(bEnable);
	}

	// Back from a game, whose connection is closed: wait for the next peer.
	@Override
	public void onRestart() {
		super.onRestart();
		restartListening();
	}

	@Override
	public void onDestroy() {
		// The receiver exists only once startLobby has run, which also means the adapter is set.
		if (m_receiver != null) {
			unregisterReceiver(m_receiver);
			m_adapter.cancelDiscovery();
		}
		super.onDestroy();
	}
}
