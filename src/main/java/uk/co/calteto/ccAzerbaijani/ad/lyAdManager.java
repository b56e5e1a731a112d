/*
 * Shows full-screen interstitial ads from AdMob, InMobi or Millennial Media between screens, then
 * starts the screen the caller asked for. Callers set mC_Context to an Activity, because the
 * InMobi interstitial casts it, and then create the ad objects through initInMob, initMM and
 * createAdmobInterstitialAd. execAdsAction then either shows whichever ad is ready or starts the
 * pending Intent at once. Loading cascades on failure: AdMob to InMobi, then InMobi to Millennial
 * Media, where the chain ends. Closing a shown ad starts the pending Intent and reloads AdMob when
 * no network has an ad ready, with all state held in static fields.
 */
package uk.co.calteto.ccAzerbaijani.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;

import java.util.Map;

public class lyAdManager {
	public static final String TAG = "LYAdManager";
	/**
	 * Codes returned by adsLoadedIndex to say which network has an ad ready; IS_NULL means none is
	 * ready.
	 */
	static final int  IS_ADMOB = 1;
	static final int  IS_INMOBI = 2;
	static final int  IS_MM = 3;
	static final int  IS_NULL = 0;
	
	public static long mPauseMs = 0;
	public static long mTmpMs = 0;
	/**
	 * Time in milliseconds when the last ad was shown or opened; showInterstitialAds measures
	 * spacing from it, and its starting value of 0 makes the first check treat the last ad as long
	 * past.
	 */
	public static long mShowAds = 0;
	public static Context mC_Context;
	/**
	 * Screen to start once the ad flow ends; execAdsAction sets it and adsComAndContinueAction
	 * starts it.
	 */
	public static Intent mC_Intent;
	private static InterstitialAd  interstitialAd;
	private static IMInterstitial inMobInterstitial;
	private static MMInterstitial mmMyInterstitial;
	private static int mInmobDebug = 0;
	private static String mmMyInMobPorID = "YOUR_INMOBI_PROPERTY_ID";
	private static String mmMyApid = "YOUR_MM_APID";
	private static String myAdmobInterstitialid = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
	public static int mShowInterstitialAd = 1;
	/**
	 * Initializes the InMobi SDK with the property id, so it belongs before any InMobi
	 * interstitial is created or loaded, as initInMob orders it.
	 */
	protected static void initImMobG() {
		InMobi.initialize(mC_Context, mmMyInMobPorID);
		if (mInmobDebug == 1) {
			InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
		}
	}
	
	protected static void initImMobInterstitial() {
		// The cast requires mC_Context to be an Activity; any other Context throws
		// ClassCastException here.
		inMobInterstitial = new IMInterstitial((Activity)mC_Context, mmMyInMobPorID);
	}
	
	protected static void initInMobAdListener() {
		if (inMobInterstitial == null) {
			initImMobInterstitial();
		} 
		
		IMInterstitialListener imInterListener = new IMInterstitialListener() { 
			@Override
			public void onShowInterstitialScreen(IMInterstitial arg0) {
			}
			
			@Override
			public void onLeaveApplication(IMInterstitial arg0) {
			}
			
			@Override
			public void onDismissInterstitialScreen(IMInterstitial arg0) {
				adsComAndContinueAction();
			}
			
			@Override
			public void onInterstitialLoaded(IMInterstitial arg0) {
				
			}
			
			@Override
			public void onInterstitialFailed(IMInterstitial inMob, IMErrorCode arg1) {
				// An InMobi failure moves on to the Millennial Media interstitial as the next
				// network.
				requestMMAds();
			}
			
			@Override
			public void onInterstitialInteraction(IMInterstitial arg0, Map<String, String> arg1) {
			}
		};
		
		inMobInterstitial.setIMInterstitialListener(imInterListener);
		
	}
	
	/**
	 * The interstitial and its listener are created only when missing, so repeated requests reuse
	 * the same object and listener.
	 */
	protected static void requestInMobAds() {
		if (inMobInterstitial == null) {
			initImMobInterstitial();
			initInMobAdListener();
		}
		
		inMobInterstitial.loadInterstitial();
	}
	
	public static void initInMob() {
		initImMobG();
		initImMobInterstitial();
		initInMobAdListener();
	}
	
	//**********************************************************************
	   //**                       The following code is about MM                 **
	   //**********************************************************************
	/**
	 * MMInterstitial
	 * To init the MM Interstitial what will get the ads
	 */
	protected static void initMMInterstitial() {
		// Each call replaces the interstitial, dropping any listener set earlier, so
		// initMMAdListener has to follow, as requestMMAds and initMM do.
		mmMyInterstitial = new MMInterstitial(mC_Context);
		MMRequest myRequest = new MMRequest();
		myRequest.setIncome("75000");
		mmMyInterstitial.setMMRequest(myRequest);
		mmMyInterstitial.setApid(mmMyApid);
	}
	
	/**
	 * MMAdListener
	 * To add ads event listener
	 */
	protected static void initMMAdListener() {
		
		if (mmMyInterstitial == null) {
			initMMInterstitial();
		}
		
		RequestListener mmInterLister = new RequestListener.RequestListenerImpl() {
			@Override
			public void requestCompleted(MMAd arg0) {					
			}
			
			@Override
			public void MMAdOverlayLaunched(MMAd arg0) {
			}
			
			@Override
			public void MMAdRequestIsCaching(MMAd arg0) {			
			}
			
			// Nothing follows a Millennial Media failure; it is the last network in the fallback
			// chain.
			@Override
			public void requestFailed(MMAd arg0, MMException arg1) {				
			}
			
			@Override
			public void MMAdOverlayClosed(MMAd arg0) {
				adsComAndContinueAction();
			}

			@Override
			public void onSingleTap(MMAd arg0) {
			}
		};				
		
		mmMyInterstitial.setListener(mmInterLister);
	}
		
	protected static void requestMMAds() {		
		if (mmMyInterstitial == null) {
			initMMInterstitial();
			initMMAdListener();
		}	
		
		// fetch only loads the ad; showing happens later through display in showInterstitialAds,
		// once isAdAvailable reports true.
		mmMyInterstitial.fetch();
	}
	
	public static void initMM() {
		initMMInterstitial();
		initMMAdListener();
	}
	
	 //**********************************************************************
	   //**                       The following code is about ADMob              **
	   //**********************************************************************
	
	protected static void addAdmobInterstitialAd() {
		interstitialAd = new InterstitialAd(mC_Context);
		interstitialAd.setAdUnitId(myAdmobInterstitialid);
	}
	


	protected static class MyAdmobAdLister extends AdListener {
		private Context mContext;

		public MyAdmobAdLister(Context context) {
			mContext = context;
		}

		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {

			// The switch has only a default branch, so every error code leads to an InMobi
			// request.
			switch (errorCode) {
			default:
				lyAdManager.requestInMobAds();
				break;
			}
		}


		@Override
		public void onAdOpened() {
			// Opening stamps the show time too, so the spacing in showInterstitialAds counts from
			// when the ad appeared.
			lyAdManager.mShowAds = System.currentTimeMillis();
		}

		@Override
		public void onAdClosed() {
			adsComAndContinueAction();
		}

		@Override
		public void onAdLeftApplication() {
		}
	}
	
	/**
	 * Reuses an existing AdMob interstitial but attaches a new listener and starts a new load on
	 * every call.
	 */
	public static void createAdmobInterstitialAd() {
		if (interstitialAd == null) {
			addAdmobInterstitialAd();
		}
		
		interstitialAd.setAdListener(new MyAdmobAdLister(mC_Context));			
		interstitialAd.loadAd(new AdRequest.Builder().build());				
		return;
	}
	

	
	
 //**********************************************************************
   //**                       The following code is about commen           **
   //**********************************************************************
	static int adsLoadedIndex() {
		int i_Tmp = IS_NULL;
		
        // Networks are checked in a fixed order (AdMob, InMobi, Millennial Media), so when several
        // are ready only the first is reported; all three interstitials need to have been created
        // before this runs, since each may be dereferenced.
        if (interstitialAd.isLoaded()) 
        	i_Tmp = IS_ADMOB;
        else if (inMobInterstitial.getState() == IMInterstitial.State.READY)
        	i_Tmp = IS_INMOBI;
        else if (mmMyInterstitial.isAdAvailable())
        	i_Tmp = IS_MM;
        
        return i_Tmp;
	}
        	 
        	 
	static boolean showInterstitialAds() {
		boolean showAds = false;
		boolean retStatus = false;
		int random = 0;
		
		int tmpIndex = adsLoadedIndex();
				
		// Within 480000 ms (eight minutes) of the last ad, random is drawn from 0 to 11 and only 0
		// or 1 lets an ad show, a 2 in 12 chance. After that window random stays 0, so a ready ad
		// is always shown. For example, if the last ad was 300000 ms ago, it shows only on a draw
		// of 0 or 1.
		if ((System.currentTimeMillis() - mShowAds) <= 480000) {			
			random = (int)(Math.random() * 12);	
		}

		if (random < 2) showAds = true;
		
		if (showAds) {
			if (tmpIndex == IS_ADMOB) {

				interstitialAd.show();

				// Restarts the spacing window; returning true also defers starting the Intent to
				// the ad's close callback.
				mShowAds = System.currentTimeMillis();
				retStatus = true;
			}
			
			if (tmpIndex == IS_INMOBI) {
				inMobInterstitial.show();
				
				mShowAds = System.currentTimeMillis();
				retStatus = true;
			}
			
			if (tmpIndex == IS_MM) {
				mmMyInterstitial.display();
				
				mShowAds = System.currentTimeMillis();
				retStatus = true;
			}
			
		}
        
		return retStatus;
	}	
	
	
	private static void adsComAndContinueAction() {
		// Starts the pending screen first, then tops up the cache so the next execAdsAction has an
		// ad to show.
		mC_Context.startActivity(mC_Intent);
		
		//caching
		int tmpIndex = adsLoadedIndex();
		// Only AdMob is reloaded here; if that load fails, its listener cascades to InMobi and
		// then to Millennial Media.
		if (tmpIndex == IS_NULL) {
			createAdmobInterstitialAd();
		}
	}
	
	/**
	 * Starts the Intent at once when no ad is shown; when an ad is shown, the start waits for that
	 * ad's close callback.
	 */
	public static void execAdsAction(Intent intent) {
		mC_Intent = intent;
		
		if (showInterstitialAds() == false) {
			adsComAndContinueAction();
		}
	}
}
