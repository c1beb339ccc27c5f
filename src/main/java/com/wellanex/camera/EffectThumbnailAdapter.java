/*
 * Supplies a gallery of square effect thumbnails, one per entry of the static thumbnailResIds
 * array. That array's order matches EffectPresets.effects, so a selected position is also an
 * effect code. Each cell's size depends on the density value given at construction, and every size
 * is given in dp and turned into pixels by dpToPx.
 */
package com.wellanex.camera;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class EffectThumbnailAdapter extends BaseAdapter {

	private Context context;
	private int screenWidth;
	private int dpi;

	public EffectThumbnailAdapter(Context context,int screenWidth, int dpi) {
		this.context = context;
		this.screenWidth = screenWidth;
		// thumbnails is the shared static array itself.
		thumbnails = thumbnailResIds;

		this.dpi=dpi;
	}

	@Override
	public final int getCount() {
		return thumbnails.length;
	}

	@Override
	public final Object getItem(int index) {
		// The position itself, boxed as an Integer, is the item, so callers can use it directly as
		// an effect code.
		return index;
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int index, View view, ViewGroup group) {
		ImageView imageView = (ImageView) view;

		// A recycled view is reused, but its size, image and padding are still set again below on
		// every call.
		if (imageView == null) {
			imageView = new ImageView(context);
		}
		// At xhdpi or higher each cell is a fixed 60 dp. Below that it is a sixth of screenWidth
		// taken as dp, with integer division first: 480 / 6 = 80 dp, which at hdpi scale 1.5 is
		// 120 px.
		if(dpi >= DisplayMetrics.DENSITY_XHIGH){
			imageView.setLayoutParams(new Gallery.LayoutParams(
					dpToPx(60),dpToPx(60)));
		}else{
			Log.d("check","else part");
			imageView.setLayoutParams(new Gallery.LayoutParams(
					dpToPx(screenWidth/6),dpToPx(screenWidth/6)));
		}

		imageView.setImageResource(thumbnails[index]);
		imageView.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), 0);
		
		return imageView;
	}

	int[] thumbnails;

    /**
     * Converts dp to pixels
     *
     * @param dp value in dp
     * @return pixel
     */
	private int dpToPx(float dp) {
		// The cast truncates the float result, so 5 dp at scale 1.5 (7.5) gives 7 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}
	
	static int[] thumbnailResIds = { 
			
			R.drawable.zzet_effect_normal,
			
			R.drawable.zzet_effect_passionate,
			R.drawable.zzet_effect_charming, // CHARMING
			R.drawable.zzet_effect_momentous, // MOMENTOUS
			R.drawable.zzet_effect_dusk, // DUSK
			R.drawable.zzet_effect_dazzling, // DAZZLING
			R.drawable.zzet_effect_attractive, // ATTRACTIVE
			R.drawable.zzet_effect_antique, // ANTIQUE
			R.drawable.zzet_effect_disco, // DISCO
			R.drawable.zzet_effect_startfield, // STARFIELD
			R.drawable.zzet_effect_vibrant, // VIBRANT
			R.drawable.zzet_effect_galaxy, // GALAXY
			R.drawable.zzet_effect_sunset, // SUNSET
			R.drawable.zzet_effect_rust, // RUST
			R.drawable.zzet_effect_sunshine, // SUNSHINE
			R.drawable.zzet_effect_precious, // PRECIOUS
			R.drawable.zzet_effect_gem, // GEM
			R.drawable.zzet_effect_facinating, // FASCINATING
			R.drawable.zzet_effect_horizon, // HORIZON
			R.drawable.zzet_effect_starry, // STARRY
			R.drawable.zzet_effect_universe, // UNIVERSE
	};
}
