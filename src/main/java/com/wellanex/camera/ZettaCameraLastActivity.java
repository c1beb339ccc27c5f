/*
 * Final screen shown after an image is saved: it takes the file path from the "path" extra, builds
 * one share button per target name, and routes taps through onClick to ACTION_SEND intents that
 * carry the file as a stream. It also loads a banner ad and a single native ad whose image opens a
 * Play Store page. The first back or home press shows an interstitial instead of leaving, and
 * later presses exit. The pause, resume and destroy callbacks are passed on to the banner.
 */
package com.wellanex.camera;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;
import com.wellanex.camera.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ZettaCameraLastActivity extends ActionBarActivity implements
		OnClickListener {
	/**
	 * Each name serves three purposes: the id name looked up for its button, the middle of the
	 * drawable name "pip_<name>_button_selector", and the visible label. onClick switches on
	 * R.id.<name>, so a new target needs a matching id and drawable resource, or getIdentifier
	 * returns 0 and the button matches no case.
	 */
	private static final String[] shareTargets = { "whatsapp", "facebook",
			"instagram", "messenger", "twitter", "others" };
	private LinearLayout shareContainer;

	private String filePath;
	/**
	 * Counts back-key and home presses together and is never reset; only the value 1 shows an
	 * interstitial, and every later press leaves the screen.
	 */
	private int backPressCount;
	
	ImageView adImageView;
	ArrayList<NativeAdDetails> nativeAds ;
	String playStoreUrl;
	/**
	 * Stays true until onReceiveAd runs, and the ad image's click handler does nothing while it is
	 * true, because nativeAds and playStoreUrl are still unset.
	 */
	boolean adPending=true;
	
	
	 ImageLoader imageLoader ;
	 DisplayImageOptions imageOptions;
	
	// values for startapp ad


	 StartAppNativeAd nativeAd = new StartAppNativeAd(this); // Create StartAppNativeAd object
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalscreen);
		 
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	
		
		// Path of the saved image. Every share action builds its stream Uri from it; without
		// one the screen opens with nothing to share.
		filePath = getIntent().getStringExtra("path");

		if (filePath != null) {
			Toast.makeText(this,getString(R.string.save_to_sdcard_msg),Toast.LENGTH_SHORT).show();
		}

		
		
		imageLoader = ImageLoader.getInstance();
		// The loader has to be initialised before displayImage is called in the ad callback below.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		shareContainer = (LinearLayout) findViewById(R.id.share_imageLayout_container);
		
		// to add all share button
		for (int i = 0; i < shareTargets.length; i++) {
			// Looks up the id named after the target, e.g. R.id.facebook, so that the switch in
			// onClick can recognise the button.
			int resID = getResources().getIdentifier(shareTargets[i], "id",
					getPackageName());
			int backgroundResID = getResources().getIdentifier(
					"pip_" + shareTargets[i] + "_button_selector", "drawable",
					getPackageName());
			String shareText = shareTargets[i];
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with attachToRoot false; the item is added to the container explicitly once
			// its icon and label are in place.
			View itemView = inflater.inflate(R.layout.item_shareview,
					shareContainer, false);
			// The button is built in code and gets the looked-up id, with this activity as its
			// click listener.
			ImageView img = new ImageView(this);
			img.setId(resID);
			img.setBackgroundResource(backgroundResID);
			img.setOnClickListener(this);
			TextView tv = new TextView(this);
			tv.setText(shareText);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 10, 0, 0);
			LinearLayout lay = (LinearLayout) itemView
					.findViewById(R.id.shareViewLayout);
			lay.addView(img);
			lay.addView(tv);
			shareContainer.addView(itemView);
		}
		
		// MobileCore is set up for interstitials here, because showInterstitial may fall back to
		// it on the first back press.
		MobileCore.init(this, getResources().getString(R.string.dev_hash_id), MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
		// The adView field is declared further down; the lifecycle methods null-check it before
		// forwarding calls.
		adView = (AdView) findViewById(R.id.adView);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest); // start load ad at backend

		
		adImageView = (ImageView) findViewById(R.id.imageView_StartApp_NativeAd_Container);
		 imageLoader  = ImageLoader.getInstance();
		 // The ad image is cached in memory and on disk and decoded as RGB_565.
		 imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				 .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		 	// set your preferences here:
	        NativeAdPreferences preferences = new NativeAdPreferences()
	                .setAdsNumber(1)         // Load a single ad
	                .setPrimaryImageSize(4);

	        // load ad with preferences
	        nativeAd.loadAd(preferences, new AdEventListener() {

	        	
				@Override 
	            public void onReceiveAd(Ad ad) {
					// Cleared before nativeAds is read, which enables the click handler on the ad
					// image.
					adPending = false;
					nativeAds = nativeAd.getNativeAds();    // get NativeAds list
					
					Iterator<NativeAdDetails> iterator = nativeAds.iterator();
					// Only the first ad is shown: an impression is sent for it, and its package
					// name builds the Play Store link.
					if (iterator.hasNext()) {
						NativeAdDetails nativeAdDetails = iterator.next();
						// when we show an ad we should send impression
						nativeAdDetails.sendImpression(ZettaCameraLastActivity.this);
						playStoreUrl = "https://play.google.com/store/apps/details?id="+nativeAdDetails.getPackacgeName();
						imageLoader.displayImage(nativeAdDetails.getImageUrl(), adImageView, imageOptions);
					}
	            }
	            // On failure adPending stays true, so the ad image keeps ignoring taps.
	            @Override
	            public void onFailedToReceiveAd(Ad ad) {
	            }

	        });
	        
	        // attach a clickable action to the native ad image that opens playStoreUrl
	        adImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!adPending){
						// A click is sent for every ad in the list, though the preferences ask for
						// only one.
						for (NativeAdDetails nativeAdDetails : nativeAds) {
							// when we touch the ad, we should send click
							nativeAdDetails.sendClick(ZettaCameraLastActivity.this);
						}
						try {
							// Opens the Play Store page of the displayed ad with ACTION_VIEW.
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(playStoreUrl));
							startActivity(intent);
						} catch (ActivityNotFoundException ane) {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(playStoreUrl));
							startActivity(intent);

						}	
						
						
					}
				
				}
			});
		
		
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button goes through the same press counter as the back key in
		// onBackPressed.
		if (item.getItemId() == android.R.id.home) {
			backPressCount++;
			if (backPressCount == 1){
				showInterstitial();
			}
			else{
				super.onBackPressed();
			}
			return true;
		} else {
			return super.onOptionsItemSelected(item);  
		}
	
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
		super.onSupportActionModeStarted(mode);
	}

	/**
	 * Each app-specific case checks with SystemUtils that the package is installed and targets it
	 * with setPackage, so the share skips the chooser; otherwise it shows an install-prompt toast.
	 * All cases send the same file as EXTRA_STREAM.
	 */
	@Override
	public void onClick(View view) {
		// No saved image, nothing to share.
		if (filePath == null)
			return;

		switch (view.getId()) {
		case R.id.whatsapp:
			if (SystemUtils.isAppInstalled(this, "com.whatsapp")) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_STREAM,	Uri.fromFile(new File(filePath)));
				// WhatsApp is the only single-app target that also gets a credit line as
				// EXTRA_TEXT.
				sendIntent.putExtra(Intent.EXTRA_TEXT,"Created by : \n http://share-link.example/app");
				sendIntent.setType("image/png");
				sendIntent.setPackage("com.whatsapp");
				startActivity(sendIntent);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.install_whatsapp_app_msg),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.facebook:
			if (SystemUtils.isAppInstalled(this, "com.facebook.katana")) {
				Intent facebookIntent = new Intent(Intent.ACTION_SEND);
				facebookIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(filePath)));
				facebookIntent.setType("image/png");
				facebookIntent.setPackage("com.facebook.katana");
				startActivity(facebookIntent);
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.install_facebook_app_msg),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.instagram:
			if (SystemUtils.isAppInstalled(this, "com.instagram.android")) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(filePath)));
				intent.setPackage("com.instagram.android");
				startActivity(intent);
			} else {
				Toast.makeText(this,
						getResources()
								.getString(R.string.install_instagram_app_msg),
						Toast.LENGTH_SHORT).show();
			}
			break;
		
		case R.id.messenger:
			if (SystemUtils.isAppInstalled(this, "com.facebook.orca")) {
				Intent messengerIntent = new Intent(Intent.ACTION_SEND);
				messengerIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(filePath)));
				messengerIntent.setType("image/png");
				messengerIntent.setPackage("com.facebook.orca");
				startActivity(messengerIntent);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.install_messenger_app_msg),
						Toast.LENGTH_SHORT).show();
			}
			break;
		
		case R.id.twitter:
			if (SystemUtils.isAppInstalled(this, "com.twitter.android")) {
				Intent tweetIntent = new Intent();
				tweetIntent.setAction(Intent.ACTION_SEND);
				tweetIntent.setType("image/*");
				tweetIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(filePath)));
				tweetIntent.setPackage("com.twitter.android");
				startActivity(tweetIntent);
			} else {
				Toast.makeText(this,
						getResources()
								.getString(R.string.install_twitter_app_msg),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.others:

			Intent otherIntent = new Intent(android.content.Intent.ACTION_SEND);
			otherIntent.setType("*/*");
			otherIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(filePath)));
			String txt = "\n\nHey there, I made this wonderful image using "
					+ getString(this.getApplicationInfo().labelRes)
					+ " on Android. You can download it here :http://share-link.example/app";
			otherIntent.putExtra(Intent.EXTRA_SUBJECT,
					"Awesome Image created using " + getString(R.string.app_name));

			otherIntent.putExtra(android.content.Intent.EXTRA_TEXT, txt);
			Intent chooser = Intent.createChooser(otherIntent, "Choose");
			startActivity(chooser);

			break;

		}

	}
	/**
	 * Assigned in onCreate; the lifecycle methods below null-check it before forwarding.
	 */
	private AdView adView;
	@Override
	 public void onPause() {
		  if (adView != null) {
		    adView.pause();
		  }
		  super.onPause();
		  // Sets the exit animation pair, the counterpart of the open transition set in onCreate.
		  overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
		 }

	@Override
	 public void onResume() {
	  super.onResume();
	  if (adView != null) {
	    adView.resume();
	  }
	 }

	@Override
	 public void onDestroy() {
	  if (adView != null) {
	    adView.destroy();
	  }
	  super.onDestroy();
	 }
	
	@Override
	public void onBackPressed() {
		// The first press shows an interstitial and stays on the screen; the second and later
		// presses finish it normally.
		backPressCount++;
		if (backPressCount == 1)
			showInterstitial();
		else
			super.onBackPressed();
	}

	/**
	 * Alternates ad sources across calls through a stored flag that defaults to false. First call:
	 * the flag becomes true and the helper's interstitial is shown if loaded, else MobileCore's.
	 * Second call: the flag becomes false and MobileCore's interstitial is shown. The flag
	 * persists in preferences, so the alternation carries over between visits.
	 */
	private void showInterstitial() {
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// the stored flag alternates between the two interstitial sources on each call
		if (mSharedPreferences.getBoolean("SHOW_INTERSTITIAL", false)) {
			SharedPreferences.Editor edit = mSharedPreferences.edit();
			edit.putBoolean("SHOW_INTERSTITIAL", false);
			// commit writes synchronously, so the toggled flag is stored before an ad opens.
			edit.commit();

		} else {
			SharedPreferences.Editor edit = mSharedPreferences.edit();
			edit.putBoolean("SHOW_INTERSTITIAL", true);
			edit.commit();

			if (InterstitialAdHelper.isLoaded()) {
				InterstitialAdHelper.showInterstitial();
				// After showing, another load starts so an ad may be ready on a later visit.
				InterstitialAdHelper.loadInterstitial(this);
				return;
			}
		}

		// Reached when the flag was true, or when the helper had no ad loaded.
		MobileCore.showInterstitial(this, null);
	}
}
