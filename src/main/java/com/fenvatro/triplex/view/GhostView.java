/*
 * Overlays the board and turns touches into piece changes: a press on a piece records it and the
 * finger's offset from its corner, and once the finger passes the touch slop a translucent copy
 * follows it while Layout.movePiece is asked for the nearest cell. A release without dragging goes
 * to canRotate instead. Each accepted change repaints the Board and raises the piece, each release
 * posts a GhostTask, and touches that miss a piece go to the activity.
 */
package com.fenvatro.triplex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenvatro.triplex.TriplexActivity;
import com.fenvatro.triplex.barcode.CodeSymbol;
import com.fenvatro.triplex.barcode.Layout;
import com.fenvatro.triplex.barcode.Point2;

public class GhostView extends View {
    private final Rect ghostBounds = new Rect();
    private final Rect oldBounds = new Rect();
    private final Rect newBounds = new Rect();
    /**
     * Placeholder until onLayout reads the system's scaled touch slop.
     */
    private int touchSlop = 8;
    private Point2 downPoint = new Point2();
    private Point dragOffset;  // Offset from touch point to piece upper-left, in pixels.
    /**
     * -1 while no piece is held; the draw and touch code test dragOffset for null rather than this
     * value.
     */
    private int pieceIndex;
    private boolean dragged;  // True after GhostView enters translation mode.
    private int dx, dy;

    TriplexActivity activity;
    private BoardRenderer renderer;
    Layout layout;
    
    public GhostView(Context c, AttributeSet attrs) {
        super(c, attrs);
        activity = (TriplexActivity)c;
    }

    public void reset() {
        // These parameters will need to be initialized in onLayout
        layout = null;
        renderer = null;
        dragOffset = null;
        pieceIndex  = -1;
        ghostBounds.setEmpty();
        dragged = false;
        invalidate();
        requestLayout();
    }
    
    /**
     * Measured from the press point on either axis; a move of exactly touchSlop already counts.
     */
    protected boolean exceedsSlop(int x, int y) {
        return (Math.abs(downPoint.col - x) >= touchSlop ||
                Math.abs(downPoint.row - y) >= touchSlop);
    }
    
    @Override
    public void invalidate(Rect r) {
        // Empty rects are dropped, so clearing an idle ghost repaints nothing.
        if (!r.isEmpty()) {
            // Invalidate the whole view on API 19 and 20.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) 
                super.invalidate();
            else
                super.invalidate(r);
        }
    }
    
    @Override
    protected void onDraw(Canvas c) {
        // Drawn with dragging true, so the ghost is a flat half-transparent fill with thin edges,
        // no markers and no label.
        if (dragOffset != null)
            renderer.drawPiece(c, dx, dy, pieceIndex, layout.pieces[pieceIndex], true, -1, -1, 0, 0);
    }
       
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || layout == null || renderer == null) {
            layout = activity.ensureGame(
                    (float)(right - left) / (bottom - top));
            renderer = activity.createRenderer(left, top, right, bottom);
        }
        ViewConfiguration vc = ViewConfiguration.get(activity);
        touchSlop = vc.getScaledTouchSlop();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerId(0) != 0) {
            // Disregard all but first pointer.
            return super.onTouchEvent(event);
        }
        activity.setTimerEnabled(true);
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Abort any previous gesture and use this one instead.
            if (dragOffset != null) {
                invalidate(ghostBounds);
                dragOffset = null;
                pieceIndex  = -1;
                ghostBounds.setEmpty();
            }
            downPoint.col = x;
            downPoint.row = y;
            
            // Hit test (approximate).
            int r = renderer.yToRow(y);
            int c = renderer.xToColumn(x);
            // Called with row then column, matching Board.hitTest, which compares its first
            // argument with rows.
            Point2 handle = activity.getBoard().hitTest(r, c);
            
            // Piece 0 cannot be picked up; touches on it go to the activity like backdrop touches.
            if (handle != null && handle.row != 0) {
                // Pay attention to this pointer.
                pieceIndex  = handle.row;
                CodeSymbol s = layout.pieces[pieceIndex];
                int left = renderer.colToX(s.origin.col);
                int top = renderer.rowToY(s.origin.row);
                // The offset keeps the grab point fixed under the finger, so touch minus offset is
                // the piece's top-left in later events.
                dragOffset = new Point(x - left, y - top);
                dragged = false;
            }
            else {
                // Send backdrop touches to TriplexActivity for processing.
                return activity.onTouchEvent(event);
            }
        }
        else if (dragOffset == null) {
            // Ignore pointers that did not start on a piece.
            return super.onTouchEvent(event);
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE && exceedsSlop(x, y)
                || event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Wait until finger moves, then enter dragging mode and skip slop
            // check from now on.  Skip slop check if DOWN and UP happen within same
            // MotionEvent batch.
            invalidate(ghostBounds);
            dx = x - dragOffset.x;
            dy = y - dragOffset.y;
            renderer.getPieceBounds(oldBounds, layout.pieces[pieceIndex]);
            
            // If the piece didn't move, try to rotate it.
            if (dragged || event.getAction() != MotionEvent.ACTION_UP) {
                // Snapping the ghost's corner before converting picks the nearest cell. Example:
                // cell 40, top 5, dy = 70: snapY gives 85 and yToRow gives row 2.
                Point2 cellPos = new Point2(renderer.yToRow(renderer.snapY(dy)),
                        renderer.xToColumn(renderer.snapX(dx)));
                // On success the old area is repainted, bounds are taken again from the piece and
                // repainted too, and the piece goes to the top of the Board's z-order.
                if (layout.movePiece(pieceIndex, cellPos)) {
                    activity.getBoard().invalidate(oldBounds);
                    renderer.getPieceBounds(oldBounds, layout.pieces[pieceIndex]);
                    activity.getBoard().invalidate(oldBounds);
                    activity.getBoard().setTopShape(pieceIndex);
                }
            } else {
                // A tap uses the cell under the finger rather than the snapped corner.
                Point2 cellPos = new Point2(renderer.yToRow(y), renderer.xToColumn(x));
                if (layout.canRotate(pieceIndex, cellPos)) {
                    activity.getBoard().invalidate(oldBounds);
                    renderer.getPieceBounds(oldBounds, layout.pieces[pieceIndex]);
                    activity.getBoard().invalidate(oldBounds);
                    activity.getBoard().setTopShape(pieceIndex);
                }
            }
            // Recompute the ghost bounds at the drag position.
            renderer.computeBounds(dx, dy, ghostBounds, layout.pieces[pieceIndex]);
            // On release this repaint erases the ghost, since dragOffset is null by the time
            // onDraw runs.
            invalidate(ghostBounds);
            
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Release the piece and check for completed level.
                dragOffset = null;
                pieceIndex  = -1;
                ghostBounds.setEmpty();
                // Posting runs the level check on the UI thread after this event has been handled.
                post(postDropTask);
            } else {
                // From here on a release goes through movePiece rather than the tap branch.
                dragged = true;
            }
        } else {
            return super.onTouchEvent(event);
        }
        return true;
    }
    
    /**
     * One task is reused for every drop; it reads layout and activity through this view.
     */
    protected Runnable postDropTask = new GhostTask(this);
}
