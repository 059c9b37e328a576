/*
 * Builds a SeekBar with its maximum and current progress.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.widget.SeekBar;

public class SeekBarBuilder extends AbstractViewBuilder<SeekBar, SeekBarBuilder> {

	public SeekBarBuilder(Context context) {
		super(context);
	}

	@Override
	protected SeekBar createView() {
		return new SeekBar(context);
	}

	public SeekBarBuilder setMax(int max) {
		view.setMax(max);
		return this;
	}
	
	/**
	 * SeekBar clamps progress to the range 0 to max, so call setMax first; otherwise the progress
	 * is clamped to the previous maximum.
	 */
	public SeekBarBuilder setProgress(int progress) {
		view.setProgress(progress);
		return this;
	}
}
