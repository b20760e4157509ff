/*
 * Stores and reads one account UID string in the private "savedAccount" preferences file:
 * saveAccountUid writes it under SAVE_UID_KEY, and loadAccountUid reads the same key, falling back
 * to DEFAULT_UID when nothing was saved.
 */
package com.telvolix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Accountutils
{
	public static final String SAVE_ACCOUNT_PREF = "savedAccount";
	/**
	 * Key under which the UID is saved in the preferences.
	 */
	public static final String SAVE_UID_KEY = "safeUid";
	/**
	 * Default id value in the preferences file.
	 */
	public static final String DEFAULT_UID = "1";
	
	public static void saveAccountUid(Context mContext,String uid){

		SharedPreferences settingsprf = mContext.getSharedPreferences(SAVE_ACCOUNT_PREF,
				mContext.MODE_PRIVATE);
		SharedPreferences.Editor editoruid = settingsprf.edit();
		editoruid.putString(SAVE_UID_KEY, uid);
		// commit() writes synchronously, so a loadAccountUid call right after this sees the new
		// value.
		editoruid.commit();
		
	}
	
	 public static String loadAccountUid(Context mContext){
		 
		 SharedPreferences settingsuid = mContext.getSharedPreferences(
				 SAVE_ACCOUNT_PREF, mContext.MODE_PRIVATE);
		 
		 String uid = settingsuid.getString(SAVE_UID_KEY, DEFAULT_UID);
		 
		 return uid;
		 
	 }
}
