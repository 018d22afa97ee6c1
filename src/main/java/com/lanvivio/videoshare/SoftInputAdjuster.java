/*
 * Resizes an Activity's content view when the soft keyboard covers part of the window. A global
 * layout listener records the view's first height, then on each layout compares the visible window
 * height with the root height and sets the view's layout height from that gap. The adjuster object
 * is kept alive only by the listener it registers.
 */
package com.lanvivio.videoshare;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftInputAdjuster {

    /**
     * 内容视图首次布局时的高度
     */
    private int originalHeight;

    /**
     * Height of the system status bar, read from the platform dimen resource and added back on
     * KitKat and later.
     */
    private int statusBarHeight;
    /**
     * 是否首次布局
     */
    private boolean firstLayout = true;
    /**
     * 上一次的可见高度
     */
    private int lastVisibleHeight;

    private View contentView;

    private Activity activity;

    private FrameLayout.LayoutParams contentParams;

    private SoftInputAdjuster(Activity act) {
        int identifier = act.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = act.getResources().getDimensionPixelSize(identifier);
        activity = act;
        FrameLayout mainView = act.findViewById(android.R.id.content);
        contentView = mainView.getChildAt(0);
        // 添加布局观察者
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 首次布局时记录原始高度
                if (firstLayout) {
                    originalHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustLayout();
            }
        });
        // 获取当前屏幕布局LayoutParams
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 为Activity添加全屏布局自适应监听器
     *
     * @param act 需要适应的Activity
     */
    public static void attach(Activity act) {
        new SoftInputAdjuster(act);
    }

    /**
     * 获取当前可见的内容区域高度
     *
     * @return 当前可见的内容区域高度
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        // 去取当前界面可视部分，进行修改
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    /**
     * 调整布局，根据软键盘弹出动态改变布局尺寸，基准距离初始化为原始高度
     */
    private void adjustLayout() {
        // 得到当前界面的可视化高度
        int currentVisibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout always runs the adjustment; later
        // passes skip it while the visible height is unchanged.
        if (currentVisibleHeight != lastVisibleHeight) {
            // 根视图的高度
            int screenHeight = contentView.getRootView().getHeight();
            int statusHeight = screenHeight - currentVisibleHeight;
            // A gap over a quarter of the root height is treated as the keyboard: with root 2000,
            // visible 1200 and status bar 60, the gap is 800, over 500, so the height becomes 2000
            // - 800 + 60 = 1260 on KitKat and later; a gap of 100 restores originalHeight.
            if (statusHeight > (screenHeight / 4)) {
                // 设置高度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentParams.height = (screenHeight - statusHeight + statusBarHeight);
                } else {
                    contentParams.height = (screenHeight - statusHeight);
                }
            } else {
                contentParams.height = originalHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = currentVisibleHeight;

        }
    }
}
