/*
 * Static helpers around the default Bluetooth adapter, kept in one shared static field.
 * ensureAdapter refreshes that field and shows a toast when it is null; enableAdapter,
 * startDiscovery and stopDiscovery call it first and touch the adapter only when it returns true.
 */
package com.test.ppt.service.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import com.github.johnpersano.supertoasts.SuperToast;
import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.utilities.Logger;

public class  BluetoothAdapterControl {
	
	static String tag = "BluetoothStaticAdapterControl";
	
	static BluetoothAdapter adapter = null;
	
	/**
	 * Returns false after a medium toast when the field is null. If the lookup throws, the error
	 * is logged and the field keeps whatever value it held before.
	 */
	public static boolean ensureAdapter()
	{
		boolean valid_radio = true;
		try
		{
            adapter = BluetoothAdapter.getDefaultAdapter();
		}
		catch(Exception e)
		{
			Logger.error(tag, "Bluetooth adapter init failure" + e.toString());
		}
        
        if (adapter == null) {
			SuperToast toast = new SuperToast(AndroidRC.getContext()); 
			toast.setDuration(SuperToast.Duration.MEDIUM);
			toast.setText(AndroidRC.getContext().getString(R.string.bluetooth_radio_required));
            toast.show();
        	valid_radio = false;             
        }
        return valid_radio;
	}
	
	/**
	 * When enable() refuses, it waits 5 s, checks, retries once and waits 5 s more, so a refusing
	 * adapter blocks the caller for about 10 s. A radio that was off gets another 5 s before any
	 * running discovery is cancelled.
	 */
	public static void enableAdapter()
    {
		Logger.info(tag,"enablingBluetoothAdapter");
    	
    	Boolean enabled = false;
    	Boolean wasDisabled = false;
    	
    	if(!ensureAdapter())
    	{
    		// ignore - already posted message
    	}
    	else
    	{
        	if(adapter.isEnabled() == false)
        	{
        		wasDisabled = true;
		    	try
	        	{
		    		if(adapter.enable() == false)
	        		{
			    		SystemClock.sleep(5000);
			    		
				    	if(adapter.isEnabled() == false)
	    				{
				    		adapter.enable();
				    		SystemClock.sleep(5000);
				    		if(adapter.isEnabled() == true)
				    		{
				    			enabled = true;
				    		}
	    				}
				    	else
				    	{
			    			enabled = true;
				    	}
	        		}
		    		else
		    		{
		    			enabled = true;
		    		}
	        	}
		    	catch (Exception e)
		    	{
		    		Logger.error(tag, "could not enable bluetooth adapter" + e.toString()+ "\n");
		    	}
        	}
        	else
        	{
	    		enabled = true;
        	}	
	    	
	    	if(enabled)
	    	{
	    		if(wasDisabled)
	    		{
	    			// safety margin
		    		SystemClock.sleep(5000);
	    		}
	    		
		    	if(adapter.isDiscovering())
				{
		    		adapter.cancelDiscovery();
				}
	    	}
    	}
    }
	
	public static void stopDiscovery()
    {
		Logger.debug(tag,"_stopDiscovery\n");
    	if(ensureAdapter())
    	{
	    	if(adapter.isDiscovering())
			{
				Logger.debug(tag,"discovery stopped");
				adapter.cancelDiscovery();
			}
    	}
    }
	
	public static void startDiscovery()
    {
    	Logger.debug(tag,"startBluetoothDiscovery\n");

		
    	if(ensureAdapter())
    	{
	    	// Cancelling first makes a scan already in progress start over.
	    	adapter.cancelDiscovery();
			adapter.startDiscovery();
    	}
    }

}
