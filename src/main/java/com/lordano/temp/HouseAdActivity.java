/*
 * An Activity base class that, when created, fetches a house-ad description as JSON from
 * ConfigUrl.get() plus the subclass code. On a background thread it downloads the image that the
 * JSON names and then shows it in the subclass's ImageView. Only when that download completes does
 * loadHouse become false, and only then do the lifecycle callbacks load, pause and destroy the
 * subclass's AdMob view. Back presses ask for confirmation before finishing.
 */
package com.lordano.temp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvito.helper.ConfigUrl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.pe.lala.libs.game.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class HouseAdActivity extends Activity {
	
	private boolean loadHouse = true;
	private boolean isAdHousing;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// An AsyncTask can execute only once, so this is the single fetch for each activity
		// instance; its result reaches the UI through onPostExecute.
		houseAdTask.execute();
	}
	
	AsyncTask<Void, Void, Bitmap> houseAdTask = new AsyncTask<Void, Void, Bitmap>(){
		
			String resName = "";
			String resPackage = "";
			String resUrl = "";
			String resImg = "";
			String resAction = "";
			String resReqLanguage = "";
			String resReqPackage = "";
			
			// Runs off the main thread. Any failure, including a missing JSON key that makes
			// getString throw, is printed and leaves loadHouse true; the method then returns
			// whatever was decoded so far, usually null.
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap decoded = null;
				try {
					// The subclass code is appended directly to the string from ConfigUrl.get(), with
					// no separator added.
					String adUrl = ConfigUrl.get() + getCode();
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet request = new HttpGet(adUrl);
					HttpResponse response = httpClient.execute(request);
					HttpEntity resEntity = response.getEntity();

					if (resEntity == null) {
						decoded = null;
					} else {
						String result = EntityUtils.toString(resEntity);
						JSONObject json = new JSONObject(result);
						resName = json.getString("name");
						resPackage = json.getString("package");
						resUrl = json.getString("url");
						resImg = json.getString("img");
						resAction = json.getString("action");
						resReqLanguage = json.getString("requestLanguage");
						resReqPackage = json.getString("requestPackage");
						
						// The img field is fetched as an absolute URL. The stream is closed by
						// try-with-resources, and the connection is released in finally even if
						// decoding throws. An undecodable image yields null but still sets
						// loadHouse to false.
						URL url = new URL(resImg);
						HttpURLConnection conn = (HttpURLConnection)url.openConnection();   
						
						try (InputStream is = conn.getInputStream()) {
							decoded = BitmapFactory.decodeStream(is);
						} finally {
							conn.disconnect();
						}
						loadHouse = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return decoded;
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				// Runs on the main thread; a null result clears the image view.
				getHouseAdView().setImageBitmap(result);
			}
		};
	
		private void showAdmob() {
			getAdView().loadAd(new AdRequest.Builder().build());
		}

	abstract public ImageView getHouseAdView();

	abstract public AdView getAdView();
	
	abstract public String getCode();
	
	@Override
	public void onResume() {
		super.onResume();
		// AdMob loads only after the house-ad task has finished with an image, so a resume before
		// that skips loading. onPause and onDestroy use the same test, so pausing and destroying
		// only follow a possible load.
		if (!loadHouse) {
			if (!isAdHousing) {
				showAdmob();
			}
		}
	}

	@Override
    public void onPause() {
        super.onPause();
        if (!loadHouse) {
        	if (!isAdHousing) {
        		getAdView().pause();
        	}
        }
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!loadHouse) {
			if (!isAdHousing) {
				getAdView().destroy();
			}
		}
	}
	
    @Override
	public void onBackPressed() {
    	// The positive button finishes the activity; the negative listener is empty, so the dialog
    	// just closes and the activity stays.
    	AlertDialog.Builder ad = new AlertDialog.Builder(HouseAdActivity.this);
		ad.setTitle(getString(R.string.exit_title));
		ad.setMessage(R.string.exit_context);

		ad.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		ad.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		ad.show();
	}
	
	
}
