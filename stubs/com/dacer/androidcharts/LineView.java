// Stand-in for the chart library's LineView, which no registry serves: a plain View that draws the
// data list as a line in the given colour, each point's value above it and the bottom texts under
// the points. It has only the members that the app calls.
package com.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

public class LineView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<String> bottomTextList = new ArrayList<String>();
    private ArrayList<ArrayList<Integer>> dataLists = new ArrayList<ArrayList<Integer>>();
    private int showPopup;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(4);
        textPaint.setTextSize(28);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setLineColor(String color) {
        linePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    /** The library's popup background; the values are drawn as plain text here. */
    public void setPopupImage(int resource) {
    }

    /** The library's dotted grid; none is drawn here. */
    public void setDrawDotLine(boolean drawDotLine) {
    }

    /** Any mode but 0 draws each point's value above it. */
    public void setShowPopup(int mode) {
        showPopup = mode;
        invalidate();
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList;
        invalidate();
    }

    public void setDataList(ArrayList<ArrayList<Integer>> dataLists) {
        this.dataLists = dataLists;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) (bottomTextList.size() + 1);
        float bottom = getHeight() - 2 * textPaint.getTextSize();
        for (int i = 0; i < bottomTextList.size(); i++) {
            canvas.drawText(bottomTextList.get(i), step * (i + 1), getHeight() - 4, textPaint);
        }
        for (ArrayList<Integer> data : dataLists) {
            if (data.isEmpty()) {
                continue;
            }
            int max = Math.max(1, Collections.max(data));
            float previousX = 0;
            float previousY = 0;
            for (int i = 0; i < data.size(); i++) {
                float x = step * (i + 1);
                float y = bottom - (bottom - textPaint.getTextSize() * 2) * data.get(i) / max;
                if (i > 0) {
                    canvas.drawLine(previousX, previousY, x, y, linePaint);
                }
                if (showPopup != 0) {
                    canvas.drawText(String.valueOf(data.get(i)), x, y - 8, textPaint);
                }
                previousX = x;
                previousY = y;
            }
        }
    }
}
