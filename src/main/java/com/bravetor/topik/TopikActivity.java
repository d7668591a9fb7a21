/*
 * Hosts the game screen: a full-screen layout holding the game view with a banner over its bottom
 * edge, plus an options menu mapped to level and vibration actions. The current level number
 * persists in private preferences, read in onCreate and written in onStop. onStop halts the view's
 * update timer and onRestart resumes it.
 */
package com.bravetor.topik;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.fenrera.GameView;

public class TopikActivity extends Activity {
	
	SharedPreferences prefs;
	PailardGame pg; 
	private GameView pw;
	private static final int MENU_RESTART = 1;
	private static final int MENU_EXIT = 2;
	private static final int MENU_VIBRATION = 3;
	private static final int MENU_NEXT = 4;
	private static final int MENU_PREV = 5;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		
		menu.add(0,MENU_RESTART, 0, "tekrar");
		menu.add(0,MENU_EXIT, 0, "çıkış");
		menu.add(0,MENU_VIBRATION, 0, "titreşim aç-kapa");
		menu.add(0, MENU_PREV, 0, "önceki bölüm");
		menu.add(0, MENU_NEXT, 0, "sonraki bölüm");				
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Before onCreate has built the game, no item is handled; unknown ids also return false so
		// the framework can handle them.
		if(pg == null)return false;
		boolean result = true;
		switch (item.getItemId()) {
		case MENU_RESTART:
			pg.restartLevel();
			break;
		case MENU_EXIT:
			finish();
			break;
		case MENU_VIBRATION:
			pg.switchVibration();
			break;
		case MENU_NEXT:
			pg.nextLevel();
			break;
		case MENU_PREV:
			pg.prevLevel();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        pg = new PailardGame();
		pw = new GameView(getApplicationContext(), pg);
		
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		RelativeLayout layout = new RelativeLayout(this);
		// The banner is a fixed 320 by 50 pixels pinned to the bottom; added after the game view,
		// it is drawn above it.
		LayoutParams childParams = new LayoutParams(320,50);
		childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(pw);
	    layout.addView(adView, childParams);
		
		adView.loadAd(new AdRequest());
		setContentView(layout);
		
		// These preferences are private and belong to this activity only.
		prefs = getPreferences(MODE_PRIVATE);
		// Defaults to level 0 on first run; it is set here, before the first layout pass calls the
		// game's init.
		pg.currentLevelNo = prefs.getInt("pailardlevel", 0);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	System.out.println("configuration changed");
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	// Halting stops updates while the activity is hidden; commit writes the level
    	// synchronously before onStop returns.
    	if(pw != null){
    		pw.halt();
    		
    		Editor edit = prefs.edit();
    		edit.putInt("pailardlevel", pg.currentLevelNo);
    		edit.commit();
    	}
    	System.out.println("pailard onstop");
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	System.out.println("pailard onpause");
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	System.out.println("pailard onresume");
    }
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Pairs with halt in onStop; the timer restarts only if the view had already started it
    	// once.
    	pw.resume();
    	
    	System.out.println("pailard onrestart");
    }
}
