/*
 * Draws a ring gauge: a light grey circle, a coloured arc from twelve o'clock covering progress
 * out of MAX, and the percentage in the centre. setProgress clamps its input and redraws through
 * postInvalidate, which works off the main thread. The synchronized accessors let onDraw read a
 * value written by another thread.
 */
package com.elrebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形上传进度条：灰色圆环上画出已完成的弧度和百分比。
 * setProgress 可在任意线程调用（上传任务的进度线程会调用它）。
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		// Out-of-range input is clamped, so 130 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Every size comes from the width only. Width 200 gives stroke 20, radius 80 and centre
		// 100, and a progress of 25 sweeps 90 degrees.
		float stroke = getWidth() / 10f;
		float radius = getWidth() / 2f - stroke;
		float center = getWidth() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(center, center, radius, paint);
		paint.setColor(Color.rgb(0xD8, 0x1E, 0x5B));
		oval.set(center - radius, center - radius, center + radius, center + radius);
		canvas.drawArc(oval, -90, 360f * getProgress() / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(radius / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(getProgress() + "%", center, center + radius / 6, paint);
	}
}
