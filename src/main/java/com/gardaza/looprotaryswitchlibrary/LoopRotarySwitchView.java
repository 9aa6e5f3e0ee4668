/*
 * Lays its children out as a horizontal ring seen from the front. placeChildren gives child i the
 * angle 360/count*i minus the current rotation, shifts it sideways by R times the sine and scales
 * it by the cosine. It also sorts a back-to-front drawing order, which getChildDrawingOrder reads
 * back. It runs on every layout and every angle change. While the view is attached and auto mode
 * is on, a posted Runnable turns the ring by one child's angle each interval.
 */
package com.gardaza.looprotaryswitchlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 3D 轮盘：子视图排在半径为 R 的水平圆环上，从正面看去；角度 0 时第 0 个子视图在最前。
 * 前面的最大并画在最上面，后面的依次缩小。
 */
public class LoopRotarySwitchView extends FrameLayout {

	/**
	 * Radius in pixels: a child at 90 degrees is shifted this far to the right of centre.
	 */
	private float mR = 200;
	/**
	 * Rotation in degrees; it is never wrapped, and since only its sine and cosine are used, any
	 * multiple of 360 gives the same layout.
	 */
	private float mAngle = 0;
	private boolean mAuto = false;
	private long mScrollInterval = 3000;
	private boolean mLeftScroll = false;
	/**
	 * Child indices sorted from back (lowest depth) to front; it is empty until the first
	 * placement.
	 */
	private Integer[] mDrawingOrder = new Integer[0];

	private final Runnable mAutoScroll = new Runnable() {
		@Override
		public void run() {
			int count = getChildCount();
			if (count > 0) {
				// With 5 children each tick adds -72 degrees by default. From angle 0 this moves
				// child 4 to the front, since 72*4 - (-72) = 360. Left scrolling adds +72 and
				// brings child 1 forward.
				changeAngle(mAngle + (mLeftScroll ? 360f : -360f) / count);
			}
			// The Runnable reposts itself even when there are no children, so it keeps running
			// until restartAutoScroll or onDetachedFromWindow removes it.
			postDelayed(this, mScrollInterval);
		}
	};

	public LoopRotarySwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this flag the override of getChildDrawingOrder is not consulted and children
		// draw in index order.
		setChildrenDrawingOrderEnabled(true);
	}

	/** 圆环半径 */
	public void setR(float r) {
		mR = r;
		// A new layout pass calls placeChildren again through onLayout with the new radius.
		requestLayout();
	}

	/** 是否按时间自转 */
	public void setAuto(boolean auto) {
		mAuto = auto;
		restartAutoScroll();
	}

	/** 自转间隔，毫秒 */
	public void setScrollInterval(long interval) {
		mScrollInterval = interval;
		restartAutoScroll();
	}

	/** 自转方向 */
	public void setLeftScroll(boolean leftScroll) {
		// No restart is needed; the next tick reads the new direction.
		mLeftScroll = leftScroll;
	}

	/** 转到指定角度：360 / 子视图数 * i 让第 i 个子视图转到最前 */
	public void changeAngle(float angle) {
		mAngle = angle;
		placeChildren();
	}

	private void restartAutoScroll() {
		// Removing first keeps repeated calls from queueing two Runnables, which would double the
		// turning speed.
		removeCallbacks(mAutoScroll);
		if (mAuto) {
			postDelayed(mAutoScroll, mScrollInterval);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Centred default params make translationX an offset from the middle of the ring.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// super.onLayout positions the children first, and the translation and scale are then
		// applied on top. Children added since the last layout also get placed here.
		placeChildren();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Callbacks are removed before detaching so the Runnable stops reposting once the view
		// leaves the window.
		removeCallbacks(mAutoScroll);
		super.onDetachedFromWindow();
	}

	private void placeChildren() {
		final int count = getChildCount();
		final float[] depth = new float[count];
		mDrawingOrder = new Integer[count];
		for (int i = 0; i < count; i++) {
			// With 4 children at angle 0, child 1 sits at 90 degrees: sin 1 shifts it R to the
			// right and cos 0 scales it to 0.8. Child 2 sits at 180 degrees at depth -1 and scale
			// 0.6.
			double radians = Math.toRadians(360f / count * i - mAngle);
			// depth 1 在最前，-1 在最后
			depth[i] = (float) Math.cos(radians);
			// Maps depth -1..1 linearly onto scale 0.6..1.0.
			float scale = 0.6f + 0.4f * (depth[i] + 1) / 2;
			View child = getChildAt(i);
			child.setTranslationX((float) (mR * Math.sin(radians)));
			child.setScaleX(scale);
			child.setScaleY(scale);
			mDrawingOrder[i] = i;
		}
		// Ascending depth puts the rearmost child first, so the front child is drawn last and
		// lands on top. The object sort is stable, so equal depths keep index order.
		Arrays.sort(mDrawingOrder, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Float.compare(depth[a], depth[b]);
			}
		});
		invalidate();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// If the child count changed since the last placement, the stale array is skipped and
		// plain index order is used.
		return mDrawingOrder.length == childCount ? mDrawingOrder[i] : i;
	}
}
