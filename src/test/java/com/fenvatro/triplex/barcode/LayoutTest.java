/*
 * Checks layouts built by CodeRowReader without the activity: a turn refused on a grid too small
 * for it, a layout saved while transposed and read back on a landscape screen, and a level code
 * whose hash is negative.
 */
package com.fenvatro.triplex.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LayoutTest {
    private final CodeRowReader levels = new CodeRowReader();

    @Test
    public void turnThatDoesNotFitIsRefused() {
        // Level 1 solved, on a grid no larger than its target.
        Layout solved = levels.generate(PieceRecord.parseFull(1, "0:0:0:0:0:0:0:0:0:0:0:1:0:2:0:"), 1f);
        // Bounds of 3 by 3 leave no room beyond the filled target.
        solved.setBounds(new Dimension(3, 3));
        for (int k = 1; k <= 2; k++) {
            CodeSymbol piece = solved.pieces[k];
            for (Tile t : piece.cells) {
                // Each circle cell is a centre a turn would keep in place, and none of them may
                // turn the piece.
                if ((t.flags & 0x10) != 0) {
                    assertFalse(solved.canRotate(k, new Point2(piece.origin.row + t.row, piece.origin.col + t.col)));
                }
            }
            // canRotate only answers and does not replace the piece object.
            assertSame(piece, solved.pieces[k]);
        }
        assertNotNull(solved.hashLayout());
    }

    @Test
    public void transposedLayoutSavedAndReadBackOnALandscapeScreen() {
        // Level 3 is wider than high: a portrait screen transposes it, a landscape one does not.
        Layout portrait = levels.generate(new PieceRecord(3, 0, 0, 0), 0.5f);
        assertTrue(portrait.transposed);
        assertTrue(portrait.movePiece(1, portrait.pieces[0].origin));
        assertTrue(portrait.rotatePiece(1, 1, null));
        String saved = portrait.record.serialize(portrait.pieces, true);
        // Read back with ratio 2, where (6 > 4) equals (2 > 1), so this layout is not transposed.
        Layout landscape = levels.generate(PieceRecord.parseFull(3, saved), 2f);
        assertFalse(landscape.transposed);
        Point2 p0 = portrait.pieces[0].origin;
        Point2 l0 = landscape.pieces[0].origin;
        for (int k = 0; k < portrait.pieces.length; k++) {
            CodeSymbol p = portrait.pieces[k];
            CodeSymbol l = landscape.pieces[k];
            // For example, one turn (1) becomes 3, and a plain mirror (4) becomes 6.
            assertEquals(CodeSymbol.transposeOrientation(p.orientation), l.orientation);
            // Code 9 transposes the cells, which must give the landscape shape.
            assertEquals(0, p.transform(9, null).compareShape(l));
            // Places relative to the target swap rows and columns.
            assertEquals(new Point2(p.origin.col - p0.col, p.origin.row - p0.row), new Point2(l.origin.row - l0.row, l.origin.col - l0.col));
        }
    }

    @Test
    public void levelCodeWithANegativeHashReadsBackAsWritten() {
        // toHexString of -123456 gives fffe1dc0, the 32-bit two's complement form, which parse
        // must read back as the same negative value.
        String code = "2:0:" + Integer.toHexString(-123456);
        assertEquals(code, PieceRecord.parse(code).toKey());
        assertEquals(-123456, PieceRecord.parse(code).flags);
    }
}
