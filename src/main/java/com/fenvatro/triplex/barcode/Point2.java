/*
 * An integer grid position, ordered by row then column; equals uses the same comparison.
 */
package com.fenvatro.triplex.barcode;

public class Point2 implements Comparable {
	public int row;
	public int col;
	
	public Point2() { }
	
	public Point2(int i, int j) {
		row = i;
		col = j;
	}
	
	public void add(Point2 p) {
		row += p.row;
		col += p.col;
	}
	
	/**
	 * Returns -1, 0 or 1, rows first, so (1,5) sorts before (2,0).
	 */
	public int compareWith(Point2 p) {
		return row < p.row ? -1 : row > p.row ? 1 :
				col < p.col ? -1 : col > p.col ? 1 : 0;
	}
	
	public int compareTo(Object o) {
		return compareWith((Point2)o);
	}
	
	public boolean equals(Object o) {
		return (o instanceof Point2) && compareWith((Point2)o) == 0;
	}
	
	public String toString() {
		return "Pos [i=" + row + ", j=" + col + "]";
	}
}
