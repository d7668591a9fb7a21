/*
 * Runs a Game inside a View. The first layout pass sizes and initializes the game, then starts a
 * timer that calls update every mPeriod milliseconds and requests a redraw, which makes onDraw
 * call paint. Touch events and sensor readings go straight to the game. halt and resume stop and
 * restart the timer, and a static context serves image and sound loading.
 */
package com.fenrera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class GameView extends View {


    /**
     * Static, so getImage and getAudioClip use the context of whichever view was built last.
     */
    protected static Context ctx;
    protected long mPeriod;
    private Timer mUpdateTimer;
    Game game;

    public SensorManager sm;
    public Vibrator vibrator;

    public Handler handler;

    /**
     * Leaves game and vibrator unset, so initGame must run before the first layout, which calls
     * setDimension outside the try block.
     */
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPeriod = 25;
        ctx=context;
        this.setFocusable(true);
    }

    public GameView(Context context, Game game) {
        super(context);
        this.mPeriod = 25;
        ctx = context;
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        Game.vibrator = vibrator;
        this.setFocusable(true);
        this.game = game;
    }

    public void initGame(Game game) {
        System.out.println("gameview.initgame");
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        Game.vibrator = vibrator;


        this.game = game;
    }

    public static AudioClip getAudioClip(int source) {
        return new AudioClip(ctx, source);
    }

    @Override
    protected void onLayout (boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        game.setDimension(getWidth(), getHeight());
        System.out.println("boyutlar: "+r+"  "+b);
        try{

            // init runs only while no timer exists, and halt clears the timer, so a layout after
            // halt runs init again; an exception from init is printed and the timer stays off.
            if (mUpdateTimer == null){
                game.init();
                started = true;
                startUpdateTimer();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void startUpdateTimer() {
        System.out.println("started");
        // Cancelling any earlier timer first keeps a single update thread; with mPeriod 25 the
        // task runs with fixed delay about 40 times a second.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimer.schedule(new UpdateTask(), 0, mPeriod);
    }

    protected void stopUpdateTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    public static Bitmap getImage(int resId) {
        return BitmapFactory.decodeResource(ctx.getResources(), resId);
    }

    public void halt() {

        this.stopUpdateTimer();

    }
    boolean started = false;
    public void resume(){
        System.out.println("resumed.....");
        // started is set only after the first successful init, so resume before that does nothing.
        if (started) {
            this.startUpdateTimer();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction keeps pointer index bits, so only plain down, move and up events are
        // forwarded; others are dropped, but true is still returned so the view keeps receiving
        // the gesture.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                game.pressed(event);
                break;
            case MotionEvent.ACTION_MOVE:
                game.dragged(event);
                break;
            case MotionEvent.ACTION_UP:
                game.released(event);
                break;
        }
        return true;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        game.paint(canvas);
    }


    final SensorEventListener sensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent sensorEvent) {
            game.sensorChanged(sensorEvent);
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    private class UpdateTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer's thread with dt 0.025 when mPeriod is 25, while postInvalidate
            // makes paint run later on the UI thread.
            game.update(mPeriod/1000f);
            GameView.this.postInvalidate();
        }
    }

}
