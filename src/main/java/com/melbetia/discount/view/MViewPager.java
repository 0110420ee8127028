/*
 * A ViewPager for looping banners. It expects the adapter to hold one wrap copy at each end, so
 * the real pages sit at positions 1 to count-2. Each initStart variant selects page 1, starts a
 * 3-second auto-advance through the handler when there is more than one item, and installs a
 * listener. That listener maps positions through mathPos to the indicator, either a row of dots or
 * an "n/total" text pair. When scrolling settles on an end copy, it jumps without animation to the
 * matching real page. prePointPosition holds the current real index; relase stops the auto-advance
 * and restart resumes it.
 */
package com.melbetia.discount.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbetia.discount.R;
import com.melbetia.discount.common.util.DisplayUtil;

public class MViewPager extends ViewPager {
    /**
     * 是否轮询
     */
    boolean isWhile = false;

    /**
     * The 0-based index of the real page now shown. The dot listener updates it, and click passes
     * it to the listener.
     */
    private int prePointPosition = 0;
    LinearLayout mPoint;

    /**
     * The constructors replace this with 6 dp in pixels. It is each dot's width and height and the
     * gap between dots.
     */
    private int pointBounds = 20;

    private IclickListener listener;

    public MViewPager(Context context) {
        super(context);
        pointBounds = DisplayUtil.dip2px(context, 6);
    }


    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointBounds = DisplayUtil.dip2px(context, 6);

    }

    public void setIclickListener(IclickListener listener) {
        this.listener = listener;
    }

    public interface IclickListener {
        void click(int position);
    }

    /**
     * 初始化
     *
     * @param mContext   上下文
     * @param mPoint     容器
     * @param size       大小
     */
    public void initStart(Context mContext, final LinearLayout mPoint, int size) {
        // Example: 5 adapter pages (3 real plus 2 copies) give 3 dots. A size of 1 or 2 is kept as
        // it is.
        if (size == 0) {
            return;
        }
        if (size > 2) {
            size = size - 2;
        }
        // The dots are rebuilt from the first one, so an earlier, longer list's position is dropped.
        prePointPosition = 0;
        mPoint.removeAllViews();
        // Every dot starts disabled; the enabled dot marks the current page.
        for (int i = 0; i < size; i++) {
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.progress_selector);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(pointBounds, pointBounds);
            if (i != 0) {
                p.leftMargin = pointBounds;
            }
            view.setLayoutParams(p);
            view.setEnabled(false);
            mPoint.addView(view);
        }
        mPoint.getChildAt(0).setEnabled(true);
        // Position 1 is the first real page; position 0 is the copy used to wrap backward.
        setCurrentItem(1);
        // Auto-scroll starts only when there is more than one dot. An earlier init's scrolling is
        // cleared first, so a second init does not stack timers.
        relase();
        if (size > 1)
            handler.sendEmptyMessageDelayed(1, 3000);
        setOnPageChangeListener(new OnPageChangeListener() {

            int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // mathPos turns the adapter position into the dot index.
                int count = mathPos(position);
                //消除上一个点
                mPoint.getChildAt(prePointPosition).setEnabled(false);
                //选中现在的点
                mPoint.getChildAt(count).setEnabled(true);
                prePointPosition = count;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits until scrolling is idle so the swipe animation finishes, and
                // passing false skips the animation so the swap is unseen. Example with count 5:
                // settling on 4 jumps to 1, and settling on 0 jumps to 3.
                if (state == SCROLL_STATE_IDLE) {
                    if (currentPosition == getAdapter().getCount() - 1) {
                        setCurrentItem(1, false);
                    } else if (currentPosition == 0) {
                        setCurrentItem(getAdapter().getCount() - 2, false);
                    }
                }
            }

        });
    }

    /**
     * Same as the first initStart, except that flag 0 gives each dot the progress_selected
     * background and any other flag leaves the dots with no background.
     */
    public void initStart1(Context mContext, final LinearLayout mPoint, int size, int flag) {
        if (size == 0) {
            return;
        }
        if (size > 2) {
            size = size - 2;
        }
        // The dots are rebuilt from the first one, so an earlier, longer list's position is dropped.
        prePointPosition = 0;
        mPoint.removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = new View(mContext);
            if (flag == 0) {
                view.setBackgroundResource(R.drawable.progress_selected);
            }
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(pointBounds, pointBounds);
            if (i != 0) {
                p.leftMargin = pointBounds;
            }
            view.setLayoutParams(p);
            view.setEnabled(false);
            mPoint.addView(view);
        }
        mPoint.getChildAt(0).setEnabled(true);
        setCurrentItem(1);
        relase();
        if (size > 1)
            handler.sendEmptyMessageDelayed(1, 3000);
        setOnPageChangeListener(new OnPageChangeListener() {

            int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                int count = mathPos(position);
                //消除上一个点
                mPoint.getChildAt(prePointPosition).setEnabled(false);
                //选中现在的点
                mPoint.getChildAt(count).setEnabled(true);
                prePointPosition = count;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    if (currentPosition == getAdapter().getCount() - 1) {
                        setCurrentItem(1, false);
                    } else if (currentPosition == 0) {
                        setCurrentItem(getAdapter().getCount() - 2, false);
                    }
                }
            }

        });
    }

    /**
     * The text-indicator variant: mPoint shows the current page from 1, and mPoint1 shows "/" plus
     * the real page count. Here size is the full adapter count, not reduced. Example: size 5 gives
     * "1" and "/3", and size 1 shows "/1" at first.
     */
    public void initStart(Context mContext, TextView mPoint, final TextView mPoint1, final int size) {
        setCurrentItem(1);
        relase();
        if (size > 1)
        handler.sendEmptyMessageDelayed(1, 3000);

        mPoint.setText("1");
        mPoint1.setText("/" + (size - 2 >= 0 ? size - 2 : 1));
        setOnPageChangeListener(new OnPageChangeListener() {

            int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                int count = mathPos(position);
                //更新当前页码
                mPoint.setText(count + 1 + "");
                mPoint1.setText("/" + (size - 2));
                prePointPosition = count;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    if (currentPosition == getAdapter().getCount() - 1) {
                        setCurrentItem(1, false);
                    } else if (currentPosition == 0) {
                        setCurrentItem(getAdapter().getCount() - 2, false);
                    }
                }
            }

        });
    }

    /**
     * Turns an adapter position into a 0-based real index. Example with count 5, where the real
     * pages are 1 to 3: position 0 gives 2 (the last real page), position 4 gives 0, and position
     * 2 gives 1.
     */
    private int mathPos(int pos) {
        int count = getAdapter().getCount() - 2;
        if (pos == 0) {
            count = count - 1;
        } else if (pos == getAdapter().getCount() - 1) {
            count = 0;
        } else {
            count = pos - 1;
        }
        return count;
    }

    /**
     * Message 1 moves forward one page with animation and re-posts itself after 3 s. Advancing
     * therefore continues until relase removes the pending message. Landing on the trailing copy
     * is wrapped by the page listener.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setCurrentItem(getCurrentItem() + 1);
                    handler.sendEmptyMessageDelayed(1, 3000);
                default:
                    break;
            }
        }
    };

    /**
     * 重新启动
     */
    public void restart() {
        // Pending messages are cleared first, so only one advance is queued after a restart.
        relase();
        if(handler!=null)handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Reports the 0-based real index to the listener from setIclickListener. Nothing happens if no
     * listener is set.
     */
    public void click() {
        if (listener != null)
            listener.click(prePointPosition);
    }

    /**
     * Passing null removes every pending message and runnable on this handler.
     */
    public void relase() {
       if(handler!=null)handler.removeCallbacksAndMessages(null);
    }
}
