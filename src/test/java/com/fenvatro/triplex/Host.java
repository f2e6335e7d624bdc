package com.fenvatro.triplex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenvatro.triplex.barcode.CodeSymbol;
import com.fenvatro.triplex.barcode.Point2;
import com.fenvatro.triplex.barcode.Tile;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part in tests: starts the activity as the launcher does and plays it by touch. */
class Host {
    static TriplexActivity start() {
        TriplexActivity activity = Robolectric.buildActivity(TriplexActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for what the request threads hand back to the main thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    /** The activity's own preferences, as getPreferences names them. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TriplexActivity", Context.MODE_PRIVATE);
    }

    /** Saves progress in which every piece of the level but the last lies in its solved place. */
    static void saveNearlySolved(int level) {
        String pieces = level == 1 ? "0:0:0:0:0:1:0:5:0:" : "0:0:0:0:0:3:0:0:4:0:1:1:0:2:0:0:6:3:";
        prefs().edit().putString("latestLevel", "" + level).putString("level", "0:0:0:0:0:0:" + pieces).commit();
    }

    static void touch(TriplexActivity activity, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        activity.ghostView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /** Pixel centre of a board cell. */
    static int[] pixel(TriplexActivity activity, int row, int col) {
        int half = (activity.boardView.colToX(1) - activity.boardView.colToX(0)) / 2;
        return new int[] {activity.boardView.colToX(col) + half, activity.boardView.rowToY(row) + half};
    }

    /** Drags piece k by a finger on its first cell until its origin is at target. */
    static void drag(TriplexActivity activity, int k, Point2 target) {
        CodeSymbol piece = activity.game.pieces[k];
        int[] from = pixel(activity, piece.origin.row + piece.cells[0].row, piece.origin.col + piece.cells[0].col);
        int[] to = pixel(activity, target.row + piece.cells[0].row, target.col + piece.cells[0].col);
        touch(activity, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(activity, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(activity, MotionEvent.ACTION_UP, to[0], to[1]);
    }

    static void tap(TriplexActivity activity, int row, int col) {
        int[] at = pixel(activity, row, col);
        touch(activity, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(activity, MotionEvent.ACTION_UP, at[0], at[1]);
    }

    /** Drops the last piece into the target cells that no piece covers yet. */
    static void dropLastPiece(TriplexActivity activity) {
        CodeSymbol target = activity.game.pieces[0];
        Point2 hole = new Point2(Integer.MAX_VALUE, Integer.MAX_VALUE);
        for (Tile t : target.cells) {
            int row = target.origin.row + t.row;
            int col = target.origin.col + t.col;
            if (activity.getBoard().hitTest(row, col).row == 0) {
                hole.row = Math.min(hole.row, row);
                hole.col = Math.min(hole.col, col);
            }
        }
        drag(activity, activity.game.pieces.length - 1, hole);
    }
}
