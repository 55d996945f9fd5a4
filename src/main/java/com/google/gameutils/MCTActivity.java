/*
 * Hosts a cocos2d game in a fullscreen Android activity and wraps it with an ad banner, analytics,
 * an update prompt, an exit dialog and Google Play Games leaderboards. onCreate builds the window,
 * attaches the director to a GL surface sized to the game's aspect ratio, optionally starts
 * sign-in and runs the subclass's scene, while the lifecycle callbacks pause, resume and tear down
 * the director, ad and tracker. Scores live in preferences under "highscore_<id>" plus a
 * "highscore_submitted_<id>" flag, so scores recorded while signed out are sent on the next
 * successful sign-in. Static helpers read the shared activity reference set in onCreate and queue
 * store, share, URL and leaderboard work on msgHandler.
 */
package com.google.gameutils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

import java.util.Locale;

import kr.pe.lala.libs.game.R;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public abstract class MCTActivity extends TelviToBaseActivity {

    /**
     * Shared instance assigned at the start of onCreate; every static helper below dereferences
     * it, so they need onCreate to have run first.
     */
    protected static MCTActivity activity;

    private LinearLayout adViewContainer;
    private AdView adView;

    private static Tracker tracker;
    private AudioManager audioManager;

    protected CCDirector director;
    private FrameLayout mSurfaceParent;
    protected CCGLSurfaceView mGLSurfaceView;

    /**
     * Each constant's ordinal is used as Message.what, so the sender and msgHandler match by
     * position in this list.
     */
    public enum MessageType {
        OPEN_LEADERBOARD, OPEN_MARKET, SUBMIT_HIGHSCORE_TO_GPS, SHARE_APP, OPEN_URL
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        // The no-title feature has to be requested before setContentView adds content, so it is
        // done ahead of super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        director = CCDirector.sharedDirector();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        try {
            // The asset is only opened and closed as a presence check; if it cannot be opened the
            // process exits immediately.
            activity.getAssets().open("fps_images.png").close();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }

        Env.log("Locale.getDefault().getLanguage():" + Locale.getDefault().getLanguage());
        Env.log("Locale.getDefault().getISO3Language():" + Locale.getDefault().getISO3Language());
        Env.log("Locale.getDefault().getCountry():" + Locale.getDefault().getCountry());
        Env.log("Locale.getDefault().getISO3Country():" + Locale.getDefault().getISO3Country());
        Env.log("Locale.getDefault().getDisplayCountry():"
                + Locale.getDefault().getDisplayCountry());
        Env.log("Locale.getDefault().getDisplayName():" + Locale.getDefault().getDisplayName());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int layout = 0;
        Env.log("overlay banner layout : " + getAdViewOveray());
        // The overlay layout and the detached layout both have to provide the adContainer and
        // parent views that init_views looks up.
        if (getAdViewOveray()) {
            layout = R.layout.overlay_layout;
        } else {
            layout = R.layout.detached_layout;
        }

        setContentView(layout);
        // init_views must run before init_glDisplay, which reads mSurfaceParent's layout params
        // and the director's winSize after the director is attached to the surface.
        init_views();
        init_glDisplay();

        // When getMCTForceDisallow is true, reqTask is not executed, the logged score states are
        // skipped and no automatic sign-in is attempted.
        if (!getMCTForceDisallow()) {

            reqTask.execute();

            for (int i = 0; i < this.getLeaderboardIds().length; i++) {
                Env.log("local scores submitted states : " + this.getLeaderboardIds()[i] + " / "
                        + this.getHighscore(i) + " / " + this.getHighscoreSubmittedGPS(i));
            }

            // sign in again if the player was signed in last time
            if (getPrefBoolean("GPSSignedIn", false) == true) {
                beginUserInitiatedSignIn();
            }
        }

        // A null scene leaves the director attached but with no scene to run; the subclass can
        // start one later.
        CCScene scene = getScene();

        if (scene != null) {
            director.runWithScene(scene);
        }

    }

    /**
     * Every sign-in request, including the automatic one in onCreate and the one from the
     * leaderboard message, is dropped when getGPSLoginAllow is false.
     */
    @Override
    protected void beginUserInitiatedSignIn() {
        if (this.getGPSLoginAllow()) {
            super.beginUserInitiatedSignIn();
        }

    }

    /**
     * Creates the GL surface in code, puts it inside the layout's parent frame, then binds the
     * shared director to it and applies the subclass's orientation.
     */
    private void init_views() {
        adViewContainer = (LinearLayout) findViewById(R.id.adContainer);
        mGLSurfaceView = new CCGLSurfaceView(this);
        mSurfaceParent = (FrameLayout) findViewById(R.id.parent);
        mSurfaceParent.addView(mGLSurfaceView);

        director.attachInView(mGLSurfaceView);
        director.setDeviceOrientation(getDisplayOrientation());

    }

    /**
     * Scales the surface's parent so the game's logical resolution fills the device in one
     * dimension and keeps its aspect ratio in the other, then records both sizes in
     * Env.GameDisplayHelper.
     */
    private void init_glDisplay() {

        Env.GameDisplayHelper.setDisplayWidth(getDisplayWidth());
        Env.GameDisplayHelper.setDisplayHeight(getDisplayHeight());

        float device_width = CCDirector.sharedDirector().winSize().width;
        float device_height = CCDirector.sharedDirector().winSize().height;

        float game_w_divide_h = getDisplayWidth() / getDisplayHeight();
        float device_w_divide_h = device_width / device_height;

        director.setAnimationInterval(1.0f / 60.0f);// 60 fps

        // fit the surface to the game's aspect ratio
        if (device_w_divide_h > game_w_divide_h) {
            // In this branch the height is kept and the width is scaled; a 480x800 game with a
            // 1200x1920 winSize gives width 480*1920/800 = 1152 and height 1920.
            mSurfaceParent.getLayoutParams().width = (int) (getDisplayWidth() * device_height / getDisplayHeight());
            mSurfaceParent.getLayoutParams().height = (int) device_height;
        } else if (device_w_divide_h < game_w_divide_h) {
            // In this branch the width is kept and the height is scaled; a 480x800 game with a
            // 1080x1920 winSize gives height 800*1080/480 = 1800 and width 1080.
            mSurfaceParent.getLayoutParams().height = (int) (getDisplayHeight() * device_width / getDisplayWidth());
            mSurfaceParent.getLayoutParams().width = (int) device_width;
        } else {
            mSurfaceParent.getLayoutParams().height = (int) device_height;
            mSurfaceParent.getLayoutParams().width = (int) device_width;
        }

        // The device size stored here is the fitted surface size rather than the full screen,
        // taken from the layout params just set.
        Env.GameDisplayHelper.setDeviceWidth(mSurfaceParent.getLayoutParams().width);
        Env.GameDisplayHelper.setDeviceHeight(mSurfaceParent.getLayoutParams().height);

        director.setScreenSize(getDisplayWidth(), getDisplayHeight());
        director.setDisplayFPS(getDisplayFPS());

    }

    @Override
    public void onSignInFailed() {
        // Clearing the flag stops onCreate from trying an automatic sign-in on the next launch.
        putPref("GPSSignedIn", false);

    }

    /**
     * Sends each leaderboard's stored score that is above zero and not yet marked sent, then sets
     * the flag that makes onCreate sign in again on the next launch.
     */
    @Override
    public void onSignInSucceeded() {
        // submit local highscores that were not yet sent
        for (int i = 0; i < this.getLeaderboardIds().length; i++) {
            boolean submitted = getHighscoreSubmittedGPS(i);

            if (submitted == false && getHighscore(i) > 0) {
                // submitScoreToGPS only queues the message, so the flag below is set before the
                // handler checks sign-in; if sign-in has dropped by then, the handler clears the
                // flag again.
                this.submitScoreToGPS(i, getHighscore(i));
                this.setHighscoreSubmittedToGPS(i, true);
            }
        }

        putPref("GPSSignedIn", true);

    }

    public static boolean getPrefSound() {
        return getPrefBoolean("sound", true);
    }

    public static void setPrefSound(boolean on) {
        putPref("sound", on);
    }

    /**
     * Overwrites the stored score even when it is lower, and marks it unsent so the next sign-in
     * sends it.
     */
    public static void setHighscoreToLocal(int gpsIndex, int score) {
        putPref("highscore_" + activity.getLeaderboardIds()[gpsIndex], score);
        setHighscoreSubmittedToGPS(gpsIndex, false);
    }

    /**
     * gpsIndex indexes getLeaderboardIds(), so an out-of-range index throws here. The submitted
     * flag is set before the queued send, and the local best only grows: with local 120,
     * submitting 90 leaves 120 stored, while submitting 150 stores 150.
     */
    public static void submitScore(int gpsIndex, int score) {
        Env.log("submit score..." + activity.getLeaderboardIds()[gpsIndex] + "(" + gpsIndex
                + ") score : " + score);

        if (activity.isSignedIn()) {
            Env.log("submit score to GPS, is signed in. directly submit score setHighscoreSubmittedToGPS(..., true)");
            setHighscoreSubmittedToGPS(gpsIndex, true);

            submitScoreToGPS(gpsIndex, score);

        } else {
            Env.log("submit score to GPS, is NOT signed in. directly submit score setHighscoreSubmittedToGPS(..., false)");
            setHighscoreSubmittedToGPS(gpsIndex, false);

        }

        // The score is still queued for the leaderboard above even when it is lower than the local
        // best.
        int localHighscore = getHighscore(gpsIndex);

        if (localHighscore >= score)
            Env.log("localHighscore is greater than current submitted score (local:"
                    + localHighscore + " current:" + score + ")");
        else {
            Env.log("current submitted score is greater than local highscore (local:"
                    + localHighscore + " current:" + score + ")");
            Env.log("put current score to local");
            putPref("highscore_" + activity.getLeaderboardIds()[gpsIndex], score);
        }

    }

    private static void setHighscoreSubmittedToGPS(int gpsIndex, boolean submitted) {
        putPref("highscore_submitted_" + activity.getLeaderboardIds()[gpsIndex], submitted);
    }

    private static boolean getHighscoreSubmittedGPS(int gpsIndex) {
        return getPrefBoolean("highscore_submitted_" + activity.getLeaderboardIds()[gpsIndex], false);
    }

    public static int getHighscore(int gpsIndex) {
        return getPrefInteger("highscore_" + activity.getLeaderboardIds()[gpsIndex], 0);
    }

    /**
     * The container is made visible even when AdMob is off, so a house ad added to it shows. The
     * AdView is created once and reused, and a new ad request is made on every call, which happens
     * on each onResume.
     */
    protected void startAd() {
        adViewContainer.setVisibility(View.VISIBLE);

        if (admobEnable) {
            Env.log("START AD");

            if (adView == null) {
                Env.log("ADVIEW IS NULL - create");

                adView = new AdView(this);
                adView.setBackgroundColor(Color.TRANSPARENT);

                if (admobAdSize.equals("BANNER")) {
                    adView.setAdSize(AdSize.BANNER);
                    Env.log("ADSIZE BANNER");
                } else {
                    adView.setAdSize(AdSize.SMART_BANNER);
                    Env.log("ADSIZE SMART_BANNER");
                }

                adView.setAdUnitId(admobUnitId);

                // Width is set to MATCH_PARENT so the view spans the whole container, and gravity
                // centres it horizontally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                adView.setLayoutParams(params);

                adViewContainer.addView(adView);

            }

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * The prompt is skipped only when the stored skip value equals this versionCode, so a newer
     * version shows the dialog again.
     */
    protected void updateRequest(final int versionCode, String versionName, final String updateUrl,
            String versionDesc) {
        int skipVersionCode = getPrefInteger("updateSkip", 0);

        if (skipVersionCode != versionCode) {
            View cbView = View.inflate(this, R.layout.checkbox, null);
            CheckBox cb = (CheckBox) cbView.findViewById(R.id.checkBox);
            cb.setText(R.string.update_skip);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The skip value is written as soon as the box is checked, even if the
                        // dialog is then dismissed with the no button.
                        putPref("updateSkip", versionCode);
                    } else {
                        putPref("updateSkip", "0.0");
                    }
                }
            });

            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setTitle(getResources().getString(R.string.update_title) + " (" + versionName + ")");
            ab.setMessage(versionDesc);
            ab.setView(cbView);
            ab.setPositiveButton(R.string.update_yes, new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // openURL goes through msgHandler, so the URL opens after this click callback
                    // returns.
                    openURL(updateUrl);
                }
            });
            ab.setNegativeButton(R.string.update_no, new Dialog.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                }
            });
            ab.show();
        }
    }

    /**
     * Adds a clickable 320x50 dp image to the ad container; the dp values are converted to pixels
     * with the current display metrics, and each call adds another view.
     */
    protected void startHouseAd(Bitmap img) {
        Env.log("START HOUSE AD");
        final ImageView iv = new ImageView(this);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources()
                .getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                .getDisplayMetrics());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        iv.setLayoutParams(params);
        iv.setImageBitmap(img);
        adViewContainer.addView(iv);
        iv.setAdjustViewBounds(true);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openURL(houseUrl);
            }
        });
    }

    /**
     * Stores the tracker in the static field returned by getTracker, so getTracker stays null
     * until this runs with analytics enabled.
     */
    protected void startAnalize() {
        if (analyticsEnable) {
            Env.log("START ANALIZE");

            tracker = GoogleAnalytics.getInstance(this).getTracker(analyticsTrackingId);

            getTracker().set("&cd",
                    getGoogleAnalyticsPrefix() + ".Game-MainActivity");

            getTracker().send(MapBuilder.createAppView().build());

        }
    }

    /**
     * Sends a closing app view with session control set to end, then closes the tracker; the null
     * check covers the case where startAnalize never ran.
     */
    private void stopAnalize() {
        if (analyticsEnable) {
            if (getTracker() != null) {
                Env.log("STOP ANALIZE");

                getTracker().set("&sc", "end");
                getTracker().send(MapBuilder.createAppView().build());
                GoogleAnalytics.getInstance(this).closeTracker(analyticsTrackingId);
            }

        }
    }

    protected void pauseAd() {
        if (admobEnable) {
            Env.log("PAUSE AD");
            if (adView != null) {
                adView.pause();

            }
        }
    }

    protected void destroyAd() {
        if (admobEnable) {
            Env.log("DESTROY AD");
            if (adView != null) {
                adView.destroy();
            }
            // Clearing the reference makes the next startAd build a new AdView instead of reusing
            // a destroyed one.
            adView = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The director is resumed after super.onResume and paused after super.onPause, so the GL
        // loop follows the activity's state.
        director.onResume();

        startAd();

    }

    @Override
    public void onPause() {
        super.onPause();

        director.onPause();

        pauseAd();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // director.end() runs before the ad and tracker are released.
        director.end();

        destroyAd();

        stopAnalize();
    }

    public static MCTActivity getActivity() {
        return activity;
    }

    protected abstract CCScene getScene();

    /**
     * The back key is handled only by the subclass, which can call backDialog to ask before
     * exiting.
     */
    protected abstract void backPressed();

    /**
     * Set from the exit dialog's checkbox and read when the yes button is pressed; reset to false
     * each time the dialog is built.
     */
    boolean moreGames = false;

    protected void backDialog() {
        moreGames = false;
        View cbView = View.inflate(this, R.layout.checkbox, null);
        CheckBox cb = (CheckBox) cbView.findViewById(R.id.checkBox);
        cb.setText(R.string.exit_checkbox);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                moreGames = isChecked;
            }
        });

        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(R.string.exit_title);
        ab.setMessage(R.string.exit_context);
        ab.setView(cbView);
        ab.setPositiveButton(R.string.yes, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // With the box checked, a store search is opened before finishing; in either case
                // the activity finishes and the process is then killed.
                if (moreGames) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=pub:samplestudio"));
                    activity.startActivity(intent);

                    finish();
                } else {
                    finish();
                }

                try {
                    // Killing the process also ends static state such as activity, tracker and
                    // queued msgHandler messages; any exception is ignored.
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {
                }
            }
        });
        // A null listener makes the no button just dismiss the dialog.
        ab.setNegativeButton(R.string.no, null);
        ab.show();
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Volume keys always adjust the music stream and show the system volume UI, returning true so
     * the event is consumed; every other key goes to the superclass, whose result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isProcess = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            break;
        default:
            isProcess = super.onKeyDown(keyCode, event);
        }

        return isProcess;

    }

    public static Tracker getTracker() {
        return tracker;
    }

    /**
     * Each branch compares msg.what with a distinct ordinal, so one message triggers at most one
     * action. Failures in the leaderboard, market and URL branches show an alert, failures in the
     * score branch are only printed, and the share branch has no catch.
     */
    public static Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // ACTION OPEN LEADERBOARD
            if (msg.what == MessageType.OPEN_LEADERBOARD.ordinal()) {
                try {
                    // arg1 is a leaderboard index, not an id; a bad index throws and ends in the
                    // error alert.
                    String leaderboardId = activity.getLeaderboardIds()[msg.arg1];

                    if (activity.isSignedIn()) {
                        activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                                activity.getApiClient(), leaderboardId), 0);
                    } else {
                        // When signed out, asking for a leaderboard starts sign-in instead, and
                        // the leaderboard is not opened afterwards.
                        activity.beginUserInitiatedSignIn();
                    }
                } catch (Exception e) {
                    MCTActivity.alert("Error", "Google play game service Internal error");
                }
            }

            // ACTION SUBMIT HIGHSCORE
            if (msg.what == MessageType.SUBMIT_HIGHSCORE_TO_GPS.ordinal()) {
                try {
                    String leaderboardId = activity.getLeaderboardIds()[msg.arg1];
                    int score = msg.arg2;

                    // Sign-in is checked again when the message is handled. If it has dropped, the
                    // score is only logged and marked unsent, so the next sign-in sends it.
                    if (activity.isSignedIn()) {
                        Env.log("submit score to gps...(" + leaderboardId + ") : " + score);
                        Games.Leaderboards.submitScore(activity.getApiClient(), leaderboardId,
                                score);
                    } else {
                        Env.log("submit score to gps...failed. not signined GPS");
                        setHighscoreSubmittedToGPS(msg.arg1, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // ACTION OPEN MARKET
            if (msg.what == MessageType.OPEN_MARKET.ordinal()) {
                try {
                    // obj must be set; toString on a null obj throws and ends in the alert below.
                    String packageName = msg.obj.toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="
                            + packageName));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    MCTActivity.alert("Error", "Can't open Google play store (internal error)");
                }
            }

            // SHARE APP
            if (msg.what == MessageType.SHARE_APP.ordinal()) {
                // The package name is added to a fixed store link and offered through the system
                // chooser.
                String packageName = msg.obj.toString();
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share this app via");
                intent.putExtra(Intent.EXTRA_TEXT,
                        "Check out this! https://play.google.com/store/apps/details?id="
                                + packageName);
                activity.startActivity(Intent.createChooser(intent, "Share this app via"));
            }

            if (msg.what == MessageType.OPEN_URL.ordinal()) {
                try {
                    // Any URI string is accepted and handed to ACTION_VIEW; if nothing can open
                    // it, startActivity throws and the alert is shown.
                    String url = msg.obj.toString();
                    Env.log("OPEN URL : " + url);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    MCTActivity.alert("Error", "Can't open Google play store (internal error)");
                }
            }
        }
    };

    /**
     * Each of these senders builds a new Message and queues it, so the work runs later on
     * msgHandler's thread in the order it was queued.
     */
    public static void openLeaderBoard(int id) {
        Message msg = new Message();
        msg.arg1 = id;
        msg.what = MessageType.OPEN_LEADERBOARD.ordinal();

        msgHandler.sendMessage(msg);
    }

    /**
     * Queues the score without touching the submitted flag; the handler clears the flag only if it
     * finds the player signed out.
     */
    public static void submitScoreToGPS(int id, int score) {
        Message msg = new Message();
        msg.arg1 = id;
        msg.arg2 = score;
        msg.what = MessageType.SUBMIT_HIGHSCORE_TO_GPS.ordinal();

        msgHandler.sendMessage(msg);
    }

    public static void openMarket(String packageId) {
        Message msg = new Message();
        msg.obj = packageId;
        msg.what = MessageType.OPEN_MARKET.ordinal();

        msgHandler.sendMessage(msg);
    }

    public static void shareApp(String packageId) {
        Message msg = new Message();
        msg.obj = packageId;
        msg.what = MessageType.SHARE_APP.ordinal();

        msgHandler.sendMessage(msg);
    }

    public static void openURL(String url) {
        Message msg = new Message();
        msg.obj = url;
        msg.what = MessageType.OPEN_URL.ordinal();

        msgHandler.sendMessage(msg);
    }

    /**
     * Builds the dialog on the shared activity, so it needs a live activity and must run on its UI
     * thread, as the msgHandler callers do.
     */
    public static void alert(String title, String msg) {
        AlertDialog.Builder ab = new AlertDialog.Builder(MCTActivity.getActivity());
        ab.setTitle(title);
        ab.setMessage(msg);
        ab.show();
    }

}
