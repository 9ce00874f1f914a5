package com.welvador.a24mediaquiz.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welvador.a24mediaquiz.R;

/**
 * Loading indicator: a row of dots in which the highlighted dot moves on while the view is shown.
 * The dots' radius is R.dimen.circle_indicator_radius.
 */
public class DotsProgressBar extends View {

	private static final int DOT_COUNT = 3;
	private static final long STEP_MILLIS = 300;

	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int activeDot = 0;

	public DotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = getResources().getDimension(R.dimen.circle_indicator_radius);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes its diameter plus one radius of space on either side.
		int width = (int) (DOT_COUNT * 4 * radius) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float cy = getPaddingTop() + radius;
		for (int i = 0; i < DOT_COUNT; i++) {
			paint.setColor(i == activeDot ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(getPaddingLeft() + (4 * i + 2) * radius, cy, radius, paint);
		}

		// The next dot lights up on the next step; a hidden view is not drawn, so it stops.
		activeDot = (activeDot + 1) % DOT_COUNT;
		postInvalidateDelayed(STEP_MILLIS);
	}
}
