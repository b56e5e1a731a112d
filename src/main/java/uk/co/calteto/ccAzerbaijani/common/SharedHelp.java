/*
 * Reads and writes flags, version numbers and a timestamp in the private preferences file "mark".
 * Every setter commits synchronously with commit(), and every getter supplies a default for a
 * missing key, so first-run answers come from those defaults.
 */
package uk.co.calteto.ccAzerbaijani.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedHelp {
	private SharedPreferences sp;

	public SharedHelp(Context contexts) {
		sp = contexts.getSharedPreferences("mark", Context.MODE_PRIVATE);
	}

	public void setIsFirst(boolean isFirst) {
		sp.edit().putBoolean("isFirst", isFirst).commit();
	}

	/**
	 * Defaults to true until setIsFirst(false) is stored.
	 */
	public boolean isFirst() {
		return sp.getBoolean("isFirst", true);
	}
	
	public void setAppVersionCode(int version)
	{
		sp.edit().putInt("version", version).commit();
	}
	
	/**
	 * An unset version reads as -1, so the first run returns true, and it keeps returning true
	 * until setAppVersionCode stores newVersion. Each call logs both numbers at error level.
	 */
	public boolean isUpdateDatabase(int newVersion)
	{
		int oldVersion=sp.getInt("version", -1);
		Log.e("app version: ", oldVersion+" => "+newVersion);
		if(newVersion != oldVersion)
		{
				return true;
		}
		return false;
	}
	
	public void setTabHostPressFinger(boolean isPressFinger)
	{
		sp.edit().putBoolean("isTabHostPressFinger", isPressFinger).commit();
	}
	
	public boolean isTabHostPressFinger()
	{
		return sp.getBoolean("isTabHostPressFinger", false);
	}
	
	public void setTabHostMoveFinger(boolean isMoveFinger)
	{
		sp.edit().putBoolean("isTabHostMoveFinger", isMoveFinger).commit();
	}
	
	public boolean isTabHostMoveFinger()
	{
		return sp.getBoolean("isTabHostMoveFinger", false);
	}
	
	public void setListPressFinger(boolean isPressFinger)
	{
		sp.edit().putBoolean("isListPressFinger", isPressFinger).commit();
	}
	
	public boolean isListPressFinger()
	{
		return sp.getBoolean("isListPressFinger", false);
	}
	
	public void setListMoveFinger(boolean isMoveFinger)
	{
		sp.edit().putBoolean("isListMoveFinger", isMoveFinger).commit();
	}
	
	public boolean isListMoveFinger()
	{
		return sp.getBoolean("isListMoveFinger", false);
	}
	
	public void setPlayerMoveFinger(boolean isMoveFinger)
	{
		sp.edit().putBoolean("isPlayerMoveFinger", isMoveFinger).commit();
	}
	
	public boolean isPlayerMoveFinger()
	{
		return sp.getBoolean("isPlayerMoveFinger", false);
	}
	
	/**
	 * isInit and the finger flags default to false, unlike isFirst.
	 */
	public boolean isInit()
	{
		return sp.getBoolean("isInit", false);
	}
	
	public void setInit(boolean isInit)
	{
		sp.edit().putBoolean("isInit", isInit).commit();
	}
	
	public boolean isUpdateMoreApps()
	{
		long currentTime = System.currentTimeMillis();
		long oldTime = getUpdateMoreAppsTime();
		// 1000*60*60*24 = 86,400,000 ms, one day; with no stored time oldTime is 0, so the first
		// check returns true.
		if(currentTime - oldTime > 1000*60*60*24)
		{
			return true;
		}
		return false;
	}
	
	public long getUpdateMoreAppsTime()
	{
		return sp.getLong("updateMoreAppsTime", 0l);
	}
	
	public void setUpdateMoreAppsTime()
	{
		long time = System.currentTimeMillis();
		sp.edit().putLong("updateMoreAppsTime", time).commit();
	}
	
	public void setMoreAppsVersion(int version)
	{
		sp.edit().putInt("moreAppsVersion", version).commit();
	}
	/**
	 * Shares its name with the timed check above but compares the stored moreAppsVersion (default
	 * -1) with serverVersion; any difference returns true.
	 */
	public boolean isUpdateMoreApps(int serverVersion)
	{
		int localVersion = sp.getInt("moreAppsVersion", -1);
		if(localVersion != serverVersion)
		{
			return true;
		}
		return false;
	}
	
	public void setMoreAppsFile(boolean isOne)
	{
		sp.edit().putBoolean("isOne", isOne).commit();
	}
	
	public boolean moreAppsFileIsOne()
	{
		return sp.getBoolean("isOne", false);
	}
}
