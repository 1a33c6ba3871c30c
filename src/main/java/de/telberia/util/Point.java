/*
 * Holds an x and y Measure; setters swap null for a zero centimetre measure, and moves replace a
 * coordinate with the result of added instead of changing it in place.
 */
package de.telberia.util;

public class Point {

	private Measure x;
	private Measure y;

	public Point() {
		this(Measure.Factory.nullValue(), Measure.Factory.nullValue());
	}

	public Point(Measure x, Measure y) {
		setLocation(x, y);
	}

	public Measure getX() {
		return x;
	}

	public Measure getY() {
		return y;
	}

	public void setX(Measure x) {
		this.x = x == null ? Measure.Factory.nullValue() : x;
	}

	public void setY(Measure y) {
		this.y = y == null ? Measure.Factory.nullValue() : y;
	}

	public void move(Measure dx, Measure dy) {
		moveX(dx);
		moveY(dy);
	}

	public void moveX(Measure dx) {
		// added returns an unchanged copy when dx is null or its relativity differs.
		x = x.added(dx);
	}

	public void moveY(Measure dy) {
		y = y.added(dy);
	}

	public void setLocation(Measure x, Measure y) {
		setX(x);
		setY(y);
	}

	public String toString() {
		return "Point X=" + x + " Y=" + y;
	}

}
