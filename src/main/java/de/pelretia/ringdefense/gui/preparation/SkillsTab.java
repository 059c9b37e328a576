/*
 * Lets the player spend skill points across every Skill, writing each level straight into the
 * campaign save game's skillSet. After a slider moves, its value is capped at the level allowed by
 * the player level, then lowered until the used points fit saveGame.sp. update then refreshes the
 * remaining-SP header and every slider's labels. A star marks skills whose colour belongs to a
 * component unlocked in this level.
 */
package de.pelretia.ringdefense.gui.preparation;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.ArcSlider;
import de.pelretia.ringdefense.level.RingDefenseSaveGame;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.Skill;
import de.pelretia.ringdefense.models.SkillSet;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.LinearLayoutParamsBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

import java.util.EnumMap;

@SuppressLint("ViewConstructor")
public class SkillsTab extends PreparationTab {

	private final TextView levelSkillPoints;
	private final EnumMap<Skill, ArcSlider> sliders = new EnumMap<Skill, ArcSlider>(Skill.class);

	private final RingDefenseSaveGame saveGame;
	private final SkillSet skillSet;

	public SkillsTab(final PreparationView preparation, final RingDefense activity) {
		super(preparation, activity);
		setOrientation(LinearLayout.VERTICAL);
		saveGame = preparation.game.campaign.saveGame;
		skillSet = saveGame.skillSet;

		levelSkillPoints = new TextViewBuilder(activity).setTextLarge().setGravity(Gravity.CENTER).getView();
		addView(levelSkillPoints);

		LinearLayout lin = new LinearLayoutBuilder(activity).setOrientation(LinearLayout.VERTICAL).getView();
		addView(new ScrollViewBuilder(activity).add(lin).getView(), new LinearLayoutParamsBuilder(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).setWeight(1).
				setGravity(Gravity.CENTER).getLayoutParams());

		for (final Skill s : Skill.values()) {
			// A skill is marked active when a creatable component with a matching colour name is
			// unlocked. Random instead follows only the Random component's lock.
			boolean active = false;
			for (RingComponent c : RingComponent.createValues) {
				if (c.colorName.equals(s.name) && !preparation.game.ringConfig.lockedComponents[c.ordinal()]) active = true;
			}
			if (s == Skill.Random) active = !preparation.game.ringConfig.lockedComponents[RingComponent.Random.ordinal()];

			// Left unfilled here; update writes the labels through slider.points.
			String[] points = new String[s.sps.length];
			ArcSlider slider = new ArcSlider(activity, active ? "* " + s.name : s.name, s.color, s.values, points) {
				@Override
				public void updated() {
					// Clamps to the range from 0 to the player level's cap. For example, a cap of
					// 3 turns a slider value of 5 into 3.
					int val = Math.max(0, Math.min(s.getMaxForLevel(saveGame.level), getValue()));
					skillSet.levels[s.ordinal()] = val;
					// lower the level until the available skill points suffice
					while (skillSet.getUsedSp() > saveGame.sp && val > 0) {
						skillSet.levels[s.ordinal()] = --val;
					}
					// Pushes the lowered value back into the slider so it matches skillSet.
					setValue(val);
					update();
				}
			};
			slider.setHelp(s.help);
			slider.setValue(skillSet.levels[s.ordinal()]);
			lin.addView(slider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			sliders.put(s, slider);
		}
		addView(new TextViewBuilder(getContext()).setText("* this color is available in this level.").setGravity(Gravity.CENTER).getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		update();
	}

	public void update() {
		// Shows the points not yet spent: saveGame.sp minus the points the current levels use.
		levelSkillPoints.setText("Level: " + saveGame.level + "   SP: " + (saveGame.sp - skillSet.getUsedSp()));

		for (Skill s : Skill.values()) {
			ArcSlider slider = sliders.get(s);
			int value = slider.getValue();
			int sp = s.sps[value];
			int highest = s.getMaxForLevel(saveGame.level);
			for (int i = 0; i < slider.points.length; i++) {
				// Reachable steps show their cost relative to the current step, and locked steps
				// show the player level they need. With sps {0, 2, 5} and value 1, the labels read
				// "-2SP", "0SP" and "3SP". With minLevel 2 and levelSteps 3, a locked step 2 shows
				// "Lvl8".
				slider.points[i] = i <= highest ? s.sps[i] - sp + "SP" : "Lvl" + (s.minLevel + s.levelSteps * i);
			}
		}
	}

}
