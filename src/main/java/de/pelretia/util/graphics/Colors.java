/*
 * Packs, unpacks and converts 32-bit ARGB colors, with alpha in the top byte and blue in the
 * lowest. It builds colors from channels or from hue, saturation and brightness, extracts hue, and
 * blends, inverts, darkens or scales channels. Every method is static and works on plain ints.
 */
package de.pelretia.util.graphics;

import java.util.Locale;

public class Colors {
	public static int rgb(int r, int g, int b) {
		return argb(255, r, g, b);
	}

	public static int argb(int a, int r, int g, int b) {
		// Each channel is masked to its low byte first, so an out-of-range input wraps instead of
		// spilling into a neighbour; argb(255, 300, 0, 0) gives red 44.
		return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
	}

	public static int hsb(float hue, float saturation, float brightness) {
		return ahsb(255, hue, saturation, brightness);
	}

	public static int ahsb(int a, float hue, float saturation, float brightness) {
		int r = 0, g = 0, b = 0;
		if (saturation == 0) {
			// With no saturation, every channel equals the brightness scaled to 0..255 and
			// rounded, and the hue is ignored.
			r = g = b = (int)(brightness * 255f + 0.5f);
		} else {
			// The hue wraps into 0..1 by dropping its integer part and then spans six sectors; hue
			// 0.5 gives h 3.0, sector 3 and f 0.
			float h = (hue - (float)Math.floor(hue)) * 6.0f;
			float f = h - (float)Math.floor(h);
			float p = brightness * (1.0f - saturation);
			float q = brightness * (1.0f - saturation * f);
			float t = brightness * (1.0f - (saturation * (1.0f - f)));
			// Each sector pairs full brightness with one of p, q or t; hue 1/3 with saturation 1
			// and brightness 1 gives sector 2, p 0 and t 0, so r 0, g 255, b 0.
			switch ((int)h) {
				case 0:
					r = (int)(brightness * 255f + 0.5f);
					g = (int)(t * 255f + 0.5f);
					b = (int)(p * 255f + 0.5f);
					break;
				case 1:
					r = (int)(q * 255f + 0.5f);
					g = (int)(brightness * 255f + 0.5f);
					b = (int)(p * 255f + 0.5f);
					break;
				case 2:
					r = (int)(p * 255f + 0.5f);
					g = (int)(brightness * 255f + 0.5f);
					b = (int)(t * 255f + 0.5f);
					break;
				case 3:
					r = (int)(p * 255f + 0.5f);
					g = (int)(q * 255f + 0.5f);
					b = (int)(brightness * 255f + 0.5f);
					break;
				case 4:
					r = (int)(t * 255f + 0.5f);
					g = (int)(p * 255f + 0.5f);
					b = (int)(brightness * 255f + 0.5f);
					break;
				case 5:
					r = (int)(brightness * 255f + 0.5f);
					g = (int)(p * 255f + 0.5f);
					b = (int)(q * 255f + 0.5f);
					break;
			}
		}
		// Here r, g and b are shifted without masking, so brightness and saturation are expected
		// within 0..1 to keep each channel below 256.
		return (a & 0xFF) << 24 | r << 16 | g << 8 | b << 0;
	}

	/** Calculates hue (0-1) only */
    public static float hue(int rgb) {
		int r = (rgb >>> 16) & 0xFF;
		int g = (rgb >>>  8) & 0xFF;
		int b = (rgb >>>  0) & 0xFF;
		float hue;
        int cmax = (r > g) ? r : g;
        if (b > cmax) cmax = b;
        int cmin = (r < g) ? r : g;
        if (b < cmin) cmin = b;

        // Black and gray colors have no hue
        if (cmax == cmin) {
            hue = 0;
        } else {
        	// Each channel's distance from the maximum, as a share of the range, places the hue
        	// inside the sector of the dominant channel.
        	float
				redc   = (cmax - r) / ((float)(cmax - cmin)),
	            greenc = (cmax - g) / ((float)(cmax - cmin)),
	            bluec  = (cmax - b) / ((float)(cmax - cmin));
            // A maximum in red, green or blue gives a base of 0, 2 or 4 sixths; pure blue 0x0000FF
            // gives redc 1 and greenc 1, so the hue is 4/6.
            if (r == cmax) {
                hue = bluec - greenc;
            } else if (g == cmax) {
                hue = 2.0f + redc - bluec;
            } else {
                hue = 4.0f + greenc - redc;
            }
            hue = hue / 6.0f;
            // Red-dominant colors that lean to blue come out negative and wrap to just below 1;
            // 0xFF0080 gives about -0.084, which becomes about 0.916.
            if (hue < 0) {
                hue = hue + 1.0f;
            }
        }
        
        return hue;
	}
	
	/** Fills the array with hue, saturation, brightness from (0 to 1) */
    public static float[] hsb(int rgb, float[] hsb) {
		// Uses the same hue steps as hue(), with brightness as the maximum over 255; a null array
		// is replaced by a new one, otherwise the given array is filled and returned.
		int r = (rgb >>> 16) & 0xFF;
		int g = (rgb >>> 8)  & 0xFF;
		int b = (rgb >>> 0)  & 0xFF;
        if (hsb == null) {
        	hsb = new float[3];
        }
        int cmax = (r > g) ? r : g;
        int cmin = (r < g) ? r : g;
        if (b > cmax) cmax = b;
        if (b < cmin) cmin = b;
        hsb[2] = cmax / 255f;

        // For black cmax is zero, so saturation is set to 0 directly rather than divided by zero.
        if (cmax != 0) {
            hsb[1] = (float) (cmax - cmin) / cmax;
        } else {
            hsb[1] = 0;
        }
        // Zero saturation means every channel is equal, and the hue formulas would divide by a
        // zero range.
        if (hsb[1] == 0) {
            hsb[0] = 0;
        } else {
        	float
				redc   = (cmax - r) / ((float)(cmax - cmin)),
	            greenc = (cmax - g) / ((float)(cmax - cmin)),
	            bluec  = (cmax - b) / ((float)(cmax - cmin));
			if (r == cmax) {
                hsb[0] = bluec - greenc;
            } else if (g == cmax) {
                hsb[0] = 2.0f + redc - bluec;
            } else {
                hsb[0] = 4.0f + greenc - redc;
            }
            hsb[0] = hsb[0] / 6.0f;
            if (hsb[0] < 0) {
                hsb[0] = hsb[0] + 1.0f;
            }
        }
        
        return hsb;
	}
	
	/** Calculates the sum of the differences of alpha, red, green and blue */
	public static int difference(int c1, int c2) {
		// Channels are compared unsigned after >>> and masking; opaque white against opaque black
		// gives 0 + 3 * 255 = 765.
		int a = Math.abs(((c1 >>> 24) & 0xFF) - ((c2 >>> 24) & 0xFF));
		int r = Math.abs(((c1 >>> 16) & 0xFF) - ((c2 >>> 16) & 0xFF));
		int g = Math.abs(((c1 >>> 8) & 0xFF) - ((c2 >>> 8) & 0xFF));
		int b = Math.abs(((c1 >>> 0) & 0xFF) - ((c2 >>> 0) & 0xFF));
		return a + r + g + b;
	}
	
	/** Swaps the red and the blue component of an ARGB color */
	public static int swapRBinARGB(int argb) {
		// Red shifts down and blue shifts up by 16 bits while alpha and green stay in place;
		// 0xFF102030 becomes 0xFF302010.
		return  (0xFF000000 & argb) |
				((0x00FF0000 & argb) >> 16) |
				((0x000000FF & argb) << 16) |
				(0x0000FF00 & argb);
	}

	/** Inverts an RGB color */
	public static int invert(int argb) {
		// Subtracting the low 24 bits from 0xFFFFFF flips each color byte without a borrow, since
		// no byte can go below zero; alpha is kept.
		return  (0xFF000000 & argb) | 
				(0x00FFFFFF - (0x00FFFFFF & argb));
	}

	public static int darker(int argb, int darker) {
		// Each channel is scaled in place by darker/256 and masked back to its own byte, so 128
		// halves it: red 0x80 becomes 0x40. With darker at most 128, the red product stays within
		// int range.
		int r = ((argb & 0x00FF0000) * darker) / 256 & 0xFF0000;
		int g = ((argb & 0x0000FF00) * darker) / 256 & 0x00FF00;
		int b = ((argb & 0x000000FF) * darker) / 256 & 0x0000FF;
		return (0xFF000000 & argb) | r | g | b;
	}

	/** It is supposed: factor1 + factor2 = 1 */
	public static int mix(int color1, int color2, float factor1) {
		// factor2 is taken as 1 - factor1, so 0.25 keeps a quarter of color1 and three quarters of
		// color2.
		return mix(color1, color2, factor1, 1 - factor1);
	}

	/** It is not supposed: factor1 + factor2 = 1 */
	public static int mix(int color1, int color2, float factor1, float factor2) {
		// Each channel, alpha included, is a weighted sum clamped to 0..255, so factors that add
		// up to more than 1 saturate instead of wrapping.
		int a = Math.max(0, Math.min(255, (int)(factor1 * ((color1 >> 24)  & 0xff) + factor2 * ((color2 >> 24)  & 0xff))));
		int r = Math.max(0, Math.min(255, (int)(factor1 * ((color1 >> 16)  & 0xff) + factor2 * ((color2 >> 16)  & 0xff))));
		int g = Math.max(0, Math.min(255, (int)(factor1 * ((color1 >> 8)  & 0xff) + factor2 * ((color2 >> 8)  & 0xff))));
		int b = Math.max(0, Math.min(255, (int)(factor1 * ((color1 >> 0)  & 0xff) + factor2 * ((color2 >> 0)  & 0xff))));
		return (a << 24) | (r << 16) | (g << 8) | (b << 0);
	}

    /** Multiply alpha and color of a color */
	public static int mutliply(int color, float alpha, float col) {
		// Alpha is scaled by its own factor and the color channels by col, each rounded and
		// clamped; col 0.5 on red 255 gives 128.
		int a = Math.max(0, Math.min(255, Math.round(alpha * ((color >> 24)  & 0xff) )));
		int r = Math.max(0, Math.min(255, Math.round(col * ((color >> 16)  & 0xff) )));
		int g = Math.max(0, Math.min(255, Math.round(col * ((color >> 8)  & 0xff) )));
		int b = Math.max(0, Math.min(255, Math.round(col * ((color >> 0)  & 0xff) )));
		return (a << 24) | (r << 16) | (g << 8) | (b << 0);
	}

	/** The color formatted as an html color string - ignores alpha */
	public static String getHtmlString(int color) {
		// Forcing alpha to 0xFF makes toHexString always return eight digits, so dropping the
		// first two leaves exactly six; 0x00ABCDEF gives #ABCDEF.
		color |= 0xff000000;
		return '#' + Integer.toHexString(color).substring(2).toUpperCase(Locale.US);
	}
}
