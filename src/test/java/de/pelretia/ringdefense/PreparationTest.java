/*
 * Opens a level's preparation screen from a built-in campaign and checks its Mode, Difficulty,
 * Skills and Stats tabs and its Play button. Before a level is opened, win puts a won level and an
 * XP amount into the player's campaign, which unlocks modes and sets the player level and skill
 * points. Choices are read back from the preparation's game, from private fields of views through
 * get, or from the campaign's SaveGame reloaded from disk. openLevel combines openCampaign and
 * tapLevel and checks the opened level id.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import de.pelretia.ringdefense.gui.ArcSlider;
import de.pelretia.ringdefense.gui.GameView;
import de.pelretia.ringdefense.gui.preparation.DifficultyTab;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.models.Difficulty;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Skill;
import de.pelretia.ringdefense.painter.ArcPainter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The preparation of a level: its tabs Mode, Difficulty, Skills and Stats, and Play. */
public class PreparationTest extends MenuAppTest {

	/** The mode buttons the Mode tab offers. */
	private List<String> modes() {
		// Probes a button for every GameMode display name, so the result lists the offered modes
		// in enum order.
		List<String> found = new ArrayList<String>();
		for (GameMode m : GameMode.values())
			if (button(m.displayName()) != null)
				found.add(m.displayName());
		return found;
	}

	private void openLevel(String campaign, long levelId) {
		openCampaign(campaign);
		tapLevel(levelId);
		assertEquals(levelId, preparation().level.levelId);
	}

	@Test
	public void modeTabShowsTheLevelItsMedalRequirementsAndPlay() {
		start("Alice");
		openLevel("Episode 1: Basics", 1);
		assertEquals("First Rings", headings(screen()).get(0));
		assertTrue(texts(screen()).containsAll(Arrays.asList("Attackers: The Creeps", "Medal Requirements",
				"Create at least 5 rings", "Don't let any monster reach your base", "Survive 8 waves")));
		// Before the level is won no mode buttons are offered at all, not even Normal.
		assertEquals("an unwon level offers only its own mode", new ArrayList<String>(), modes());
		assertTrue(button("Play").isShown());
	}

	@Test
	public void aLevelOffersOnlyItsOwnModeUntilWonThenEveryAvailableModeTheCampaignUnlocked() {
		start("Alice");
		win("episode1", 100, 1);
		openLevel("Episode 1: Basics", 1);
		// Winning level 1 alone offers Normal but not yet Endurance.
		assertEquals("Endurance is not unlocked yet", Arrays.asList("Normal"), modes());

		// Two backs leave the preparation and the map, so openLevel can open the campaign again.
		back();
		back();
		win("episode1", 100, 8);
		openLevel("Episode 1: Basics", 1);
		assertEquals("level 8 unlocked Endurance", Arrays.asList("Normal", "Endurance"), modes());
		back();
		// The campaign map is still shown after one back, so another level can be tapped directly.
		tapLevel(7);
		assertEquals("level 7 is open but not won", new ArrayList<String>(), modes());
		back();
		back();
		// Level 3 of Episode 2 has a mode of its own, which it offers alone until won.
		win("episode2", 100, 2);
		openLevel("Episode 2: Advanced", 3);
		assertEquals("not won: only its own mode, which is not Normal", Arrays.asList("Time Trial"), modes());
	}

	@Test
	public void modeChoiceUpdatesBestXpAndTheBronzeTextAndATapOnTheChosenModeShowsItsHelp() {
		start("Alice");
		win("episode1", 100, 8);
		openLevel("Episode 1: Basics", 8);
		assertTrue(texts(screen()).contains("Survive 15 waves"));
		assertTrue(texts(screen()).contains("Best XP: 100"));
		click(button("Endurance"));
		assertEquals(GameMode.Endurance, preparation().game.mode);
		assertTrue(button("Endurance").isSelected());
		assertFalse(button("Normal").isSelected());
		// Choosing Endurance swaps the bronze requirement from 15 to 21 waves and hides the Normal
		// mode's best XP.
		assertTrue(texts(screen()).contains("Survive 21 waves"));
		assertFalse("no XP in Endurance yet", texts(screen()).contains("Best XP: 100"));
		// A second tap on the already chosen mode opens its help instead of choosing again.
		click(button("Endurance"));
		assertEquals("Endurance", dialogTitle().toString());
		assertEquals(GameMode.Endurance.help, dialogMessage().toString());
	}

	@Test
	public void difficultyTabHasASliderPerDifficultyShowingTheXpFactorOfEachStep() {
		start("Alice");
		openLevel("Episode 1: Basics", 1);
		tab("Difficulty");
		for (Difficulty d : Difficulty.values()) {
			ArcSlider s = notNull(slider(d.name));
			// Each step label is the step's XP factor formatted with two decimals, e.g. 1.4 gives
			// "x1.40".
			assertEquals(d.name, d.xps.length, s.points.length);
			for (int i = 0; i < d.xps.length; i++)
				assertEquals(d.name, String.format("x%1.2f", d.xps[i]), s.points[i]);
		}
		for (String v : Difficulty.Creeps.values)
			assertTrue("Creeps " + v, v.endsWith("%"));
		// The tab's XP is the product of the chosen steps' factors; here 1.4 and 1.2 give 1.68.
		tapStep(slider("Health"), 2);
		tapStep(slider("Speed"), 1);
		RingDefenseGame game = preparation().game;
		assertEquals(2, game.difficultySet.levels[Difficulty.Health.ordinal()]);
		assertEquals(1.4f * 1.2f, (Float) get(all(screen(), DifficultyTab.class).get(0), "xp"), 0.0001f);

		// A tap five pixels from the slider's left edge opens the difficulty's help rather than
		// moving the knob.
		tap(slider("Creeps"), 5, slider("Creeps").getHeight() / 2f);
		assertEquals("Creeps", dialogTitle().toString());
		assertEquals(Difficulty.Creeps.help, dialogMessage().toString());
	}

	@Test
	public void skillsTabHasASliderPerSkillAndTheChoiceIsSavedWithTheCampaign() {
		start("Alice");
		win("episode1", 1000, 1);
		openLevel("Episode 1: Basics", 1);
		tab("Skills");
		for (Skill s : Skill.values())
			assertTrue(s.name, slider(s.name) != null || slider("* " + s.name) != null);
		// 1000 XP gives player level 2 with 3 skill points; one step of Start Energy costs one,
		// leaving 2.
		assertTrue(texts(screen()).contains("Level: 2   SP: 3"));
		tapStep(slider("Start Energy"), 1);
		assertTrue(texts(screen()).contains("Level: 2   SP: 2"));

		back();
		back();
		// The campaign is reloaded from storage after leaving the preparation, so the check shows
		// the skill was saved.
		Campaign saved = Campaign.getCampaign(FileHelper.Location.resource, "episode1", Player.selected);
		saved.saveGame.load();
		assertEquals(1, saved.saveGame.skillSet.levels[Skill.StartEnergy.ordinal()]);
	}

	@Test
	public void aSkillSliderStopsAtThePlayersLevelAndAtTheSkillPointsLeft() {
		start("Alice");
		// 7000 XP gives player level 5; three skills set to 2 use up all but 3 skill points.
		win("episode1", 7000, 1);
		Campaign c = Campaign.getCampaign(FileHelper.Location.resource, "episode1", Player.selected);
		c.saveGame.load();
		for (Skill s : new Skill[] { Skill.Tower, Skill.Forge, Skill.MinDamage })
			c.saveGame.skillSet.levels[s.ordinal()] = 2;
		c.saveGame.save();
		openLevel("Episode 1: Basics", 1);
		tab("Skills");
		assertTrue(texts(screen()).contains("Level: 5   SP: 3"));

		ArcSlider start = slider("Start Energy");
		// The first three steps cost 0, 1 and 3 skill points in total; the last three need player
		// levels 6, 8 and 10.
		assertArrayEquals(new String[] { "0SP", "1SP", "3SP", "Lvl6", "Lvl8", "Lvl10" }, start.points);
		// Step 5 asks for player level 10, so the knob stops at step 2, the last one level 5
		// allows; that costs the 3 points left, giving SP 0.
		tapStep(start, 5);
		assertEquals("level 5 allows Start Energy 2", 2, start.getValue());
		assertTrue(texts(screen()).contains("Level: 5   SP: 0"));

		ArcSlider max = slider("Max Damage");
		tapStep(max, 1);
		// With no points left the tap is refused, and nothing is written to the save.
		assertEquals("no skill point left", 0, max.getValue());
		assertEquals(0, c.saveGame.skillSet.levels[Skill.MaxDamage.ordinal()]);
	}

	@Test
	public void aSavedSkillShowsItsKnobAtItsStepFromTheFirstFrame() {
		start("Alice");
		win("episode1", 7000, 1);
		Campaign c = Campaign.getCampaign(FileHelper.Location.resource, "episode1", Player.selected);
		c.saveGame.load();
		c.saveGame.skillSet.levels[Skill.Tower.ordinal()] = 2;
		c.saveGame.save();
		openLevel("Episode 1: Basics", 1);
		tab("Skills");
		ArcSlider tower = slider("Tower");
		int left = (Integer) get(tower, "left");
		int right = (Integer) get(tower, "right");
		// Six points make five intervals, so step 2 sits two fifths along, e.g. left 0 and right
		// 500 give x 200.
		assertEquals(left + (right - left) * 2 / 5, ((ArcPainter) get(tower, "arcPainter")).x, 0.5f);
	}

	@Test
	public void statsTabShowsThisLevelsSavedStats() {
		start("Alice");
		win("episode1", 100, 1);
		openLevel("Episode 1: Basics", 1);
		tab("Stats");
		assertTrue(texts(screen()).containsAll(Arrays.asList("Games won", "1")));
		back();
		tapLevel(2);
		tab("Stats");
		// Level 2 is open but has never been played, so it has no stats.
		assertTrue(texts(screen()).contains("No Stats yet."));
	}

	@Test
	public void playStartsTheGameWithTheChosenModeDifficultyAndSkills() {
		start("Alice");
		win("episode1", 1000, 8);
		openLevel("Episode 1: Basics", 8);
		click(button("Endurance"));
		tab("Difficulty");
		// Endurance has no wave count, so its Difficulty tab shows no Waves slider.
		assertNull("Endurance has no wave count", slider("Waves"));
		tapStep(slider("Health"), 1);
		tab("Skills");
		tapStep(slider("Tower"), 1);
		tab("Mode");
		click(button("Play"));

		RingDefenseGame game = (RingDefenseGame) get((GameView) screen(), "game");
		// The game loads the level file named after the campaign and the level id.
		assertEquals("episode1_8", game.level.file);
		assertEquals(GameMode.Endurance, game.mode);
		assertEquals(1, game.difficultySet.levels[Difficulty.Health.ordinal()]);
		assertEquals(1, game.skillSet.levels[Skill.Tower.ordinal()]);
		assertTrue(((View) screen()).isShown());
	}
}
