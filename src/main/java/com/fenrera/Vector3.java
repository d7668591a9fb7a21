package com.fenrera;

/**
 * A mutable 3D vector. Methods named as verbs (add, subtract, multiply, normalize) change this
 * vector; the others return a new one.
 */
public class Vector3 {

	public float x, y, z;

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3(Vector3 v) {
		this(v.x, v.y, v.z);
	}

	public void add(Vector3 v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	public void subtract(Vector3 v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
	}

	public Vector3 subtracted(Vector3 v) {
		Vector3 result = new Vector3(this);
		result.subtract(v);
		return result;
	}

	public void multiply(float k) {
		x *= k;
		y *= k;
		z *= k;
	}

	public Vector3 multiplied(float k) {
		Vector3 result = new Vector3(this);
		result.multiply(k);
		return result;
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * A zero vector stays zero, so friction leaves a resting ball at rest.
	 */
	public void normalize() {
		float length = length();
		if (length > 0)
			multiply(1 / length);
	}

	public Vector3 unit() {
		Vector3 result = new Vector3(this);
		result.normalize();
		return result;
	}

	/**
	 * The part of this vector along d.
	 */
	public Vector3 projection(Vector3 d) {
		Vector3 u = d.unit();
		return u.multiplied(x * u.x + y * u.y + z * u.z);
	}

	/**
	 * Signed angle in the x-y plane from this vector to v, counter-clockwise positive, so
	 * rotatedVector(2 * angBtw(v)) mirrors this vector about v.
	 */
	public double angBtw(Vector3 v) {
		return Math.atan2(v.y, v.x) - Math.atan2(y, x);
	}

	/**
	 * Rotated by a radians in the x-y plane; z is kept.
	 */
	public Vector3 rotatedVector(double a) {
		float cos = (float) Math.cos(a);
		float sin = (float) Math.sin(a);
		return new Vector3(x * cos - y * sin, x * sin + y * cos, z);
	}

	public Vector3 cross(Vector3 v) {
		return new Vector3(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	/**
	 * True when v lies between a and b in either order, within a pixel, since the foot point on
	 * an axis-aligned line is only nearly on it.
	 */
	public static boolean isBtw(float v, float a, float b) {
		return v >= Math.min(a, b) - 1 && v <= Math.max(a, b) + 1;
	}
}
