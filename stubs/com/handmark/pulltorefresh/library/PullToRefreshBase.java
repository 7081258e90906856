// Stand-in for the pull-to-refresh library, written from the app's calls: a view around a
// refreshable view. Pulling down while that view is at its top (or setRefreshing()) starts a
// refresh; a header shows "正在刷新..." until onRefreshComplete() and the last-updated label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public class LoadingLayoutProxy {

        public void setLastUpdatedLabel(CharSequence label) {
            mLabelText.setText(label);
            mLabelText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        }
    }

    protected final LinearLayout mHeaderLayout;
    private final TextView mStateText;
    private final TextView mLabelText;
    private final T mRefreshableView;
    private final int mPullDistance;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);

        mHeaderLayout = new LinearLayout(context);
        mHeaderLayout.setOrientation(VERTICAL);
        mHeaderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mStateText = headerText(context);
        mLabelText = headerText(context);

        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mRefreshableView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = !mRefreshing && isReadyForPull() ? event.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownY >= 0) {
                        setState(event.getY() - mDownY >= mPullDistance ? "松开刷新" : null);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDownY >= 0) {
                        boolean pulled = event.getActionMasked() == MotionEvent.ACTION_UP
                                && event.getY() - mDownY >= mPullDistance;
                        mDownY = -1;
                        setState(null);
                        if (pulled) {
                            setRefreshing();
                        }
                    }
                    break;
                }
                // Returning false leaves each event to the ListView, so the list scrolls as usual
                // and never moves with the pull. Only the header text changes, unlike the library,
                // which slides the content down with the finger.
                return false;
            }
        });
    }

    private TextView headerText(Context context) {
        TextView text = new TextView(context);
        int padding = mPullDistance / 6;
        text.setPadding(padding, padding, padding, padding);
        text.setVisibility(GONE);
        mHeaderLayout.addView(text);
        return text;
    }

    private void setState(CharSequence state) {
        mStateText.setText(state);
        mStateText.setVisibility(state == null ? GONE : VISIBLE);
    }

    /** Makes the view that refreshes; the header is mHeaderLayout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is at its top, so that a pull down refreshes. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return new LoadingLayoutProxy();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Starts a refresh as a user's pull does. */
    public void setRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        setState("正在刷新...");
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        setState(null);
    }
}
