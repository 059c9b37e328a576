/*
 * Builds the Mode tab: the level and enemy names, a grid of mode buttons, the best XP for the
 * selected mode, one row per medal requirement, and a Play button. Clicking a button for a
 * different mode writes preparation.game.mode, moves the selection to that button, and refreshes
 * both the best XP and the bronze wave count, which depends on the mode. Clicking the mode that is
 * already selected opens a dialog with its help text instead. The Play button's ring shows the
 * components unlocked in this level, and pressing it calls preparation.startGame.
 */
package de.pelretia.ringdefense.gui.preparation;

import static de.pelretia.ringdefense.painter.PainterHelper.blur;
import static de.pelretia.ringdefense.painter.PainterHelper.menuSize;
import static de.pelretia.ringdefense.painter.PainterHelper.smallBtnSize;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.ArcButton;
import de.pelretia.ringdefense.gui.ArcView;
import de.pelretia.ringdefense.gui.LinesTextView;
import de.pelretia.ringdefense.gui.TextHelpView;
import de.pelretia.ringdefense.menu.Help;
import de.pelretia.ringdefense.menu.LevelArcPainter;
import de.pelretia.ringdefense.models.GameMedal;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.ringdefense.painter.ArcPainter;
import de.pelretia.util.gui.builder.HorizontalScrollViewBuilder;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class ModeTab extends PreparationTab {

	/**
	 * Stays null when the mode section is not built, which is why updateBestXP checks it first.
	 */
	private TextView bestXP;
	/**
	 * Maps each mode button to its mode. The click listener looks up the clicked view here and
	 * iterates the keys to deselect every button.
	 */
	private HashMap<ArcButton, GameMode> modeButtons = new HashMap<ArcButton, GameMode>();
	private final View.OnClickListener modeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			GameMode oldMode = preparation.game.mode;
			if (oldMode != modeButtons.get(v)) {
				for (ArcButton button : modeButtons.keySet())
					button.setSelected(false);
				v.setSelected(true);
				preparation.game.mode = modeButtons.get(v);
				updateBestXP();
				// The wave count depends on the new mode. bronzeTextView is set by the
				// constructor's medal loop, so it exists before any click can arrive.
				bronzeTextView.setText("Survive " + preparation.game.getWaveCount() + " waves");
			} else {
				new AlertDialog.Builder(getContext()).setTitle(oldMode.displayName()).setMessage(oldMode.help).setPositiveButton("OK", null).show();
			}
		}
	};
	private TextView bronzeTextView;

	public ModeTab(final PreparationView preparation, final RingDefense activity) {
		super(preparation, activity);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		LinearLayout lin = new LinearLayoutBuilder(activity).setOrientation(LinearLayout.VERTICAL).setGravity(Gravity.CENTER).addTo(
				new ScrollViewBuilder(activity).addTo(ModeTab.this));

		final RingDefenseGame game = preparation.game;

		lin.addView(new LinesTextView(activity, game.name, 0xFFFFFFFF, smallBtnSize), LinearLayoutBuilder.FillWrap);
		lin.addView(new TextViewBuilder(activity).setText("Attackers: " + game.enemieName).
				setGravity(Gravity.CENTER).setTextMedium().setPadding(0, 0, 0, smallBtnSize / 2).getView());

		ArrayList<GameMode> modes = new ArrayList<GameMode>();
		// Only a level already won offers every mode the game reports as available; otherwise the
		// current mode is the only choice.
		final boolean won = game.level.campaign.saveGame.wonLevels.contains(preparation.level.levelId);
		if (won) {
			for (GameMode mode : GameMode.values())
				if (game.isModeAvailable(mode))
					modes.add(mode);
		} else {
			modes.add(game.mode);
		}

		// When the level is not won the list holds one mode, so the section appears only if that
		// mode is not Normal.
		if (modes.size() > 1 || game.mode != GameMode.Normal || won) {
			lin.addView(new TextHelpView(getContext(),
					new TextViewBuilder(activity).setText("Game Mode").setGravity(Gravity.CENTER).setTextLarge().setPadding(0, 0, 0, smallBtnSize / 2).getView(),
					new Help(getContext(), "modes", "help")));
			LinearLayout line = new LinearLayoutBuilder(activity).setOrientation(LinearLayout.HORIZONTAL).setGravity(Gravity.CENTER).getView();
			// Starts at 1 so the post-increment test closes a row after the third, sixth and later
			// buttons. None is skipped before the count, so it never takes a slot.
			int modeCount = 1;
			for (GameMode mode : modes) {
				if (mode.equals(GameMode.None)) continue;
				ArcButton btn = new ArcButton(activity, mode.displayName(), mode.color);
				line.addView(btn);
				btn.setOnClickListener(modeClickListener);
				// at most three mode buttons per row
				if (modeCount++ % 3 == 0) {
					// The full row is added and a fresh one begins; the current button is still
					// mapped and selected below.
					lin.addView(new HorizontalScrollViewBuilder(activity).add(line).getView(), LinearLayoutBuilder.WrapWrap);
					line = new LinearLayoutBuilder(activity).setOrientation(LinearLayout.HORIZONTAL).setGravity(Gravity.CENTER).getView();
				}
				modeButtons.put(btn, mode);
				btn.setSelected(game.mode == mode);
			}
			// Adds the last row, which is empty when the button count is a multiple of three.
			lin.addView(new HorizontalScrollViewBuilder(activity).add(line).getView(), LinearLayoutBuilder.WrapWrap);

			bestXP = new TextViewBuilder(activity).setGravity(Gravity.CENTER).setTextLarge().setPadding(0, 0, 0, 0).getView();
			lin.addView(bestXP);
		}

		TextHelpView textHelpView = new TextHelpView(getContext(), new TextViewBuilder(activity).setText("Medal Requirements").setGravity(Gravity.CENTER).setTextLarge().getView(),
				new Help(getContext(), "medals", "levelMedals"));
		textHelpView.setPadding(0, smallBtnSize, 0, smallBtnSize / 2);
		lin.addView(textHelpView);

		for (int color : LevelArcPainter.COLORS) {
			LinearLayout line = new LinearLayoutBuilder(activity).setOrientation(LinearLayout.HORIZONTAL).setGravity(Gravity.CENTER).getView();

			ArcPainter arc = new ArcPainter(2);
			arc.randomize(menuSize / 8, menuSize * 2 / 5, 60, 200);
			// The second segment is a full ring in the medal colour. reverse is an inverted copy
			// drawn on the row's right side.
			arc.sweeps[1] = 360;
			Arrays.fill(arc.colors, color);
			ArcPainter reverse = new ArcPainter(arc);
			reverse.invert();
			line.addView(new ArcView(activity, arc));
			String text = null;
			// Text stays null for any colour other than gold, silver or bronze.
			if (color == GameMedal.COLOR_GOLD) text = game.goldReq.description;
			if (color == GameMedal.COLOR_SILVER) text = "Don't let any monster reach your base";
			if (color == GameMedal.COLOR_BRONZE) text = "Survive " + game.getWaveCount() + " waves";
			TextView textView = new TextViewBuilder(activity).setText(text).setTextMedium().
					setTextColor(color).setPadding(blur, 0, blur, 0).getView();
			if (color == GameMedal.COLOR_BRONZE) bronzeTextView = textView;
			line.addView(textView);

			line.addView(new ArcView(activity, reverse));
			// Extra bottom padding after the third colour row separates the medals from the Play
			// button.
			if (color == LevelArcPainter.COLORS[2]) line.setPadding(0, 0, 0, smallBtnSize);
			lin.addView(line);
		}

		ArcButton play = new ArcButton(activity, "Play", 0xFFCCCCCC, true);
		setArcPainter(play.arcPainter);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preparation.startGame();
			}
		});
		lin.addView(play, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		updateBestXP();
	}

	/**
	 * Leaves segment 0 alone, clears segments 1 to 7, and then splits the circle evenly among the
	 * unlocked components. With 3 of them, each gets 120 degrees at offsets 0, 120 and 240,
	 * spinning at speed 50.
	 */
	private void setArcPainter(ArcPainter arcPainter) {
		ArrayList<RingComponent> availables = new ArrayList<RingComponent>();
		for (RingComponent c : RingComponent.values) {
			if (!preparation.game.ringConfig.lockedComponents[c.ordinal()]) {
				availables.add(c);
			}
		}
		int acount = availables.size();

		for (int i = 1; i < 8; i++)
			arcPainter.sweeps[i] = 0;

		for (int i = 0; i < acount; i++) {
			arcPainter.sweeps[i + 1] = 360 / acount;
			arcPainter.offsets[i + 1] = 360 / acount * i;
			arcPainter.colors[i + 1] = availables.get(i).color;
			arcPainter.speeds[i + 1] = 50;
		}
	}

	public void updateBestXP() {
		if (bestXP != null) {
			RingDefenseGame game = preparation.game;
			// Reads the XpTotal stat for the current mode from this level's saved stats; the
			// result is null when there is no entry.
			Double xp = game.campaign.saveGame.getLevelStats(game.levelId).get(Stats.XpTotal.getId(game.mode, 1, 0));
			bestXP.setVisibility(xp == null ? View.GONE : View.VISIBLE);
			bestXP.setTextColor(game.mode.color);
			// The cast to long drops any fractional part before display.
			if (xp != null) bestXP.setText("Best XP: " + (long) xp.doubleValue());
		}
	}
}
