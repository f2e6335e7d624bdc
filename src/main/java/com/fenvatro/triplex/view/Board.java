/*
 * Draws every piece of the current Layout through a BoardRenderer, bottom to top in a z-order
 * array it keeps, and reports which piece covers a grid cell. onLayout must run before onDraw,
 * because it fetches the layout and renderer from TriplexActivity and builds zOrder; reset clears
 * all three to force that again. GhostView uses hitTest to pick a piece and setTopShape to raise
 * it after a change.
 */
package com.fenvatro.triplex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenvatro.triplex.TriplexActivity;
import com.fenvatro.triplex.barcode.CodeSymbol;
import com.fenvatro.triplex.barcode.Layout;
import com.fenvatro.triplex.barcode.Point2;
import com.fenvatro.triplex.barcode.Tile;

public class Board extends View {
    static int drawCount;
    private BoardRenderer renderer;
    private Layout layout;
    private int[] zOrder;  // Draw down the list, ie, last element on top.
    private Rect clipRect = new Rect();
    private Rect pieceBounds = new Rect();
    
    public Board(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    /**
     * Identical pieces stacked on one origin are drawn once, by the topmost copy, with their
     * count. Example: equal pieces 5, 7 and 9 with 9 on top: scanning down, 9 meets itself while
     * number is still 1 and draws, then 7 makes number 2 (number_pos 7) and 5 makes it 3. For 5
     * and 7, piece 9 is counted first, so they are skipped.
     */
    private void drawPiece(Canvas canvas, int pieceIndex) {
        CodeSymbol piece = layout.pieces[pieceIndex];
        boolean draw = true;
        int number = 1, number_pos = pieceIndex;

        int pos = zOrder.length;
        while (--pos >= 0) {
            int i = zOrder[pos];
            // Piece 0 is never counted, so it is always drawn.
            if (i == 0) continue;
            CodeSymbol p = layout.pieces[i];
            if (pieceIndex == i) {
                draw = (number == 1);
            } else if (p.origin.equals(piece.origin)) {
                // Same position. Is it the same piece?
                if (p.equals(piece)) {
                    number++;
                    if (number == 2) {
                        number_pos = i;
                    }
                }
            }
        }
        if (draw)
            renderer.drawPieceAt(
                canvas, pieceIndex, layout.pieces[pieceIndex], false,
                (piece.flags & 1) != 0 ? 1 : -1,
                (piece.flags & 2) != 0 ? 2 : -1,
                number, number_pos);
    }
 
    /**
     * x is compared with rows and y with columns, matching GhostView's call with (row, column).
     * Scanning from the top of zOrder lets the visible piece win; the result holds the piece and
     * tile indices, or null when no tile covers the cell.
     */
    public Point2 hitTest(int x, int y) {
        for (int pos = zOrder.length; --pos >= 0; ) {
            int i = zOrder[pos];
            CodeSymbol piece = layout.pieces[i];
            for (int tile = piece.cells.length; --tile >= 0; ) {
                Tile t = piece.cells[tile];
                if (x == piece.origin.row + t.row && y == piece.origin.col + t.col)
                    return new Point2(i, tile);
            }
        }
        return null;
    }

    public void reset() {
        // These parameters will need to be initialized in onLayout.
        layout = null;
        renderer = null;
        zOrder = null;
        // Tell the parent to recall onLayout.
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas c) {
        drawCount++;
        c.getClipBounds(clipRect);
        
        // Only draw shapes that intersect with the clip rect.
        for (int pos = 0; pos < zOrder.length; pos++) {
            int i = zOrder[pos];
            renderer.getPieceBounds(pieceBounds, layout.pieces[i]);
            if (pieceBounds.intersect(clipRect))
                drawPiece(c, i);
        }
    }
       
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || layout == null || renderer == null) {
            layout = ((TriplexActivity)getContext()).ensureGame(
                (float)(right - left) / (bottom - top));
            // Rebuilt only when the piece count changes, so the stacking built up by earlier moves
            // survives a relayout.
            if (zOrder == null || zOrder.length != layout.pieces.length) {
                // Draw in order of Layout.pieces array; element 0 is skipped when drawing.
                zOrder = new int[layout.pieces.length];
                for (int i = 0; i < layout.pieces.length; i++)
                    zOrder[i] = i;                
            }
            renderer = ((TriplexActivity)getContext()).createRenderer(left, top, right, bottom);
        }
    }
    
    /**
     * Example: zOrder [0,1,2,3] and setTopShape(1): slots 3, 2 and 1 take 1, 3 and 2, giving
     * [0,2,3,1], so every entry above the piece shifts down one. pieceIndex must already be in the
     * array.
     */
    void setTopShape(int pieceIndex) {
        // Slide the given piece to the top of the zOrder array.
        int i = pieceIndex;
        int pos = zOrder.length;
        while (--pos >= 0) {
            int j = zOrder[pos];
            zOrder[pos] = i;
            if (j == pieceIndex) break;
            i = j;
        }
    }
}
