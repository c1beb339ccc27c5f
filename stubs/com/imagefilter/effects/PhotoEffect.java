/* Stand-in for the image-filter library's PhotoEffect: a small working colour filter. Each effect
 * adjusts saturation and contrast, then multiplies and offsets each channel; alpha is kept. */
package com.imagefilter.effects;

import android.content.Context;
import android.graphics.Bitmap;

public enum PhotoEffect {

	//          sat   contr  mulR  mulG  mulB  addR addG addB
	NORMAL     (1f,   1f,    1f,   1f,   1f,     0,   0,   0), // unchanged
	PASSIONATE (1.2f, 1.1f,  1.3f, 0.9f, 0.9f,  10,   0,   0), // red boost
	CHARMING   (0.9f, 0.9f,  1.08f,0.98f,1.04f, 12,   6,  10), // soft pink pastel
	MOMENTOUS  (1.1f, 1.4f,  1f,   1f,   1.05f,-10, -10,  -5), // dramatic contrast, slightly cool
	DUSK       (0.8f, 1f,    0.75f,0.8f, 1f,     0,   0,  15), // darker and bluish
	DAZZLING   (1.3f, 1.2f,  1.1f, 1.1f, 1.1f,  15,  15,  15), // bright, punchy
	ATTRACTIVE (1.1f, 1.05f, 1.1f, 1f,   0.95f,  8,   4,   0), // warm rosy glow
	ANTIQUE    (0f,   0.9f,  1.07f,0.95f,0.75f, 20,  10,   0), // sepia
	DISCO      (1.6f, 1.3f,  1.2f, 0.85f,1.25f,  0,   0,  10), // neon magenta
	STARFIELD  (0.7f, 1.3f,  0.85f,0.9f, 1.1f, -15, -10,   5), // dark, cold, contrasty
	VIBRANT    (1.8f, 1.1f,  1f,   1f,   1f,     8,   8,   8), // much higher saturation
	GALAXY     (1.1f, 1.1f,  0.95f,0.75f,1.2f,  10,   0,  20), // purple-blue tint
	SUNSET     (1.2f, 1.05f, 1.2f, 0.95f,0.8f,  15,   0,  -5), // orange-pink warmth
	RUST       (0.5f, 1.1f,  1.15f,0.85f,0.6f,  10,   0, -10), // orange-brown
	SUNSHINE   (1.1f, 1f,    1.15f,1.1f, 0.9f,  20,  15,   0), // warm and brighter
	PRECIOUS   (0.9f, 1.1f,  1.12f,1.05f,0.8f,  10,   8,   0), // golden
	GEM        (1.4f, 1.15f, 0.85f,1.1f, 1.05f,  0,  10,   5), // emerald-teal jewel tones
	FASCINATING(1.2f, 1.2f,  1.05f,0.9f, 1.1f,   5,  -5,   0), // lilac, contrasty
	HORIZON    (0.85f,0.85f, 0.95f,1f,   1.12f,  0,  10,  25), // faded sky blue
	STARRY     (0.6f, 1.2f,  0.7f, 0.75f,0.95f,  0,   5,  20), // dark navy night
	UNIVERSE   (1.2f, 1.25f, 0.9f, 0.65f,1.15f,  5,   0,  25); // deep violet

	private final float saturation;
	private final float contrast;
	private final float mulR, mulG, mulB;
	private final float addR, addG, addB;

	PhotoEffect(float saturation, float contrast, float mulR, float mulG, float mulB,
			float addR, float addG, float addB) {
		this.saturation = saturation;
		this.contrast = contrast;
		this.mulR = mulR;
		this.mulG = mulG;
		this.mulB = mulB;
		this.addR = addR;
		this.addG = addG;
		this.addB = addB;
	}

	/** Nothing to load: the effects are pure arithmetic. */
	public static void init(Context context) {
	}

	/** Returns a new mutable ARGB_8888 filtered copy; src is left untouched. */
	public Bitmap apply(Bitmap src) {
		return apply(src.copy(Bitmap.Config.ARGB_8888, true), true);
	}

	/** With inPlace true, filters bmp itself (it must be mutable) and returns it; otherwise as apply(bmp). */
	public Bitmap apply(Bitmap bmp, boolean inPlace) {
		if (!inPlace) {
			return apply(bmp);
		}
		if (this == NORMAL) {
			return bmp;
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = (p >> 16) & 0xff;
			int g = (p >> 8) & 0xff;
			int b = p & 0xff;
			float lum = 0.299f * r + 0.587f * g + 0.114f * b;
			int nr = channel(lum + (r - lum) * saturation, mulR, addR);
			int ng = channel(lum + (g - lum) * saturation, mulG, addG);
			int nb = channel(lum + (b - lum) * saturation, mulB, addB);
			pixels[i] = (p & 0xff000000) | (nr << 16) | (ng << 8) | nb;
		}
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
		return bmp;
	}

	/** Contrast around mid-grey, then multiply and offset, rounded and clamped to 0..255. */
	private int channel(float v, float mul, float add) {
		int c = Math.round(((v - 128f) * contrast + 128f) * mul + add);
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}
}
