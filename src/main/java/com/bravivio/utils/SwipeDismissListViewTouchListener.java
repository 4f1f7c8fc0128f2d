/*
 * Tracks one gesture at a time in fields. ACTION_DOWN picks the row under the finger; MOVE decides
 * once whether the drag is a horizontal swipe and, if so, slides that row; UP or CANCEL puts the
 * row back and decides whether it is dismissed. mPaused, set by the scroll listener from
 * makeScrollListener, is checked on both down and move. The row always returns to translation 0,
 * and removing it is left to onDismiss.
 */
package com.bravivio.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑动删除：a row of the ListView dragged sideways past a third of the list's width is handed to
 * DismissCallbacks.onDismiss, if canDismiss allows it. No swipe starts while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView mListView;
	private final DismissCallbacks mCallbacks;
	private final int mSlop;
	private boolean mPaused;
	private boolean mSwiping;
	private float mDownX, mDownY;
	private int mDownPosition;
	private View mDownView;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		mListView = listView;
		mCallbacks = callbacks;
		// Touch slop is the platform's minimum movement, scaled for the screen density, before a
		// touch counts as a drag.
		mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	/** Set it as the list's OnScrollListener, so that scrolling pauses the swipes. */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger-driven scroll pauses swiping; flinging or idle clears the flag.
				mPaused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownView = null;
			// The row is found with list-relative coordinates, while the deltas below use raw
			// screen coordinates.
			mDownPosition = mListView.pointToPosition((int) event.getX(), (int) event.getY());
			if (!mPaused && mDownPosition != ListView.INVALID_POSITION
					&& mCallbacks.canDismiss(mDownPosition)) {
				// getChildAt takes a child index, not an adapter position: position 7 with first
				// visible position 5 is child 2.
				mDownView = mListView.getChildAt(mDownPosition - mListView.getFirstVisiblePosition());
				mDownX = event.getRawX();
				mDownY = event.getRawY();
			}
			// Returning false leaves the down event to the ListView, so clicks and scrolling work
			// until a swipe is recognised.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mDownView == null || mPaused) {
				return false;
			}
			float deltaX = event.getRawX() - mDownX;
			// A swipe starts only when the horizontal move exceeds both the slop and the vertical
			// move: with slop 16, dx 40 and dy 10 starts one, while dx 40 and dy 50 stays a
			// scroll.
			if (!mSwiping && Math.abs(deltaX) > mSlop
					&& Math.abs(deltaX) > Math.abs(event.getRawY() - mDownY)) {
				// From here on the row follows the finger, and the list neither scrolls nor clicks.
				mSwiping = true;
				mListView.requestDisallowInterceptTouchEvent(true);
				// A copy of the event turned into CANCEL makes the list drop its pressed state and
				// any pending click.
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				mListView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			if (mSwiping) {
				mDownView.setTranslationX(deltaX);
			}
			// Move events are consumed only while swiping.
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDownView == null) {
				return false;
			}
			// Read before the reset below clears mSwiping.
			boolean swiped = mSwiping;
			boolean dismiss = swiped && event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(event.getRawX() - mDownX) > mListView.getWidth() / 3;
			mDownView.setTranslationX(0);
			mDownView = null;
			mSwiping = false;
			if (dismiss) {
				// A single position, so the reverse-sorted order holds trivially.
				mCallbacks.onDismiss(mListView, new int[] { mDownPosition });
			}
			// True after a swipe, so the UP is not also handled as a click.
			return swiped;
		}
		return false;
	}
}
