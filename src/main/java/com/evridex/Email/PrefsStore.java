package com.evridex.Email;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class PrefsStore
{  
	private boolean	dirty;
	private MIDlet	midlet;
  
	/**
	 * The cache
	 */
	private Hashtable values = new Hashtable();

	/**
	 * This is a singleton object so only one instance may created at a time.
	 */
	private static PrefsStore instance;

	/**
	 * Use to retrieve the singleton.
	 * 
	 * @return the prefs store instance
	 */
	public static synchronized PrefsStore getInstance(MIDlet midlet) throws IOException, RecordStoreException
	{
		if (instance == null)
		{
			instance = new PrefsStore(midlet);
		}

		return instance;
	}

	/**
	 * Construct and load the store
	 * @param midlet 
	 * @throws RecordStoreException 
	 * @throws IOException 
	 */
	private PrefsStore(MIDlet midlet) throws IOException, RecordStoreException
	{
		this.midlet = midlet;
		load();
	}
  
	/**
	 * Does the preferences store contain the specified key.
	 * 
	 * @param key the name of the peference
	 * @return true if the preference exists, false otherwise
	 */
	public boolean hasKey(String key) {
		return get(key) != null;
	}
  
	/**
	 * Retrieve a preference as a string.
	 * 
	 * @param key the name of the peference
	 * @return the stored value
	 */
	private synchronized String get(String key)
	{
		String val = (String) values.get(key);

		// Try and get from JAD
		if (val == null && midlet != null)
		{
			val = midlet.getAppProperty(key);
			if (val != null) {
				values.put(key, val);
			}
		}

		return val;
	}
  
	/**
	 * Retrieve a preference as a boolean.
	 * 
	 * @param key the name of the peference
	 * @return boolean the boolean representation
	 */
	public boolean getBoolean(String key, boolean defVal)
	{
		String val = get(key);
   
		if (val != null)
		{
			return (val.equals("true") || val.equals("1"));
		}
		else
		{
			return defVal;
		}
	}

	/**
	 * Retrieve a preference as an integer.
	 * 
	 * @param key the name of the peference
	 * @return the integer representation
	 */
	public int getInt(String key, int defVal)
	{
		String val = get(key);

		if (val != null)
		{
			try {
				return Integer.parseInt(val);
			}
			catch (NumberFormatException nfe) {
			}
		}

		return defVal;
	}

	/**
	 * Retrieve a preference as a string.
	 * 
	 * @param key the name of the peference
	 * @return the string representation
	 */
	public String getString(String key, String defVal)
	{
		String val = get(key);
		return val != null ? val : defVal;
	}

	/**
	 * Load the store
	 * @throws RecordStoreException 
	 * @throws IOException 
	 */
	private synchronized void load() throws IOException, RecordStoreException
	{
		DataInputStream in = null;
		RecordStore rs = null;

		dirty = false;
		values.clear();
		try
		{    
			rs = RecordStore.openRecordStore("Prefs", true);
			if (rs.getNumRecords() == 0)
			{
				rs.addRecord(null, 0, 0);        
			}
			else
			{
				byte[] data = rs.getRecord(1);
				if (data != null)
				{
					ByteArrayInputStream bin = new ByteArrayInputStream(data);
					in = new DataInputStream(bin);
					int count = in.readInt();
					while (count-- > 0)
					{
						String key = in.readUTF();
						String val = in.readUTF();
						values.put(key, val);
					}
				}
			}
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{    
				}
			}
			if (rs != null)
			{
				try
				{
					rs.closeRecordStore();
				}
				catch (Exception e)
				{    
				}
			}
		}
	}

	/**
	 * Save the store
	 * @throws RecordStoreException 
	 * @throws IOException 
	 */
	public synchronized void save(boolean force) throws IOException, RecordStoreException
	{
		if (!dirty && !force) {
			return;
		}
		RecordStore rs = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try
		{
			dout.writeInt(values.size());
			for (Enumeration e = values.keys(); e.hasMoreElements();)
			{
				String key = (String) e.nextElement();
				String val = values.get(key).toString();
				dout.writeUTF(key);
				dout.writeUTF(val);
			}
			byte[] data = bout.toByteArray();
			rs = RecordStore.openRecordStore("Prefs", false);
			rs.setRecord(1, data, 0, data.length);
		} 
		finally
		{
			try
			{
				dout.close();
			}
			catch (Exception e)
			{
			}
			if (rs != null)
			{
				try
				{
					rs.closeRecordStore();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Put a preference as a boolean.
	 * 
	 * @param key the name of the peference
	 */
	public void putBoolean(String key, boolean b)
	{
		putString(key, b ? "true" : "false");
	}

	/**
	 * Put a preference as a int.
	 * 
	 * @param key the name of the peference
	 */
	public void putInt(String key, int i)
	{
		putString(key, Integer.toString(i));
	}

	/**
	 * Put a preference as a string.
	 * 
	 * @param key the name of the peference
	 */
	public synchronized boolean putString(String key, String value)
	{
		if (key == null && value == null)
		{
			return false;
		}
		
		values.put(key, value);
		dirty = true;
		return true;
	}
}
