/*
 * View holder for a channel row with a progress display. At construction it attaches its click
 * listener to the given container. It then enlarges the row's layout height so the status and
 * title text fit above the bottom bar.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ru.bellevio.android.iptv.common.ViewIds;

public final class EpgChannelViewHolder extends ProgressViewHolder implements View.OnClickListener {
	
	/**
	 * The click listener goes on the container, not the whole row.
	 */
	EpgChannelViewHolder(View view, Drawable placeholder, PositionListener positionListener, View container) {
		super(view, placeholder, positionListener);
		attachClickListener(container);		
		// The row grows by the status height, plus any title height beyond the bottom bar, plus
		// padding. Example: status 20, title 50, bar 30 + margin 6 and padding 8 + 8 give 20 + 14
		// + 16 = 50 added.
		int elementHeight = 0;
		int bottomHeight = 0;
		int statusViewHeight = measureHeight(getStatusView());
		elementHeight += statusViewHeight;
		int titleViewHeight = measureHeight(getTitleView());
		// The bar's height is read from its LayoutParams, so the sum only means something when the
		// layout gives the bar a fixed height.
		RelativeLayout.LayoutParams bottomLayout = (RelativeLayout.LayoutParams) ((ViewGroup) view.findViewById(ViewIds.bottomBar)).getLayoutParams();
		bottomHeight += bottomLayout.height + bottomLayout.bottomMargin;
		if (titleViewHeight > bottomHeight) {
			elementHeight += (titleViewHeight - bottomHeight);
		}
		ViewGroup.LayoutParams viewParams = view.getLayoutParams();
		elementHeight += view.getPaddingTop() + view.getPaddingBottom();
		// += adds to the height coming from the layout file, so the row needs a fixed height
		// there.
		viewParams.height += elementHeight;
		view.setLayoutParams(viewParams);
	}
	
	private static int measureHeight(View v) {
		// A spec of 0 is UNSPECIFIED, so the view reports its natural height.
		v.measure(0, 0);
		return v.getMeasuredHeight();
	}
	
}
