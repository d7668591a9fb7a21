/*
 * Drives TopikActivity under Robolectric and checks the game through its public fields, touch
 * events, menu selections and drawing. launch builds the activity, takes the GameView as the first
 * child of the content's RelativeLayout, waits for the view's own timer to clear the splash, then
 * halts that timer so each test moves the game on only through update, with a fixed step of 0.025.
 * Touches go straight to the view's onTouchEvent, and paint renders the view into a Recorder that
 * keeps texts, path styles and a line count. resetStatics restores the static vibration flag after
 * every test.
 */
package com.bravetor.topik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenrera.Game;
import com.fenrera.GameView;
import com.fenrera.Vector3;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Runs TopikActivity as Robolectric starts it. The view's timer is halted once it has run, and
 * the tests call update themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class TopikActivityTest {

	/**
	 * Reassigned by launch before each test; stopSavesTheLevel calls launch again to swap in a
	 * second activity.
	 */
	ActivityController<TopikActivity> controller;
	TopikActivity activity;
	RelativeLayout layout;
	GameView view;
	PailardGame pg;

	@Before
	public void launch() throws InterruptedException {
		// setup takes the activity through its start-up lifecycle, so the view is laid out with a
		// nonzero size, as the first test asserts.
		controller = Robolectric.buildActivity(TopikActivity.class).setup();
		activity = controller.get();
		layout = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		view = (GameView) layout.getChildAt(0);
		pg = activity.pg;
		// the splash goes on the first update of the view's timer
		waitForUpdate();
		// Halting comes after the wait because the splash only clears on a timer update; once
		// halted, nothing changes between a test's own steps.
		view.halt();
	}

	@After
	public void resetStatics() {
		// The flag is static and outlives the activity, so a test that turns vibration off would
		// otherwise leak that into later tests.
		PailardGame.vibrationActive = true;
	}

	void waitForUpdate() throws InterruptedException {
		// Polls at most 200 times 10 ms, about two seconds, before failing.
		for (int i = 0; i < 200 && pg.isSpl; i++)
			Thread.sleep(10);
		assertFalse("timer runs update", pg.isSpl);
	}

	void touch(int action, float x, float y) {
		// Down time, event time and meta state are all 0; only action and position matter here.
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void play(int levelNo) {
		// The tap dismisses the instruction screen; setting the number before prepareLevel keeps
		// the counter and the loaded level in step.
		tap(300, 300);
		pg.currentLevelNo = levelNo;
		pg.prepareLevel(levelNo);
	}

	void update(int times) {
		for (int i = 0; i < times; i++)
			pg.update(0.025f);
	}

	boolean select(int itemId) {
		return activity.onOptionsItemSelected(new RoboMenuItem(itemId));
	}

	/** Records what the game draws. */
	static class Recorder extends Canvas {
		/**
		 * Only these three draw calls are recorded; every other Canvas call goes to the base
		 * class.
		 */
		List<String> texts = new ArrayList<String>();
		List<Paint.Style> pathStyles = new ArrayList<Paint.Style>();
		int lines;

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawPath(Path path, Paint paint) {
			pathStyles.add(paint.getStyle());
		}

		@Override
		public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
			lines++;
		}
	}

	Recorder paint() {
		Recorder c = new Recorder();
		view.draw(c);
		return c;
	}

	/** The player's ball alone on a level, at (x, y) with velocity (vx, vy), after one update. */
	Vector3 velocityAfterUpdate(int levelNo, float x, float y, float vx, float vy) {
		play(levelNo);
		// New vectors replace the ball's own, and the returned vector is the ball's live velocity,
		// not a copy.
		pg.ball.pos = new Vector3(x, y, 0);
		pg.ball.vel = new Vector3(vx, vy, 0);
		update(1);
		return pg.ball.vel;
	}

	@Test
	public void launch_laysOutTheViewAboveTheBannerAndLoadsLevelOne() {
		assertTrue(layout.getChildAt(1) instanceof AdView);
		// The banner is the layout's second child, pinned to the parent's bottom edge.
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) layout.getChildAt(1).getLayoutParams())
				.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		assertEquals(0, pg.currentLevelNo);
		assertEquals(3, pg.balls.size());
		assertEquals(2, pg.currentLevel.shots);
		assertEquals(155, pg.ball.pos.x, 0);
		assertEquals(305, pg.ball.pos.y, 0);
	}

	@Test
	public void instructionScreenStaysUntilATap() {
		// Turning the splash back on checks that a tap while it shows leaves the instruction
		// screen up.
		pg.isSpl = true;
		tap(300, 300);
		assertTrue("a press during the splash is ignored", pg.initialScreen);
		update(1);
		assertFalse(pg.isSpl);
		update(5);
		assertTrue(pg.initialScreen);
		assertTrue(paint().texts.contains("Başlamak için dokunun"));
		tap(300, 300);
		assertFalse(pg.initialScreen);
	}

	@Test
	public void hudShowsShotsLevelBordersAndFilledObstacles() {
		play(3);
		Recorder c = paint();
		// Level index 3 shows as "bölüm: 4", so the HUD counts levels from one.
		assertTrue(c.texts.contains("kalan atışlar: 1"));
		assertTrue(c.texts.contains("bölüm: 4"));
		assertEquals(4, c.lines);
		assertEquals(Paint.Style.FILL, c.pathStyles.get(0));
	}

	@Test
	public void pullAndReleaseShootsTheBall() {
		play(0);
		// This press is 55 px below the ball's centre (155, 305), too far to start a drag.
		tap(155, 360);
		assertFalse("a press farther than 2r does not start a drag", pg.dragActive);
		touch(MotionEvent.ACTION_DOWN, 160, 310);
		touch(MotionEvent.ACTION_MOVE, 105, 305);
		// Shifting by 16 and masking with 0xff takes the red channel of the trace colour.
		assertEquals(50, pg.tracePaint.getColor() >> 16 & 0xff);
		touch(MotionEvent.ACTION_UP, 105, 305);
		// (150, 0) fits three times the offset from the ball's centre (155, 305) to the release
		// point (105, 305): 50 px left gives 150 to the right.
		assertEquals(150, pg.ball.vel.x, 0.001);
		assertEquals(0, pg.ball.vel.y, 0.001);
		assertEquals(1, pg.currentLevel.shots);
		assertTrue(paint().texts.contains("1"));
	}

	@Test
	public void frictionSlowsMovingBallsAndLeavesRestingOnesAtRest() {
		Vector3 vel = velocityAfterUpdate(0, 160, 400, 250, 0);
		assertEquals(247, vel.x, 0.001);
		assertEquals(0, pg.balls.get(1).vel.length(), 0);
		// The resting ball keeps zero speed and stays at x = 103.
		assertEquals(103, pg.balls.get(1).pos.x, 0);
	}

	@Test
	public void wallsTurnBallsBackInsideThePlayArea() {
		// The play area is taken as the view height less 48 px.
		int playHeight = view.getHeight() - 48;
		assertEquals(-98, velocityAfterUpdate(0, view.getWidth() - 21, 400, 100, 0).x, 0.001);
		assertEquals(98, velocityAfterUpdate(0, 21, 400, -100, 0).x, 0.001);
		assertEquals(-98, velocityAfterUpdate(0, 160, playHeight - 21, 0, 100).y, 0.001);
		assertEquals(98, velocityAfterUpdate(0, 160, 21, 0, -100).y, 0.001);
		// At 30 px from the bottom a downward ball keeps its direction, while at 21 px it is
		// turned back.
		assertEquals(98, velocityAfterUpdate(0, 160, playHeight - 30, 0, 100).y, 0.001);
	}

	@Test
	public void aHitSwapsTheNormalPartsFlipsTheOtherBallAndVibrates() {
		play(0);
		Ball other = pg.balls.get(1);
		pg.ball.pos = new Vector3(103, 182, 0);
		pg.ball.vel = new Vector3(30, -200, 0);
		update(1);
		// after friction the player's ball moves at (30, -200) less 3 along it, and all of it
		// along the line of centres is handed to the resting ball
		Vector3 before = new Vector3(30, -200, 0);
		// Friction shortens the vector by 3 along itself: |(30, -200)| ≈ 202.2, so the factor is 1
		// - 3/202.2 ≈ 0.985.
		before.multiply(1 - 3 / before.length());
		Vector3 total = new Vector3(pg.ball.vel);
		total.add(other.vel);
		assertEquals(before.x, total.x, 0.01);
		assertEquals(before.y, total.y, 0.01);
		Vector3 centres = pg.ball.pos.subtracted(other.pos);
		// No velocity is left along the line of centres for the player's ball, and the other
		// ball's velocity lies wholly along it.
		assertEquals(0, pg.ball.vel.projection(centres).length(), 0.01);
		assertEquals(0, other.vel.cross(centres).length(), 0.01);
		assertTrue(pg.ball.vel.x > 0 && other.vel.y < -190);
		assertTrue(other.transformed);
		assertFalse(pg.ball.transformed);
		// The shadow vibrator records the 30 ms pulse of the hit.
		assertEquals(30, shadowOf(Game.vibrator).getMilliseconds());

		// balls that move apart are left alone, and a second hit turns the other ball back
		update(1);
		assertTrue(other.transformed);
		other.vel = new Vector3(0, 200, 0);
		// Putting the other ball 39 px above and moving it down makes the pair approach again, so
		// a second hit flips it back.
		other.pos = new Vector3(103, pg.ball.pos.y - 39, 0);
		update(1);
		assertFalse(other.transformed);
	}

	@Test
	public void vibrationOffGivesNoVibration() {
		// Item 3 toggles vibration; the second selection below turns it back on.
		assertTrue(select(3));
		assertFalse(PailardGame.vibrationActive);
		play(0);
		pg.ball.pos = new Vector3(103, 182, 0);
		pg.ball.vel = new Vector3(0, -200, 0);
		update(1);
		assertTrue(pg.balls.get(1).transformed);
		assertFalse(shadowOf(Game.vibrator).isVibrating());
		assertTrue(select(3));
		assertTrue(PailardGame.vibrationActive);
	}

	@Test
	public void ballsBounceOffObstacleEdgesAndCorners() {
		// level 4's obstacle is the rectangle (114,100)-(213,123)
		Vector3 top = velocityAfterUpdate(3, 160, 81, 0, 100);
		assertEquals(0, top.x, 0.01);
		assertEquals(-98, top.y, 0.01);
		Vector3 side = velocityAfterUpdate(3, 233, 111, -100, 0);
		assertEquals(98, side.x, 0.01);
		assertEquals(0, side.y, 0.01);
		// The ball is 14 px right of and 14 px above the corner (213, 100), about 19.8 px away, so
		// both components reverse.
		Vector3 corner = velocityAfterUpdate(3, 227, 86, -100, 100);
		assertEquals(99, corner.x, 1);
		assertEquals(-99, corner.y, 1);
		// At y = 140 the ball lies below the edge's end at 123, so that edge does not turn it
		// back.
		Vector3 pastTheEnd = velocityAfterUpdate(3, 233, 140, -100, 0);
		assertEquals(-98, pastTheEnd.x, 0.01);
		// level 7's triangle has an edge along y = x
		Vector3 slanted = velocityAfterUpdate(6, 180, 207, 0, -100);
		assertEquals(-98, slanted.x, 0.01);
		assertEquals(0, slanted.y, 0.01);
	}

	void transformOthers() {
		// Marking every ball but the player's is what ends a level here.
		for (Ball b : pg.balls)
			if (b != pg.ball)
				b.transformed = true;
	}

	@Test
	public void allOthersTransformedEndsTheLevelThenTheGame() {
		play(0);
		transformOthers();
		update(1);
		assertEquals(1, pg.currentLevelNo);
		assertTrue(paint().texts.contains("Bölüm 1 tamamlandı..."));
		// The next level loads on the 50th update after completion, so the pause lasts 50 steps,
		// 1.25 s at 0.025 each.
		update(49);
		assertEquals(155, pg.ball.pos.x, 0);
		update(1);
		assertEquals(160, pg.ball.pos.x, 0);
		assertEquals(0, pg.levelEnded);

		// Level 27 is the last, so completing it ends the game and a tap restarts at level 0.
		play(27);
		transformOthers();
		update(1);
		assertTrue(pg.gameEnded);
		assertTrue(paint().texts.contains("Tebrikler kazandınız!"));
		tap(300, 300);
		assertFalse(pg.gameEnded);
		assertEquals(0, pg.currentLevelNo);
		assertEquals(155, pg.ball.pos.x, 0);
	}

	@Test
	public void aTapCutsTheEndOfLevelPauseShort() {
		play(0);
		transformOthers();
		update(1);
		// A tap in the pause skips the rest of it, so the next update already shows level 1's
		// start.
		tap(300, 300);
		update(1);
		assertEquals(160, pg.ball.pos.x, 0);
	}

	@Test
	public void outOfShotsTheLevelStartsAgainOnceBallsAreSlow() {
		play(0);
		pg.currentLevel.shots = 0;
		touch(MotionEvent.ACTION_DOWN, 155, 305);
		assertFalse(pg.dragActive);
		assertTrue(paint().texts.contains("atışlar bitti"));
		Level level = pg.currentLevel;
		pg.ball.vel = new Vector3(0, 100, 0);
		// At speed 100 the level is kept; at 4 it is rebuilt as a new Level with two shots.
		update(1);
		assertSame(level, pg.currentLevel);
		pg.ball.vel = new Vector3(0, 4, 0);
		update(1);
		assertNotSame(level, pg.currentLevel);
		assertEquals(2, pg.currentLevel.shots);
	}

	@Test
	public void menuItemsRestartExitAndChangeLevel() {
		play(0);
		touch(MotionEvent.ACTION_DOWN, 155, 305);
		touch(MotionEvent.ACTION_UP, 105, 305);
		// Item 1 restarts the level, item 5 steps back and stays at 0, item 4 steps forward and
		// stays at 27, item 2 finishes the activity.
		assertTrue(select(1));
		assertEquals(2, pg.currentLevel.shots);
		assertEquals(0, pg.ball.vel.length(), 0);

		pg.currentLevelNo = 1;
		assertTrue(select(5));
		update(1);
		assertEquals(0, pg.currentLevelNo);
		assertEquals(155, pg.ball.pos.x, 0);
		select(5);
		assertEquals(0, pg.currentLevelNo);

		assertTrue(select(4));
		update(1);
		assertEquals(160, pg.ball.pos.x, 0);
		pg.currentLevelNo = 27;
		select(4);
		assertEquals(27, pg.currentLevelNo);

		assertTrue(select(2));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aTapInTheTopLeftCornerSkipsTheLevel() {
		play(0);
		// A tap at (10, 10) skips to the next level.
		tap(10, 10);
		update(1);
		assertEquals(1, pg.currentLevelNo);
		assertEquals(160, pg.ball.pos.x, 0);
	}

	@Test
	public void stopSavesTheLevelAndHaltsRestartResumesAndTheNextLaunchStartsThere() throws InterruptedException {
		play(5);
		// Resuming first gives stop a running timer to halt; isSpl staying true for 100 ms shows
		// no update ran, and restart clears it again.
		view.resume();
		controller.stop();
		pg.isSpl = true;
		Thread.sleep(100);
		assertTrue("stopped timer", pg.isSpl);
		controller.restart();
		waitForUpdate();
		controller.stop();

		// A fresh launch starts on the stored level 5, with the ball at x = 156.
		launch();
		assertEquals(5, pg.currentLevelNo);
		assertEquals(156, pg.ball.pos.x, 0);
	}
}
