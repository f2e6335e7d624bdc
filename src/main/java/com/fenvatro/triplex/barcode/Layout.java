/*
 * Holds the board (piece 0) and the playable pieces with their grid origins, and checks moves
 * against a target size. center computes and caches a bounding size once, shifting every origin so
 * the pieces sit centred in it. setBounds calls center before padding to a chosen size, and fitsAt
 * then enforces that size. hashLayout checks whether the pieces exactly cover a board-sized
 * rectangle and fingerprints how they cut it.
 */
package com.fenvatro.triplex.barcode;

public class Layout {
	public final CodeSymbol[] pieces;
	public boolean transposed;
	public PieceRecord record;
	protected Dimension target;
	protected Dimension bounds;
	private byte[][] grid;
	
	public Layout(CodeSymbol[] p) {
		pieces = p;
	}
	
	public Dimension center() {
		// Bounds are computed only once, and mirror resets them. Each size is the largest doubled
		// distance from the board's far-edge sum, starting at the board size plus 4. Example: a
		// 3-row board at row 0 gives cp 3 and rs 7; a piece at row -2 gives |-4-3| = 7, so rs
		// stays 7 and every origin moves down by (7-3)/2 = 2.
		if(bounds == null) {
			CodeSymbol base = pieces[0];
			int rp = base.origin.col + base.columns;
			int cp = base.origin.row + base.rows;
			int rs = base.rows + 4;
			int cs = base.columns + 4;
			for(CodeSymbol v : pieces) {
				rs = Math.max(rs, Math.abs((v.origin.row+v.rows)*2 - cp));
				rs = Math.max(rs, Math.abs(v.origin.row*2 - cp));
				cs = Math.max(cs, Math.abs((v.origin.col+v.columns)*2 - rp));
				cs = Math.max(cs, Math.abs(v.origin.col*2 - rp));
			}
			bounds = new Dimension(cs, rs);
			int rx = (rs-cp)/2;
			int cx = (cs-rp)/2;
			for(CodeSymbol v : pieces) {
				v.origin.row += rx;
				v.origin.col += cx;
			}
		}
		return bounds;
	}
	
	public void setBounds(Dimension d) {
		Dimension cur = center();
		// Half the size difference, rounded toward zero, centres the current bounds inside d.
		Point2 offs = new Point2((d.height - cur.height)/2, (d.width - cur.width)/2);
		if(offs.row != 0 || offs.col != 0) {
			for(CodeSymbol v : pieces) {
				v.origin.add(offs);
			}
		}
		target = new Dimension(d);
	}
	
	public boolean rotatePiece(int i, int rot, Point2 pos) {
		boolean result = true;
		CodeSymbol turned = pieces[i].transform(rot, pos);
		if(!fitsAt(i, turned, turned.origin)) {
			result = false;
		} else {
			pieces[i] = turned;
		}
		return result;
	}
	
	public boolean canRotate(int i, Point2 pos) {
		CodeSymbol piece = pieces[i];
		// A tile flagged 0x10 tries transform codes 1, 2 and 3, and one flagged 0x20 tries 4 then
		// 8; the first code that fits is kept. pos must lie on one of the piece's tiles, otherwise
		// the result is false.
		if((piece.flags & 0x30) != 0) {
			for(Tile cell : piece.cells) {
				if(cell.row + piece.origin.row == pos.row && cell.col + piece.origin.col == pos.col) {
					if((cell.flags & 0x10) != 0) {
						return rotatePiece(i, 1, pos) || rotatePiece(i, 2, pos) || rotatePiece(i, 3, pos);
					} else if((cell.flags & 0x20) != 0) {
						return rotatePiece(i, 4, pos) || rotatePiece(i, 8, pos);
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}
	
	// Overlapping another piece is only allowed when it is the same shape at the same place.
	protected boolean fitsAt(int i, CodeSymbol piece, Point2 pos) {
		if(pos.row >= 0 && pos.col >= 0
				&& pos.col + piece.columns <= target.width
				&& pos.row + piece.rows <= target.height) {
			// Stops before 0, so the board never blocks a piece; the first shared cell decides the
			// result.
			for(int k = pieces.length; --k >= 1;) {
				if(i == k) continue;
				CodeSymbol other = pieces[k];
				for(Tile cell : piece.cells) {
					for(Tile otherCell : other.cells) {
						if(cell.row + pos.row == otherCell.row + other.origin.row
								&& cell.col + pos.col == otherCell.col + other.origin.col) {
							return pos.compareWith(other.origin) == 0 && piece.compareShape(other) == 0;
						}
					}
				}
			}
			return true;
		}
		return false;
	}
	
	// Returns null unless the pieces exactly tile a rectangle of the base piece's size;
	// otherwise a hash of which neighbouring cells belong to the same piece.
	public Integer hashLayout() {
		// The grid is reused, after clearing, when its size still matches the target.
		if(grid == null || grid.length != target.height
				|| target.height > 0 && grid[0].length != target.width) {
			grid = new byte[target.height][target.width];
		} else {
			for(int x = target.height; --x >= 0;) {
				for(int y = target.width; --y >= 0;) {
					grid[x][y] = 0;
				}
			}
		}
		int minRow = pieces[1].origin.row;
		int maxRow = minRow;
		int minCol = pieces[1].origin.col;
		int maxCol = minCol;
		CodeSymbol sample = pieces[0];
		int width = sample.columns;
		int height = sample.rows;
		int cellCount = 0;
		int otherIndex = pieces.length;
		while(--otherIndex >= 1) {
			CodeSymbol piece = pieces[otherIndex];
			for(Tile cell : piece.cells) {
				cellCount++;
				int row = piece.origin.row + cell.row;
				int col = piece.origin.col + cell.col;
				// Grid entries hold piece indexes, so 0 means empty and any repeat means overlap.
				if(grid[row][col] != 0) {
					return null;
				}
				grid[row][col] = (byte)otherIndex;
				minRow = Math.min(minRow, row);
				maxRow = Math.max(maxRow, row);
				minCol = Math.min(minCol, col);
				maxCol = Math.max(maxCol, col);
				if(maxRow - minRow >= height || maxCol - minCol >= width) {
					return null;
				}
			}
		}
		if(maxRow - minRow + 1 < height || maxCol - minCol + 1 < width
				|| cellCount != width*height) {
			return null;
		}
		int result = 0;
		// Walking columns first with the bit weights swapped gives a mirrored layout the same hash
		// as the unmirrored one. Each cell contributes two bits for whether the cells below and to
		// the right belong to the same piece, folded in as bits ^ result*37.
		if(transposed) {
			int col = minCol;
			while(col <= maxCol) {
				int row = minRow;
				while(row <= maxRow) {
					byte piece = grid[row][col];
					int rowDiff = row+1 <= maxRow && grid[row+1][col] == piece ? 1 : 0;
					int colDiff = col+1 <= maxCol && grid[row][col+1] == piece ? 2 : 0;
					result = (rowDiff | colDiff)&3 ^ result*37;
					row++;
				}
				col++;
			}
		} else {
			int row = minRow;
			while(row <= maxRow) {
				int col = minCol;
				while(col <= maxCol) {
					byte piece = grid[row][col];
					int rowDiff = row+1 <= maxRow && grid[row+1][col] == piece ? 2 : 0;
					int colDiff = col+1 <= maxCol && grid[row][col+1] == piece ? 1 : 0;
					result = (rowDiff | colDiff)&3 ^ result*37;
					col++;
				}
				row++;
			}
		}
		return result;
	}
	
	public boolean movePiece(int i, Point2 pos) {
		boolean result = false;
		CodeSymbol piece = pieces[i];
		// Moving to the current origin counts as failure; the origin object is updated in place.
		if(pos.compareWith(piece.origin) != 0 && fitsAt(i, piece, pos)) {
			piece.origin.row = pos.row;
			piece.origin.col = pos.col;
			result = true;
		}
		return result;
	}
	
	public void mirror() {
		// Counts down to 0, so the board is mirrored too; clearing bounds makes the next center
		// call recompute.
		for(int k = pieces.length; --k >= 0;) {
			CodeSymbol piece = pieces[k];
			
			CodeSymbol mirrored = piece.transform(9, null);
			mirrored.origin.row = piece.origin.col;
			mirrored.origin.col = piece.origin.row;
			mirrored.orientation = CodeSymbol.transposeOrientation(piece.orientation);
			
			pieces[k] = mirrored;
		}
		bounds = null;
	}
}
