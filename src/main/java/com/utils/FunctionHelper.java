/*
 * Keeps login state and cached feed text on the device. Two token pairs are stored in separate
 * private preference files, named by TENCENT_TOKEN and SINA_TOKEN, under the same two keys. The
 * load methods return null unless both parts are non-empty, and each Oauthed check is true exactly
 * when its load gives a token. A UID and a user record live in their own files, where "0" marks no
 * user. cacheFeed and loadFeed write and read a whole UTF-8 text file in app-private storage, and
 * checkNetWorkConnection reports whether an active network is connected.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldetec.open.oauth.model.Token;
import com.telvolix.news.object.LoginObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FunctionHelper {
	private static final String TENCENT_TOKEN = "tencent";
	private static final String SINA_TOKEN = "sina";
	
	//保存tencent验证token
	public static void saveTencentToken(Context mContext, Token accessToken){
		SharedPreferences mPreferences = mContext.getSharedPreferences(TENCENT_TOKEN,Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPreferences.edit();
		// accessToken must be non-null. Its values are stored as given, and a null or empty part
		// later makes loadTencentToken return null.
		mEditor.putString("access_key", accessToken.getToken());
		mEditor.putString("access_secret", accessToken.getToken_secret());
		mEditor.commit();
	}
	
	
	public static Token loadTencentToken(Context mContext){
		SharedPreferences mPreferences = mContext.getSharedPreferences(TENCENT_TOKEN,Context.MODE_PRIVATE);
		String token = mPreferences.getString("access_key", null);
		String token_secret = mPreferences.getString("access_secret", null);
		// Both parts are required: a key saved without a secret reads as no token at all.
		if (token != null && token_secret != null && !"".equals(token) && !"".equals(token_secret)) {
			return new Token(token, token_secret);
		} else {
			return null;
		}
	}
	
	public static boolean tencentOauthed(Context mContext){
		// The preferences are read on every call; nothing is cached in memory.
		if(loadTencentToken(mContext) != null){
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean sinaOauthed(Context mContext){
		if(loadSinaToken(mContext) != null){
			return true;
		} else {
			return false;
		}
	}
	
	
	public static Token loadSinaToken(Context mContext){
		SharedPreferences mPreferences = mContext.getSharedPreferences(SINA_TOKEN,Context.MODE_PRIVATE);
		String token = mPreferences.getString("access_key", null);
		String token_secret = mPreferences.getString("access_secret", null);
		if (token != null && token_secret != null && !"".equals(token) && !"".equals(token_secret)) {
			return new Token(token, token_secret);
		} else {
			return null;
		}
	}
	

	public static void saveSinaToken(Context mContext, Token accessToken){
		SharedPreferences mPreferences = mContext.getSharedPreferences(SINA_TOKEN,Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString("access_key", accessToken.getToken());
		mEditor.putString("access_secret", accessToken.getToken_secret());
		mEditor.commit();
	}
	
	public static void saveUid(Context mContext,String uid){
		
		// This "uid" file is separate from the "user" file's uid entry, so saveUid and saveUser
		// never update each other.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("uid",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("uidKey", uid);
		editor.commit();
		
	}
	
	public static void saveUser(Context mContext,LoginObject mLogin){
		
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("user",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("uid", mLogin.uid);
		editor.putString("uname", mLogin.uname);
		editor.putString("password", mLogin.password);
		editor.putString("org_psw", mLogin.org_psw);
		editor.commit();
		
	}
	
	public static String loadUid(Context mContext){
		
		String result = "0";

		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("uid",Context.MODE_PRIVATE);
		// A missing entry reads as "0", so a UID saved as "0" cannot be told apart from none.
		result = mSharedPreferences.getString("uidKey", "0");
		if(result.equals("0")){
			return "0";
		}
		return result;
		
	}
	
	public static LoginObject loadUser(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		String uid = mSharedPreferences.getString("uid", "0");
		String uname = mSharedPreferences.getString("uname", "");
		String password =  mSharedPreferences.getString("password", "");
		String org_psw = mSharedPreferences.getString("org_psw", "");
		LoginObject mLogin = new LoginObject(uid, uname,password, org_psw);
		// The record is built even when it is not returned. A stored uid of "0", or none at all,
		// yields null whatever the name and passwords hold.
		return (uid.equals("0"))?null:mLogin;
	}
	
	 public static Boolean checkNetWorkConnection(Context mContext) {
		 ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
         // getActiveNetworkInfo returns null when there is no default network, which counts as not
         // connected.
         return (networkInfo != null && networkInfo.isConnected())?true:false;
	 }
	
	
	//缓存数据
	 public static void cacheFeed(String fileName,String mContent,Context mContext) {
    	try {
			// MODE_PRIVATE replaces any earlier file of the same name rather than appending to it.
			FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fos,"UTF-8");
			BufferedWriter writer = new BufferedWriter(osw, 8*1024);
			writer.write(mContent);
			writer.flush();
			writer.close();
			osw.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1){
			e1.printStackTrace();
		} catch (IOException e2){
			e2.printStackTrace();
		}
    }

	//加载缓存数据
	public static  String loadFeed(String filename,Context mContext){
		String s = null;
		try {
			
			// A missing file throws FileNotFoundException, which is caught below, so loadFeed
			// returns null for a name that was never cached.
			InputStream fIn = mContext.openFileInput(filename);
			InputStreamReader isr = new InputStreamReader(fIn,"UTF-8");
			BufferedReader reader = new BufferedReader(isr,8*1024);
			StringBuffer sb = new StringBuffer();
			int c;
			while((c = reader.read()) != -1){
				sb.append((char) c);
			}
			reader.close();
			isr.close();
			fIn.close();
			// The whole file, line breaks kept; an empty one gives null as before.
			s = sb.length() > 0 ? sb.toString() : null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1){
			e1.printStackTrace();
		} catch (IOException e2){
			e2.printStackTrace();
		}
		return s;
	}
	
	
}
