/*
 * Drives the campaign map through the running app. The tests start a player and open the first
 * episode, then check which levels are lit and how wins unlock more. They also check that
 * scrolling and zooming survive leaving the map, that taps open only available levels, and what
 * the medals and stats screens show. Inherited helpers set up progress and send touches.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.widget.CheckBox;
import android.widget.TableLayout;

import de.pelretia.ringdefense.gui.ArcProgress;
import de.pelretia.ringdefense.gui.preparation.PreparationView;
import de.pelretia.ringdefense.gui.progress.MedalsView;
import de.pelretia.ringdefense.gui.progress.StatsView;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.menu.LevelSelectionView;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.Stats;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** A campaign's map of levels, its medals and its stats. */
public class CampaignMapTest extends MenuAppTest {

	/**
	 * A level counts as lit when the last colour of its arc painter is fully opaque, that is when
	 * its top eight bits, the alpha, are 0xff.
	 */
	private static boolean lit(Level l) {
		int[] colors = l.arcPainter.colors;
		return (colors[colors.length - 1] >>> 24) == 0xff;
	}

	@Test
	public void aCampaignOpensItsMapWithTheAvailableLevelsLit() {
		start("Alice");
		openCampaign("Episode 1: Basics");
		// A fresh player sees eight levels, with only level 1 available.
		assertEquals(8, campaign().levels.size());
		assertEquals(new HashSet<Long>(Arrays.asList(1L)), campaign().availables);
		assertTrue(lit(level(1)));
		assertFalse(lit(level(2)));
	}

	@Test
	public void aWonLevelOpensItselfTheLevelsItLeadsToAndTheLevelsLeadingToIt() {
		start("Alice");
		win("episode1", 100, 3);
		openCampaign("Episode 1: Basics");
		assertEquals("level 1 starts unlocked, 2 leads to 3, 3 leads to 4",
				new HashSet<Long>(Arrays.asList(1L, 2L, 3L, 4L)), campaign().availables);
		// Every level up to 4 must be lit and every later one dark, matching the available set.
		for (Level l : campaign().levels)
			assertEquals("level " + l.levelId, l.levelId <= 4, lit(l));
	}

	@Test
	public void theMapScrollsAndZoomsAndBackKeepsItsPositionForTheNextVisit() {
		start("Alice");
		LevelSelectionView map = openCampaign("Episode 1: Basics");
		float[] before = new float[9];
		mapMatrix().getValues(before);
		// A drag followed by a pinch; the translation must move by more than one pixel and the
		// scale must grow by more than a fifth.
		drag(map, 150, 150, 110, 120);
		pinch(map, 160, 200, 30);
		float[] moved = new float[9];
		mapMatrix().getValues(moved);
		assertNotEquals("scrolled", before[Matrix.MTRANS_X], moved[Matrix.MTRANS_X], 1f);
		assertTrue("zoomed in", moved[Matrix.MSCALE_X] > before[Matrix.MSCALE_X] * 1.2f);

		// Back and reopening must restore the same matrix, to within 0.001 in all nine values.
		back();
		assertTrue(button("Episode 1: Basics").isShown());
		openCampaign("Episode 1: Basics");
		float[] again = new float[9];
		mapMatrix().getValues(again);
		assertArrayEquals(moved, again, 0.001f);
	}

	@Test
	public void aTapOnAnAvailableLevelOpensItsPreparationAndOthersDoNothing() {
		start("Alice");
		openCampaign("Episode 1: Basics");
		// Level 2 is not available, so tapping it leaves the map showing; level 1 then opens its
		// preparation.
		tapLevel(2);
		assertTrue(map() != null);
		tapLevel(1);
		assertEquals("episode1_1", ((PreparationView) screen()).level.file);
	}

	@Test
	public void medalsShowsTheCampaignLevelAndGameMedals() {
		start("Alice");
		win("episode1", 100, 1);
		openCampaign("Episode 1: Basics");
		click(button("Medals"));
		assertTrue(screen() instanceof MedalsView);
		assertEquals(Arrays.asList("Campaign Medals", "Level Medals", "Game Medals"), headings(screen()));
		List<String> bars = new ArrayList<String>();
		// Bars are compared as "name: description" text, so a changed label or reward breaks the
		// checks below.
		for (ArcProgress p : all(screen(), ArcProgress.class))
			bars.add(get(p, "name") + ": " + get(p, "desc"));
		assertTrue(bars.toString(), bars.contains("Win 5 games: 500 XP 1 SP"));
		// Bronze and gold counts are out of the campaign's eight levels.
		assertTrue(bars.toString(), bars.contains("Bronze Medals: 1 of 8"));
		assertTrue(bars.toString(), bars.contains("Gold Medals: 0 of 8"));
		back();
		assertTrue(map() != null);
	}

	@Test
	public void theXpBarShowsLevelXpSpAndTheStatsTableWithItsSwitches() {
		start("Alice");
		win("episode1", 1200, 1);
		stat("episode1", 1, Stats.KillsComp.getId(GameMode.Normal, 0, 10), 7);
		openCampaign("Episode 1: Basics");
		click((ArcProgress) get(map(), "prog"));
		StatsView stats = (StatsView) screen();
		assertTrue(headings(stats).containsAll(Arrays.asList("Level 2", "Skill Points", "Statistics")));
		// 1200 XP is shown as level 2, with the next level at 2500 XP.
		assertTrue(texts(stats).containsAll(Arrays.asList("Current XP: 1200", "Next level XP: 2500", "Total: 3")));
		TableLayout table = (TableLayout) get(stats, "table");
		assertTrue(texts(table).contains("Games won"));
		assertFalse(texts(table).contains("Kills by Bleed rings"));
		int rows = table.getChildCount();
		// The switch is turned off again before "show empty", so the later row count adds only
		// lines without a value to the starting rows.
		click(checkBox(stats, "show even more"));
		assertTrue("per-colour lines", texts(table).contains("Kills by Bleed rings"));
		click(checkBox(stats, "show even more"));
		click(checkBox(stats, "show empty"));
		assertTrue("lines without a value", table.getChildCount() > rows + 10);
	}

	/**
	 * Finds the shown checkbox by its label and fails the test when none matches.
	 */
	private static CheckBox checkBox(StatsView v, String text) {
		for (CheckBox c : all(v, CheckBox.class))
			if (text.equals(c.getText().toString()) && c.isShown())
				return c;
		throw new AssertionError("no " + text);
	}
}
