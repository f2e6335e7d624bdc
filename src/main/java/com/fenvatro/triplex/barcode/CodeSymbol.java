package com.fenvatro.triplex.barcode;

import java.util.Arrays;

/**
 * A piece made of Tiles. The cells are shifted so that the smallest row and column are 0 and
 * sorted, so equal shapes have equal cell arrays. The low nibble of a cell's flags marks the
 * neighbours that belong to the same piece: 1 right, 2 bottom, 4 left, 8 top.
 */
public class CodeSymbol {
	public final Tile[] cells;
	public final int rows;
	public final int columns;
	public final int flags;
	public Point2 origin;
	public int orientation;
	
	public CodeSymbol(Point2 origin, Tile[] cells) {
		this.origin = origin == null ? new Point2() : origin;
		int minRow = Integer.MAX_VALUE;
		int minCol = Integer.MAX_VALUE;
		for(Tile cell : cells) {
			minRow = Math.min(minRow, cell.row);
			minCol = Math.min(minCol, cell.col);
		}
		int maxRow = 0;
		int maxCol = 0;
		int handles = 0;
		for(Tile cell : cells) {
			cell.row -= minRow;
			cell.col -= minCol;
			maxRow = Math.max(maxRow, cell.row);
			maxCol = Math.max(maxCol, cell.col);
			handles |= cell.flags & 0x30;
		}
		Arrays.sort(cells);
		for(Tile cell : cells) {
			cell.flags = (byte)((cell.flags & 0x30)
					| (contains(cells, cell.row, cell.col+1) ? 1 : 0)
					| (contains(cells, cell.row+1, cell.col) ? 2 : 0)
					| (contains(cells, cell.row, cell.col-1) ? 4 : 0)
					| (contains(cells, cell.row-1, cell.col) ? 8 : 0));
		}
		this.cells = cells;
		rows = maxRow+1;
		columns = maxCol+1;
		flags = handles;
	}
	
	private static boolean contains(Tile[] cells, int row, int col) {
		return Arrays.binarySearch(cells, new Point2(row, col)) >= 0;
	}
	
	/**
	 * Code bits 1 and 2 count clockwise quarter turns, 4 mirrors left-right and 8 top-bottom, the
	 * mirrors first; 9 transposes. With pos, the cell at board position pos stays there.
	 */
	public CodeSymbol transform(int code, Point2 pos) {
		Tile[] output = new Tile[cells.length];
		Tile anchor = null;
		for(int i = cells.length; --i >= 0;) {
			Tile cell = cells[i];
			int row = (code & 8) != 0 ? -cell.row : cell.row;
			int col = (code & 4) != 0 ? -cell.col : cell.col;
			for(int k = code & 3; --k >= 0;) {
				int t = row;
				row = col;
				col = -t;
			}
			output[i] = new Tile(row, col, (byte)(cell.flags & 0x30));
			if(pos != null && cell.row + origin.row == pos.row && cell.col + origin.col == pos.col) {
				anchor = output[i];
			}
		}
		CodeSymbol result = new CodeSymbol(new Point2(origin.row, origin.col), output);
		if(anchor != null) {
			result.origin.row = pos.row - anchor.row;
			result.origin.col = pos.col - anchor.col;
		}
		// The orientation as a mirror followed by turns; a mirror after turns reverses them.
		boolean mirrored = (orientation & 4) != 0;
		int turns = orientation;
		if((code & 4) != 0) {
			mirrored = !mirrored;
			turns = -turns;
		}
		if((code & 8) != 0) {
			mirrored = !mirrored;
			turns = 2-turns;
		}
		result.orientation = (mirrored ? 4 : 0) | ((turns + code) & 3);
		return result;
	}
	
	/**
	 * The orientation of the same piece once the layout is transposed: turns go the other way and
	 * the two mirrors swap.
	 */
	public static int transposeOrientation(int orientation) {
		return (orientation & 4) != 0 ? 4 | ((2-orientation) & 3) : -orientation & 3;
	}
	
	public int compareShape(CodeSymbol other) {
		if(cells.length != other.cells.length) {
			return cells.length < other.cells.length ? -1 : 1;
		}
		for(int i = 0; i < cells.length; i++) {
			int c = cells[i].compareWith(other.cells[i]);
			if(c != 0) {
				return c;
			}
		}
		return 0;
	}
	
	public boolean equals(Object o) {
		return (o instanceof CodeSymbol) && compareShape((CodeSymbol)o) == 0;
	}
}
