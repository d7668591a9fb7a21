/*
 * Runs the game on top of Game: init sets up paints and images and loads level 0, update advances
 * the physics, and paint draws each frame. pressed, dragged and released turn a drag that starts
 * on the player's ball into a shot. The screen goes from a splash image to an instruction screen,
 * then play, then a win screen after the last level. update, paint, released and prepareLevel hold
 * lock, so the level, ball list and player ball are swapped or read together.
 */
package com.bravetor.topik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;

import com.fenrera.AudioClip;
import com.fenrera.Game;
import com.fenrera.GameView;
import com.fenrera.Vector3;

import java.util.ArrayList;

public class PailardGame extends Game{
	Paint tracePaint = new Paint();
	Paint textPaint = new Paint();
	Paint linePaint = new Paint();
	Paint indicatorPaint = new Paint();
	static int ballRadius = 20;
	Ball ball;

	Level currentLevel;
	ArrayList<Ball> balls = new ArrayList<Ball>();
	/**
	 * Frames left to show the shot banner; paint counts it down.
	 */
	int showShot;

	boolean dragActive;
	float cursorX, cursorY;

	AudioClip ding;

	Bitmap trace;
	Bitmap transform;
	Bitmap logo, splash;

	int currentLevelNo = 0;
	/**
	 * Frames until currentLevelNo is loaded, where 0 means nothing is pending; a win sets it to 50
	 * and level skips set it to 1.
	 */
	int levelEnded;

	boolean gameEnded;
	boolean initialScreen = true;

	public static final Object lock = new Object();

	/**
	 * While isSpl is set, input is ignored and paint only stretches the splash bitmap over the
	 * view.
	 */
	boolean isSpl = true;
	long splTime = System.currentTimeMillis();
	public static boolean vibrationActive = true;

	@Override
	public void init() {
		System.out.println("inited...");
		tracePaint.setColor(Color.CYAN);
		// A width of 2*20-1 = 39 makes the drag trace about as wide as a ball.
		tracePaint.setStrokeWidth(ballRadius * 2 - 1);
		tracePaint.setStrokeCap(Paint.Cap.ROUND);
		tracePaint.setAlpha(155);
		tracePaint.setAntiAlias(true);

		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(19);

		textPaint.setAntiAlias(true);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(3);
		indicatorPaint.setColor(Color.WHITE);
		indicatorPaint.setAntiAlias(true);

		trace = GameView.getImage(R.drawable.trace);
		transform = GameView.getImage(R.drawable.transform);
		logo = GameView.getImage(R.drawable.logomini);
		splash = GameView.getImage(R.drawable.logomini);

		prepareLevel(currentLevelNo);
	} // end of init


	public void prepareLevel(int levelno) {

		synchronized (lock) {

			// ball and balls are copied out of the new level for direct use, and all three are
			// replaced under the lock so paint and update never see a mix of two levels.
			currentLevel = Level.createLevel(levelno);
			ball = currentLevel.ball;
			balls = currentLevel.balls;
		}
	}

	@Override
	protected  void paint(Canvas c){
		if(isSpl) {
			Rect dest = new Rect(0,0,width,height);
			c.drawBitmap(splash, null, dest, null);
			return;
		}

		synchronized (lock) {

			if(initialScreen) {
				c.drawText("Topunu sürükle", width/2 - 63, height/2 - 195, textPaint);
				c.drawBitmap(trace, width/2 - 115, height/2 - 177, null);
				c.drawText("     Diğer topları vur", width/2 - 95, height/2 - 80, textPaint);
				c.drawBitmap(transform, width/2 - 77, height/2 - 69, null);
				c.drawText("Başlamak için dokunun", width/2 - 97, height/2 + 55, textPaint);
				textPaint.setTextSize(13);
				textPaint.setTextSize(19);
				c.drawText("studio.example", width/2-65, height/2 + 200, textPaint);
			} else if(gameEnded) {
				c.drawText("Tebrikler kazandınız!", width/2 - 100, height/2 - 100, textPaint);
				c.drawText("Başlamak için dokunun", width/2 - 95, height/2 + 170, textPaint);
			} else {
				if(dragActive){
					// Aim line: the unit vector from cursor to ball is scaled to 1000 and added to
					// the ball position; with the ball at (160,300) and the cursor at (160,400)
					// the line ends at (160,-700).
					Vector3 vec = new Vector3(ball.pos.x - cursorX, ball.pos.y - cursorY,0);
					vec.normalize();
					vec.multiply(1000f);
					vec.add(new Vector3(ball.pos.x, ball.pos.y, 0));
					c.drawLine(cursorX, cursorY, ball.pos.x, ball.pos.y, tracePaint);
					// Draws a copy of the ball image at the cursor, centred on it.
					c.drawBitmap(ball.image, cursorX - ball.radius, cursorY - ball.radius, tracePaint);
					c.drawLine(ball.pos.x, ball.pos.y, vec.x, vec.y, indicatorPaint);
				}

				for(Ball b : balls) {
					c.drawBitmap(b.image, b.pos.x - b.radius, b.pos.y - b.radius, tracePaint);
				}

				for(Shape obs : currentLevel.obstacles)
					obs.paint(c);

				c.drawText("kalan atışlar: " + currentLevel.shots, 5, 19, textPaint);
				c.drawText("bölüm: " + (currentLevelNo  + 1) , width - 89, 19, textPaint);

				if(showShot > 0 ) {
					showShot --;
					textPaint.setTextSize(35);
					if(currentLevel.shots == 0 && levelEnded == 0)
						c.drawText("atışlar bitti", width/2 - 105, height/2 - 5, textPaint);
					else if(levelEnded == 0)
						c.drawText("" + currentLevel.shots, width/2 - 15, height/2 - 5, textPaint);
					textPaint.setTextSize(19);
				}
				if(levelEnded > 0) {
					textPaint.setTextSize(29);
					// update has already advanced currentLevelNo, so this plain number is the
					// 1-based number of the level just won: winning index 0 shows 1.
					c.drawText("Bölüm " + (currentLevelNo) + " tamamlandı...", width/2 - 135, height/2 - 5, textPaint);
					textPaint.setTextSize(19);
				}
			}

			// The border is drawn on every screen except the splash.
			c.drawLine(0, 1, width-1, 1, linePaint);
			c.drawLine(0, 0, 0, height-1, linePaint);
			c.drawLine(width-1, 0, width-1, height-1, linePaint);
			c.drawLine(0, height-1, width-1, height-1, linePaint);
		} //end of sync block
	}

	public void restartLevel(){
		if(initialScreen || gameEnded)
			return;
		prepareLevel(currentLevelNo);
	}

	@Override
	protected void update(float dt) {

		if(isSpl) {
			if(System.currentTimeMillis() > splTime + 0) {
				isSpl = false;
			}
		}

		else
		synchronized (lock) {

			if(initialScreen || gameEnded)
				return;

			// During the countdown the physics is frozen, and the level is loaded when the counter
			// reaches 0, for example 50 frames after a win.
			if(levelEnded > 0) {
				levelEnded --;
				if(levelEnded == 0) {
					prepareLevel(currentLevelNo);
				}
				return;
			}
			for(Ball b : balls) {
				Vector3 frict = new Vector3(b.vel.unit());
				// Friction opposes motion with size 1 plus speed/100 rounded down: speed 250 loses
				// 3 per frame and speed 50 loses 1.
				float frictCons = (int)(b.vel.length() / 100) + 1;
				frict.multiply(frictCons);
				b.vel.subtract(frict);

				// ideal moves... dt included
				Vector3 vel = new Vector3(b.vel);
				vel.multiply(dt);
				b.pos.add(vel);

				// A wall only flips a component that still points outward, so a ball already past
				// the edge is not flipped back and forth on each frame.
				if(b.pos.x < b.radius && b.vel.x < 0 || b.pos.x  > width - b.radius && b.vel.x > 0)
					b.vel.x *= -1;
				if(b.pos.y < b.radius && b.vel.y < 0 || b.pos.y  > height  - b.radius && b.vel.y > 0 )
					b.vel.y *= -1;

			} // end of balls

			currentLevel.checkCollisions(dt);

			// After a win the level number advances; reaching the table length ends the game, and
			// otherwise the 50-frame pause starts.
			if(levelFinished()) {
				currentLevelNo ++;
				if(currentLevelNo == Level.levelData.length){
					gameEnded = true;
					return;
				}
				levelEnded = 50;
			}
			// With no shots left, the level reloads only once every ball has slowed to speed 3 or
			// less.
			if(currentLevel.shots <= 0) // you spend all shots, no shots left
				if(moveFinished()) {  // no move exists
					prepareLevel(currentLevelNo);
				}
		} // end of synchronized block
	}

	/**
	 * Puts the string under the key "command" in a message and posts it to the Game handler.
	 */
	public void sendMessage(String s) {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("command", s);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	/**
	 * True when every ball except the player's is transformed, and true at once if there are no
	 * other balls.
	 */
	boolean levelFinished() {
		boolean levelFinished = true;
		for(Ball b : balls) if(!b.transformed && b != ball) levelFinished = false;
		return levelFinished;
	}

	boolean moveFinished() {
		boolean moveFinished = true;
		for(Ball b : balls) if(b.vel.length() > 3) moveFinished =  false;
		return moveFinished;
	}

	/**
	 * On the final index the number is put back and nothing happens; otherwise levelEnded = 1
	 * makes the next update load the new level.
	 */
	public void nextLevel() {
		currentLevelNo ++;
		System.out.println("level: " + currentLevelNo);
		if(currentLevelNo == Level.levelData.length){
			currentLevelNo --;
			return;
		}
		levelEnded = 1;
	}
	public void prevLevel() {
		if(currentLevelNo > 0) {
			currentLevelNo--;
			levelEnded = 1;
			System.out.println("level: " + currentLevelNo);
		}
	}

	public void switchVibration() {
		vibrationActive = !vibrationActive;
	}

	@Override
	protected void pressed(MotionEvent e) {
		if(isSpl)
			return;

		// A tap in the 20x20 top-left corner skips a level, as nextLevel does, so it stays on the
		// last one.
		if(e.getX() < 20 && e.getY() < 20) { // level atla
			nextLevel();
		}

		// A tap during the post-win pause cuts it to one remaining frame.
		if(levelEnded > 0) {
			levelEnded = 1;
		}

		if(initialScreen) {
			initialScreen = false;
			// The text colour changes once the instruction screen is left and stays in effect for
			// later screens.
			textPaint.setARGB(255, 70, 95, 255);
			return;
		}
		if(gameEnded) {
			currentLevelNo = 0;
			prepareLevel(currentLevelNo);
			gameEnded = false;
			return;
		}

		float x = e.getX();
		float y = e.getY();
		// The grab box is four radii wide and centred on the ball, so with radius 20 a touch
		// within 40 px on each axis starts a drag.
		if(x > ball.pos.x - ball.radius*2 && x < ball.pos.x + ball.radius*2 && y > ball.pos.y - ball.radius*2 && y < ball.pos.y + ball.radius * 2) {
			if(currentLevel.shots > 0) {
				dragActive = true;
				cursorX = x;
				cursorY = y;
			} else {
				// With no shots left, grabbing the ball flashes the out-of-shots text for 30
				// frames instead.
				showShot = 30;
			}
		}
	}

	@Override
	protected void released(MotionEvent e) {
		if(isSpl)
			return;
		synchronized (lock) {
			if(dragActive){
				// The velocity is three times the vector from the release point to the ball, so
				// the ball flies opposite the pull: releasing 50 px below the ball gives a y
				// velocity of -150, which is upward.
				ball.vel = new Vector3((ball.pos.x - e.getX()) * 3, (ball.pos.y - e.getY()) * 3, 0);
				dragActive = false;
				currentLevel.shots --;
				showShot = 15;
			}
		}
	}

	@Override
	protected void dragged(MotionEvent e) {
		if(isSpl)
			return;
		if(dragActive) {
			cursorX = e.getX();
			cursorY = e.getY();
			Vector3 dist = ball.pos.subtracted(new Vector3(cursorX, cursorY, 0));
			int val = (int)dist.length();
			if(val > 255)  val = 255;
			// The trace colour follows the pull length, capped at 255: red rises while green and
			// blue fall, so 100 px gives (100,105,105).
			tracePaint.setARGB(175, val, 155 - val/2, 155 - val/2);
		}
	}

	@Override
	protected void sensorChanged(SensorEvent event) {
	}
} // end of class PailardGame
