/*
 * Builds the Difficulty tab, with one slider per Difficulty value and a ring whose centre shows
 * the resulting XP factor. Each slider writes its step into the shared difficultySet.levels of the
 * preparation's game and then calls updateArc. updateArc rescales every ring segment from those
 * levels and recomputes xp, which the custom ArcView draws. In Endurance mode the Waves slider is
 * hidden and forced to zero. updateArc also runs on every visibility change, so a mode chosen in
 * another tab is applied when this tab is shown.
 */
package de.pelretia.ringdefense.gui.preparation;

import static de.pelretia.ringdefense.painter.PainterHelper.btnSize;
import static de.pelretia.ringdefense.painter.PainterHelper.dispayWidth;
import static de.pelretia.ringdefense.painter.PainterHelper.menuSize;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.ArcSlider;
import de.pelretia.ringdefense.gui.ArcView;
import de.pelretia.ringdefense.models.Difficulty;
import de.pelretia.ringdefense.models.DifficultySet;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.painter.ArcPainter;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.LinearLayoutParamsBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;
import de.pelretia.util.strings.BufferedFormater;

@SuppressLint("ViewConstructor")
public class DifficultyTab extends PreparationTab {

	/**
	 * Ring segments are indexed by Difficulty ordinal for colors and sweeps, both in the
	 * constructor and in updateArc.
	 */
	private ArcPainter arc = new ArcPainter(7);
	private final DifficultySet difficultySet;
	/**
	 * Turns a factor such as 1.5 into "x1.50". The same formatter labels the slider steps and the
	 * centre text.
	 */
	private BufferedFormater xpFormat = new BufferedFormater("x%1.2f");
	/**
	 * Holds the latest difficultySet.getXpFactor result for draw to show; it is 1 until updateArc
	 * first runs.
	 */
	private float xp = 1f;
	private ArcSlider wavesSlider;

	public DifficultyTab(final PreparationView preparation, final RingDefense activity) {
		super(preparation, activity);
		// Below a display width of 500 the ring sits above the sliders; otherwise the two sit side
		// by side.
		setOrientation(dispayWidth < 500 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

		arc.randomize(1f, 2f, 90, 200);
		arc.setWidths(btnSize, 2 * btnSize, new float[] { 2, 2, 2, 2, 2, 2, 2 }, new float[] { 1, 1, 1, 1, 1, 1, 1 });
		{
			ArcView av = new ArcView(activity, arc) {
				private android.graphics.Paint textPaint = PainterHelper.createTextPaint(true, Color.WHITE, Style.FILL, Align.CENTER, menuSize / 2);

				@Override
				public void draw(Canvas canvas) {
					super.draw(canvas);
					// Subtracting half of descent plus ascent centres the glyphs vertically. "XP"
					// is then raised by menuSize/3, and the factor below is lowered by the same
					// amount.
					canvas.drawText("XP", getWidth() / 2, getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2f - menuSize / 3, textPaint);
					canvas.drawText(xpFormat.format(xp), getWidth() / 2, getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2f + menuSize / 3, textPaint);
				}
			};
			addView(av, new LinearLayoutParamsBuilder(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).setGravity(Gravity.CENTER).getLayoutParams());
		}

		LinearLayout lin = new LinearLayoutBuilder(activity).setOrientation(LinearLayout.VERTICAL).getView();
		addView(new ScrollViewBuilder(activity).add(lin).getView(), new LinearLayoutParamsBuilder(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).setWeight(1).
				setGravity(Gravity.CENTER).getLayoutParams());

		// Assigned before the sliders are made, because their updated callbacks write into it.
		difficultySet = preparation.game.difficultySet;

		for (final Difficulty d : Difficulty.values()) {
			String[] points = new String[d.xps.length];
			for (int p = 0; p < points.length; p++)
				points[p] = xpFormat.format(d.xps[p]);

			ArcSlider slider = new ArcSlider(activity, d.name, d.color, d.values, points) {
				@Override
				public void updated() {
					difficultySet.levels[d.ordinal()] = getValue();
					updateArc();
				}
			};
			// Kept so updateArc can hide and reset it. The updateArc call after the loop
			// dereferences it, so the loop must have set it first.
			if (d == Difficulty.Waves) {
				wavesSlider = slider;
			}
			slider.setHelp(d.help);
			lin.addView(slider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			arc.colors[d.ordinal()] = d.color;
		}
		updateArc();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		updateArc();
	}

	public void updateArc() {
		if (preparation.game.mode == GameMode.Endurance) {
			difficultySet.levels[Difficulty.Waves.ordinal()] = 0;
			wavesSlider.setVisibility(View.GONE);
			wavesSlider.setValue(0);
		} else {
			wavesSlider.setVisibility(View.VISIBLE);
		}
		for (Difficulty d : Difficulty.values()) {
			int val = difficultySet.levels[d.ordinal()];
			// Divides the chosen step's factor by the last (highest) factor. For example, with xps
			// {1, 1.5, 2} and level 1, rVal is 1.5 / 2 = 0.75.
			float rVal = d.xps[val] / d.xps[d.xps.length - 1];
			// The segment's sweep is that fraction of its 360/count share. With a count of 2 and
			// rVal 0.75 it is 180 × 0.75 = 135 degrees.
			arc.sweeps[d.ordinal()] = (int) (360 / arc.counts[d.ordinal()] * rVal);
		}
		xp = difficultySet.getXpFactor();
	}

}
