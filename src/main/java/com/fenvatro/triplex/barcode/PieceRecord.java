/*
 * Records one puzzle: its type and index, its timing, and either a solution hash or the piece
 * orientations and offsets. There are two text forms: toKey and parse for the short identity, and
 * serialize and parseFull for the full state, whose numbers use a six-bit digit encoding. A
 * rotation of -1 marks a record that carries a solution hash instead of piece positions.
 */
package com.fenvatro.triplex.barcode;

public class PieceRecord {
	public int type;
	public int index;
	public byte rotation;
	public int flags;
	public int solutionHash;
	public long startMillis;
	public long playMillis;
	public long solvedMillis;
	public int[] orders;
	public Point2[] offsets;
	
	protected PieceRecord(int type) {
		this.type = type;
	}
	
	public PieceRecord(int type, int index, int rotation, int flags) {
		this.type = type;
		this.index = index;
		this.rotation = (byte)rotation;
		this.flags = flags;
	}
	
	/**
	 * The type is derived from the origin by spiralIndex, so origin (0,0) gives type 1.
	 */
	public PieceRecord(Point2 origin, int index, int rotation, int flags) {
		this.type = spiralIndex(origin.row, origin.col);
		this.index = index;
		this.rotation = (byte)rotation;
		this.flags = flags;
	}
	
	// Numbers grid positions along a square spiral around the origin.
	public static int spiralIndex(int x, int y) {
		// Example: (0,0) gives 1; (1,0) has m 1, j 5, k 3 and x-y positive, so 5-3 = 2; (0,1)
		// gives 3+5 = 8.
		int m = Math.max(Math.abs(x), Math.abs(y));
		int n = 4 * m * m;
		int j = n + 1;
		int k = m * 2 + (x + y);
		return (x - y > 0) ? j - k : k + j;
	}
	
	/**
	 * Reads the serialize format. A fifth field of -1 means the solution hash follows; otherwise flags follow,
	 * then order, row, col triples for pieces 1 onwards, with slot 0 left empty.
	 */
	public static PieceRecord parseFull(int type, String s) {
		String[] fields = s.split(":");
		if(fields.length >= 5) {
			try {
				PieceRecord result = new PieceRecord(type);
				int i = 0;
				result.index = (int) decodeLong(fields[i++]);
				result.startMillis = decodeLong(fields[i++]);
				result.playMillis = decodeLong(fields[i++]);
				result.solvedMillis = decodeLong(fields[i++]);
				result.rotation = (byte)decodeLong(fields[i++]);
				int slotCount;
				if(result.rotation == -1) {
					result.solutionHash = (int)decodeLong(fields[i++]);
				} else if(fields.length > 5) {
					result.flags = (int)decodeLong(fields[i++]);
					// String.split drops the trailing empty field left by serialize's final colon,
					// so 12 fields leave (12-6)/3 + 1 = 3 slots, filling 1 and 2.
					slotCount = (fields.length-i)/3 + 1;
					Point2[] positions = new Point2[slotCount];
					int[] orientations = new int[slotCount];
					for(int j = 1; j < slotCount; j++) {
						Point2 pos = new Point2();
						positions[j] = pos;
						orientations[j] = (int)decodeLong(fields[i++]);
						pos.row = (int)decodeLong(fields[i++]);
						pos.col = (int)decodeLong(fields[i++]);
					}
					
					result.orders = orientations;
					result.offsets = positions;
				} else {
					return null;
				}
				return result;
			}
			catch(NumberFormatException ex) {
				ex.printStackTrace();
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	public static PieceRecord parse(String s) {
		// The limit keeps any further colons inside the fourth field, which then fails to parse.
		String[] fields = s.split(":", 4);
		if(fields.length >= 3 && fields.length <= 4) {
			int type;
			int index;
			int flags;
			byte rotation;
			try {
				if(fields.length < 4) {
					rotation = 0;
				} else {
					rotation = Byte.parseByte(fields[3]);
				}
				type = Integer.parseInt(fields[0]);
				index = Integer.parseInt(fields[1]);
				// Parsed as a long so that the eight-digit hex toKey writes for negative flags
				// still fits before the cast back.
				flags = (int)Long.parseLong(fields[2],16);
			} catch(NumberFormatException ex) {
				return null;
			}
			return new PieceRecord(type, index, rotation, flags);
		} else {
			return null;
		}
	}
	
	// Base-64 style encoding, least significant digit first.
	private static String encodeLong(long n) {
		StringBuilder result = new StringBuilder(7);
		char ch;
		if(n < 0) {
			result.append('-');
			n = -n;
		}
		// Example: 100 is 36 + 64, giving digits 'a' then '1', so "a1".
		do {
			ch = (char)(n & 0x3f);
			if(ch < 10) {
				ch = (char)('0'+ch);
			} else if(ch < 36) {
				ch = (char)('A'+ch-10);
			} else if(ch < 62) {
				ch = (char)('a'+ch-36);
			} else {
				ch = (ch == 62) ? '+' : '/';
			}
			result.append(ch);
		} while((n >>>= 6) != 0);
		return result.toString();
	}
	
	private static long decodeLong(String s) {
		long result = 0;
		char ch;
		int i = s.length();
		// Reads from the end because the last character is the most significant digit; a leading
		// '-' falls to the last branch and negates the total.
		while(--i >= 0) {
			ch = s.charAt(i);
			if(ch >= 'a') {
				ch = (char)(ch-'a'+36);
			} else if(ch >= 'A') {
				ch = (char)(ch-'A'+10);
			} else if(ch >= '0') {
				ch = (char)(ch-'0');
			} else if(ch == '+') {
				ch = 62;
			} else if(ch == '/') {
				ch = 63;
			} else {
				return -result;
			}
			result = (result << 6) + ch;
		}
		return result;
	}
	
	/**
	 * Positions are written relative to piece 0's origin, and piece 0 itself is not written. When
	 * mirrored, row and column are swapped and the orientation is transposed, as Layout.mirror
	 * does.
	 */
	public String serialize(CodeSymbol[] shapes, boolean mirrored) {
		StringBuilder result = new StringBuilder(100);
		result.append(encodeLong(index)).append(':');
		result.append(encodeLong(startMillis)).append(':');
		result.append(encodeLong(playMillis)).append(':');
		result.append(encodeLong(solvedMillis)).append(':');
		result.append(encodeLong(rotation)).append(':');
		// A rotation of -1 writes only the hash, matching parseFull.
		if(rotation == -1) {
			result.append(encodeLong(solutionHash));
		} else {
			result.append(encodeLong(flags)).append(':');
			for(int i = 1; i < shapes.length; i++) {
				int orient = shapes[i].orientation;
				if(mirrored) {
					orient = CodeSymbol.transposeOrientation(orient);
				}
				result.append(encodeLong(orient)).append(':');
				
				Point2 base = shapes[0].origin;
				int deltaX = shapes[i].origin.row - base.row;
				int deltaY = shapes[i].origin.col - base.col;
				
				int xOut = mirrored ? deltaY : deltaX;
				int yOut = mirrored ? deltaX : deltaY;
				
				result.append(encodeLong(xOut)).append(':');
				result.append(encodeLong(yOut)).append(':');
			}
		}
		return result.toString();
	}
	
	public boolean isSolved() {
		return solvedMillis != 0;
	}
	
	public String toKey() {
		// Rotation is omitted when it is 0, which parse restores as the default.
		return type + ":" + index + ":" + Integer.toHexString(flags)+
			(rotation == 0 ? "" : ":"+rotation);
	}
}
