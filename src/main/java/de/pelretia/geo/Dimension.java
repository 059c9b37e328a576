package de.pelretia.geo;

import de.pelretia.util.ToString;

public class Dimension {
	public int w;
	public int h;

	public Dimension() {
	}

	public Dimension(final int w, final int h) {
		this.w=w;
		this.h=h;
	}

	public void set(final int w, final int h) {
		this.w=w;
		this.h=h;
	}

	/**
	 * Makes the dimension the same ratio as boxW & boxH would have if they fit in it.
	 * @return the scale: small/box
	 */
	public float box(final int boxW, final int boxH) {
		float scale;
		if (boxW<=w && boxH<=h) {
			w=boxW;
			h=boxH;
			scale=1;
		}
		else if ((float)boxW/w>(float)boxH/h) {
			h=w*boxH/boxW;
			scale=(float)w/boxW;
		}
		else {
			w=h*boxW/boxH;
			scale=(float)h/boxH;
		}
		return scale;
	}
	
	@Override
	public String toString() {
		return ToString.getToStringAll(this);
	}
}
