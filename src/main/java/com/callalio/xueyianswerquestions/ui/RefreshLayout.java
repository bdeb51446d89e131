package com.callalio.xueyianswerquestions.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a header text and a refreshable view. Pulling the view down while it
 * is at its top shows the header and, released far enough, asks the RefreshCallback to refresh;
 * pulling up at its end (when enabled) asks it to load more. The callback's work ends with
 * onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class RefreshLayout extends LinearLayout {

	private final TextView headerView;
	private final View refreshableView;
	private final int headerHeight;
	private final int touchSlop;
	private RefreshCallback refreshCallback;
	private boolean pullLoadEnabled = false;
	private boolean scrollLoadEnabled = false;
	private boolean hasMoreData = true;
	private boolean pullRefreshing = false;
	private boolean pullLoading = false;
	private boolean dragging = false;
	private boolean draggingDown = false;
	private float startY;
	private String lastUpdatedLabel = "";

	public RefreshLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// 50dp in pixels, e.g. 150px at density 3.0. The halved drag distance must reach this to
		// trigger.
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		// The header starts at height 0 and only grows while pulling or refreshing.
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Called from this constructor before a subclass's own field initializers run. Such an
		// initializer would then overwrite what this call assigned.
		refreshableView = createRefreshableView(context);
		// Height 0 with weight 1 gives the refreshable view all the space the header leaves.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** Creates the view that is pulled, e.g. a ListView. */
	protected abstract View createRefreshableView(Context context);

	/** True when the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the refreshable view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullUp();

	/** Shows the loading-more state (true) or the idle state (false) at the end of the view. */
	protected abstract void showFooterLoading(boolean loading);

	public View getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(RefreshCallback callback) {
		refreshCallback = callback;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	public void setHasMoreData(boolean hasMore) {
		hasMoreData = hasMore;
	}

	boolean hasMoreData() {
		return hasMoreData;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		// A null label becomes empty, which leaves the last-updated line off the header.
		lastUpdatedLabel = label == null ? "" : label.toString();
	}

	public void onPullDownRefreshComplete() {
		pullRefreshing = false;
		setHeaderHeight(0);
	}

	public void onPullUpRefreshComplete() {
		pullLoading = false;
		showFooterLoading(false);
	}

	/** Starts a load of more data, as a pull-up or a scroll to the end does. */
	protected void startLoading() {
		// Ignored while loading, refreshing, or once hasMoreData is false, so a load never starts
		// twice.
		if (pullLoading || pullRefreshing || !hasMoreData) {
			return;
		}
		// Set before the callback, so a callback that completes synchronously leaves the flag
		// cleared.
		pullLoading = true;
		showFooterLoading(true);
		if (refreshCallback != null) {
			refreshCallback.onPullUpToRefresh(this);
		}
	}

	private void startRefreshing() {
		// Set before the callback for the same reason: a synchronous onPullDownRefreshComplete
		// must run after it.
		pullRefreshing = true;
		setHeaderHeight(headerHeight);
		headerView.setText("正在刷新..." + lastUpdatedText());
		if (refreshCallback != null) {
			refreshCallback.onPullDownToRefresh(this);
		}
	}

	private String lastUpdatedText() {
		return lastUpdatedLabel.length() == 0 ? "" : "\n最后更新: " + lastUpdatedLabel;
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.height = height;
		headerView.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts undragged, measured from where the finger went down.
			startY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - startY;
			// At most one drag per gesture, and none while refreshing or loading. Moves within
			// touchSlop stay with the child.
			if (!dragging && !pullRefreshing && !pullLoading && Math.abs(dy) > touchSlop) {
				if (dy > 0 && isReadyForPullDown()) {
					dragging = true;
					draggingDown = true;
				} else if (dy < 0 && pullLoadEnabled && hasMoreData && isReadyForPullUp()) {
					dragging = true;
					draggingDown = false;
				}
				if (dragging) {
					// Restarts measuring here, so the header grows from 0 rather than jumping by
					// the slop distance.
					startY = ev.getY();
				}
			}
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the child. Later events go to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		// Halved as drag resistance, e.g. a 300px drag gives 150, enough when headerHeight is 150.
		float distance = (ev.getY() - startY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (draggingDown) {
				// Dragging back above the start clamps the header to 0.
				setHeaderHeight((int) Math.max(0, distance));
				headerView.setText((distance >= headerHeight ? "松开后刷新" : "下拉可以刷新") + lastUpdatedText());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (draggingDown) {
				// A cancel never refreshes. A release short of headerHeight collapses the header.
				if (ev.getAction() == MotionEvent.ACTION_UP && distance >= headerHeight) {
					startRefreshing();
				} else {
					setHeaderHeight(0);
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP && -distance >= headerHeight) {
				startLoading();
			}
			return true;
		default:
			return true;
		}
	}
}
