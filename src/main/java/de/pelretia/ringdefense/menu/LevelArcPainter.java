/*
 * Builds the ring icon for one level on the map from its medals and progress. Of its eleven arcs,
 * the first three show gold, silver and bronze, the next seven form a circle of segments for game
 * modes or, in the editor, component locks, and the last is a full ring in the level's colour.
 */
package de.pelretia.ringdefense.menu;

import de.pelretia.ringdefense.Player;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.level.RingDefenseSaveGame;
import de.pelretia.ringdefense.models.GameMedal;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.ringdefense.painter.ArcPainter;

import java.util.Random;

public class LevelArcPainter extends ArcPainter {

  public static final float[] WIDTHS = new float[] { 4, 3, 2, 2, 2, 2, 2, 2, 2, 2, 2 };
  public static final float[] SPACES = new float[] { 1, 1, 1.5f, -2, -2, -2, -2, -2, -2, 1.5f, 0 };
  public static final int[] COLORS = new int[] { GameMedal.COLOR_GOLD, GameMedal.COLOR_SILVER, GameMedal.COLOR_BRONZE };

  public LevelArcPainter(Level level) {
    super(WIDTHS.length);
    // Seeding with the level id before randomize makes each level's ring come out the same on
    // every visit.
    rnd = new Random(level.levelId);
    randomize(1, 2, 3 * 10, 400);
    setWidths(0.5f, 3, WIDTHS, SPACES);
    sweeps[sweeps.length - 1] = 360;
    for (int i = 0; i < COLORS.length; i++) {
      colors[i] = COLORS[i];
    }
    colors[colors.length - 1] = level.color;

    RingDefenseSaveGame.StatsMap stats = level.campaign.saveGame.getLevelStats(level.levelId);
    if(level.campaign.player == Player.editor) {
      RingComponent[] ccs = RingComponent.values;
      for (int i = 3; i < 10; i++) {
        // The index skips the lockedComponents slot at RingComponent.Random's ordinal; a locked
        // component leaves its segment empty.
        boolean b = level.lockedComponents[i - 3 >= RingComponent.Random.ordinal() ? i - 2 : i - 3];
        speeds[i] = speeds[3];
        sweeps[i] = b ? 0 : 51;
        // Seven segments of 51 degrees at integer offsets i * 360 / 7 tile the circle, e.g. i = 3
        // gives 154 and i = 4 gives 205.
        offsets[i] = i * 360 / 7;
        counts[i] = 1;
        colors[i] = ccs[i - 3].color;
      }
    } else {
      GameMode[] modes = GameMode.values();
      for (int i = 3; i < 10; i++) {
        // A segment is shown only once a bronze medal stat exists for modes[i - 2]; a null lookup
        // leaves it empty.
        Double won = stats.get(Stats.LevelMedalBronze.getId(modes[i - 2], 1, 0));
        speeds[i] = speeds[3];
        sweeps[i] = won == null ? 0 : 51;
        offsets[i] = i * 360 / 7;
        counts[i] = 1;
        colors[i] = modes[i - 2].color;
      }
    }
    // An earned medal gets a 460 degree sweep, more than a full turn; otherwise that arc is
    // hidden.
    sweeps[0] = level.gold ? 360 + 100 : 0;
    sweeps[1] = level.silver ? 360 + 100 : 0;
    sweeps[2] = level.bronze ? 360 + 100 : 0;
  }
}
