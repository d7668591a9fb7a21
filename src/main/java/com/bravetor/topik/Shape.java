/*
 * Bounces balls off a chain of connected lines and draws that chain as one filled, outlined shape.
 * collides checks every line against every ball and changes ball velocities in place. paint traces
 * one path through the lines, using two paints shared by all shapes.
 */
package com.bravetor.topik;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fenrera.Line;
import com.fenrera.Vector3;

import java.util.ArrayList;

public class Shape{
	ArrayList<Line> surround = new ArrayList<Line>();
	public Shape(ArrayList<Line> surround) {
		this.surround = surround;
		// Four floats per line, in the order start x, start y, end x, end y, so the third line
		// sits at indexes 8 to 11.
		lines = new float[surround.size()*4];
		for (int i = 0; i < surround.size(); i++) {
			Line l = surround.get(i);
			lines[i*4] = l.startX;
			lines[i*4 +1 ] = l.startY;
			lines[i*4 + 2] = l.endX;
			lines[i*4 + 3] = l.endY;
		}
	}
	/**
	 * Returns false in every case, so callers see the result only through the changed velocities.
	 */
	public boolean collides(ArrayList<Ball> balls, float dt) {
		for(Line l : surround){
			for(Ball b : balls){
				if(b.collides(l)){
					double ang = 2 * b.vel.angBtw(l.vector);
					b.vel = b.vel.rotatedVector( ang);
				}else if(b.collides(l.endVector)){
					Vector3 dist = new Vector3(b.pos);
					dist.subtract(l.endVector);	
					// Only the velocity part along the corner-to-ball direction is used to predict
					// whether the gap grows within dt.
					Vector3 normalVel = b.vel.projection(dist);
					Vector3 nextPos = new Vector3(b.pos);
					nextPos.add(normalVel.multiplied(dt));
					Vector3 dist2 = new Vector3(nextPos);
					dist2.subtract(l.endVector);
					// ball is already moving away from the corner
					if(dist.length() < dist2.length()){
						continue;
					}
					Vector3 normal = dist.cross(Line.zVec);
					double ang = 2*b.vel.angBtw(normal);
					b.vel = b.vel.rotatedVector(ang);
				}
			}
		}
		return false;
	}
	static Paint paint = new Paint();
	static Paint paintStroke;
	static{
		paint.setARGB(255, 50, 75, 175);
		paint.setStyle(Paint.Style.FILL);					
		paint.setAntiAlias(true);
		
		paintStroke = new Paint();
		paintStroke.setARGB(255, 70, 100, 150);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setStrokeJoin(Paint.Join.ROUND);
		paintStroke.setStrokeCap(Paint.Cap.ROUND);		
		paintStroke.setAntiAlias(true);
	}
	float[] lines;
	public void paint(Canvas c) {
		Path pt = new Path();
		// Throws when the list is empty; each line is taken to start where the previous one ended,
		// and the stroke closes only if the last end meets the first start.
		pt.moveTo(surround.get(0).startX,surround.get(0).startY );
		for(Line l : surround){
			pt.lineTo(l.endX, l.endY);	
		}
		c.drawPath(pt, paint);
		c.drawPath(pt, paintStroke);
	}
}
