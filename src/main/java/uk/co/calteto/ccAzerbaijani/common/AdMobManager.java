/*
 * Static ad helpers that share one counter and one Random across all callers. click() returns true
 * on every 20th call and resets the count, so calls 20, 40 and so on return true.
 */
package uk.co.calteto.ccAzerbaijani.common;

import java.util.Random;

public class AdMobManager {
	public static final float ADMOB_ABOUT_BUTTON_PROBABILITY = .4f; //列表显示与Ad与About的显示概率
	public static final float ADMOB_MOREAPPS_BUTTON_PROBABILITY = .2f; //MoreApps的显示概率
	public static final float ADMOB_TIMINT_VIEW_PROBABILITY = .3f; //  调用Admob提供的广告View的显示概率
	private static final int ADMOB_CLICK_AMOUNT = 20;//用户每点击ADMOB_CLICK_AMOUNT次显示一次广告

	private static int clickCount = 0;
	private static Random random = new Random();

	public static boolean click() {
		clickCount++;
		if (clickCount >= ADMOB_CLICK_AMOUNT) {
			clickCount = 0;
			return true;
		}
		return false;
	}

	public static boolean randomBoolean(float probability) {
		float num = random.nextFloat();
		// nextFloat lies in [0, 1), so 0.4 gives true about 40% of the time and any value of 1 or
		// more always gives true.
		return num <= probability ? true : false;
	}

}
