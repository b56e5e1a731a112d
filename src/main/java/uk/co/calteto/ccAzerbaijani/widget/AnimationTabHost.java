package uk.co.calteto.ccAzerbaijani.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import uk.co.calteto.ccAzerbaijani.R;

/**
 * A TabHost that, while its animation is on, slides the old tab out and the new one in: to the
 * left when moving to a higher index, to the right when moving to a lower one.
 */
public class AnimationTabHost extends TabHost {
	private boolean isOpenAnimation;

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean isOpenAnimation) {
		this.isOpenAnimation = isOpenAnimation;
	}

	public int getTabCount() {
		return getTabWidget().getTabCount();
	}

	@Override
	public void setCurrentTab(int index) {
		int oldIndex = getCurrentTab();
		// No animation on the first selection (oldIndex below 0), on reselecting the same tab, or
		// for an index out of range.
		boolean animate = isOpenAnimation && oldIndex >= 0 && index != oldIndex
				&& index >= 0 && index < getTabCount();
		boolean toLeft = index > oldIndex;
		if (animate) {
			// This must run before super.setCurrentTab, while getCurrentView is still the old tab.
			getCurrentView().startAnimation(AnimationUtils.loadAnimation(getContext(),
					toLeft ? R.anim.slide_left_out : R.anim.slide_right_out));
		}
		super.setCurrentTab(index);
		// After the switch, getCurrentView is the new tab. Moving from 1 to 2 slides left; from 2
		// to 1 slides right.
		if (animate) {
			getCurrentView().startAnimation(AnimationUtils.loadAnimation(getContext(),
					toLeft ? R.anim.slide_left_in : R.anim.slide_right_in));
		}
	}
}
