/*
 * Turns a ViewPager into a banner. It shows a caller's list of views as pages, moves on one page
 * every mScrollTime milliseconds and lights one dot per page in a separate LinearLayout. start
 * must be called first: it stores the views and dot resources, inflates the dots, installs the
 * page listener and adapter, and starts the timer. The timer is a Runnable that reposts itself on
 * a main-looper Handler, and startTimer and stopTimer add and remove it. Every page change,
 * whether made by the timer or by a finger, recolours the dots through showOval.
 */
package com.bravivio.scrollview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 首页广告栏：自动翻页的ViewPager, with a dot for each page below it.
 */
public class MyImgScroll extends ViewPager {
	private List<View> mListViews;
	private int mScrollTime;
	private LinearLayout mOvalLayout;
	private int mOvalItemId, mFocusedId, mNormalId;
	/**
	 * Bound to the main looper, so the scroll task runs on the UI thread, where setCurrentItem has
	 * to be called.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	// 每隔mScrollTime毫秒翻到下一页，最后一页之后回到第一页
	private final Runnable mScrollTask = new Runnable() {
		public void run() {
			// The modulo wraps the last page back to the first: with 3 views, page 2 goes to (2 +
			// 1) % 3 = 0. This needs start to have set a list; an empty list throws
			// ArithmeticException here.
			setCurrentItem((getCurrentItem() + 1) % mListViews.size());
			// Reposting itself keeps the cycle going until stopTimer removes it.
			mHandler.postDelayed(this, mScrollTime);
		}
	};

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示views，并在ovalLayout中为每页添加一个ovalLayoutId布局的圆点
	 */
	public void start(Activity activity, final List<View> views, int scrollTime,
			LinearLayout ovalLayout, int ovalLayoutId, int ovalItemId, int focusedId, int normalId) {
		mListViews = views;
		mScrollTime = scrollTime;
		mOvalLayout = ovalLayout;
		mOvalItemId = ovalItemId;
		mFocusedId = focusedId;
		mNormalId = normalId;
		for (int i = 0; i < views.size(); i++) {
			// Each inflate appends one child to ovalLayout, so child i belongs to page i, which
			// showOval relies on.
			activity.getLayoutInflater().inflate(ovalLayoutId, ovalLayout);
		}
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showOval(position);
			}
		});
		// The caller's own View objects serve as the page keys, which is why isViewFromObject
		// compares identity.
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Marks page 0 before any page change has reached the listener.
		showOval(0);
		startTimer();
	}

	private void showOval(int position) {
		// Each child holds a view with id mOvalItemId, and only the child whose index equals
		// position gets mFocusedId.
		for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
			mOvalLayout.getChildAt(i).findViewById(mOvalItemId)
					.setBackgroundResource(i == position ? mFocusedId : mNormalId);
		}
	}

	public void startTimer() {
		// Removing first keeps at most one task pending, so a second startTimer call restarts the
		// delay instead of doubling the speed.
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, mScrollTime);
	}

	public void stopTimer() {
		mHandler.removeCallbacks(mScrollTask);
	}
}
