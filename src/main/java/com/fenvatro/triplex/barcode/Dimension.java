package com.fenvatro.triplex.barcode;

/**
 * A size, in cells or in pixels.
 */
public class Dimension {
	public int width;
	public int height;
	
	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public Dimension(Dimension d) {
		this(d.width, d.height);
	}
}
