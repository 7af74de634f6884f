/*
 * Sets up one RFCOMM link on worker threads. listen waits on a server socket and connect dials a
 * device, and either success goes through connected, which closes the listener, wraps the socket
 * in a MessageChannel and reports it to the handler. m_serverSocket is shared across threads so
 * that stopListening can close it, which makes a pending accept throw and ends the listening
 * thread. The channel is read and replaced under the manager's lock.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.util.UUID;

import bluetooth.MessageChannel;

/**
 * Listens for a peer on the app's service UUID, or connects to a chosen device, and keeps the
 * connected channel. The handler gets CONNECTED (arg1 1 when the peer called in, obj the
 * channel) or FAILED.
 */
@SuppressLint("MissingPermission")
public class ConnectionManager
{
	public static final int CONNECTED = 1;
	public static final int FAILED = 2;

	public BluetoothAdapter m_adapter;
	public UUID m_uuid;
	public String m_serviceName;
	public Handler m_handler;
	public BluetoothServerSocket m_serverSocket = null;
	public MessageChannel m_gameConnection = null;

	public ConnectionManager(BluetoothAdapter adapter, UUID uuid, String serviceName, Handler handler)
	{
		m_adapter = adapter;
		m_uuid = uuid;
		m_serviceName = serviceName;
		m_handler = handler;
	}

	public void listen()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					BluetoothServerSocket serverSocket = m_adapter.listenUsingRfcommWithServiceRecord(m_serviceName, m_uuid);
					m_serverSocket = serverSocket;
					// accept blocks until a peer calls in or the socket is closed; true marks the
					// connection as incoming.
					connected(serverSocket.accept(), true);
				}
				catch (IOException e)
				{
					// closed by connect() or cancelGameConnection(), or no adapter service
				}
			}
		}, "ConnectionManager-listen").start();
	}

	public void connect(final BluetoothDevice device)
	{
		// Closing the listener first stops this side from also accepting a peer while it dials
		// out.
		stopListening();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					m_adapter.cancelDiscovery();
					BluetoothSocket socket = device.createRfcommSocketToServiceRecord(m_uuid);
					socket.connect();
					connected(socket, false);
				}
				catch (IOException e)
				{
					// Only a failed dial is reported; a failed listen ends without a message.
					m_handler.obtainMessage(FAILED).sendToTarget();
				}
			}
		}, "ConnectionManager-connect").start();
	}

	public synchronized void connected(BluetoothSocket socket, boolean bIncoming) throws IOException
	{
		stopListening();
		m_gameConnection = new MessageChannel(socket);
		m_handler.obtainMessage(CONNECTED, bIncoming ? 1 : 0, 0, m_gameConnection).sendToTarget();
	}

	public void stopListening()
	{
		if (m_serverSocket != null)
		{
			try
			{
				m_serverSocket.close();
			}
			catch (IOException e)
			{
			}
			// Nulling the field makes repeat calls do nothing, since connect, connected and
			// cancelGameConnection all call this.
			m_serverSocket = null;
		}
	}

	public synchronized MessageChannel getGameConnection()
	{
		return m_gameConnection;
	}

	public synchronized void cancelGameConnection()
	{
		stopListening();
		if (m_gameConnection != null)
		{
			m_gameConnection.close();
			m_gameConnection = null;
		}
	}
}
