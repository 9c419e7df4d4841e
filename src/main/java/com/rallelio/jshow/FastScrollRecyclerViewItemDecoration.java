/*
 * Draws each section label of a FastScrollRecyclerView, in upper case, in a column down the view's
 * right edge, on top of the list items. onDrawOver casts its parent to FastScrollRecyclerView and
 * reads that view's fields for the text size, the label spacing, the top offset and the labels, so
 * this decoration works only when it is attached to that view type.
 */
package com.rallelio.jshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FastScrollRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    public FastScrollRecyclerViewItemDecoration(Context context) {
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        FastScrollRecyclerView fastScrollRecyclerView = (FastScrollRecyclerView) parent;
        float scaledWidth = fastScrollRecyclerView.scaledWidth;
        float sx = fastScrollRecyclerView.sx;
        float scaledHeight = fastScrollRecyclerView.scaledHeight;
        float sy = fastScrollRecyclerView.sy;
        ArrayList<String> sectionArray = fastScrollRecyclerView.sectionArray;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The label at index i has its baseline at sy plus the top padding plus
        // (i+1)*scaledHeight. For example, with sy 10, padding 0 and scaledHeight 20, the labels
        // sit at y 30, 50, 70. Each label starts one text size plus 5 pixels in from the canvas's
        // right edge.
        for(int i = 0, s = sectionArray.size(); i < s; i++) {
            paint.setColor(0xFF174986);
            paint.setAlpha(200);
            paint.setFakeBoldText(false);
            paint.setTextSize(scaledWidth);
            String section = sectionArray.get(i).toUpperCase();
            canvas.drawText(section, canvas.getWidth()-paint.getTextSize()-5, sy + parent.getPaddingTop() + (i+1)*scaledHeight, paint);
        }
    }
}
