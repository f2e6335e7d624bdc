/*
 * Orders Solver's piece indexes so larger pieces are placed first; pieces with rotation bits count
 * half their tiles, and on a tie the one with the larger rotation bits comes first.
 */
package com.fenvatro.triplex.barcode;

import java.util.Comparator;

class ShapeComparator implements Comparator {
	final Solver solver;
	
	ShapeComparator(Solver solver) {
		this.solver = solver;
	}
	
	public int compareShapes(Integer i, Integer j) {
		CodeSymbol x = solver.pieces[i];
		CodeSymbol y = solver.pieces[j];
		
		int xN = x.cells.length;
		if((x.flags & 0x30) != 0) xN /= 2;
		int yN = y.cells.length;
		if((y.flags & 0x30) != 0) yN /= 2;
		
		return xN < yN ? 1 : xN > yN ? -1 :
			-Integer.valueOf(x.flags & 0x30).compareTo(Integer.valueOf(y.flags & 0x30));
	}
	
	public int compare(Object a, Object b) {
		return compareShapes((Integer)a, (Integer)b);
	}
}
