package com.fenrera;

/**
 * A segment from (startX, startY) to (endX, endY), also seen as the line y = m x + n.
 */
public class Line {

	public static final Vector3 zVec = new Vector3(0, 0, 1);

	/**
	 * Stands in for a zero run or rise, so that no slope is 0 or infinite.
	 */
	private static final float TILT = 0.01f;

	public float startX, startY, endX, endY;
	/**
	 * The end point less the start point.
	 */
	public Vector3 vector;
	/**
	 * The end point.
	 */
	public Vector3 endVector;

	public Line(float x1, float y1, float x2, float y2) {
		startX = x1;
		startY = y1;
		endX = x2;
		endY = y2;
		vector = new Vector3(x2 - x1, y2 - y1, 0);
		endVector = new Vector3(x2, y2, 0);
	}

	/**
	 * Slope m of y = m x + n. Callers divide by m and by m + 1/m, so an axis-aligned line is
	 * tilted by TILT.
	 */
	public float getM() {
		float dx = endX - startX;
		float dy = endY - startY;
		if (dx == 0)
			dx = TILT;
		if (dy == 0)
			dy = TILT;
		return dy / dx;
	}

	public float getN() {
		return startY - getM() * startX;
	}

	/**
	 * Distance from the point to the whole line, not just the segment.
	 */
	public float getDistance(float x, float y) {
		return Math.abs(vector.x * (y - startY) - vector.y * (x - startX)) / vector.length();
	}
}
