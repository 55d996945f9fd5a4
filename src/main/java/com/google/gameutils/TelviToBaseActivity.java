/*
 * Loads a per-game remote JSON configuration and uses it to switch on ads, a house ad, analytics,
 * a sticker and an update prompt, all through abstract hooks that subclasses implement. reqTask
 * builds the request URL from the package code and device language and fetches the body on a
 * background thread. On the UI thread it falls back to a cached copy when the fetch fails, copies
 * each section into the protected fields and then starts the enabled features. Preferences are
 * stored as Base64 text through the static pref and edit objects, and onCreate must initialise
 * these before any static accessor runs. The update prompt either appears at once or is saved and
 * shown at the next launch.
 */
package com.google.gameutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import com.telvito.components.CCSceneHome;
import com.telvito.helper.ConfigUrl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply display settings, ad hooks and the update dialog; the fields below hold the
 * parsed remote configuration.
 */
abstract class TelviToBaseActivity extends BaseGameActivity {
	
	/* ADMOB property */
	protected String 		admobUnitId			= "";
	/**
	 * Every string field stays empty until reqTask's onPostExecute assigns it from the JSON.
	 */
	protected String		admobAdSize			= "";
	
	/* HOUSE property */
	protected String 		houseName			= "";
	protected String 		houseUrl			= "";
	protected String 		houseImgUrl			= "";
	/**
	 * Holds whatever JSON value sits under house.meta, which may be an object, array, string,
	 * number or JSONObject.NULL.
	 */
	protected Object 		houseMeta			= "";
	
	/* GOOGLE ANALYTICS property */
	protected String 		analyticsTrackingId	= "";
	
	/* MCT-STICKER property */
	protected String 		stickerName			= "";
	protected String 		stickerUrl			= "";
	protected String 		stickerImgUrl		= "";
	protected String		stickerAction		= "";
	protected String 		stickerDescription	= "";
	protected Object		stickerMeta			= "";
	
	/* MCT-NEWEST property */
	protected int 			newestVersionCode	= 0;
	protected String		newestVersionName	= "";
	protected String 		newestUrl			= "";
	protected String 		newestChangeLog		= "";
	protected Object		newestMeta			= "";
	
	/* Enable flags */
	protected boolean admobEnable			= false;
	/**
	 * Flags stay false unless the configuration sets them, so no feature starts when parsing
	 * fails.
	 */
	protected boolean	houseEnable			= false;
	protected boolean	analyticsEnable		= false;
	protected boolean	stickerEnable		= false;
	protected boolean	newestEnable		= false;
	
	/* MCT-EXTRAS property */
	protected Object extras					= null;

	
	/* Request result, parsed and raw */
	protected JSONObject reqPref;
	/**
	 * Raw text of the last response body, or the cached copy when the network result is null.
	 */
	protected String stringPref;
	
	/* STATIC private preference object instance */
	protected static SharedPreferences pref;
	/**
	 * Static and shared across instances; it is null until init_prefs runs, so calling putPref or
	 * getPref* before onCreate throws a NullPointerException.
	 */
	protected static SharedPreferences.Editor edit;
	
	/**
	 * Sticker getters return values parsed from the "sticker" section, or empty strings before
	 * parsing.
	 */
	public String getStickerName() {
		return stickerName;
	}
	
	public String getStickerUrl() {
		return stickerUrl;
	}

	public String getStickerImgUrl() {
		return stickerImgUrl;
	}
	public String getStickerAction() {
		return stickerAction;
	}
	
	public String getStickerDescription() {
		return stickerDescription;
	}

	public Object getStickerMetaData() {
		return stickerMeta;
	}
	
	protected abstract String[] getLeaderboardIds();

	protected abstract float getDisplayWidth();

	protected abstract float getDisplayHeight();

	protected abstract int getDisplayOrientation();

	protected abstract boolean getDisplayLog();

	protected abstract boolean getDisplayFPS();

	protected abstract boolean getAdViewOveray();

	protected abstract float getAnimationInterval();

	protected abstract boolean getMCTForceDisallow();

	/**
	 * Becomes part of the request path as "android-" followed by this code.
	 */
	protected abstract String getPackageCode();
	
	protected abstract void startAd();
	/**
	 * Receives the decoded house image only when the download produced a non-null bitmap.
	 */
	protected abstract void startHouseAd(Bitmap adImage);
	protected abstract void startAnalize();
	protected abstract void destroyAd();
	protected abstract void pauseAd();
	
	/**
	 * Downloads houseImgUrl off the UI thread; an AsyncTask instance runs once, and a second
	 * execute throws IllegalStateException.
	 */
	protected AsyncTask<Void, Void, Bitmap> houseAdTask = new AsyncTask<Void, Void, Bitmap>() {
	    protected Bitmap doInBackground(Void... arg0) {
	    	try{
	    		URL url = new URL(houseImgUrl);
	    		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    		// The stream closes automatically and the connection is released in finally, even
	    		// when decoding fails.
	    		try (InputStream is = conn.getInputStream()) {
	    			return BitmapFactory.decodeStream(is);
	    		} finally {
	    			conn.disconnect();
	    		}
	    	}catch(Exception e){
	    		// A bad URL, network error or I/O failure all yield null, so startHouseAd is
	    		// skipped.
	    		e.printStackTrace();
	    		return null;
	    	}
	    }
	    protected void onPostExecute(Bitmap result) {
	        super.onPostExecute(result);
	        // decodeStream also returns null for data it cannot decode, which skips the hook the
	        // same way.
	        Env.log(result);
	        if(result != null){
	        	startHouseAd(result);
	        }
	    }
	};
	
	protected AsyncTask<Void, Void, JSONObject> reqTask = new AsyncTask<Void, Void, JSONObject>() {
		protected JSONObject doInBackground(Void... arg0) {
			JSONObject jobj = null;
			try {
		        // With package code "game1" and language "en", the base URL is followed directly
		        // by "android-game1?lan=en", with no separator added.
		        String getDestURL = ConfigUrl.get() + "android-" + getPackageCode() + "?lan=" + 
		                URLEncoder.encode(Locale.getDefault().getLanguage(), "UTF-8");
		        
				Env.log("URL:" + getDestURL);
	        	HttpClient httpClient = new DefaultHttpClient();

	        	HttpParams httpParams = httpClient.getParams();
	        	// Ten-second connect and read timeouts make an unreachable server fail instead of
	        	// holding the background thread.
	        	HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
	        	HttpConnectionParams.setSoTimeout(httpParams, 10000);
	        	
		        HttpGet httpGet = new HttpGet(getDestURL );

		        HttpResponse response = httpClient.execute(httpGet);
		        
		        HttpEntity resEntity = response.getEntity();
		        
		        // A response with no entity leaves jobj null, which makes onPostExecute use the
		        // cache.
		        if (resEntity != null) {    
		        	String result = EntityUtils.toString(resEntity);
		        	// Set before parsing, so a body that is not valid JSON is still kept here
		        	// until onPostExecute replaces it with the cached copy.
		        	stringPref = result;
		        	Env.log("response from web : "+ result);
		        	jobj = new JSONObject(result);
		        }
			} catch (Exception e) {
				
			}
			// Any exception thrown above leaves jobj null.
			return jobj;
		}
		
		// Reads reqPref, so it is valid only after onPostExecute has set it; a missing section or
		// key throws JSONException and aborts the whole parse.
		private String getRes(String ns, String key) throws JSONException{
			return reqPref.getJSONObject(ns).getString(key);
		}
		
		protected void onPostExecute(JSONObject result) {
	        super.onPostExecute(result);
	        try{
	        if(result==null){
	        	// A missing or unparseable cached value makes the JSONObject constructor throw,
	        	// which ends in the catch below with every flag still false.
	        	stringPref = getPrefString("APPREQ", "");
	        	Env.log("error from network stream, get the local storage");
	        	reqPref = new JSONObject(stringPref);
	        }else{
	        	reqPref = result;
	        }
	        // Fields are filled in order, so a throw partway through leaves the earlier fields set
	        // and the later ones at their defaults.
	        admobUnitId = getRes("adMob","adUnitId");
	        Env.log("admobUnitId:" + admobUnitId);
	        admobAdSize = getRes("adMob","adSize");
	        Env.log("admobAdSize:" + admobAdSize);
	        houseName 	= getRes("house","name");
	        Env.log("houseName:" + houseName);
	        houseUrl 	= getRes("house","url");
	        Env.log("houseUrl:" + houseUrl);
	        houseImgUrl = getRes("house","img");
	        Env.log("houseImgUrl" + houseImgUrl);
	        houseMeta   = reqPref.getJSONObject("house").get("meta");
	        Env.log("houseMetaData:" + houseMeta);
	        analyticsTrackingId = getRes("analytics","trackingId");
	        Env.log("analyticsTrackingId:" + analyticsTrackingId);
	        stickerName = getRes("sticker","name");
	        Env.log("stickerName:" + stickerName);
	        stickerUrl = getRes("sticker","url");
	        Env.log("stickerUrl:" + stickerUrl);
	        stickerImgUrl = getRes("sticker","img");
	        Env.log("stickerImgUrl:" + stickerImgUrl);
	        stickerAction = getRes("sticker","action");
	        Env.log("stickerAction:" + stickerAction);
	        stickerDescription = getRes("sticker","description");
	        Env.log("stickerDescription:" + stickerDescription);
	        stickerMeta   = reqPref.getJSONObject("sticker").get("meta");
	        Env.log("stickerMeta:" + stickerMeta);
	        // org.json's getInt also accepts a numeric string such as "12".
	        newestVersionCode   = reqPref.getJSONObject("newest").getInt("versionCode");
	        Env.log("newestVersionCode:" + newestVersionCode);
	        newestVersionName   = getRes("newest","versionName");
	        Env.log("newestVersionName:" + newestVersionName);
	        newestUrl			= getRes("newest", "url");
	        Env.log("newestUrl:" + newestUrl);
	        newestChangeLog =		getRes("newest", "changelog");
	        Env.log("newestDescription:" + newestChangeLog);
	        newestMeta   = reqPref.getJSONObject("newest").get("meta");
	        Env.log("newestMeta:" + newestMeta);
	        // The flags are read after every value, so any missing key above stops all features
	        // from starting.
	        admobEnable = reqPref.getJSONObject("adMob").getBoolean("enabled");
	        Env.log("admobEnable:" + admobEnable);
	        houseEnable = reqPref.getJSONObject("house").getBoolean("enabled");
	        Env.log("houseEnable:" + houseEnable);
	        analyticsEnable = reqPref.getJSONObject("analytics").getBoolean("enabled");
	        Env.log("analyticsEnable:" + analyticsEnable);
	        stickerEnable = reqPref.getJSONObject("sticker").getBoolean("enabled");
	        Env.log("stickerEnable:" + stickerEnable);
	        newestEnable = reqPref.getJSONObject("newest").getBoolean("enabled");
	        Env.log("newestEnable:" + newestEnable);
	        extras = reqPref.get("extras");
	        Env.log("extras:" + extras);
	        
	        // AdMob takes precedence; the house ad is fetched only when AdMob is disabled.
	        if(admobEnable){
	        	startAd();
	        }else if(houseEnable){
	        	houseAdTask.execute();
	        }
	        if(analyticsEnable){
	        	startAnalize();
	        }
	        if(stickerEnable){
	        	CCSceneHome.stickerReceiver();
	        }
	        if(newestEnable){
	        	// Either prompts now or saves the data for onCreate to show at the next launch.
	        	if(getUpdateDialogInturruptWhenGamming()){
	        		Env.log("INSTANCE UPDATE DIALOG POPUP");
	        		// With a server versionCode of 12 and an installed version of 10 the prompt
	        		// opens; an installed version of 12 or higher shows nothing.
	        		if(newestVersionCode > getVersionCode())
	        			updateRequest(newestVersionCode, newestVersionName,
	        				newestUrl, newestChangeLog);
	        	}else{
	        		Env.log("SAVE UPDATE DATA AND POPUP NEXT LAUNCH");
	        		// putPref stores each value as its toString text, so 12 is saved as "12" and
	        		// read back through getPrefInteger.
	        		putPref("newestVersionCode", newestVersionCode);
	        		putPref("newestVersionName", newestVersionName);
	        		putPref("newestUrl", newestUrl);
	        		putPref("newestChangeLog", newestChangeLog);
	        		putPref("newestEnable", newestEnable);
	        	}
	        }
	        
	        // only a fresh network response is stored for offline use
	        if(result != null){
	        	// This cached copy is what the fallback branch above reads when a later fetch
	        	// fails.
	        	putPref("APPREQ", result.toString());
	        }

	        }catch(Exception e){
	        	// Exceptions thrown by the hooks are caught here as well, which skips the
	        	// remaining steps, including caching the response.
	        	Env.log("json parsing exception abort all ads and analytics");
	        	e.printStackTrace();
	        }
	    }
	};
	
	protected abstract boolean getUpdateDialogInturruptWhenGamming();
	protected abstract boolean getGPSLoginAllow();
	protected abstract String getGoogleAnalyticsPrefix();

	/**
	 * Called from onPostExecute for immediate prompts and from onCreate for saved ones.
	 */
	protected abstract void updateRequest(int versionCode, String versionName, String url, String changeLog);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before the preference reads below, because they use the static pref.
        init_prefs();
        
        // In deferred mode, reads the values a previous run saved and prompts before any network
        // response arrives.
        if(!getUpdateDialogInturruptWhenGamming()){
        	
        	/* pre-boot check for update data stored */
        	int _newestVersionCode   = TelviToBaseActivity.getPrefInteger("newestVersionCode", 0);
        	// Default code 0 never exceeds the installed version, because getVersionCode returns 0
        	// or more.
        	String _newestVersionName   = TelviToBaseActivity.getPrefString("newestVersionName", "0.0");
        	String _newestUrl			= TelviToBaseActivity.getPrefString("newestUrl", "");
        	String _newestChangeLog =		TelviToBaseActivity.getPrefString("newestChangeLog", "");
        	boolean _newestEnable = TelviToBaseActivity.getPrefBoolean("newestEnable", false);
        	
        	// The saved flag is the text "true" or "false", which getPrefBoolean parses.
        	if(_newestEnable)
        	if(_newestVersionCode > getVersionCode()){
        		updateRequest(_newestVersionCode, _newestVersionName,
        				_newestUrl, _newestChangeLog);
        	}
        }

    };
    
	/**
	 * Returns 0 when the package manager cannot find this package.
	 */
	public int getVersionCode()
	{
		int versionCode = 0;
		try
		{
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		return versionCode;
	}

	private void init_prefs() {
		Env.log("Preference initializing " + getPackageName());
		// The preference file is named after the package and is private to the app.
		pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		edit = pref.edit();
	}

    /**
     * getBytes and new String use the platform default charset; Base64.DEFAULT adds line breaks,
     * which decode accepts.
     */
    private static String encode(String value){
    	return Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
    }
    
    private static String decode(String value){
    	return new String(Base64.decode(value, Base64.DEFAULT));
    }
	
	/**
	 * A null value throws on toString; commit writes synchronously on the calling thread.
	 */
	public static void putPref(String key, Object value){
		Env.log("put pref " + key + " > " + value);
		edit.putString(key, encode(value.toString()));
		edit.commit();
	}
	
	public static String getPrefString(String key, String defVal){
		// The default is encoded so that decode can run on both paths; defVal "0.0" round-trips
		// back to "0.0".
		String ret = pref.getString(key, encode(defVal));
		ret = decode(ret);
		Env.log("get pref " + key + " > " + ret);
		return ret;
	}
	
	/**
	 * Stored "12" gives 12, while "abc" gives defVal; a null defVal throws on toString.
	 */
	public static Integer getPrefInteger(String key, Integer defVal){
		String data = getPrefString(key, defVal.toString());
		Integer integer;
		try{
			integer = Integer.parseInt(data);
		}catch(NumberFormatException e){
			integer = defVal;
		}
		return integer;
	}
	
	public static Double getPrefDouble(String key, Double defVal){
		String data = getPrefString(key, defVal.toString());
		Double d;
		try{
			d = Double.parseDouble(data);
		}catch(NumberFormatException e){
			d = defVal;
		}
		return d;
	}
	
	public static Long getPrefLong(String key, Long defVal){
		String data = getPrefString(key, defVal.toString());
		Long l;
		try{
			l = Long.parseLong(data);
		}catch(NumberFormatException e){
			l = defVal;
		}
		return l;
	}
	
	public static Float getPrefFloat(String key, Float defVal){
		String data = getPrefString(key, defVal.toString());
		Float f;
		try{
			f = Float.parseFloat(data);
		}catch(NumberFormatException e){
			f = defVal;
		}
		return f;
	}
	
	public static Boolean getPrefBoolean(String key, Boolean defVal){
		String data = getPrefString(key, defVal.toString());
		Boolean b;
		try{
			// "TRUE" or "true" gives TRUE, "False" gives FALSE, and any other text such as "yes"
			// gives defVal.
			b = data.equalsIgnoreCase("true") ? Boolean.TRUE : data.equalsIgnoreCase("false") ? Boolean.FALSE : defVal;
		}catch(NumberFormatException e){
			b = defVal;
		}
		return b;
	}

}
