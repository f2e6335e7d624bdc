/*
 * Fits a grid of square cells into a pixel area and paints pieces onto it tile by tile, with
 * gradient fills, edge strokes, circle or diamond markers and a stack count label. layout sizes
 * cells and lines and centers the grid, and the paints and the pixel conversions all build on
 * those values. Bits 1, 2, 4 and 8 of a tile's flags select its right, bottom, left and top edges;
 * a set bit, or dragging, draws that edge thin.
 */
package com.fenvatro.triplex.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.fenvatro.triplex.barcode.CodeSymbol;
import com.fenvatro.triplex.barcode.Dimension;
import com.fenvatro.triplex.barcode.Tile;

public class BoardRenderer {
    Rect boardBounds;
    Dimension boardPixels;
    Dimension cellSize;
    Dimension gridSize;  // size in square cells, rounded to correct even/odd.
    Paint fillPaint, cornerPaint, shadePaint;
    Paint labelPaint;
    int thinLine, thickLine;
    Paint thickPaint, thinPaint;
    
    /**
     * layout has to come first, because initPaints sizes strokes and text from thickLine, thinLine
     * and cellSize.
     */
    public BoardRenderer(Dimension availablePixels, Dimension blocks) {
        layout(availablePixels, blocks);
        initPaints();
    }
    
    private Paint selectPaint(int edgeBit, int flags, boolean dragging) {
        return (((flags & edgeBit) != 0 || dragging) ? thinPaint : thickPaint);
    }
    
    /**
     * Android centers a stroke on its line, so each line is shifted by (width−1)/2: right and
     * bottom strokes start at x1 and y1 and spill outside the cell, while left and top ones start
     * at x0 and y0 and stay inside. Example: width 5 shifts by 2, so the right stroke covers about
     * x1 to x1+4.
     */
    private void drawEdges(Canvas c, int x0, int y0, int x1, int y1, int ringFlags, boolean dragging) {
        Paint p;
        float f;
        p = selectPaint(1, ringFlags, dragging);
        // The bottom edge extends over the right edge's stroke.
        float rightWidth = p.getStrokeWidth();
        f = (p.getStrokeWidth() - 1) * 0.5f;
        c.drawLine(x1 + f, y0, x1 + f, y1, p);
        p = selectPaint(2, ringFlags, dragging);
        f = (p.getStrokeWidth() - 1) * 0.5f;
        c.drawLine(x0, y1 + f, x1 + rightWidth, y1 + f, p);
        p = selectPaint(4, ringFlags, dragging);
        f = (p.getStrokeWidth() - 1) * 0.5f;
        c.drawLine(x0 + f, y0, x0 + f, y1, p);
        p = selectPaint(8, ringFlags, dragging);
        f = (p.getStrokeWidth() - 1) * 0.5f;
        c.drawLine(x0, y0 + f, x1, y0 + f, p);
    }
    
    /**
     * fillPaint is shared by every call; each path sets its shader before the background
     * rectangle, so a gradient left by an earlier circle or diamond never reaches the next fill.
     */
    private void drawCell(Canvas c, int x0, int y0, int number, ColorPair palette, int ringFlags, 
            boolean dragging, boolean blue, boolean orange, int count, int countPos) {
        int y1 = y0 + cellSize.height;
        int x1 = x0 + cellSize.width;
        
        // Draw background.
        if (number != 0) {
            if (!dragging) {
                fillPaint.setShader(
                        new LinearGradient(x0, y0, x1, y1, 
                                palette.fillColor, palette.shadowColor, Shader.TileMode.CLAMP));
                fillPaint.setColor(palette.fillColor);
            } else {
                fillPaint.setShader(null);
                // Clearing the top alpha bit turns an opaque alpha of 255 into 127, so the dragged
                // copy is half transparent.
                fillPaint.setColor(palette.fillColor & 0x7FFFFFFF);
            }
        } else {
            fillPaint.setShader(null);
            fillPaint.setColor(palette.fillColor);
        }
        c.drawRect(x0, y0, x1, y1, fillPaint);
        if (number != 0) {       
            drawEdges(c, x0, y0, x1, y1, ringFlags, dragging);
            if (!dragging) {
                // x00 and y00 are the inner corner past the left and top strokes, which lie inside
                // the cell; markers and label are centred between there and x1, y1.
                int x00 = (int)(x0 + selectPaint(4, ringFlags, dragging).getStrokeWidth());
                int y00 = (int)(y0 + selectPaint(8, ringFlags, dragging).getStrokeWidth());
                if (blue) {
                    // Draw circle.
                    fillPaint.setShader(
                            new LinearGradient(x00 + 0.25f * (x1 - x00), y00 + 0.25f * (y1 - y00),
                                    x00 + 0.75f * (x1 - x00), y00 + 0.75f * (y1 - y00),
                                    palette.shadowColor, palette.fillColor, Shader.TileMode.CLAMP));
                    // The radius is a quarter of the smaller cell side, so the circle spans half
                    // the cell; its gradient runs shadow to fill, opposite to the background.
                    c.drawCircle(x00 + 0.5f * (x1 - x00), y00 + 0.5f * (y1 - y00), 0.25f * Math.min(cellSize.height, cellSize.width), fillPaint);
                }
                else if (orange) {
                    // Draw diamond.
                    float diamondSize = 0.25f;
                    // Each corner is inset by 0.25 × 0.75 = 0.1875 of the inner span; an inner
                    // span of 36 pixels gives an inset of 6.75 and a 22.5-pixel diamond.
                    float dx0f = x00 + diamondSize * (x1 - x00) * 0.75f;
                    float dx1f = x1 - diamondSize * (x1 - x00) * 0.75f;
                    float dy0f = y00 + diamondSize * (y1 - y00) * 0.75f;
                    float dy1f = y1 - diamondSize * (y1 - y00) * 0.75f;
                    float dxf = 0.5f * (x00 + x1);
                    float dyf = 0.5f * (y00 + y1);
                    fillPaint.setShader(
                            new LinearGradient(
                                    dx0f, dy0f, dx1f, dy1f,
                                    palette.shadowColor, palette.fillColor, Shader.TileMode.CLAMP));
                    Path dp = new Path();
                    dp.moveTo(dxf, dy0f);
                    dp.lineTo(dx1f, dyf);
                    dp.lineTo(dxf, dy1f);
                    dp.lineTo(dx0f, dyf);
                    dp.lineTo(dxf, dy0f);
                    c.drawPath(dp, fillPaint);
                 }
                
                // Draw number. Paint color is changed for contrast by
                // checking the brightness of the fill color.
                if (count > 1) {
                    int channelSum = Color.blue(palette.fillColor) + Color.red(
                            palette.fillColor) + Color.green(palette.fillColor);
                    // A channel sum over 512 marks a bright fill and gets a half-transparent black
                    // label, otherwise white. Example: (255, 255, 102) sums to 612 and gets black;
                    // (255, 0, 0) sums to 255 and gets white.
                    if (channelSum > 512) labelPaint.setColor(Color.argb(127, 0, 0, 0));
                    else labelPaint.setColor(Color.argb(127, 255, 255, 255));
                    // The baseline sits 0.9 of the spare height above y1: an inner height of 36
                    // with text size 28 leaves 8, putting it 7.2 pixels above the cell bottom.
                    c.drawText(Integer.toString(count), x00 + 0.5f * (x1 - x00),
                            y1 - 0.9f * (y1 - y00 - labelPaint.getTextSize()), labelPaint);
                    
                }
            }
        }
    }
    
    public Dimension getGridSize() {
        return gridSize;
    }
    
    protected void drawPieceAt(Canvas c, int number, CodeSymbol p, boolean dragging, int insetEdges, int cornerNumbers, int count, int countPos) {
        drawPiece(c, colToX(p.origin.col), rowToY(p.origin.row), number, p, dragging, insetEdges, cornerNumbers, count, countPos);
    }
    
    /**
     * Tiles are placed at x and y plus their column and row times the cell size; number picks the
     * colors and, when 0, makes drawCell use a flat fill without edges.
     */
    protected void drawPiece(Canvas c, int x, int y, int number, CodeSymbol p, boolean dragging, int insetEdges, int cornerNumbers, int count, int countPos) {
        ColorPair pair = ColorPalette.getColorPair(number);
        for (int i = 0; i < p.cells.length; i++) {
            Tile t = p.cells[i];
            int row = t.row;
            int col = t.col;
            int flags = (t.flags & 0xf);
            
            // The count is drawn once, on the first plain cell
            // that has two adjacent sides without an edge flag.
            int countOne = 0;
            // The masks are the four adjacent edge pairs, 0xc top and left, 9 top and right, 6
            // bottom and left, 3 right and bottom, so the tile must sit at a corner of thick edges
            // and carry neither marker bit. Zeroing count leaves every later tile without a label.
            if (count > 1 && (t.flags & 0x30) == 0) {
                if ((flags & 0xc) == 0 || 
                        (flags & 9) == 0 || 
                        (flags & 6) == 0 || 
                        (flags & 3) == 0) {
                    countOne = count;
                    count = 0;
                }
            }
            drawCell(c, x + cellSize.width * col, y + cellSize.height * row, number, pair,
                t.flags, dragging, (t.flags & 0x10) != 0, 
                (t.flags & 0x20) != 0, countOne,
                countPos);
        }
    }
    
    public int colToX(int col) {
        return col * cellSize.width + boardBounds.left;
    }
    
    public void getPieceBounds(Rect r, CodeSymbol piece) {
        computeBounds(colToX(piece.origin.col), rowToY(piece.origin.row), r, piece);
    }

    /**
     * piece.columns and rows are in cells. thickLine covers the strokes that spill right and
     * below.
     */
    public void computeBounds(int x, int y, Rect r, CodeSymbol piece) {
        r.left = x;
        r.top = y;
        // Example: a 3-column piece with 40-pixel cells and thickLine 5 is 125 pixels wide.
        r.right = x + thickLine + piece.columns * cellSize.width;
        r.bottom = y + thickLine + piece.rows * cellSize.height;
    }
    
    /**
     * Example: 1080×1920 pixels for 9×16 blocks gives ratios of 120, so thickLine is
     * round(120×0.045)=5 and thinLine max(1, 5/3)=1; cellSide is floor(min(1075/9, 1915/16))=119,
     * the grid is 9 by 16, and centering puts left at (1080−1071−5)/2=2 and top at
     * (1920−1904−5)/2=5.
     */
    protected void layout(Dimension availablePixels, Dimension blocks) {
        // Set minimum line size to 2.
        // Scale line size with the block size.
        thickLine = Math.max(2, (int)Math.round(Math.floor(
                Math.min(availablePixels.width / (float)blocks.width, 
                        availablePixels.height / (float)blocks.height)) * 0.045));
        thinLine = Math.max(1, thickLine/3);
        
        // Pad by one thick line size on both right and bottom.
        // Set boardPixels rect and then center it.
        int cellSide = (int)Math.floor(
                Math.min((availablePixels.width - thickLine) / (float)blocks.width, 
                        (availablePixels.height - thickLine) / (float)blocks.height));
        cellSize = new Dimension(cellSide, cellSide);
        
        // Number of whole cells that fit in the available pixels.
        gridSize = new Dimension((availablePixels.width - thickLine) / cellSize.width, (availablePixels.height - thickLine)/ cellSize.height);
        // Adjust grid size for even/odd row/col...
        if (((blocks.width & 1) != (gridSize.width & 1)) && gridSize.width > blocks.width)
            gridSize.width--;
        if (((blocks.height & 1) != (gridSize.height & 1)) && gridSize.height > blocks.height)
            gridSize.height--;
        boardBounds = new Rect();
        boardBounds.left = (availablePixels.width - cellSize.width * gridSize.width - thickLine) / 2;
        boardBounds.top = (availablePixels.height - cellSize.height * gridSize.height - thickLine) / 2;
        boardBounds.right = boardBounds.left + cellSize.width * gridSize.width;
        boardBounds.bottom = boardBounds.top + cellSize.height * gridSize.height;
        boardPixels = new Dimension(boardBounds.right - boardBounds.left, boardBounds.bottom - boardBounds.top);
    }
    
    public int rowToY(int row) {
        return row * cellSize.height + boardBounds.top;
    }

    protected void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0);
        fillPaint.setShader(null);
        shadePaint = new Paint();
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setStrokeWidth(0);
        shadePaint.setShader(null);
        thickPaint = new Paint();
        thickPaint.setColor(Color.rgb(255,255,255));
        thickPaint.setStrokeWidth(thickLine);
        thinPaint = new Paint();
        thinPaint.setColor(Color.rgb(255,255,255));
        thinPaint.setStrokeWidth(thinLine);
        labelPaint = new Paint();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(cellSize.height * 0.7f);
        labelPaint.setColor(Color.argb(127, 255, 255, 255));
        labelPaint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
        cornerPaint = new Paint();
        cornerPaint.setTextAlign(Paint.Align.RIGHT);
        cornerPaint.setTextSize(cellSize.height * 0.2f);
        cornerPaint.setColor(Color.argb(127, 255, 255, 255));
        cornerPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
    }
    
    /**
     * Integer division truncates toward zero, so a pixel less than one cell left of the board
     * still maps to column 0. Example: cell 40, left 2, x = 81 gives 79/40 = 1.
     */
    public int xToColumn(int x) {
        return (x - boardBounds.left) / cellSize.width;
    }

    public int yToRow(int y) {
        return (y - boardBounds.top) / cellSize.height;
    }

    /**
     * Rounds to the nearest cell line by adding half a cell before dividing. Example: cell 40, top
     * 5: y = 64 gives (59+20)/40 = 1, so 45; y = 66 gives 81/40 = 2, so 85.
     */
    public int snapY(int y) {
        return boardBounds.top + ((y - boardBounds.top + (cellSize.height >> 1)) / cellSize.height) * cellSize.height;
    }
    
    public int snapX(int x) {
        return boardBounds.left + ((x - boardBounds.left + (cellSize.width >> 1)) / cellSize.width) * cellSize.width;
    }

}
