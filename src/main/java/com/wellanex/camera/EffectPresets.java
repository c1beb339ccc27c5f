/*
 * Lists the photo effects in a fixed order; an effect code is an index into this array.
 */
package com.wellanex.camera;

import com.imagefilter.effects.PhotoEffect;

public final class EffectPresets {

	/**
	 * Kept in step with EffectThumbnailAdapter.thumbnailResIds: 21 entries each, matched by
	 * position.
	 */
	public static PhotoEffect[] effects = 
		{PhotoEffect.NORMAL,
		PhotoEffect.PASSIONATE, 		PhotoEffect.CHARMING, 	PhotoEffect.MOMENTOUS,  	 PhotoEffect.DUSK,  	PhotoEffect.DAZZLING, 	PhotoEffect.ATTRACTIVE,
		PhotoEffect.ANTIQUE,         PhotoEffect.DISCO,  		PhotoEffect.STARFIELD, 	PhotoEffect.VIBRANT, 	PhotoEffect.GALAXY, 	PhotoEffect.SUNSET,
		PhotoEffect.RUST,        PhotoEffect.SUNSHINE,  	PhotoEffect.PRECIOUS,  	 PhotoEffect.GEM,  	PhotoEffect.FASCINATING, PhotoEffect.HORIZON,
		PhotoEffect.STARRY,      PhotoEffect.UNIVERSE
		};
}
