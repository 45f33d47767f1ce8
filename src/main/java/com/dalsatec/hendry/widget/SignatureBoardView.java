/*
 * A TextView subclass that doubles as a finger drawing pad. Touch events extend one shared Path,
 * and onDraw paints that path in red over the normal text rendering. Each finger lift snapshots
 * the whole view into a bitmap and then clears the path, so a stroke is only shown until release.
 * Callers read the last snapshot through getBitmap.
 */
package com.dalsatec.hendry.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SignatureBoardView extends TextView{
    private Context context;
    private Paint paint;
    private Path path;
    /**
     * Snapshot taken at the most recent finger lift; null until the first stroke has ended.
     */
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public SignatureBoardView(Context context) {
        super(context);
        initView();
    }

    public SignatureBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SignatureBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    /**
     * STROKE style makes the path draw as a line rather than a filled shape.
     */
    private void initView(){
        paint = new Paint();
        path = new Path();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super so the stroke sits on top of the text and background.
        canvas.drawPath(path,paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Returning true for down, move, up and cancel keeps the rest of the gesture coming to
        // this view.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // view-local coordinates, matching the canvas the path is drawn on
                int startX = (int) event.getX();
                int startY = (int) event.getY();
                path.moveTo(startX,startY);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                path.lineTo(moveX,moveY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                // Must run before the reset, because building the drawing cache renders the view
                // with the current path. Each snapshot therefore holds only the stroke just
                // finished.
                saveSignature(SignatureBoardView.this);
                path.reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                path.reset();
                invalidate();
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }


    private void saveSignature(View v){
        v.setDrawingCacheEnabled(true);
        bitmap = v.getDrawingCache();
        v.setDrawingCacheEnabled(false);
    }
}
