package com.melbetia.discount.view.rtb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melbetia.discount.common.util.DisplayUtil;

/**
 * Five-star rating. Stars are red up to the mark (fractions fill part of a star) and grey beyond.
 * Display-only until a listener is set; then a tap or drag sets a whole mark from 1 to 5 and
 * reports it.
 */
public class Star extends View {
    private static final int RED = 0xFFE8453C;
    private static final int GREY = 0xFFDDDDDD;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float radius;
    private float mark;
    private IStarChangeLister lister;

    public interface IStarChangeLister {
        void changePos(float mark);
    }

    public Star(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the mark and, once a listener is set, reports it (the comment bar starts its ratings at 5). */
    public void setMark(float mark) {
        this.mark = Math.max(0, Math.min(5, mark));
        invalidate();
        if (lister != null) lister.changePos(this.mark);
    }

    public void setStarChangeLister(IStarChangeLister lister) {
        this.lister = lister;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DisplayUtil.dip2px(getContext(), 20);
        setMeasuredDimension(resolveSize(size * 5, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // One star centred in the first fifth of the width; onDraw shifts it for the others.
        float cell = w / 5f;
        radius = Math.min(cell, h) * 0.45f;
        path.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float pointRadius = i % 2 == 0 ? radius : radius * 0.4f;
            float x = cell / 2 + (float) (pointRadius * Math.cos(angle));
            float y = h / 2f + (float) (pointRadius * Math.sin(angle));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 5f;
        for (int i = 0; i < 5; i++) {
            canvas.save();
            canvas.translate(cell * i, 0);
            paint.setColor(GREY);
            canvas.drawPath(path, paint);
            float part = Math.min(1, mark - i);
            if (part > 0) {
                canvas.clipRect(0, 0, cell / 2 - radius + 2 * radius * part, getHeight());
                paint.setColor(RED);
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lister == null) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int touched = Math.max(1, Math.min(5, (int) Math.ceil(event.getX() * 5 / getWidth())));
        if (touched != mark) setMark(touched);
        return true;
    }
}
