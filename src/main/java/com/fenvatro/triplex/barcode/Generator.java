/*
 * Helpers for turning an array of CodeSymbol pieces into a Layout, where slot 0 holds the board
 * rectangle and slots 1 onward hold the playable pieces. build either has Solver place the pieces
 * around the board or restores orientations and positions saved in a PieceRecord, then mirrors the
 * result if asked and centres it.
 */
package com.fenvatro.triplex.barcode;

public abstract class Generator {
	private static int countCells(CodeSymbol[] shapes) {
		int total = 0;
		int i = shapes.length;
		// Stops before index 0, so the board slot is not counted.
		while(--i >= 1) {
			total += shapes[i].cells.length;
		}
		return total;
	}
	
	protected static CodeSymbol createRect(int cols, int rows) {
		Tile[] output = new Tile[cols*rows];
		int index = 0;
		int i = rows;
		while(--i >= 0) {
			int j = cols;
			while(--j >= 0) {
				output[index++] = new Tile(i, j);
			}
		}
		return new CodeSymbol(null, output);
	}
	
	protected static final CodeSymbol fromBytes(byte[] data,
			boolean hasDirections, boolean reducedDirections) {
		Tile[] output = new Tile[data.length/2];
		int i = output.length;
		while(--i >= 0) {
			// Each tile takes two consecutive bytes, row then column; an odd trailing byte is
			// ignored.
			output[i] = new Tile(data[i*2], data[i*2+1]);
		}
		// Tile 1 gets flag 0x10, and tile 2 gets 0x20 only when reducedDirections is also set;
		// Layout.canRotate picks which transform codes to try from these bits.
		if(hasDirections) {
			output[1].flags = 0x10;
			if(reducedDirections) {
				output[2].flags = 0x20;
			}
		}
		return new CodeSymbol(null, output);
	}
	
	public PieceRecord createRecord() {
		return new PieceRecord(new Point2(0, 0), 0, 0, 0);
	}
	
	public PieceRecord prepare(PieceRecord p) {
		return null;
	}
	
	protected Layout build(int cols, int rows,
			PieceRecord pr, boolean buildMirrored,
			float ratio, CodeSymbol[] shapes) {
		Layout result = null;
		if(countCells(shapes) == cols*rows) {
			shapes[0] = createRect(cols, rows);
			if(pr.orders == null || pr.orders.length != shapes.length
					|| pr.offsets == null || pr.offsets.length != shapes.length) {
				Solver.solve(cols, rows, shapes,
						buildMirrored ? 1/ratio : ratio);
			} else {
				// Restore the saved orientations and positions.
				for(int k = pr.offsets.length; --k >= 1;) {
					if(pr.orders[k] != 0) {
						shapes[k] = shapes[k].transform(pr.orders[k], null);
					}
					shapes[k].origin.row = pr.offsets[k].row;
					shapes[k].origin.col = pr.offsets[k].col;
				}
				// Cleared so the saved positions are applied only once.
				pr.offsets = null;
			}
			result = new Layout(shapes);
			result.record = pr;
			result.transposed = buildMirrored;
			if(buildMirrored) result.mirror();
			result.setBounds(result.center());
		}
		return result;
	}
	
	public boolean isValid(PieceRecord pr) {
		return true;
	}
	
	public abstract Layout generate(PieceRecord pr, float dimRatio);
}
