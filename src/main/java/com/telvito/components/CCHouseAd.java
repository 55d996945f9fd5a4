/*
 * Downloads a sticker image on a background thread and turns it into a cocos2d sprite. The
 * constructor copies the image URL, the action name and the sticker details from the activity, and
 * doInBackground fetches and decodes the image. onPostExecute, which AsyncTask runs on the main
 * thread, wraps the image in a sprite, hands it with those details to the listener and starts the
 * looping animation the action names. adSprite stays null until a download succeeds.
 */
package com.telvito.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.gameutils.Env;
import com.google.gameutils.MCTActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class CCHouseAd extends AsyncTask<Void, Integer, Bitmap> {
	
	private CCSprite adSprite;
	private String ad_img;
	private String stickerName;
	private String stickerUrl;
	private String stickerDescription;
	private Object metaData;
	
	/**
	 * Bobs the sprite up 4 points and back, one second per cycle, forever.
	 */
	CCAction hover_01 = CCRepeatForever.action(CCSequence.actions( 
			CCMoveBy.action(0.5f,CGPoint.ccp(0, 4)),
			CCMoveBy.action(0.5f,CGPoint.ccp(0,-4))));
	
	/**
	 * Snaps to the absolute angles 10 and then -20 degrees, rests for a second and repeats.
	 */
	CCAction wonky_01 = CCRepeatForever.action(CCSequence.actions( 
			CCRotateTo.action(0.1f, 10),
			CCRotateTo.action(0.1f, -20),
			CCDelayTime.action(1f)));
	
	private String ad_action;
	private OnHouseAdListener listener;

	public CCSprite getAdSprite(){
		return adSprite;
	}
	
	public String getStickerUrl(){
		return stickerUrl;
	}
	
	public String getStickerDescription(){
		return stickerDescription;
	}
	
	public String getStickerName(){
		return stickerName;
	}
	
	public Object getMetaData(){
		return metaData;
	}
	
	public CCHouseAd(MCTActivity mctActivity) {
		ad_img = mctActivity.getStickerImgUrl();
		stickerUrl = mctActivity.getStickerUrl();
		stickerDescription = mctActivity.getStickerDescription();
		metaData = mctActivity.getStickerMetaData();
		ad_action = mctActivity.getStickerAction();
		stickerName = mctActivity.getStickerName();
	}
	
	public void setOnHouseAdListener(OnHouseAdListener _listener){
		listener = _listener;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
			try {
				URL imgUrl = new URL(ad_img);
				URLConnection conn = imgUrl.openConnection();
				try (InputStream is = conn.getInputStream()) {
					return BitmapFactory.decodeStream(is);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		return null;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		// A failed download ends here, with no sprite and no listener call.
		if (result != null) {
			adSprite = CCSprite.sprite(result);
			
			if (listener != null && adSprite != null){
				// The listener receives the sprite before any animation is started on it.
				listener.onAdImageLoadCompleted(adSprite, stickerName, stickerDescription, stickerUrl, metaData);
			}
			
			Env.log("Sticker action:" + ad_action);
			
			// ad_action must not be null here. Any name other than these two leaves the sprite
			// still.
			if(ad_action.equals("hover_01"))
               adSprite.runAction(hover_01);
			
            if(ad_action.equals("wonky_01"))
               adSprite.runAction(wonky_01);
		}
	}
	
	public interface OnHouseAdListener{
		public void onAdImageLoadCompleted(CCSprite image, String stickerName,
				String stickerDescription, String stickerUrl, Object metaData);
	}
}
