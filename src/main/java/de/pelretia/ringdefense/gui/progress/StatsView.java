/*
 * Shows the player's level, XP, skill point sources and general statistics for one campaign's save
 * game. Each call to addStatLines rebuilds the whole top area of the inherited stats layout, and
 * the two flags are passed through unchanged to addBasicStatLines.
 */
package de.pelretia.ringdefense.gui.progress;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.LinesTextView;
import de.pelretia.ringdefense.gui.StatsLayout;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.RingDefenseSaveGame;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

@SuppressLint("ViewConstructor")
public class StatsView extends StatsLayout {
	public StatsView(Campaign campaign, RingDefense activity) {
		super(activity, false, campaign);
	}

	@Override
	public void addStatLines(boolean sOld, boolean sAll) {
		// Clearing first lets repeated calls replace the lines instead of appending duplicates.
		top.removeAllViews();
		RingDefenseSaveGame saveGame = campaign.saveGame;
		
		top.addView(new LinesTextView(getContext(), "Level " + saveGame.level, Color.WHITE, PainterHelper.menuSize), LinearLayoutBuilder.FillWrap);
		addTextLine("Current XP: " + saveGame.xp, true, PainterHelper.smallBtnSize / 2, 0);
		addTextLine("Next level XP: " + saveGame.nextLevelXp, true, 0, 0);
		// The remaining XP is the difference: a next level XP of 1000 and a current XP of 750
		// shows 250.
		addTextLine("Required to level up: " + (saveGame.nextLevelXp - saveGame.xp), true, 0, PainterHelper.smallBtnSize);
		
		top.addView(new LinesTextView(getContext(), "Skill Points", Color.WHITE, PainterHelper.menuSize), LinearLayoutBuilder.FillWrap);
		addTextLine("By Level: " + saveGame.spLevel, false, PainterHelper.smallBtnSize / 2, 0);
		addTextLine("By Gold Medals: " + saveGame.spGold, false, 0, 0);
		addTextLine("By Campaign Medals: " + saveGame.spMedals, false, 0, 0);
		addTextLine("Total: " + saveGame.sp, true, 0, PainterHelper.smallBtnSize / 2);

		top.addView(new LinesTextView(getContext(), "Statistics", Color.WHITE, PainterHelper.menuSize), LinearLayoutBuilder.FillWrap);
		addBasicStatLines(sOld, sAll, saveGame.stats, GameMode.None);
	}
	
	/**
	 * big selects large text instead of medium text, and top and bottom give the padding above and
	 * below the line.
	 */
	private void addTextLine(String string, boolean big, int top, int bottom) {
		TextViewBuilder b = new TextViewBuilder(getContext()).setText(string).setGravity(Gravity.CENTER).setPadding(0, top, 0, bottom);
		if (big) {
			b.setTextLarge();
		} else {
			b.setTextMedium();
		}
		// The parameter named top shadows the inherited field, so the field has to be reached
		// through this.
		this.top.addView(b.getView());
	}
}
