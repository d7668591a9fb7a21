/*
 * Holds one round game piece: its image, position, velocity and radius, with overlap tests against
 * another piece, a line segment and a point. It also has a toggle that swaps its image each time
 * it is hit.
 */
package com.bravetor.topik;

import android.graphics.Bitmap;

import com.fenrera.GameView;
import com.fenrera.Line;
import com.fenrera.Vector3;

public class Ball{
	public Bitmap image;
	public Vector3 pos;
	public Vector3 vel;
	public int radius;
	public boolean transformed;
	public Ball(int radius, Vector3 pos) {
		this.radius = radius;
		this.pos = pos;
		vel = new Vector3(0,0,0);
		image = GameView.getImage(R.drawable.kahve);
	}
	
	void updatePos(double dt){
		pos.add(vel);
	}
	
	boolean collides(Ball b2){
		Vector3 distance = new Vector3(pos);
		distance.subtract(b2.pos);
		// The test is strict, so two balls exactly touching at the sum of their radii do not count
		// as colliding.
		return distance.length() < (radius+b2.radius);
	}
	
	boolean collides(Line l){
		float m = l.getM();
		float n = l.getN();
		// foot of the perpendicular from the centre onto the line
		float y = pos.y + pos.x / m;
		float x = (y - n) / (m + 1 / m);
		y = m * x + n;
		// A segment counts as hit only when the centre is within radius of the line and that foot
		// point also passes the isBtw checks against the segment's x and y end values.
		return (l.getDistance(pos.x, pos.y) < radius) && Vector3.isBtw(x, l.startX, l.endX)
		&& Vector3.isBtw(y, l.startY, l.endY);
	}
	
	public boolean collides(Vector3 orig) {
		Vector3 distance = new Vector3(pos);
		distance.subtract(orig);
		return distance.length() < radius;
	}

	void flipImage() {
		// The level's win check reads transformed, so a second hit on the same ball undoes the
		// first.
		transformed = !transformed;
		if(transformed)
			image = GameView.getImage(R.drawable.futbol1);
		else
			image = GameView.getImage(R.drawable.kahve);
	}
}
