/*
 * A cell offset within a piece, plus flag bits such as 0x10 and 0x20 that Layout.canRotate reads
 * to choose transform codes.
 */
package com.fenvatro.triplex.barcode;

public class Tile extends Point2 {
	public byte flags;
	
	public Tile() {
		super();
	}
	
	public Tile(int r, int c) {
		super(r, c);
	}
	
	public Tile(int r, int c, byte f) {
		super(r, c);
		flags = f;
	}
	
	public Tile(Tile p) {
		this(p.row, p.col, p.flags);
	}
}
