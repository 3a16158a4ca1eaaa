/*
 * Sends form-encoded POST requests to a configured server, streams file downloads to disk with
 * progress reports, and fetches bitmaps, reading the server URL, session ids, cookie template and
 * user agent from the shared AppState singleton. For https, each request method builds a fresh TLS
 * context around LenientTrustManager, installs its socket factory as the process-wide default, and
 * attaches CustomHostnameVerifier. The verifier first pins the leaf certificate's public key
 * against a certificate bundled in the app's assets, then matches the host against the
 * certificate's first CN and DNS subject alternative names. postRequest can also serve a stored
 * result from MessageStore instead of the network, or save each response there in the background,
 * depending on AppState.requestMode. The shared context field is set by each entry point before it
 * connects, because checkPublicKey reads it during the TLS handshake.
 */
package app.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.security.CertificateStore;
import app.config.ResourceIds;
import logging.Logger;
import message.Message;
import message.MessageImpl;
import state.AppState;
import store.MessageStore;

public class HttpWorker {
	/**
	 * Singleton state shared with the rest of the app; the request methods read session data from
	 * it and the TLS checks write certificateError and serverCertificate into it.
	 */
	AppState p_appState = AppState.getInstance();
	/**
	 * Replaced with a new TLS context on every https request, so it only holds whichever context
	 * was built last.
	 */
	SSLContext p_sslContext = null;
	/**
	 * Built once from AppState.serverListUrl on the first postRequest and then reused, so later
	 * changes to AppState.serverListUrl do not reach postRequest on this instance; downloadFile
	 * and postSocialRequest build their own URL each call.
	 */
	URL p_serverListUrl = null;
	boolean p_dontVerify = false;
	
	/**
	 * Read by fetchCached, the background save thread and checkPublicKey; it must be set before
	 * any of them runs or the context calls fail.
	 */
	Context context;
	
	/**
	 * Must stay in ascending order because isValidWildcardDomain looks entries up with
	 * Arrays.binarySearch, which gives wrong answers on an unsorted array.
	 */
	private static final String[] SECOND_LEVEL_SUFFIXES = {
		      "ac", "co", "com", "ed", "edu", "go", "gouv", "gov", "info",
		      "lg", "ne", "net", "or", "org" };
	
	/**
	 * Volatile so the value set by postRequest is visible to any thread calling postInBackground.
	 */
	private volatile boolean p_async = false;
	
	// returns the stored result for a record id
	private Object fetchCached(String p_recordId, int p_rectype) {
		MessageStore l_ms = new MessageStore(context);
		Message l_message = l_ms.load(p_rectype, p_recordId);
		Object l_object = null;
		if (l_message != null) {
			l_object = l_message.getValue();
		}
		return l_object;
	}
	
	/**
	 * Returns the text after the last dot, or an empty string when there is no dot or the last dot
	 * sits in a directory name. Example: "a/b.pdf" gives "pdf", while "a.d/file" gives "" because
	 * the dot comes before the last separator.
	 */
	public static String getFileExtension(String path) {
	    if (path == null) 
            return null;
	    int dot = path.lastIndexOf('.');
	    int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	    return dot == -1 || dot < sep ? "" : path.substring(dot + 1);
	}
	
	/**
	 * Takes the text after the first "fldRequestId", drops its first character, and stops at a
	 * backslash-percent pair or else at the next "&". Example: "x=1&fldRequestId=42&y=2" splits to
	 * "=42&y=2", the end is 3, and the result is "42". If the name is absent, split yields one
	 * element and index 1 throws ArrayIndexOutOfBoundsException.
	 */
	private String extractRequestId(String p_params){
		StringBuffer l_sb = new StringBuffer(p_params.split("fldRequestId")[1]);
		int l_end = l_sb.indexOf("\\%");
		if (l_end == -1)
			l_end = l_sb.indexOf("&");
		if (l_end == -1)
			return l_sb.substring(1, l_sb.length());
		else
			return l_sb.substring(1, l_end);
	}
	
	/**
	 * Does nothing unless postRequest set p_async for this call. The save runs on its own thread
	 * so the caller gets its result without waiting for storage.
	 */
	private void postInBackground(final String key, final StringBuffer p_sb) {
		if (p_async) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					MessageStore l_ms = new MessageStore(context);
					Message l_message = new MessageImpl();
					l_message.setKey(key);
					l_message.setValue(p_sb.toString()); // set result
					l_ms.save(l_message, 1); // save it
				}
			}).start();
		}		
	}
	
	public void setSkipVerify(boolean flag) {
		p_dontVerify = flag;
	}
	
	// every https connection of the app that does not set its own (RMS, places, routes, pictures) gets the checks below
	public void setDefaultChecks(Context p_context) {
		// Stored first because the hostname verifier installed below reads this context during
		// later handshakes.
		context = p_context;
		try {
			p_sslContext = SSLContext.getInstance ("TLS");
			p_sslContext.init(null, new TrustManager[] { new LenientTrustManager(CertificateStore.keyStore) }, new java.security.SecureRandom());
			// These defaults are static and process-wide, so they affect every HttpsURLConnection
			// opened afterwards. If setup throws, the error is only logged and the previous
			// defaults remain.
			HttpsURLConnection.setDefaultSSLSocketFactory(p_sslContext.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new CustomHostnameVerifier());
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * The download is a POST to the server list URL with downloadFileUrl as the form body, so it
	 * is request parameters and not a URL. It reports progress with code 8344 and completion with
	 * code 1234 through p_receiver. The context comes from AppState.downloadContext, and p_context
	 * is used only to read the timeout.
	 */
	public void downloadFile(String downloadFileUrl, String filepath, Context p_context, ResultReceiver p_receiver, Boolean p_hasExtension) {
		context = p_appState.downloadContext;
		URL url = null;
		URLConnection conn = null;
		InputStream inStream = null;
		OutputStream outStream = null;
		int l_contentLength;
		String[] l_contentType = null;
		boolean isCertificateError = false;
		boolean l_completed = false;
		try{
			if(p_appState.serverListUrl == null){
				p_appState.serverListUrl = AppUtils.getParam("APP.SERVER.LIST.URL", context);
			}
			url = new URL(p_appState.serverListUrl );
			if("https".equals(url.getProtocol())){
				p_sslContext = SSLContext.getInstance ("TLS");				
		        p_sslContext.init(null, new TrustManager[] { new LenientTrustManager(CertificateStore.keyStore) }, new java.security.SecureRandom());
		        HttpsURLConnection.setDefaultSSLSocketFactory(p_sslContext.getSocketFactory());		
				conn = url.openConnection();
				((HttpsURLConnection) conn).setHostnameVerifier(new CustomHostnameVerifier());
				((HttpsURLConnection)conn).setRequestMethod("POST");
			}else{
				conn = url.openConnection();
				((HttpURLConnection) conn).setRequestMethod("POST");
			}
			// A non-numeric timeout parameter throws NumberFormatException, which the general
			// catch logs, so the receiver never gets a completion result.
			conn.setConnectTimeout(Integer.parseInt(AppUtils.getParam("PARAM.VALUE.CONNECTION.TIMEOUT", p_context)));
			if(p_appState.sessionId != null){
				// The session id travels both as a form parameter and as a JSESSIONID cookie.
				downloadFileUrl = downloadFileUrl + "&" + AppUtils.getParam("PARAM.NAME.SESSIONID", context) + "=" + p_appState.sessionId;
				conn.setRequestProperty("Cookie", "JSESSIONID=" + p_appState.jsessionId);
			}
			// When APP.JSF is configured, this cookie replaces the one set above, with "{0}" in
			// the template replaced by the jsession id. For example, template "abc{0}" and id "X"
			// give "JSESSIONID=abcX".
			if(!AppUtils.isBlank(AppUtils.getParam("APP.JSF", context))){
				if(!AppUtils.isBlank(p_appState.jsessionId)){
					conn.setRequestProperty("Cookie", "JSESSIONID=" 
							+ AppUtils.getParam("APP.JSF", context).replace("{0}", p_appState.jsessionId));
				}
			}
			// Appends the language id, looked up by resource name "LANG_ID" at runtime, and the
			// device name/value pair. For example, body "a=1" becomes "a=1&lang=en&dev=phone" when
			// those are the configured names and values.
			String l_urlParameters = downloadFileUrl + "&" + AppUtils.getParam("PARAM.NAME.LANGID", context)
			+"="+context.getResources().getString(context.getResources().getIdentifier("LANG_ID", "string", context.getPackageName()))
			.concat("&" + AppUtils.getParam("PARAM.NAME.DEVICE", context)
			+"=" +AppUtils.getParam("PARAM.VALUE.DEVICE", context));				
			if(!AppUtils.isBlank(p_appState.userAgent)){
				// http.agent is a JVM-wide system property, so this changes the user agent for
				// every later connection in the process.
				System.setProperty("http.agent", p_appState.userAgent);
			}else{
				System.setProperty("http.agent", "AndPhone");
			}			
			conn.setRequestProperty("Content-Type",
	                "application/x-www-form-urlencoded");				
			System.setProperty("http.keepAlive", "false");
			// Length is taken from the same default-charset bytes that are written below, so the
			// header matches the body.
			conn.setRequestProperty("Content-Length", Integer.toString(l_urlParameters.getBytes().length));
			conn.setRequestProperty("Content-Language", "en-US");
			conn.setUseCaches(false);
			//	     Send request
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.connect();
			OutputStream wr = conn.getOutputStream();
			wr.write(l_urlParameters.getBytes());
			wr.flush();
			wr.close();				
			inStream = conn.getInputStream();				
			l_contentLength = conn.getContentLength();
			
			// Without a caller-supplied extension, the name gets a timestamp and the content-type
			// subtype. Time.month is 0-based, hence the +1. The stamp reads
			// day_month_yearhour_minute_second with no separator between year and hour. For
			// example, content type "image/png" ends the name in ".png".
			if(!p_hasExtension){
				Time now = new Time(Time.getCurrentTimezone());
				now.setToNow();
				int l_month = now.month; 
				l_month = l_month+1;
				String l_timeStamp = now.monthDay + "_"+
					(l_month) + "_" +now.year + now.hour +"_"+ now.minute 
					+"_" + now.second;
				l_contentType = conn.getContentType().split("/");
				filepath = filepath +"_"+l_timeStamp+"."+l_contentType[1];
				File l_file = new File(filepath);
				if (l_file.exists()) {
					l_file.delete();
				}
			}				
			outStream = new FileOutputStream(filepath);
			byte[] buffer = new byte[1024];
			long l_total = 0;
			int bufferLength = 0; //used to store a temporary size of the buffer

			//now, read through the input buffer and write the contents to the file
			while ( (bufferLength = inStream.read(buffer)) != -1 ) {
				//add the data in the buffer to the file output stream and report the progress
				l_total = l_total +bufferLength;
				Bundle resultData = new Bundle();
				// Computed in long arithmetic so that total*100 cannot overflow int before the
				// division. For example, 512 bytes of 2048 gives 25. Each report is sent before
				// its chunk is written.
				resultData.putInt("progress" ,(int) (l_total*100/l_contentLength));
				resultData.putString("filepath", filepath);
				p_receiver.send(8344, resultData);
				outStream.write(buffer, 0, bufferLength);
			}
			//close the file output stream when complete 
			outStream.flush();
			outStream.close();
			inStream.close();
			l_completed = true;
		}catch(IOException e){
			Logger.log(Log.getStackTraceString(e));
			// A failed host name check is recognised only by the exception's message text. The
			// session, caches and listeners are then cleared, and the launcher activity is
			// restarted with NEW_TASK|CLEAR_TASK so the existing back stack is dropped.
			if(e.getMessage() != null && e.getMessage().contains("Hostname") && e.getMessage().contains("was not verified")){	
				Logger.logTagged("HTTPWorker cert_error", e.getMessage());
				isCertificateError = true;
				Toast.makeText(context, ResourceIds.resolveString(context, "CERTIFICATE_ERROR"), Toast.LENGTH_SHORT).show();
				p_appState.loggedUser = null;
				p_appState.sessionId = null;
				p_appState.jsessionId = null;
				p_appState.pendingViews.clear();
				if(p_appState.pendingItems != null){
					p_appState.pendingItems.clear();
				}
				p_appState.viewStack.clear();
				p_appState.cache.clear();
				p_appState.listeners.clear();
				Class<?> launcher_class = null;
				try {
					launcher_class = Class.forName(AppUtils.getParam("PARAM.VALUE.LAUNCHER.CLASS", context));
				} catch (ClassNotFoundException e1) {
					Logger.log(Log.getStackTraceString(e1));
				}
				if(launcher_class != null){
					Intent i = new Intent(context, launcher_class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(i);	
				}

			}				
		}catch(Exception e){
			Logger.log(Log.getStackTraceString(e));
		}finally{
			// url is always non-null here when conn is, because conn is only opened from url.
			if(conn != null){ 
				if("https".equals(url.getProtocol())){						
					((HttpsURLConnection)conn).disconnect();					
				}else{
					((HttpURLConnection)conn).disconnect();
				}				
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception l_ignored) {
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception l_ignored) {
				}
			}
		}
		// The final report is sent only after the whole body was written and no certificate error
		// occurred, so a failed download produces no code 1234 result.
		if(!isCertificateError && l_completed){
			Bundle resultData = new Bundle();
			String l_ext = null;
			// Falls back to the file path's own extension when the caller supplied it or no
			// content type was read. Otherwise the content-type subtype is used, which matches
			// what was appended to the name.
			if(p_hasExtension|| l_contentType == null || AppUtils.isBlank(l_contentType[1])){
				l_ext = getFileExtension(filepath);
			}else{
				l_ext = l_contentType[1];
			}
			resultData.putString("ext", l_ext);
			resultData.putString("filepath", filepath);
			resultData.putInt("progress" ,100);
			p_receiver.send(1234, resultData);
		}

	}

	
	/**
	 * Uses whatever default socket factory and hostname verifier were installed last. Connect
	 * times out after 3 s and read after 60 s. Any exception gives null, as does data
	 * BitmapFactory cannot decode.
	 */
	public Bitmap fetchBitmap(String p_url) {
		URLConnection l_conn = null;
		InputStream l_is = null;
		Bitmap l_result = null;
		try {
			URL l_serverUrl = new URL(p_url);
			l_conn = l_serverUrl.openConnection();
			l_conn.setConnectTimeout(3 * 1000);
			l_conn.setReadTimeout(60 * 1000);
			l_is = l_conn.getInputStream();
			l_result = BitmapFactory.decodeStream(l_is);
		} catch (Exception l_ex) {
		}
		return l_result;
	}
	/**
	 * Returns the trimmed text for xml content types, a JSONObject for "plain" ones,
	 * "CERTIFICATE_ERROR" after a failed host name check, and null otherwise. In request mode "N"
	 * it returns the stored raw text for the request id without touching the network. In mode "Y"
	 * it fetches normally and also saves the response under that id.
	 */
	public Object postRequest(String p_params, Context p_context) {
		context = p_context;
		URLConnection l_conn = null;

		DataOutputStream l_wr = null;
		InputStream l_is = null;
		String l_recordId = null;
		
		// Reset on every call so the mode of an earlier request does not carry over to this one.
		p_async = false;
		if (!AppUtils.isBlank(p_appState.requestMode)) {
			if (p_appState.requestMode.equalsIgnoreCase("Y")) {
				p_async = true;
				// Called outside the try block, so params without fldRequestId make this method
				// throw to its caller instead of returning null.
				l_recordId = extractRequestId(p_params);	
			} else if (p_appState.requestMode.equalsIgnoreCase("N")) {
				return fetchCached(extractRequestId(p_params),
						1); // return the stored result
			}
		}		
		try{
			if(p_appState.serverListUrl == null){
				p_appState.serverListUrl = AppUtils.getParam("APP.SERVER.LIST.URL", p_context);
			}
			if(p_serverListUrl == null){
				p_serverListUrl = new URL(p_appState.serverListUrl);
			}
			if("https".equals(p_serverListUrl.getProtocol())){
				p_sslContext = SSLContext.getInstance ("TLS");
		        p_sslContext.init(null, new TrustManager[] { new LenientTrustManager(CertificateStore.keyStore) }, new java.security.SecureRandom());
		        HttpsURLConnection.setDefaultSSLSocketFactory(p_sslContext.getSocketFactory());
				l_conn = p_serverListUrl.openConnection();
				((HttpsURLConnection) l_conn).setHostnameVerifier(new CustomHostnameVerifier());
				((HttpsURLConnection)l_conn).setRequestMethod("POST");
			}else{
				l_conn = p_serverListUrl.openConnection();
				((HttpURLConnection) l_conn).setRequestMethod("POST");
			}
			l_conn.setConnectTimeout(Integer.parseInt(AppUtils.getParam("PARAM.VALUE.CONNECTION.TIMEOUT", p_context)));

			if(p_appState.sessionId != null){				
				p_params = p_params+"&"+AppUtils.getParam("PARAM.NAME.SESSIONID", p_context)
					+"="+p_appState.sessionId;
					l_conn.setRequestProperty("Cookie", "JSESSIONID=" + p_appState.jsessionId);
			}
			if(!AppUtils.isBlank(AppUtils.getParam("APP.JSF", context))){
				if(!AppUtils.isBlank(p_appState.jsessionId)){
					l_conn.setRequestProperty("Cookie", "JSESSIONID=" 
							+ AppUtils.getParam("APP.JSF", context).replace("{0}", p_appState.jsessionId));
				}
			}
			String l_urlParameters = p_params + "&" + AppUtils.getParam("PARAM.NAME.LANGID", context)
			+"="+context.getResources().getString(context.getResources().getIdentifier("LANG_ID", "string", context.getPackageName()))
			.concat("&" + AppUtils.getParam("PARAM.NAME.DEVICE", p_context)
			+"=" +AppUtils.getParam("PARAM.VALUE.DEVICE", p_context));
			try {
				// A failure while building the extra parameters is only printed, and the request
				// goes out without them.
				l_urlParameters = l_urlParameters + new ExtraParamsBuilder().build(p_context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.log("p_urlParameters      ===== "+l_urlParameters);
			if(!AppUtils.isBlank(p_appState.userAgent)){
				System.setProperty("http.agent", p_appState.userAgent);
			}else{
				System.setProperty("http.agent", "AndPhone");
			}

			l_conn.setRequestProperty("Content-Type",
			"application/x-www-form-urlencoded");
			// Because this header is set explicitly, the connection does not decompress the body
			// itself, which is why the gzip case below wraps the stream by hand.
			l_conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
			l_conn.setRequestProperty("Content-Length", Integer.toString(l_urlParameters.getBytes().length));
			l_conn.setRequestProperty("Content-Language", "en-US");
			l_conn.setUseCaches(false);
			//	     Send request
			l_conn.setDoInput(true);
			l_conn.setDoOutput(true);
			l_conn.connect();
			l_wr = new DataOutputStream(l_conn.getOutputStream());
			l_wr.writeBytes (l_urlParameters);
			l_wr.flush();
			l_wr.close();
			
			if ("gzip".equalsIgnoreCase(l_conn.getContentEncoding())) {
				l_is = new GZIPInputStream(l_conn.getInputStream());		
			} else {
				l_is = l_conn.getInputStream();
			}
			BufferedReader l_rd = new BufferedReader(new InputStreamReader(l_is));			
			String l_line;
			StringBuffer l_sb = new StringBuffer();
			// Lines are rejoined with '\r'; the trailing one is removed by trim when the result is
			// returned.
			while((l_line = l_rd.readLine()) != null) {
				Logger.log(l_line);
				l_sb.append(l_line);
				l_sb.append('\r');
			}
			l_rd.close();
			// Saves before the content type is checked, so a response is stored even when this
			// method goes on to return null for it.
			postInBackground(l_recordId, l_sb);
			// A missing content type makes contains throw, and the general catch turns that into a
			// null result.
			if(l_conn.getContentType().contains("xml")){
				return l_sb.toString().trim();
			}else if(l_conn.getContentType().contains("plain")){
				JSONObject l_jsonObj = null;
				try{
					l_jsonObj =  new JSONObject(l_sb.toString().trim());
				}catch(JSONException e){
					return null;
				}
				return l_jsonObj;
			}
		}catch(IOException e){
			// The message test here requires only "not verified", which is looser than the one in
			// downloadFile. On a match the user sees an alert and the app exits, and the sentinel
			// string is returned.
			if (e.getMessage() != null && e.getMessage().contains("Hostname")
					&& e.getMessage().contains("not verified")) {
				Logger.logTagged("HTTPWorker cert_error", e.getMessage());
				AppUtils.showAlertAndExit(context, context
						.getResources().getString(
								ResourceIds.getDeviceNotAllowedDialogTitle(context)),
								context.getResources().getString(
										ResourceIds.getCertificateError()));
				return "CERTIFICATE_ERROR";
			}
		}catch(Exception e){
			Logger.log(Log.getStackTraceString(e));
		}
		return null;
	}
	
	
	
	/**
	 * Follows the same request path as postRequest but has no request-mode handling, JSF cookie or
	 * gzip support. A certificate error returns the sentinel without any alert. When p_shareOnSite
	 * is set, the request goes to the configured social URL instead of the server list URL.
	 */
	public Object postSocialRequest(String p_params, Context p_context, boolean p_shareOnSite) {
		context = p_context;
		URL l_serverUrl = null;
		URLConnection l_conn = null;
		DataOutputStream l_wr = null;
		
		try{
			if(p_appState.serverListUrl == null){
				p_appState.serverListUrl = AppUtils.getParam("APP.SERVER.LIST.URL", p_context);
			}
			if(p_shareOnSite){
				l_serverUrl = new URL(AppUtils.getParam("PARAM.VALUE.SOCIAL.URL", p_context));
			}else{
				l_serverUrl = new URL(p_appState.serverListUrl );
			}
			
			if("https".equals(l_serverUrl.getProtocol())){
				p_sslContext = SSLContext.getInstance ("TLS");
		        p_sslContext.init(null, new TrustManager[] { new LenientTrustManager(CertificateStore.keyStore) }, new java.security.SecureRandom());
		        HttpsURLConnection.setDefaultSSLSocketFactory(p_sslContext.getSocketFactory());
				l_conn = l_serverUrl.openConnection();
				((HttpsURLConnection) l_conn).setHostnameVerifier(new CustomHostnameVerifier());
				((HttpsURLConnection)l_conn).setRequestMethod("POST");
			}else{
				l_conn = l_serverUrl.openConnection();
				((HttpURLConnection) l_conn).setRequestMethod("POST");
			}
			l_conn.setConnectTimeout(Integer.parseInt(AppUtils.getParam("PARAM.VALUE.CONNECTION.TIMEOUT", p_context)));

			if(p_appState.sessionId != null){				
				p_params = p_params+"&"+AppUtils.getParam("PARAM.NAME.SESSIONID", p_context)
					+"="+p_appState.sessionId;
					l_conn.setRequestProperty("Cookie", "JSESSIONID=" + p_appState.jsessionId);
			}
			String l_urlParameters = p_params + "&" + AppUtils.getParam("PARAM.NAME.LANGID", context)
			+"="+context.getResources().getString(context.getResources().getIdentifier("LANG_ID", "string", context.getPackageName()))
			.concat("&" + AppUtils.getParam("PARAM.NAME.DEVICE", p_context)
			+"=" +AppUtils.getParam("PARAM.VALUE.DEVICE", p_context));
			try {
				l_urlParameters = l_urlParameters + new ExtraParamsBuilder().build(p_context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.log("p_urlParameters      ===== "+l_urlParameters);
			if(!AppUtils.isBlank(p_appState.userAgent)){
				System.setProperty("http.agent", p_appState.userAgent);
			}else{
				System.setProperty("http.agent", "AndTabs");
			}

			l_conn.setRequestProperty("Content-Type",
			"application/x-www-form-urlencoded");			
			System.setProperty("http.keepAlive", "false");
			l_conn.setRequestProperty("Content-Length", Integer.toString(l_urlParameters.getBytes().length));
			l_conn.setRequestProperty("Content-Language", "en-US");
			l_conn.setUseCaches(false);
			l_conn.setDoInput(true);
			l_conn.setDoOutput(true);
			l_conn.connect();
			l_wr = new DataOutputStream(l_conn.getOutputStream());
			l_wr.writeBytes (l_urlParameters);
			l_wr.flush();
			l_wr.close();
			InputStream l_is = l_conn.getInputStream ();
			BufferedReader l_rd = new BufferedReader(new InputStreamReader(l_is));
			String l_line;
			StringBuffer l_sb = new StringBuffer();
			while((l_line = l_rd.readLine()) != null) {
				l_sb.append(l_line);
				l_sb.append('\r');
			}
			l_rd.close();
			if(l_conn.getContentType().contains("xml")){
				return l_sb.toString().trim();
			}else if(l_conn.getContentType().contains("plain")){
				JSONObject l_jsonObj = null;
				try{
					l_jsonObj =  new JSONObject(l_sb.toString().trim());
				}catch(JSONException e){
					return null;
				}
				return l_jsonObj;
			}else if(l_conn.getContentType().contains("json")){
				return l_sb.toString().trim();
			}
		}catch(IOException e){
			if(e.getMessage() != null && e.getMessage().contains("Hostname") && e.getMessage().contains("was not verified")) {
				Logger.logTagged("HTTPWorker cert_error", e.getMessage());
				return "CERTIFICATE_ERROR";
			}
		}catch(Exception e){
			Logger.log(Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Pulls the names that CustomHostnameVerifier compares against the host; both methods return
	 * null rather than an empty array when nothing is found.
	 */
	private class CertificateNames {
	    public String[] getCommonNames(X509Certificate certificate) {
	        LinkedList<String> commonNames = new LinkedList<String>();
	        String subjectPrincipal = certificate.getSubjectX500Principal().toString();
	        StringTokenizer st = new StringTokenizer(subjectPrincipal, ",");
	        while (st.hasMoreTokens()) {
	            String tok = st.nextToken();
	            int x = tok.indexOf("CN=");
	            if (x >= 0)
	                commonNames.add(tok.substring(x + 3));
	        }
	        if (!commonNames.isEmpty()) {
	            String[] cns = new String[commonNames.size()];
	            commonNames.toArray(cns);
	            return cns;
	        } else {
	            return null;
	        }
	    }
	    /**
	     * Each subject alternative name is a list of type and value, and type 2 is dNSName in
	     * X.509. A parsing error is swallowed, so the result is null as if there were no names.
	     */
	    public String[] getDnsNames(X509Certificate certificate) {
	        LinkedList<String> dnsNames = new LinkedList<String>();
	        Collection<List<?>> subjectAlternatives = null;
	        try {
	            subjectAlternatives = certificate.getSubjectAlternativeNames();
	        } catch (CertificateParsingException cpe) {
	        }
	        // if subjectAlternatives is null, the return value will be null, too
	        if (subjectAlternatives != null) {
	            for (List<?> san : subjectAlternatives) {
	                Integer nameType = (Integer)san.get(0);
	                // nameType 2: DNS Name
	                if (nameType == 2)
	                    dnsNames.add((String)san.get(1));
	            }
	        }
	        if (!dnsNames.isEmpty()) {
	            String[] dns = new String[dnsNames.size()];
	            dnsNames.toArray(dns);
	            return dns;
	        } else {
	            return null;
	        }
	    }
	}

	/**
	 * Rejects a host unless the leaf certificate's key matches the bundled certificate and the
	 * host name then matches the certificate's names.
	 */
	private class CustomHostnameVerifier implements HostnameVerifier {

	    /**
	     * Returns false only for a 7–9 character name with a dot third from the end whose middle
	     * part is a listed suffix. For example, "*.co.uk" has length 7 and middle "co", which is
	     * found, so it is not treated as a wildcard. "*.example.com" has length 13, so it returns
	     * true.
	     */
	    public boolean isValidWildcardDomain(String wildcardDomain) {
	      int l = wildcardDomain.length();
	      if (l < 7 || l > 9 || wildcardDomain.charAt(l - 3) != '.') {
	          return true;
	      }
	      int i = Arrays.binarySearch(SECOND_LEVEL_SUFFIXES,
	              wildcardDomain.substring(2, l - 3));
	      return i < 0;
	    }

	    public void verifyCertificate(String[] hostnames, X509Certificate certificate) throws SSLException {
	        CertificateNames certNames = new CertificateNames();
	        // Passing false for doWildcard limits the common names to the first CN, and false for
	        // isIpAddress skips the dot-count check.
	        matchHostname(hostnames, certNames.getCommonNames(certificate), certNames.getDnsNames(certificate), false, false);
	    }

	 
	    /**
	     * Lower-cases and trims the host entries in the caller's array itself. The candidate names
	     * go into a TreeSet, so duplicates collapse and they are tried in sorted order. The method
	     * throws SSLException when there are no names or none matches. Inside the loop,
	     * isIpAddress(cn) calls the method while the bare isIpAddress is this boolean parameter.
	     */
	    public void matchHostname(String[] hosts, String[] commonNames, String[] dnsNames, boolean doWildcard, boolean isIpAddress) throws SSLException {
	        StringBuffer hostname = new StringBuffer(32);
	        hostname.append('<');
	        for (int i = 0; i < hosts.length; i++) {
	            String host = hosts[i];
	            host = (host != null) ? host.trim().toLowerCase() : "";
	            hosts[i] = host;
	            if (i > 0)
	                hostname.append('/');
	            hostname.append(host);
	        }
	        hostname.append('>');
	        String hostnameAsString = hostname.toString();

	        // Build the list of names we're going to check. Only the first CN
	        // is used unless doWildcard is set.
	        TreeSet<String> names = new TreeSet<String>();
	        if (commonNames != null && commonNames.length > 0 && commonNames[0] != null) {
	            names.add(commonNames[0]);

	            // compare also to the other CN elements
	            if (doWildcard) {
	                for (int i = 1; i < commonNames.length; i++) {
	                    names.add(commonNames[i]);
	                }
	            }
	        }
	        if (dnsNames != null) {
	            for (int i = 0; i < dnsNames.length; i++)
	                if (dnsNames[i] != null)
	                    names.add(dnsNames[i]);
	        }
	        if (names.isEmpty()) {
	            throw new SSLException("Certificate for " + hosts[0] + " doesn't contain CN or DNS subjectAlt");
	        }

	        // StringBuffer for building the error message.
	        StringBuffer buf = new StringBuffer();

	        boolean match = false;
	        Iterator<String> it = names.iterator();
	        outerloop:
	        while (it.hasNext()) {
	            // Don't trim the CN, though!
	            String cn = it.next();
	            // Lower-cased to match the normalised hosts, but left untrimmed, so surrounding
	            // spaces in a certificate name prevent a match.
	            cn = cn.toLowerCase();
	            // Store CN in StringBuffer in case we need to report an error.
	            buf.append(" <");
	            buf.append(cn);
	            buf.append('>');
	            if (it.hasNext()) {
	               buf.append(" OR");
	            }

	            // Wildcard matching only for "*." names that are neither IP addresses
	            // nor bare second-level suffixes.
	            boolean useWildcard = cn.startsWith("*.") && cn.lastIndexOf('.') >= 0 
	            	                      && !isIpAddress(cn) && isValidWildcardDomain(cn);
	            for (int i = 0; i < hosts.length; i++) {
	                String hostName = hosts[i].trim().toLowerCase();
	                if (useWildcard) {
	                    // A wildcard is compared by suffix only. For example, "*.example.com"
	                    // matches both "a.example.com" and "a.b.example.com". With isIpAddress
	                    // set, the dot counts must also be equal, so 3 dots against 2 rejects the
	                    // deeper host.
	                    match = hostName.endsWith(cn.substring(1));
	                    if (match && isIpAddress) {
	                        match = countDots(hostName) == countDots(cn);
	                    }
	                } else {
	                    match = hostName.equals(cn);
	                }
	                if (match) {
	                    break outerloop;
	                }
	            }
	        }

	        if (!match) {
	            // The message lists the normalised hosts and every candidate name joined by OR.
	            throw new SSLException("hostname in certificate didn't match: " + hostnameAsString + " !=" + buf);
	        }
	    }


	    /**
	     * The asset name comes from the "certificateName" entry in the "apppreferences"
	     * preferences. The method returns true if any certificate in that asset has a public key
	     * equal to the leaf's. A missing asset or an unparsable file is logged and gives false.
	     */
	    public boolean checkPublicKey(X509Certificate certificate){
			try {
				 CertificateFactory cf = CertificateFactory.getInstance("X.509");
				 SharedPreferences appSharedPrefs = context. getSharedPreferences("apppreferences", Context.MODE_PRIVATE);
				 String l_certName = appSharedPrefs.getString("certificateName", "");
				 Logger.logTagged("checkCertificatePublicKey Cert NAme APP", l_certName);
				 InputStream caInput = context.getAssets().open(l_certName);
				 Collection<? extends Certificate> cas = cf.generateCertificates(caInput);	
				 caInput.close();
				 for (Certificate ca : cas) {
					 X509Certificate l_cert = (X509Certificate) ca;
					if ((l_cert.getPublicKey()).equals(certificate.getPublicKey())) {
						return true;
					}
					
				}	 
				 
			} catch (IOException e) {
				Logger.log(Log.getStackTraceString(e));
			}catch (CertificateException e) {
				Logger.log(Log.getStackTraceString(e));
			}
			return false;
		}	
	    
	    
    /**
     * Used to require a wildcard name and an address-style host to have the same depth.
     */
    public int countDots(String s) {
        int res = 0;
        for(int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '.') res++;
        }
        return res;
    }

    public boolean isIpAddress(String host) {
        int index = host.lastIndexOf('.');
        if (index >= 0 && index + 1 < host.length())
            host = host.substring(index + 1);
        boolean isDigit = true;
        for (int i = 0; i < host.length(); i++) {
            isDigit = Character.isDigit(host.charAt(0));
            if (!isDigit)
                break;
        }
        return isDigit;
    }
    	    
	@Override
	public boolean verify(String host, SSLSession session) {
		try {
			if(p_dontVerify)
				return true;
			X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
			p_appState.serverCertificate = cert;
			boolean match = checkPublicKey(cert);
			Logger.logTagged("certificate match ", String.valueOf(match));
			if (match) {
				verifyCertificate(new String[] { host }, cert);
				return true;
			}
		} catch (SSLException e) {
			p_appState.certificateError = true;
			return false;
		}	
		return false;
	  }
	}
    /**
     * Wraps the platform's default X509 trust manager, obtained by initialising the factory with a
     * null keystore, which selects the system trust store.
     */
    private class LenientTrustManager implements X509TrustManager {
    	private X509TrustManager defaultTrustManager;
    	
    	public LenientTrustManager(KeyStore keystore)
        {
            try
            {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore)null);

                defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
            }
            catch (NoSuchAlgorithmException e)
            {
            	Logger.log(Log.getStackTraceString(e));
            }
            catch (KeyStoreException e)
            {
            	Logger.log(Log.getStackTraceString(e));
            }
        }
    	
    	@Override
    	 public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    		defaultTrustManager.checkClientTrusted(chain, authType);
    	 }
    	 
    	 @Override
    	 public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    		 boolean l_trusted = true;
    		 try
    	        {
    	            defaultTrustManager.checkServerTrusted(chain, authType);
    	            Logger.log("defaultTrustManager");
    	            
    	        }
    	        catch (CertificateException e)
    	        {
    	        	p_appState.certificateError = true;
    	        	Logger.log(Log.getStackTraceString(e));
    	        	l_trusted = false;
    	        }
    	        // failures set the certificate error flag; a chain the platform does not
    	        // trust is accepted only when its leaf carries the bundled certificate's key
    	        if (chain != null )
    	        {
    	            X509Certificate cert = chain[0];
    	            boolean l_valid = true;
    	            Logger.log("before checkValidity");
    	            try{
    	            	cert.checkValidity();  // check for a valid time range
    	            }catch(CertificateExpiredException e){
    	            		p_appState.certificateError = true;
    	            		Logger.log(Log.getStackTraceString(e));
    	            		l_valid = false;
    	            }catch(CertificateNotYetValidException e){
    	               	 p_appState.certificateError = true;
    	               	Logger.log(Log.getStackTraceString(e));
    	               	l_valid = false;
    	            }
    	            Logger.log("after checkValidity");
    	            if (!l_valid) {
    	            	l_trusted = false;
    	            } else if (!l_trusted) {
    	            	// A new verifier instance is created only to reuse checkPublicKey, which
    	            	// reads the outer class's context, so that field must already be set.
    	            	l_trusted = new CustomHostnameVerifier().checkPublicKey(cert);
    	            }
    	        }
    	        if (!l_trusted && !p_dontVerify) {
    	        	throw new CertificateException("Server certificate chain is not trusted");
    	        }
    	 }

    	 @Override
    	 public X509Certificate[] getAcceptedIssuers(){
    	  // Reports the platform's issuer list, not the bundled certificate.
    	  return defaultTrustManager.getAcceptedIssuers();
    	 }
    	}
}
