/*
 * Shows advert pages in a ViewPager with a row of dots along the bottom, one dot per page. Pages
 * passed to addView go into a list rather than becoming children. With two or more pages, the
 * adapter reports Integer.MAX_VALUE pages and maps each position to page position % size, starting
 * near the middle so the user can swipe far either way. Page changes repaint the dots, a click
 * reports the page's list index, and startPlay/stopPlay drive a self-reposting timer that advances
 * one page per interval.
 */
package com.example.callandchargemodule.DiyView;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.callandchargemodule.R;

import java.util.ArrayList;

/**
 * 广告轮播：ViewPager + 下面的小圆点，可无限左右滑动，自动播放
 */
public class AbSlidingPlayView extends RelativeLayout {

    private static final int PLAY_TIME = 5000;//自动播放间隔

    private ViewPager mViewPager;
    private LinearLayout mNavLayout;//小圆点
    private ArrayList<View> mListViews = new ArrayList<View>();//广告页
    private PlayAdapter mAdapter = new PlayAdapter();
    private int mCount = 0;//adapter的个数
    private AbOnItemClickListener mOnItemClickListener;
    private Handler mHandler = new Handler();

    /**
     * Reposts itself after each run, so playback continues until stopPlay removes it. With one
     * page or none it only waits.
     */
    private Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListViews.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, PLAY_TIME);
        }
    };

    public AbSlidingPlayView(Context context) {
        super(context);
        init(context);
    }

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNav(position);
            }
        });
        // super.addView is needed because this class overrides addView to mean adding an advert
        // page.
        super.addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mNavLayout = new LinearLayout(context);
        mNavLayout.setOrientation(LinearLayout.HORIZONTAL);
        mNavLayout.setPadding(5, 5, 5, 5);
        LayoutParams navParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        navParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        super.addView(mNavLayout, navParams);
    }

    public void setNavHorizontalGravity(int gravity) {
        mNavLayout.setGravity(gravity);
    }

    public void setOnItemClickListener(AbOnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * 添加一页广告
     */
    @Override
    public void addView(View view) {
        mListViews.add(view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // indexOf gives the page's list index, 0 to size-1, not the pager position.
                    mOnItemClickListener.onClick(mListViews.indexOf(v));
                }
            }
        });
        ImageView dot = new ImageView(getContext());
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dotParams.setMargins(5, 0, 5, 0);
        mNavLayout.addView(dot, dotParams);
        resetPager();
    }

    /**
     * 移除所有广告页
     */
    @Override
    public void removeAllViews() {
        mListViews.clear();
        mNavLayout.removeAllViews();
        resetPager();
    }

    /**
     * 页数变了，重新从第一页开始；多于一页时停在中间，两边都能滑动。
     * 先以0页重设adapter，使跳到中间时没有旧页要逐个移除
     */
    private void resetPager() {
        // Example with 3 pages: Integer.MAX_VALUE / 2 is 1073741823, which is divisible by 3, so
        // the pager starts there and 1073741823 % 3 = 0 shows the first page. With 2 pages the
        // remainder 1 is subtracted, giving 1073741822.
        int size = mListViews.size();
        mCount = 0;
        mViewPager.setAdapter(mAdapter);
        // One page gives a count of 1 with no wrapping; no pages give 0.
        mCount = size > 1 ? Integer.MAX_VALUE : size;
        if (size > 1) {
            mViewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % size, false);
        }
        mAdapter.notifyDataSetChanged();
        updateNav(mViewPager.getCurrentItem());
    }

    private void updateNav(int position) {
        // With no dots the loop never runs, so position % size never divides by zero.
        int size = mNavLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            ImageView dot = (ImageView) mNavLayout.getChildAt(i);
            dot.setImageResource(i == position % size ? R.drawable.dot_selected : R.drawable.dot_none);
        }
    }

    public void startPlay() {
        // Removing first means repeated startPlay calls never stack a second timer.
        mHandler.removeCallbacks(mPlayRunnable);
        mHandler.postDelayed(mPlayRunnable, PLAY_TIME);
    }

    public void stopPlay() {
        mHandler.removeCallbacks(mPlayRunnable);
    }

    private class PlayAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, which
            // resetPager relies on after the page list changes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mListViews.get(position % mListViews.size());
            // With few pages one view serves several positions, so it is detached from any earlier
            // parent before being added, since a view cannot have two parents.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 页数少时同一页会用在几个位置上，还要显示的不移除
            int size = mListViews.size();
            int current = mViewPager.getCurrentItem();
            // Example with 2 pages and current item 10: positions 9, 10 and 11 map to pages 1, 0
            // and 1, so neither view is removed.
            for (int i = current - 1; i <= current + 1; i++) {
                if (size > 0 && i >= 0 && mListViews.get(i % size) == object) {
                    return;
                }
            }
            container.removeView((View) object);
        }
    }

    public interface AbOnItemClickListener {
        void onClick(int position);
    }
}
