/*
 * Text view that also paints three grey squares stacked down its centre.
 */
package com.fenvatro.triplex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvatro.triplex.TriplexActivity;

public class Menu extends TextView {
    protected Paint paint = new Paint();

    private TriplexActivity activity;
    public Menu(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.activity = (TriplexActivity)c;
        paint.setColor(Color.rgb(127,127,127));
    }
 
    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        float fw = getWidth();
        float fh = getHeight();
        // The half-side is the smaller of an eighth of the width and a sixteenth of the height,
        // and the squares are centred at −4, 0 and +4 half-sides. Example: 400×800 gives 50, so
        // 100-pixel squares centred 200 pixels apart.
        float fm = Math.min(fw * 0.125f, fh * 0.0625f);
        c.drawRect(fw * 0.5f - fm, fh * 0.5f - fm * 5, fw * 0.5f + fm, fh * 0.5f - fm * 3, paint);
        c.drawRect(fw * 0.5f - fm, fh * 0.5f - fm, fw * 0.5f + fm, fh * 0.5f + fm, paint);
        c.drawRect(fw * 0.5f - fm, fh * 0.5f + fm * 3, fw * 0.5f + fm, fh * 0.5f + fm * 5, paint);
    }
    
}
