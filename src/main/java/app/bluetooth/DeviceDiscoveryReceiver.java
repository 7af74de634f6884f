/*
 * Tracks Bluetooth discovery broadcasts and keeps a shared list of devices, each marked by whether
 * it advertises the service UUID m_myUUID. The list passed to the constructor is changed in place,
 * and the callback is told to redraw it. A found device with no matching UUID is held back until
 * discovery finishes. Then an SDP fetch is requested for it, and the resulting UUID broadcast
 * inserts it with its compatibility flag. The callback also turns the refresh button off while
 * discovery runs and back on when it ends.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.UUID;

public class DeviceDiscoveryReceiver extends BroadcastReceiver
{
	public interface DiscoveryCallback
	{
		void refreshDevicesList();
		void enableRefreshButton(boolean bEnable);
	}
	
		
	public UUID m_myUUID;
	public ArrayList<WrappedDevice> m_lWrappedDevices;
	public ArrayList<BluetoothDevice> m_lDevicesToReview = new ArrayList<BluetoothDevice>();
	public DiscoveryCallback m_callback;
	
	public DeviceDiscoveryReceiver(UUID uuid, ArrayList<WrappedDevice> lWrappedDevices, DiscoveryCallback callback)
	{
		super();
		m_myUUID = uuid;
		m_lWrappedDevices = lWrappedDevices;
		m_callback = callback;
	}
	
	public void enableRefreshButton(boolean bEnable)
	{
		if (m_callback != null)
		{
			m_callback.enableRefreshButton(bEnable);
		}
	}
	/**
	 * Sets bOK on every entry whose address matches and appends a new entry only when none
	 * matched, so repeated found and UUID broadcasts for one device keep a single entry.
	 */
	public void insertDevice(BluetoothDevice device, boolean bOK)
	{
		boolean bUpdated = false;
		for (WrappedDevice d : m_lWrappedDevices)
		{
			if (d.device.getAddress().equals(device.getAddress()))
			{
				d.bOK = bOK;
				bUpdated = true;
			}
		}
		if (!bUpdated)
		{
			m_lWrappedDevices.add(new WrappedDevice(device, bOK));
		}
	}
	
	/**
	 * Checks the broadcast's UUID extras first, comparing them as strings, then the UUIDs the
	 * device already has cached; it returns true on the first match. If both arrays are null or
	 * hold no match, the result is false.
	 */
	@SuppressLint("NewApi")
	public boolean isCompatibleDevice(BluetoothDevice device, Parcelable[] uuids)
	{

		if (uuids != null)
		{
			for (Parcelable uuid : uuids)
			{
				if (uuid.toString().equals(m_myUUID.toString())) return true;
			}
		}
		
		if (device != null)
		{
		    ParcelUuid[] parcels = device.getUuids();
		    if (parcels!=null)
		    {
		    	for (ParcelUuid parcel : parcels)
		    	{
		    		if (parcel != null)
		    		{
		    			UUID uuid = parcel.getUuid();
		    			if (uuid != null && uuid.equals(m_myUUID))
		    			{
		    				return true;
		    			}
		    		}
		    	}
		    }
		}
		
		return false;
	}
	
	/**
	 * Only the four actions tested here are handled; any other action falls through all branches
	 * and does nothing.
	 */
	@SuppressLint("NewApi")
	@Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        boolean bDeviceFound = BluetoothDevice.ACTION_FOUND.equals(action);
        // the misspelled action is matched as well
        boolean bUUIDFound = action.equals(BluetoothDevice.ACTION_UUID) || action.equals("android.bleutooth.device.action.UUID");
        boolean bDiscoveryFinished = action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        boolean bDiscoveryStarted = BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action);
        
        if (bDiscoveryStarted)
        {
        	enableRefreshButton(false);
        }
        else if (bDiscoveryFinished)
        {
        	enableRefreshButton(true);
        	// Each device deferred during this discovery gets one SDP request, and the list is
        	// cleared so a later discovery does not ask again.
        	for (BluetoothDevice device : m_lDevicesToReview)
        	{
        		device.fetchUuidsWithSdp(); // will trigger a ACTION_UUID intent
        	}
        	m_lDevicesToReview.clear();
        }
        else if (bDeviceFound || bUUIDFound)
        {
        	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        	
        	Parcelable[] uuidExtra = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
        	boolean bCompatible = isCompatibleDevice(device, uuidExtra);
        	
        	// A UUID broadcast always inserts the device, even with bOK false, so it shows in the
        	// list as incompatible; only a found broadcast without a match is deferred.
        	if (bCompatible || bUUIDFound)
        	{
        		insertDevice(device, bCompatible);
        		refreshDevicesList();        		
        	}
        	else
        	{   		
        		m_lDevicesToReview.add(device); // to be reviewed when discovery is finished            		
        	}
        }
    }
	
	public void refreshDevicesList()
	{
		if (m_callback != null)
		{
			m_callback.refreshDevicesList();
		}		
	}
}
