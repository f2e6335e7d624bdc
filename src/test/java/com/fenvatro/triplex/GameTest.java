/*
 * Plays the game through the activity as a user would, with Robolectric as host: the start layout
 * of level 1, dragging and dropping pieces, tapping handles to turn or flip, finishing a level and
 * the last level, and keeping progress and options over a restart. Most tests go through Host,
 * which starts the activity, idles the main looper and turns board cells into touch pixels, so
 * each assertion sees the state after all posted work has run. Pieces are read from activity.game,
 * whose slot 0 is the target, and places are compared as board cells: origin plus cell offset.
 */
package com.fenvatro.triplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fenvatro.triplex.barcode.CodeSymbol;
import com.fenvatro.triplex.barcode.Layout;
import com.fenvatro.triplex.barcode.Point2;
import com.fenvatro.triplex.barcode.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    @Test
    public void startShowsLevelOneWithItsPiecesAroundTheTarget() {
        TriplexActivity activity = Host.start();
        assertEquals("1", activity.levelLabel.getText().toString());
        CodeSymbol target = activity.game.pieces[0];
        // Level 1's rows hold three letters, so the layout has the target in slot 0 and three
        // pieces after it.
        assertEquals(4, activity.game.pieces.length);
        // The target covers the whole 3 by 3 board of level 1.
        assertEquals(9, target.cells.length);
        for (int k = 1; k < activity.game.pieces.length; k++) {
            for (Tile t : activity.game.pieces[k].cells) {
                // Each cell is turned into target coordinates: a piece at origin (5,1) with a cell
                // at offset (0,1), against a target at (1,1), lands at (4,1), outside rows 0 to 2,
                // so no piece starts on the target.
                int row = activity.game.pieces[k].origin.row + t.row - target.origin.row;
                int col = activity.game.pieces[k].origin.col + t.col - target.origin.col;
                assertFalse(row >= 0 && row < 3 && col >= 0 && col < 3);
            }
        }
        // The status label shows by default, as the status option starts checked.
        assertEquals(View.VISIBLE, activity.statusLabel.getVisibility());
    }

    @Test
    public void draggedPieceSnapsToFreeCellsAndStaysWhenDroppedOnAnotherOrOffTheGrid() {
        TriplexActivity activity = Host.start();
        CodeSymbol[] pieces = activity.game.pieces;
        // Dropping piece 1 with its origin on the target's origin puts it inside the still empty
        // target, so the drop is accepted.
        Point2 free = new Point2(pieces[0].origin.row, pieces[0].origin.col);
        Host.drag(activity, 1, free);
        assertEquals(free, pieces[1].origin);

        Point2 before = new Point2(pieces[3].origin.row, pieces[3].origin.col);
        // This origin makes piece 3's first cell land on piece 1's first cell, since origin3 +
        // cell3 = free + cell1. The overlap is refused, so the origin stays.
        Host.drag(activity, 3, new Point2(free.row + pieces[1].cells[0].row - pieces[3].cells[0].row,
                free.col + pieces[1].cells[0].col - pieces[3].cells[0].col));
        assertEquals(before, pieces[3].origin);
        // Row -5 is off the grid, and that drop is refused as well.
        Host.drag(activity, 3, new Point2(-5, before.col));
        assertEquals(before, pieces[3].origin);
    }

    @Test
    public void tapOnCircleTurnsTapOnDiamondFlipsTapOnPlainCellDoesNothing() {
        TriplexActivity activity = Host.start();
        // 0x10 is the circle handle that turns, 0x20 the diamond that flips.
        for (int handle : new int[] {0x10, 0x20}) {
            // A fresh level 2, with one of its pieces alone in the middle of the empty target.
            activity.openLevelCode("1:0:0", false);
            activity.openLevelCode("2:0:0", false);
            // Idled so that the work posted by the level change has run before the pieces are
            // read.
            Host.idle();
            Layout game = activity.game;
            int k = 1;
            // A piece's flags join its cells' handle bits. The circle round wants a piece with
            // circles only (0x10), the diamond round one with both (0x30), and k starts at 1 to
            // skip the target.
            while (game.pieces[k].flags != (handle | 0x10)) {
                k++;
            }
            // The origin is one cell in from the target's corner, so the piece lies inside the 4
            // by 4 target with room around it.
            Host.drag(activity, k, new Point2(game.pieces[0].origin.row + 1, game.pieces[0].origin.col + 1));
            CodeSymbol before = game.pieces[k];
            Tile plain = null;
            Tile grip = null;
            // The last plain cell and the last cell carrying the tested handle are kept. The
            // chosen piece must have both, or the taps below fail on null.
            for (Tile t : before.cells) {
                if ((t.flags & 0x30) == 0) {
                    plain = t;
                } else if ((t.flags & handle) != 0) {
                    grip = t;
                }
            }
            Host.tap(activity, before.origin.row + plain.row, before.origin.col + plain.col);
            // A tap on a cell without handles leaves the very same piece object in place.
            assertSame(before, game.pieces[k]);

            Point2 at = new Point2(before.origin.row + grip.row, before.origin.col + grip.col);
            Host.tap(activity, at.row, at.col);
            CodeSymbol after = game.pieces[k];
            assertNotEquals(before.orientation, after.orientation);
            // Bit 4 of orientation is the mirror: it changes only in the diamond round, while a
            // turn keeps it.
            assertEquals(handle == 0x20, ((before.orientation ^ after.orientation) & 4) != 0);
            // The piece turns or flips about the tapped grip, so some handle cell of the new piece
            // must sit on the tapped board cell.
            boolean gripStays = false;
            for (Tile t : after.cells) {
                gripStays |= (t.flags & handle) != 0 && at.equals(new Point2(after.origin.row + t.row, after.origin.col + t.col));
            }
            assertTrue(gripStays);
        }
    }

    @Test
    public void solvingALevelShowsCompletedAndNextStartsTheNextWithTheSolutionHash() {
        // The stored progress puts every level 1 piece but the last in place, and start reads it
        // back.
        Host.saveNearlySolved(1);
        TriplexActivity activity = Host.start();
        Layout solved = activity.game;
        // Dropping the last piece into the only uncovered target cells solves the level.
        Host.dropLastPiece(activity);
        assertEquals("You successfully completed this level.", text(activity.messageDialog, R.id.message));
        assertEquals("next»", text(activity.messageDialog, R.id.btnRight));
        // The hash is taken from the solved layout before next replaces activity.game.
        int hash = solved.hashLayout();

        activity.messageDialog.dialogView.findViewById(R.id.btnRight).performClick();
        assertEquals("2", activity.levelLabel.getText().toString());
        // Next opens level 2 and carries the solved layout's hash, in hex, as the key's third
        // field.
        assertEquals("2:0:" + Integer.toHexString(hash), activity.game.record.toKey());
    }

    @Test
    public void solvingTheLastLevelShowsAllSolvedAndResetOpensLevelOne() {
        // Level 3 is the last, so its completion offers reset instead of next.
        Host.saveNearlySolved(3);
        TriplexActivity activity = Host.start();
        Host.dropLastPiece(activity);
        assertEquals("Congratulations!\nYou solved all levels.", text(activity.messageDialog, R.id.message));
        assertEquals("«reset", text(activity.messageDialog, R.id.btnLeft));

        activity.messageDialog.dialogView.findViewById(R.id.btnLeft).performClick();
        assertEquals("1", activity.levelLabel.getText().toString());
        assertEquals("1:0:0", activity.game.record.toKey());
    }

    @Test
    public void progressAndOptionsComeBackAfterPauseAndRestartAlsoOnATransposedBoard() {
        // Level 3 is wider than high: on the portrait screen it lies transposed.
        for (String level : new String[] {"2", "3"}) {
            // The controller is kept so the activity can be paused, stopped and destroyed like a
            // closed app.
            ActivityController<TriplexActivity> controller = Robolectric.buildActivity(TriplexActivity.class).setup();
            TriplexActivity activity = controller.get();
            activity.openLevelCode(level + ":0:0", false);
            Host.idle();
            Layout game = activity.game;
            // Level 2 is 4 by 4 and stays as it is. Level 3 has 6 columns and 4 rows, so on a
            // portrait screen (cols > rows) differs from (ratio > 1) and the board is transposed.
            assertEquals(level.equals("3"), game.transposed);
            // Piece 1 is moved onto the target and turned once, so the saved state differs from
            // the start.
            assertTrue(game.movePiece(1, game.pieces[0].origin));
            assertTrue(game.rotatePiece(1, 1, null));
            activity.username = "carol";
            activity.password = "secret";
            activity.leader = false;
            activity.offline = true;
            activity.language = R.id.lang_de;
            String before = describe(game);
            // Pausing through destroying lets the activity store progress and options before a new
            // one starts.
            controller.pause().stop().destroy();

            TriplexActivity again = Host.start();
            assertEquals(level, again.levelLabel.getText().toString());
            // The same pieces lie in the same places relative to the target, on the transposed
            // board too.
            assertEquals(before, describe(again.game));
            assertEquals("carol", again.username);
            assertEquals("secret", again.password);
            assertFalse(again.leader);
            assertTrue(again.offline);
            assertEquals(R.id.lang_de, again.language);
        }
    }

    static String text(SimpleDialog dialog, int id) {
        // Fails at once when the dialog is not shown, rather than reading its text.
        assertTrue(dialog.dialog.isShowing());
        return ((TextView) dialog.dialogView.findViewById(id)).getText().toString();
    }

    /** Each piece's turn, place relative to the target, and cells. */
    static String describe(Layout game) {
        // Places are relative to the target: a piece origin of (5,2) with the target at (1,1)
        // gives @4,1, so a board laid out at another offset after a restart still compares equal.
        StringBuilder s = new StringBuilder(game.record.toKey());
        for (CodeSymbol piece : game.pieces) {
            s.append(' ').append(piece.orientation).append('@').append(piece.origin.row - game.pieces[0].origin.row)
                    .append(',').append(piece.origin.col - game.pieces[0].origin.col).append(':');
            for (Tile t : piece.cells) {
                s.append(t.row).append(t.col);
            }
        }
        return s.toString();
    }
}
