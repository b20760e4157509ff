/*
 * Fetches text and files over HTTP. post sends form fields URL-encoded as UTF-8 and post2 sends a
 * ready-made entity; both return the response body, or "" when the request or the read fails.
 * download reads a URL's text line by line. downFile opens a stream through getInputStreamFromUrl
 * and hands it to FileUtils, but only when the target file does not already exist. The url field
 * is overwritten by every download and stream call, so an instance shared between threads holds
 * whichever URL was set last.
 */
package com.telvolix.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpDownloader {
	
	
	/**
	 * Holds the last URL opened by download or getInputStreamFromUrl; post and post2 never touch
	 * it.
	 */
	private URL url = null;
	
	public String post(String url,List<NameValuePair> params){
		// A new client is made on every call, so no connection or cookie state carries over
		// between posts.
		HttpClient httpclient = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        String str = "";
        HttpResponse response = null;
        
        try {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            response = httpclient.execute(post);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        try {
            // response stays null when any exception above was caught, which yields "" instead of
            // a throw, so a failed request looks the same as an empty body.
            str = response != null ? EntityUtils.toString(response.getEntity()):"";
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }
	
public String post2(String url,HttpEntity params){
		
		HttpClient httpclient = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        String str = "";
        HttpResponse response = null;
        
        try {
            // The caller's entity is sent as is, with whatever content type it already carries.
            post.setEntity(params);

            response = httpclient.execute(post);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        try {
            str = response != null ? EntityUtils.toString(response.getEntity()):"";
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return str;
		
	}
	
	
	
	//下载文本数据
	public String download(String urlStr)	{
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try{
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			while(( line = buffer.readLine()) !=null){
				// readLine drops line ends, so each line gets "\n" back; the result always ends
				// with a newline unless the body is empty.
				sb.append(line).append("\n");
			}
	
				
		}catch(Exception e){
			e.printStackTrace();
			// A failed download is no empty answer: callers meet null and report a network error.
			return null;
		}finally{
			try{
				buffer.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return sb.toString();
	}	

	//下载文件
	public int downFile(String urlStr,String path,String fileName){
		InputStream is = null;
		// Return codes: 0 means written, 1 means the file was already there and nothing was
		// fetched, -1 means failure or a null result from write2SDFromInput.
		int i = -1;
		try{
			FileUtils fileUtils = new FileUtils();
			// The existence check joins path and fileName with no separator added in between.
			if(!fileUtils.isFileExist(path+fileName)){
				is = getInputStreamFromUrl(urlStr);
				i = ( fileUtils.write2SDFromInput(path, fileName, is) == null )?-1:0;
			}else{
				return i =1;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				is.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return i;
	}
	
	

	/**
	 * 下载文件
	 * @param urlStr
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public InputStream getInputStreamFromUrl(String urlStr)
	throws MalformedURLException,IOException{
		url = new URL(urlStr);
		// getInputStream sends the GET and throws IOException on a connection failure or error
		// status; the caller owns the returned stream and must close it.
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
	    InputStream is = urlConn.getInputStream();
		return is;
	}

}
