package bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * One connected socket. Each message is framed by its length, so one read gives one message; a
 * reader thread hands each one to the receiver handler as a Message whose obj holds its bytes.
 * Messages that arrive while no handler is set wait for the next one.
 */
public class MessageChannel
{
	public static final String CONNECTION_ERROR = "<!> CONNECTION_ERROR";

	public BluetoothSocket m_socket;
	public DataOutputStream m_out;
	public Handler m_handler = null;
	public int m_what = 0;
	public ArrayList<byte[]> m_pending = new ArrayList<byte[]>();
	public volatile boolean m_bClosed = false;

	public MessageChannel(BluetoothSocket socket) throws IOException
	{
		m_socket = socket;
		m_out = new DataOutputStream(socket.getOutputStream());
		final DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread reader = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					while (!m_bClosed)
					{
						byte[] buffer = new byte[in.readInt()];
						in.readFully(buffer);
						deliver(buffer);
					}
				}
				catch (IOException e)
				{
					if (!m_bClosed)
						deliver(CONNECTION_ERROR.getBytes(StandardCharsets.UTF_8));
				}
			}
		}, "MessageChannel");
		reader.setDaemon(true);
		reader.start();
	}

	public synchronized void setReceiverHandler(Handler handler, int what)
	{
		m_handler = handler;
		m_what = what;
		if (handler != null)
		{
			for (byte[] buffer : m_pending)
				Message.obtain(handler, what, buffer).sendToTarget();
			m_pending.clear();
		}
	}

	public synchronized void deliver(byte[] buffer)
	{
		if (m_handler != null)
			Message.obtain(m_handler, m_what, buffer).sendToTarget();
		else
			m_pending.add(buffer);
	}

	/**
	 * Writes on the calling thread; a failure is handed on as a connection error.
	 */
	public void sendMessage(String msg)
	{
		byte[] buffer = msg.getBytes(StandardCharsets.UTF_8);
		try
		{
			synchronized (m_out)
			{
				m_out.writeInt(buffer.length);
				m_out.write(buffer);
				m_out.flush();
			}
		}
		catch (IOException e)
		{
			if (!m_bClosed)
				deliver(CONNECTION_ERROR.getBytes(StandardCharsets.UTF_8));
		}
	}

	public void close()
	{
		m_bClosed = true;
		try
		{
			m_socket.close();
		}
		catch (IOException e)
		{
		}
	}
}
