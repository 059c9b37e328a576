/*
 * Tracks one medal's progress in a running game and shows the next threshold in a help line
 * coloured for the level at stake. calc should be called repeatedly; each call moves at most one
 * level and keeps game.gameMedalCount equal to the sum of all levels.
 */
package de.pelretia.ringdefense.models;

import android.graphics.Paint;
import android.graphics.Typeface;

import de.pelretia.ringdefense.models.help.Help;
import de.pelretia.util.strings.BufferedFormater;

public class GameMedalStat {

	private final RingDefenseGame game;
	public final Help.HelpLine helpLine = new Help.HelpLine(Paint.Align.CENTER);
	public final GameMedal medal;
	public final BufferedFormater formater;
	public int level;
	private double next;
	
	public GameMedalStat(RingDefenseGame game, GameMedal gm) {
		this.game = game;
		this.medal = gm;
		formater = new BufferedFormater(gm.format);
		helpLine.items.add(new Help.HelpLineItem(-1,"", Typeface.DEFAULT));
		// Normal medals start at level 0 aiming at bronze. Reverse medals start at level 3,
		// already counted, and watch the gold threshold.
		next = medal.reverse?medal.gold:medal.bronze;
		helpLine.items.get(0).setText(formater.format((long) next));
		helpLine.setColor(medal.reverse?GameMedal.COLOR_GOLD:GameMedal.COLOR_BRONZE);
		level = medal.reverse?3:0;
		if (medal.reverse) game.gameMedalCount += 3;
	}
	
	/**
	 * Example for Towers (3, 5, 10): 3 built raises the level to 1 and the next target to 5. A
	 * jump straight to 10 still takes three calls to reach level 3.
	 */
	public void calc() {
		if (medal.reverse) {
			// A reverse medal at level 0 has nothing left to lose.
			if (level == 0) return;
			double val = game.stats.get(medal.stat);
			if (val >= next) {
				level--;
				game.gameMedalCount--;
				if (level == 2) {
					helpLine.setColor(GameMedal.COLOR_SILVER);
					next = medal.silver;
				}
				if (level == 1) {
					helpLine.setColor(GameMedal.COLOR_BRONZE);
					next = medal.bronze;
				}
				if (level == 0) {
					helpLine.visible = false;
				}
			}
		} else {
			if (level == 3) return;
			double val = game.stats.get(medal.stat);
			if (val >= next) {
				level++;
				game.gameMedalCount++;
				if (level == 1) {
					helpLine.setColor(GameMedal.COLOR_SILVER);
					next = medal.silver;
				}
				if (level == 2) {
					helpLine.setColor(GameMedal.COLOR_GOLD);
					next = medal.gold;
				}
				if (level == 3) {
					// Once all three levels are earned, or all are lost, the help line is hidden.
					helpLine.visible = false;
				}
			}
		}
		helpLine.items.get(0).setText(formater.format((long) next));
	}

}
