package com.fenvatro.triplex.barcode;

import java.util.Arrays;

/**
 * The levels as code rows: one string a board row, each character marking a cell of one piece in
 * a solved arrangement. A lower-case letter turns, an upper-case one turns and flips, a digit does
 * neither.
 */
public class CodeRowReader extends Generator {
	private static final String[][] LEVELS = {
		{"aab", "abb", "ccc"},
		{"AAbb", "A11b", "C11d", "CCdd"},
		{"AAAbbc", "A22bcc", "D22bec", "DDDeee"},
	};
	
	public Layout generate(PieceRecord pr, float dimRatio) {
		if(pr.type < 1 || pr.type > LEVELS.length) {
			return null;
		}
		String[] level = LEVELS[pr.type-1];
		int rows = level.length;
		int cols = level[0].length();
		StringBuilder names = new StringBuilder();
		for(String row : level) {
			for(char ch : row.toCharArray()) {
				if(names.indexOf(String.valueOf(ch)) < 0) {
					names.append(ch);
				}
			}
		}
		// Slot 0 is left for the board.
		CodeSymbol[] shapes = new CodeSymbol[names.length()+1];
		for(int k = names.length(); --k >= 0;) {
			char ch = names.charAt(k);
			byte[] data = new byte[cols*rows*2];
			int n = 0;
			for(int i = 0; i < rows; i++) {
				for(int j = 0; j < cols; j++) {
					if(level[i].charAt(j) == ch) {
						data[n++] = (byte)i;
						data[n++] = (byte)j;
					}
				}
			}
			shapes[k+1] = fromBytes(Arrays.copyOf(data, n),
					!Character.isDigit(ch), Character.isUpperCase(ch));
		}
		// Mirrored when the board's longer side would lie across the screen's shorter side.
		return build(cols, rows, pr, (cols > rows) != (dimRatio > 1), dimRatio, shapes);
	}
	
	public PieceRecord prepare(PieceRecord p) {
		return new PieceRecord(p.type+1, 0, 0, p.solutionHash);
	}
	
	public boolean isValid(PieceRecord p) {
		return p.type < LEVELS.length;
	}
}
