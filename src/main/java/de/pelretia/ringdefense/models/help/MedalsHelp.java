/*
 * Builds the medals help panel, covering level medal requirements, one line per game medal, and an
 * XP breakdown line. update() recolours the gold and silver lines grey until they are earned and
 * refreshes the XP figures. The game medal lines belong to the GameMedalStat objects and are only
 * added here by reference.
 */
package de.pelretia.ringdefense.models.help;

import android.graphics.Paint.Align;
import android.graphics.Typeface;

import de.pelretia.ringdefense.models.GameMedal;
import de.pelretia.ringdefense.models.GameMedalStat;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.util.strings.BufferedFormater;

public class MedalsHelp extends Help {
	private final RingDefenseGame game;
	private HelpLine gold, silver, bronze, xpLine;
	private int lastMedalCount;
	private BufferedFormater levelMultiFormater = new BufferedFormater(" x%1.1f");
	private BufferedFormater gameMultiFormater = new BufferedFormater(" x%1.1f");;

	public MedalsHelp(RingDefenseGame game) {
		this.game = game;
		this.addHeadline("Medals");
		this.showXY = true;
		// Label lines use addBoldLine so that only their first item becomes bold.
		this.addBoldLine(Align.CENTER, "Level Medals:").setColor(0xffffff00);
		this.gold   = addLine(Align.CENTER, game.goldReq.desc);
		this.silver = addLine(Align.CENTER, "Don't let any monster reach your base");
		this.bronze = addLine(Align.CENTER, "Survive " + game.waveCount + " waves");
		// Bronze gets its colour once here; update() recolours only gold and silver.
		this.bronze.setColor(GameMedal.COLOR_BRONZE);
		
		this.addHLine();
		this.addBoldLine(Align.CENTER, "Game Medals:").setColor(0xffff0000);

		// These line objects are not compared in update(), so a change in game medal count is used
		// to signal a refresh instead.
		for (GameMedalStat medal: game.gameMedals) {
			lines.add(medal.helpLine);
		}
		this.addHLine();
		
		
		// The items run as follows: 0 is "XP:", 1 is raw XP, 2 the level multiplier, 3 the game
		// multiplier, 4 difficulty, 5 "=", and 6 the total.
		this.xpLine = addLine(Align.CENTER, "XP:");
		xpLine.items.add(new HelpLineItem(0xffffffff," 0", Typeface.DEFAULT));
		xpLine.items.add(new HelpLineItem(0xffffff00, " x1.0", Typeface.DEFAULT));
		xpLine.items.add(new HelpLineItem(0xffff0000, " x1.0", Typeface.DEFAULT));
		xpLine.items.add(new HelpLineItem(0xff0000ff, " x1.0", Typeface.DEFAULT));
		xpLine.items.add(new HelpLineItem(0xffffffff, " =", Typeface.DEFAULT));
		xpLine.items.add(new HelpLineItem(0xffffffff, " 0", Typeface.DEFAULT));
		// Difficulty is written only here; update() never touches item 4.
		xpLine.items.get(4).setText(String.format(" x%1.2f", game.xpMultiDifficulty));
	}
	

	private HelpLine addBoldLine(Align align, String string) {
		HelpLine line = addLine(align, string);
		line.items.get(0).typeface = Typeface.DEFAULT_BOLD;
		return line;
	}


	@Override
	public boolean update() {
		// The count is stored so that the next call reports only a new change.
		boolean update = game.gameMedalCount != lastMedalCount;
		lastMedalCount = game.gameMedalCount;
		
		update |= gold.setColor(game.medalGold ? GameMedal.COLOR_GOLD : 0xff777777);
		update |= silver.setColor(game.medalSilver ? GameMedal.COLOR_SILVER : 0xff777777);
		
		update |= gold.items.get(0).setText(game.goldReq.desc);
		
		update |= xpLine.items.get(1).setText(" " + String.valueOf((long)game.xp));
		update |= xpLine.items.get(2).setText(levelMultiFormater.format(game.xpMultiLevel));
		update |= xpLine.items.get(3).setText(gameMultiFormater.format(game.xpMultiGame));
		// The total is the product of all factors, truncated. XP 1000 with multipliers 1.5, 1.2
		// and 2.0 shows 3600.
		update |= xpLine.items.get(6).setText(" " + String.valueOf((long)
				(game.xp * game.xpMultiLevel * game.xpMultiGame * game.xpMultiDifficulty)
				));
		return update;
	}


}
