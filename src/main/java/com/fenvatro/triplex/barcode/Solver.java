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
		boolean found = false;
		for(int c = 0;; c++) {
			CodeSymbol candidate = candidates[c];
			if(candidate == null) break;
			// The first start keeps the piece below maxY: with maxY 10 and 3 columns, the first
			// tried column is 6.
			int x = maxY - candidate.columns;
			for(x--; x >= minY; x--) {
				boolean nearFits = fitsAt(minX, x, c, candidate);
				found = found || nearFits;
				// Same slide along the far side, with the piece's rows ending before maxX.
				boolean farFits = fitsAt(maxX - candidate.rows, x, c, candidate);
				found = farFits || found;
			}
		}
		return found;
	}
	
	// A piece must stay off the board, be closer to its centre than the best
	// position so far and not overlap any piece placed before it.
	private boolean fitsAt(int x, int y, int rot, CodeSymbol piece) {
		boolean result = true;
		float score = 0;
		for(Tile cell : piece.cells) {
			// Any cell landing on the board rejects the position outright.
			if(cell.row + x >= 0 && cell.row+x < width && cell.col+y >= 0 && cell.col+y < height) {
				result = false;
				break;
			}
			// Score is the summed squared distance of cells to the centre; a cell at (0,0) with
			// centre (1.5, 1.5) adds 4.5.
			float xx = (cell.row+x-centerX)*(cell.row+x-centerX);
			float yy = (cell.col+y-centerY)*(cell.col+y-centerY);
			score += xx+yy;
		}
		// An equal score still passes, so a later tie replaces the earlier best.
		if(!result || score > bestScore) {
			return false;
		}
		// Only pieces already placed this run are checked; pieceAt(0) never is.
		for(int i = index-1; i >= 1; i--) {
			CodeSymbol placed = pieceAt(i);
			
			// Once an identical shape at the same origin is found, the remaining earlier pieces
			// are not checked for overlap.
			if(checkOverlap && x == placed.origin.row && y == placed.origin.col && piece.compareShape(placed) == 0) {
				break;
			}
			
			for(Tile p1 : piece.cells) {
				for(Tile p2 : placed.cells) {
					if(p1.row + x == p2.row + placed.origin.row
							&& p1.col + y == p2.col + placed.origin.col) {
						return false;
					}
				}
			}
		}
		// rot is the candidate index, later used to pick candidates[rotation].
		bestPos.row = x;
		bestPos.col = y;
		rotation = rot;
		bestScore = score;
		return true;
	}
	
	// Slides every candidate along the first and last columns of the search area.
	private boolean searchRangeMirrored(int minX, int maxX, int minY, int maxY) {
		boolean found = false;
		for(int c = 0;; c++) {
			CodeSymbol candidate = candidates[c];
			if(candidate == null) break;
			int x = maxX - candidate.rows;
			for(x--; x >= minX; x--) {
				boolean nearFits = fitsAt(x, minY, c, candidate);
				found = found || nearFits;
				boolean farFits = fitsAt(x, maxY - candidate.columns, c, candidate);
				found = farFits || found;
			}
		}
		return found;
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
		int neededC = Integer.MIN_VALUE;
		int neededD = Integer.MIN_VALUE;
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
			boolean foundBefore = false;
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
				boolean foundInRows = searchRange(x, y, minY, maxY) || foundBefore;
				boolean found = searchRangeMirrored(x, y, minY, maxY) || foundInRows;
				// Stop only after a fit, and never in an area smaller than an earlier piece
				// needed; foundBefore keeps earlier success.
				if(found && d >= neededD && c >= neededC) {
					break;
				}
				foundBefore = found;
			}
			neededD = Math.max(neededD, d);
			neededC = Math.max(neededC, c);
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
