/*
 * Hosts the Mode, Difficulty, Skills and Stats tabs for one level. All four tabs edit the single
 * game object created here. startGame hands that edited object back to the level to start play.
 */
package de.pelretia.ringdefense.gui.preparation;

import android.annotation.SuppressLint;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.AbstractTabHost;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.models.Difficulty;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.RingDefenseGame;

@SuppressLint("ViewConstructor")
public class PreparationView extends AbstractTabHost {

	private final RingDefense activity;
	public final Level level;

	public final RingDefenseGame game;

	public PreparationView(RingDefense activity, Level level) {
		super(activity);
		this.activity = activity;
		this.level = level;

		game = level.getGame(false, false, null);

		addTabFactory("Mode", new ModeTab(this, activity));
		addTabFactory("Difficulty", new DifficultyTab(this, activity));
		// The Skills tab header is marked important while the save game reports spendable skill
		// points.
		addTabFactory("Skills", new SkillsTab(this, activity), new TabView(getContext(), "Skills") {
			@Override
			public boolean isImportant() {
				return game.campaign.saveGame.canSpendSP();
			}
		});
		addTabFactory("Stats", new StatsTab(this, activity));
	}

	public void startGame() {
		// Endurance zeroes the Waves level once more before the configured game is passed to
		// level.getGame.
		if (game.mode == GameMode.Endurance) game.difficultySet.levels[Difficulty.Waves.ordinal()] = 0;
		activity.showGame(level.getGame(true, false, game));
	}
}
