/*
 * A RecyclerView with an index strip of section labels along its right edge: touching or dragging
 * on the strip picks a label and jumps the list to that section's position. setupThings must run
 * after layout and after DataManager's exhibitor map is set, since it reads the map's keys for the
 * labels and the view's size for the strip's place. onTouchEvent turns the finger's y into a label
 * index and scrolls, keeping showLetter and section current, and a Handler message clears
 * showLetter 100 ms after the finger lifts.
 */
package com.rallelio.jshow;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class FastScrollRecyclerView extends RecyclerView {
    /**
     * Strip cell size before setupThings scales it by screen density; static, so a change affects
     * every instance.
     */
    public static int indWidth = 25;
    public static int indHeight = 18;
    public String section;
    public float scaledHeight;
    public float scaledWidth;
    public float sx;
    public float sy;
    private boolean setupThings = false;
    private Context ctx;
    public ArrayList<String> sectionArray;
    /**
     * True from a press on the strip until the delayed hide or a cancel; while true, moves keep
     * scrolling even outside the strip.
     */
    public boolean showLetter = false;
    private Handler listHandler;


    public FastScrollRecyclerView(Context context) {
        super(context);
        sectionArray = new ArrayList<String>();
        ctx = context;
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sectionArray = new ArrayList<String>();
        ctx = context;
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sectionArray = new ArrayList<String>();
        ctx = context;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    public void setupThings() {
        Set<String> keys = DataManager.getInstance().getExhibitorMap().keySet();
        /* Setting up array for sidebar listview */
        ArrayList<String> data = new ArrayList<String>(keys);
        // The list is rebuilt from the map's keys on each call, so repeated calls don't duplicate
        // labels.
        sectionArray.clear();
        sectionArray.addAll(data);
        Collections.sort(sectionArray);
        if(!sectionArray.isEmpty()){
            // "#" sorts before letters, so it is moved to the end: ["#", "A", "B"] becomes ["A",
            // "B", "#"].
            if(sectionArray.get(0).equals("#")){
                sectionArray.add("#");
                sectionArray.remove(0);
            }
        }
        // At density 2: width 25 * 2 / 2 = 25 px and height 18 * 2 * 2 / 3 = 24 px per label.
        scaledWidth = (indWidth * ctx.getResources().getDisplayMetrics().density)/2;
        scaledHeight = (indHeight * ctx.getResources().getDisplayMetrics().density * 2)/3;

        /* Get the starting coordinates of the sidebar indexer */
        sx = getWidth() - getPaddingRight() - (float) (scaledWidth * 1.2);
        // Before layout getWidth and getHeight return 0. Example: height 1000 with 26 labels of 24
        // px gives (1000 - 624) / 5 = 75.2 as the top of the strip.
        sy = (float) ((getHeight() - (scaledHeight * sectionArray.size())) / 5);
        setupThings = true;
    }

    public boolean onTouchEvent(MotionEvent e) {

        final float x = e.getX();
        final float y = e.getY();
        int size = sectionArray.size();

        switch (e.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // Touches left of sx - scaledWidth, or above or below the strip, fall through to
                // normal list handling.
                if (x < sx - scaledWidth || y < sy || y > sy + (scaledHeight * size))
                    break;

                // sy is already in view coordinates, as in the move case below.
                int j = (int) Math.floor((y - sy) / scaledHeight);

                // With sy 75.2 and 24 px cells, y = 130 gives floor(54.8 / 24) = 2, the third
                // label; y on the very bottom edge gives the label count, so it is clamped to the
                // last index.
                if (j < 0) j = 0;
                if (j >= size) j = (size - 1);

                section = sectionArray.get(j);
                showLetter = true;
                // A hide still pending from the last lift must not end this new drag.
                if (listHandler != null) {
                    listHandler.removeMessages(0);
                }

                // Scrolls to the map's position for the upper-cased label, or to position 0 when
                // the map lacks it.
                scrollToPosition(DataManager.getInstance().getExhibitorMap().containsKey(section.toUpperCase()) ? DataManager.getInstance().getExhibitorMap().get(section.toUpperCase()) : 0);

                invalidate();

                // Consuming the press keeps the following moves and the lift coming to this view.
                return true;

            case MotionEvent.ACTION_UP:
                // Every lift, inside the strip or not, schedules message 0 on a new handler, which
                // the next press cancels through listHandler.
                listHandler = new ListHandler();
                listHandler.sendEmptyMessageDelayed(0, 100);

                if (x < sx - scaledWidth || y < sy || y > sy + (scaledHeight * size))
                    break;

                return true;

            case MotionEvent.ACTION_MOVE:
                // While dragging no bounds check is made, so a finger above or below the strip
                // selects the first or last label.
                if (showLetter) {

                    j = (int) Math.floor((y - sy) / scaledHeight);

                    if (j < 0) j = 0;
                    if (j >= size) j = (size - 1);

                    section = sectionArray.get(j);
                    showLetter = true;

                    scrollToPosition(DataManager.getInstance().getExhibitorMap().containsKey(section.toUpperCase()) ? DataManager.getInstance().getExhibitorMap().get(section.toUpperCase()) : 0);
                    invalidate();

                } else {
                    // Not yet dragging: a move that enters the strip starts a drag as a press
                    // would, and one outside goes to the list.
                    if (x < sx - scaledWidth
                            || y < sy
                            || y > sy + (scaledHeight * size))
                        break;

                    j = (int) Math.floor((y - sy) / scaledHeight);

                    if (j < 0) j = 0;
                    if (j >= size) j = (size - 1);

                    section = sectionArray.get(j);
                    showLetter = true;

                    scrollToPosition(DataManager.getInstance().getExhibitorMap().containsKey(section.toUpperCase()) ? DataManager.getInstance().getExhibitorMap().get(section.toUpperCase()) : 0);

                    invalidate();
                }

                return true;

            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture: the letter is hidden, and the list resets its own
                // scroll state in super.onTouchEvent.
                showLetter = false;
                invalidate();
                break;

            // Other actions are consumed and never reach the list.
            default:
                return true;
        }

        return super.onTouchEvent(e);
    }

    /**
     * Built with the no-argument Handler constructor during touch handling, so it runs on that
     * thread's Looper; any message clears the letter and redraws.
     */
    private class ListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showLetter = false;
            invalidate();
        }
    }

}
