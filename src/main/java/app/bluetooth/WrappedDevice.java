package app.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/**
 * A device in the lobby's list; bOK tells that it offers the app's service.
 */
public class WrappedDevice
{
	public BluetoothDevice device;
	public boolean bOK;

	public WrappedDevice(BluetoothDevice device, boolean bOK)
	{
		this.device = device;
		this.bOK = bOK;
	}

	@SuppressLint("MissingPermission")
	@Override
	public String toString()
	{
		String name = device.getName() != null ? device.getName() : device.getAddress();
		return bOK ? name + " \u2713" : name;
	}
}
