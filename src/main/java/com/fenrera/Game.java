package com.fenrera;

import android.graphics.Canvas;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;

/**
 * Base for a game driven by GameView, which supplies input, timing and drawing calls.
 */
public abstract class Game {

	public Handler handler;
	protected int width,height;
	public float scale;
	void setDimension(int width, int height){
		this.width = width;
		// For example, a view 800 px high gives a play height of 752.
		this.height = height-48;// 48 px at the bottom are left out
	}
	/**
	 * Set by GameView; stays null until one is built.
	 */
	public static Vibrator vibrator = null;
	
	/******************************************************
	 * abstract methods which must be implemented in application,
	 *  all of them are called by GameView
	 ******************************************************/	
	
	protected abstract void pressed(MotionEvent event);
	protected abstract void released(MotionEvent event);
	protected abstract void dragged(MotionEvent event);
	protected abstract void init();
	protected abstract void paint(Canvas canvas);
	protected abstract void sensorChanged(SensorEvent e);
	/**
	 * dt is in seconds; GameView passes mPeriod/1000, so 0.025.
	 */
	protected abstract void update(float dt);
}
