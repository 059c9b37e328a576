/*
 * Shows details of the wave chosen through game.controllLayer.getClickedWave(x), or an overview
 * with a headline and help text when no valid wave is chosen. The constructor gives each stats
 * line an extra red, right-aligned item at tab 7, though only the anger, creeps and health ones
 * are filled. update copies the Wave fields into the lines and caches lastWaveNum and lastAnger,
 * so an unchanged selection returns false without rewriting anything; it returns true when wave
 * content is written or when leaving a shown wave.
 */
package de.pelretia.ringdefense.models.help;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import de.pelretia.ringdefense.R;
import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Wave;
import de.pelretia.util.numbers.SiHelper;

public class WaveHelp extends Help {

	private final RingDefenseGame game;

	private HelpLine headLine;
	private HelpLine angerLine;
	private HelpLine enemyLine;
	private HelpLine creepsLine;
	private HelpLine healthLine;
	private HelpLine speedLine;
	private HelpLine energyLine;
	private HelpLine healLine;
	private HelpLine sizeLine;
	private HelpLineItem anger;
	private HelpLineItem creepsAnger;
	private HelpLineItem healthAnger;
	private HelpLine divider;

	/**
	 * -1 means no wave is shown; any valid index differs, so the first selection always redraws.
	 */
	public int lastWaveNum = -1;

	/**
	 * Checked together with lastWaveNum so a change of anger on the same wave still refreshes.
	 */
	public int lastAnger = -1;

	public WaveHelp(RingDefenseGame game) {
		this.game = game;
		headLine = addHeadline("Wave");
		angerLine = addStatsLine("Anger");
		// enemyLine and creepsLine share the label Creeps; the first shows wave.shapes, the second
		// the count.
		enemyLine = addStatsLine("Creeps");
		creepsLine = addStatsLine("Creeps");
		healthLine = addStatsLine("Health");
		speedLine = addStatsLine("Speed");
		energyLine = addStatsLine("Energy");
		healLine = addStatsLine("Heal");
		sizeLine = addStatsLine("Size");
		
		anger = new HelpLineItem(Color.RED, "", Typeface.MONOSPACE, 7, Paint.Align.RIGHT);
		creepsAnger = new HelpLineItem(Color.RED, "", Typeface.MONOSPACE, 7, Paint.Align.RIGHT);
		healthAnger = new HelpLineItem(Color.RED, "", Typeface.MONOSPACE, 7, Paint.Align.RIGHT);
		angerLine.items.add(anger);
		// Hidden until a wave with anger above zero is shown.
		angerLine.visible = false;
		creepsLine.items.add(creepsAnger);
		healthLine.items.add(healthAnger);
		angerLine.setColor(Color.RED);
		enemyLine.items.add(new HelpLineItem(Color.RED, "", Typeface.MONOSPACE, 7, Paint.Align.RIGHT));
		speedLine.items.add(new HelpLineItem(Color.RED, "", Typeface.MONOSPACE, 7, Paint.Align.RIGHT));		
		energyLine.items.add(new HelpLineItem(Color.RED, "", Typeface.MONOSPACE, 7, Paint.Align.RIGHT));
		healLine.items.add(new HelpLineItem(Color.RED, "", Typeface.MONOSPACE, 7, Paint.Align.RIGHT));
		sizeLine.items.add(new HelpLineItem(Color.RED, "", Typeface.MONOSPACE, 7, Paint.Align.RIGHT));
		
		divider = addHLine();
		addMultilineText(RingDefense.resources.getText(R.string.helpWaves).toString());
	}

	@Override
	public boolean update() {
		int waveNum = game.controllLayer.getClickedWave(x);
		// A negative or out-of-range index falls to the overview branch.
		if (waveNum >= 0 && waveNum < game.waves.size()) {
			Wave wave = game.waves.get(waveNum);
			// Only index and anger are compared; a change in other wave fields alone does not
			// refresh the panel.
			if (lastWaveNum == waveNum && lastAnger == wave.anger)
				return false;
			lastAnger = wave.anger;
			headLine.items.get(0).text = "Wave " + (waveNum + 1);
			headLine.items.get(0).color = wave.color;
			setStatsLineText(enemyLine, wave.shapes);
			setStatsLineText(creepsLine, SiHelper.getSiPrefixedNumber(wave.count));
			setStatsLineText(healthLine, SiHelper.getSiPrefixedNumber(wave.health));
			setStatsLineText(speedLine, wave.speed + "%");
			setStatsLineText(energyLine, SiHelper.getSiPrefixedNumber(wave.energy));
			setStatsLineText(healLine, wave.heal + "%/sec");
			setStatsLineText(sizeLine, wave.size + "%");
			if (wave.anger > 0) {
				angerLine.visible = true;
				anger.setText("x" + wave.anger);
				// Extra creeps from anger: countWithAnger 30 with count 24 shows " +6".
				creepsAnger.setText(" +" + (wave.countWithAnger - wave.count));
				healthAnger.setText(" +" + SiHelper.getSiPrefixedNumber(wave.healthWithAnger - wave.health));
			} else {
				// The anger item itself is not cleared because its whole line is hidden.
				creepsAnger.setText("");
				healthAnger.setText("");
				angerLine.visible = false;
			}
			divider.visible = true;
			lastWaveNum = waveNum;
			return true;
		} else {
			// Overview state: detail lines, anger line and divider are hidden, the help text stays.
			headLine.items.get(0).text = "Waves";
			headLine.items.get(0).color = Color.WHITE;
			divider.visible = angerLine.visible = enemyLine.visible = creepsLine.visible = healthLine.visible = speedLine.visible = energyLine.visible = healLine.visible = sizeLine.visible = false;
			// Redraw is requested only on the switch away from a shown wave; staying in the
			// overview returns false.
			if (lastWaveNum != -1) {
				lastWaveNum = -1;
				return true;
			}
			return false;
		}
	}
}
