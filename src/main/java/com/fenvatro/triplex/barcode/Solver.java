package com.fenvatro.triplex.barcode;

import java.util.Arrays;

/**
 * Places pieces one at a time, largest first, outside the board and as close to its centre as
 * possible.
 */
class Solver {
	public static boolean checkOverlap = false;
	
	protected CodeSymbol current;
	protected CodeSymbol[] pieces;
	protected Integer[] order;
	protected CodeSymbol[] candidates;
	protected int index;
	protected int height;
	protected int width;
	protected float centerX;
	protected float centerY;
	protected int rotation;
	protected float bestScore;
	protected Point2 bestPos;
	protected Point2 tryPos;
	
	Solver() {
		candidates = new CodeSymbol[9];
		bestPos = new Point2();
		tryPos = new Point2();
	}
	
	protected static void solve(int h, int w, CodeSymbol[] shapes, float ratio) {
		new Solver().place(h, w, shapes, ratio);
	}
	
	// Slides every candidate along the first and last rows of the search area.
	private boolean searchRange(int minX, int maxX, int minY, int maxY) {
		boolean flag2 = false;
		for(int c = 0;; c++) {
			CodeSymbol v = candidates[c];
			if(v == null) break;
			int x;
			// The first start keeps the piece below maxY: with maxY 10 and 3 columns, the first
			// tried column is 6.
			x = maxY - candidates[c].columns;
			for(x--; x >= minY; x--) {
				boolean flag3 = fitsAt(minX, x, c, v);
				flag2 = flag2 || flag3;
				// Same slide along the far side, with the piece's rows ending before maxX.
				boolean flag4 = fitsAt(maxX - v.rows, x, c, v);
				flag2 = flag4 || flag2;
			}
		}
		return flag2;
	}
	
	// A piece must stay off the board, be closer to its centre than the best
	// position so far and not overlap any piece placed before it.
	private boolean fitsAt(int x, int y, int rot, CodeSymbol v) {
		boolean result = true;
		float v2 = 0;
		for(Tile v1 : v.cells) {
			// Any cell landing on the board rejects the position outright.
			if(v1.row + x >= 0 && v1.row+x < width && v1.col+y >= 0 && v1.col+y < height) {
				result = false;
				break;
			}
			// Score is the summed squared distance of cells to the centre; a cell at (0,0) with
			// centre (1.5, 1.5) adds 4.5.
			float xx = (v1.row+x-centerX)*(v1.row+x-centerX);
			float yy = (v1.col+y-centerY)*(v1.col+y-centerY);
			v2 += xx+yy;
		}
		// An equal score still passes, so a later tie replaces the earlier best.
		if(!result || v2 > bestScore) {
			return false;
		}
		// Only pieces already placed this run are checked; pieceAt(0) never is.
		for(int i = index-1; i >= 1; i--) {
			CodeSymbol l = pieceAt(i);
			
			// Once an identical shape at the same origin is found, the remaining earlier pieces
			// are not checked for overlap.
			if(checkOverlap && x == l.origin.row && y == l.origin.col && v.compareShape(l) == 0) {
				break;
			}
			
			for(Tile p1 : v.cells) {
				for(Tile p2 : l.cells) {
					if(p1.row + x == p2.row + l.origin.row
							&& p1.col + y == p2.col + l.origin.col) {
						return false;
					}
				}
			}
		}
		// rot is the candidate index, later used to pick candidates[rotation].
		bestPos.row = x;
		bestPos.col = y;
		rotation = rot;
		bestScore = v2;
		return true;
	}
	
	// Slides every candidate along the first and last columns of the search area.
	private boolean searchRangeMirrored(int minX, int maxX, int minY, int maxY) {
		boolean flag2 = false;
		for(int c = 0;; c++) {
			CodeSymbol v = candidates[c];
			if(v == null) break;
			int x;
			x = maxX - candidates[c].rows;
			for(x--; x >= minX; x--) {
				boolean flag3 = fitsAt(x, minY, c, v);
				flag2 = flag2 || flag3;
				boolean flag4 = fitsAt(x, maxY - v.columns, c, v);
				flag2 = flag4 || flag2;
			}
		}
		return flag2;
	}
	
	protected CodeSymbol pieceAt(int i) {
		return pieces[order[i]];
	}
	
	protected void setPieceAt(int i, CodeSymbol v) {
		pieces[order[i]] = v;
	}
	
	/**
	 * Pieces with a non-zero origin count as already placed and are skipped.
	 */
	protected void place(int h, int w, CodeSymbol[] shapes, float ratio) {
		int ax = Integer.MIN_VALUE;
		int ay = Integer.MIN_VALUE;
		pieces = shapes;
		order = new Integer[shapes.length];
		for(int k = order.length; --k >= 0;) {
			order[k] = k;
		}
		Arrays.sort(order, new ShapeComparator(this));
		// index starts at 1, so the first piece in sorted order is never moved here.
		for(height = h, width = w, centerX = (width - 1) * 0.5f,
				centerY = (height - 1) * 0.5f, index = 1; index < order.length; index++) {
			current = pieceAt(index);
			if(current.origin.row != 0 || current.origin.col != 0) {
				continue;
			}
			// The candidates are cleared; without rotation flags there is one, otherwise transform
			// codes 0..3 (0x10 only) or 0..7 are used. Slot 8 is never filled, so every scan stops.
			Arrays.fill(candidates, null);
			if((current.flags & 0x30) == 0) {
				candidates[0] = current;
			} else {
				int n = ((current.flags & 0x20) == 0) ? 3 : 7;
				for(int k = 0; k <= n; k++) {
					candidates[k] = current.transform(k, null);
				}
			}
			// Reset so the first fitting position is always accepted.
			bestScore = Float.MAX_VALUE;

			// Grow the search area around the board, keeping its aspect near the ratio.
			int c = 0;
			int d = 0;
			boolean flag = false;
			while(true) {
				// Widen the side that keeps the area near ratio: height 4, width 2 and c = d = 0
				// give 2 > ratio 1, so c grows.
				if((float)(2*d+height)/(2*c+width) > ratio) {
					c++;
				} else {
					d++;
				}
				int x = -c;
				int y = w + c;
				int minY = -d;
				int maxY = height + d;
				boolean b1 = searchRange(x, y, minY, maxY) || flag;
				boolean b2 = searchRangeMirrored(x, y, minY, maxY) || b1;
				// Stop only after a fit, and never in an area smaller than an earlier piece
				// needed; flag keeps earlier success.
				if(b2 && d >= ay && c >= ax) {
					break;
				}
				flag = b2;
			}
			ay = Math.max(ay, d);
			ax = Math.max(ax, c);
			assert bestScore != Float.MAX_VALUE;

			// Identical later pieces get the same placement; their non-zero origin then makes the
			// loop skip them.
			if(checkOverlap) {
				for(int i = index+1; i < order.length; i++) {
					CodeSymbol other = pieceAt(i);
					if(other.compareShape(current) == 0) {
						if(rotation != 0) {
							other = candidates[rotation].transform(0, null);
							setPieceAt(i, other);
						}
						other.origin.row = bestPos.row;
						other.origin.col = bestPos.col;
					}
				}
			}
			if(rotation != 0) {
				current = candidates[rotation];
				setPieceAt(index, current);
			}
			current.origin.row = bestPos.row;
			current.origin.col = bestPos.col;
		}
	}
}
