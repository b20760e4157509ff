/*
 * Turns a ListView into a pull-to-refresh list driven by a small state machine. Touch moves in
 * onTouchEvent stretch the header by growing its top padding and choose the pull or release label.
 * Lifting or cancelling either refreshes or falls back, and a click on the header refreshes
 * directly. setState is the one place that sets the label, arrow, progress and padding reset, so
 * every state change goes through it. The list stays in REFRESHING, ignoring pulls and header
 * taps, until the owner calls onRefreshComplete.
 */
package com.telvolix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose row 0 is the pull_to_refresh_header. Tapping the header, or pulling it down
 * past its own height and letting go, calls the OnRefreshListener; onRefreshComplete ends it.
 */
public class PullToRefreshListView extends ListView {

	/**
	 * Header states; state always holds one of these, starting at TAP_TO_REFRESH from the
	 * constructor.
	 */
	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private View header;
	private View image;
	private View progress;
	private TextView text;
	private TextView updatedAt;
	private int state;
	/**
	 * Top padding read from the layout before any stretch; setHeaderPadding adds the stretch to
	 * it, and a reset restores it.
	 */
	private int headerPaddingTop;
	/** y where the current pull started, or -1 while the header is not fully shown */
	private float pullStartY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, this, false);
		image = header.findViewById(R.id.pull_to_refresh_image);
		progress = header.findViewById(R.id.pull_to_refresh_progress);
		text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		updatedAt = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		headerPaddingTop = header.getPaddingTop();
		header.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stops a second onRefresh while one is still running.
				if (state != REFRESHING) {
					refresh();
				}
			}
		});
		// Not selectable, so a tap on the header never reaches the item click listener.
		addHeaderView(header, null, false);
		setState(TAP_TO_REFRESH);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Ends a refresh: back to the tap label, with lastUpdated shown under it (hidden when null).
	 */
	public void onRefreshComplete(CharSequence lastUpdated) {
		updatedAt.setText(lastUpdated);
		updatedAt.setVisibility(lastUpdated == null ? View.GONE : View.VISIBLE);
		setState(TAP_TO_REFRESH);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A pull only counts while not refreshing and while the header is fully on screen at
			// the top. Otherwise the start point is dropped, so a later pull measures from where
			// it resumes.
			if (state != REFRESHING && getFirstVisiblePosition() == 0
					&& header.getTop() >= 0) {
				if (pullStartY < 0) {
					// The first qualifying move fixes the start; later moves measure from it.
					pullStartY = y;
				}
				// The header stretches by half the finger's way down; past its own unstretched
				// height, letting go refreshes.
				int pull = (int) (y - pullStartY) / 2;
				// Unstretched header height: the measured height minus the current top padding
				// plus the layout padding. With a layout padding of 10 stretched to 90, a measured
				// height of 180 gives 100.
				int height = header.getHeight() - header.getPaddingTop() + headerPaddingTop;
				// Example with a height of 100: a finger 250 px below the start gives a pull of
				// 125, which beats 100, so RELEASE_TO_REFRESH; at 150 px the pull is 75, so
				// PULL_TO_REFRESH. The int cast comes before the halving, so fractions are
				// dropped.
				if (pull > 0) {
					setHeaderPadding(pull);
					setState(pull > height ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				} else if (state != TAP_TO_REFRESH) {
					setState(TAP_TO_REFRESH);
				}
			} else {
				pullStartY = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a header already pulled past its height refreshes; a shorter pull snaps back.
			pullStartY = -1;
			if (state == RELEASE_TO_REFRESH) {
				refresh();
			} else if (state == PULL_TO_REFRESH) {
				setState(TAP_TO_REFRESH);
			}
			break;
		}
		// The list still gets every event, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/** Shows the refreshing label and asks the listener for new data. */
	private void refresh() {
		setState(REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private void setState(int newState) {
		state = newState;
		// The resting states drop the stretch, while the pull states keep the padding that
		// onTouchEvent set.
		if (state == TAP_TO_REFRESH || state == REFRESHING) {
			setHeaderPadding(0);
		}
		image.setVisibility(state == PULL_TO_REFRESH
				|| state == RELEASE_TO_REFRESH ? View.VISIBLE : View.GONE);
		progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case PULL_TO_REFRESH:
			text.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			text.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			text.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			text.setText(R.string.pull_to_refresh_tap_label);
		}
	}

	private void setHeaderPadding(int extra) {
		header.setPadding(header.getPaddingLeft(), headerPaddingTop + extra,
				header.getPaddingRight(), header.getPaddingBottom());
	}
}
