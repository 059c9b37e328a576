/*
 * Abstract vertical layout that shows game statistics in a table, with check boxes that filter
 * which rows appear. The constructor nests a vertical scroll, a horizontal scroll and a column
 * holding top and table, puts the check boxes in a bottom row, and then calls refresh. Every check
 * box change calls refresh again. refresh resets the row color, empties the table and lets the
 * subclass's addStatLines fill it. Subclasses can use addBasicStatLines, which walks every Stats
 * entry and adds rows through addStatsLine. addStatsLine hides rows with no nonzero value unless
 * show empty is checked, and alternates row colors.
 */
package de.pelretia.ringdefense.gui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.RingDefenseSaveGame;
import de.pelretia.ringdefense.level.StatsCounter;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.util.gui.builder.CheckBoxBuilder;
import de.pelretia.util.gui.builder.HorizontalScrollViewBuilder;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;
import de.pelretia.util.gui.builder.TableLayoutBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;
import de.pelretia.util.numbers.SiHelper;

@SuppressLint("ViewConstructor")
public abstract class StatsLayout extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Alternates between white (-1) and grey row by row, and is reset to white on each refresh so
	 * the pattern restarts.
	 */
	protected int color = Color.WHITE;
	protected TableLayout table;
	protected CheckBox showEmpty;
	protected CheckBox showOld;
	protected CheckBox showAll;
	protected LinearLayout top;
	protected final Campaign campaign;

	public StatsLayout(RingDefense activity, boolean showOldOption, Campaign campaign) {
		super(activity);
		
		this.campaign = campaign;
		
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		
		ScrollView scroll = new ScrollViewBuilder(activity).getView();
		
		LinearLayout layout = new LinearLayoutBuilder(activity)
		.setOrientation(VERTICAL).setGravity(Gravity.CENTER)
		.addTo(new HorizontalScrollViewBuilder(activity).addTo(scroll));
		
		top = new LinearLayoutBuilder(activity)
		.setOrientation(VERTICAL).setGravity(Gravity.CENTER).addTo(layout);
		
		table = new TableLayoutBuilder(activity)
		.addTo(layout);
		
		LinearLayout bottom = new LinearLayoutBuilder(activity)
		.setGravity(Gravity.CENTER).getView();
		
		showOld = new CheckBoxBuilder(activity).setText("show old").getView();
		showEmpty = new CheckBoxBuilder(activity).setText("show empty").getView();
		showAll = new CheckBoxBuilder(activity).setText("show even more").getView();
		
		// When the option is off, showOld is still created and listened to but never shown, so it
		// stays unchecked.
		if (showOldOption)
			bottom.addView(showOld);
		bottom.addView(showEmpty);
		bottom.addView(showAll);
		
		showOld.setOnCheckedChangeListener(this);
		showEmpty.setOnCheckedChangeListener(this);
		showAll.setOnCheckedChangeListener(this);
		
		// Weight 1 lets the scroll area take the leftover height, so the bottom row of check boxes
		// stays visible.
		addView(scroll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		addView(bottom);
		
		refresh();
	}

	public void refresh() {
		boolean sOld = showOld.isChecked();
		boolean sAll = showAll.isChecked();
		color = Color.WHITE;
		table.removeAllViews();
		addStatLines(sOld, sAll);
	}

	public abstract void addStatLines(boolean sOld, boolean sAll);
	
	public void addBasicStatLines(boolean sOld, boolean sAll, RingDefenseSaveGame.StatsMap stats, GameMode mode) {
		boolean added = false;
		for (Stats s : Stats.values()) {
			// With show even more checked, it loops over all s.length component or medal slots;
			// otherwise only slot 0.
			for (int i = 0; i < (sAll ? s.length : 1); i++) {
				int compId = StatsCounter.compIds[i];
				String cName;
				if (!s.medalStat)
					cName = StatsCounter.compNames[i];
				else
					cName = StatsCounter.medalNames[i];
				// Slots 0, 1 and 2 give the count, max and min ids. Below, descMin reads id3 (slot
				// 2) and descMax reads id2 (slot 1).
				int id = s.getId(mode, 0, compId);
				int id2 = s.getId(mode, 1, compId);
				int id3 = s.getId(mode, 2, compId);
				// Component stats use their own description variants.
				String descCount = !s.componentStat ? s.descCount : s.descCountComp;
				String descMin = !s.componentStat ? s.descMin : s.descMinComp;
				String descMax = !s.componentStat ? s.descMax : s.descMaxComp;
				// A null description means the stat has no such line.
				if (descCount != null)
					added |= addStatsLine(table, descCount, stats.get(id), null, null, s, cName);
				if (descMin != null)
					added |= addStatsLine(table, descMin, stats.get(id3), null, null, s, cName);
				if (descMax != null)
					added |= addStatsLine(table, descMax, stats.get(id2), null, null, s, cName);
			}
		}
		// With no row added, a placeholder appears, and the filters are hidden unless show old is
		// checked.
		if (!added) {
			table.addView(new TextViewBuilder(getContext()).setText("No Stats yet.").setTextMedium().setGravity(Gravity.CENTER).getView());
			if (!sOld) {
				showEmpty.setVisibility(View.GONE);
				showAll.setVisibility(View.GONE);
			}
		}
	}

	protected boolean addStatsLine(TableLayout table, String desc, Double newVal, Double oldVal, Double allVal, Stats stat, String cName) {
		boolean added = false;
		// A row appears if any value is present and nonzero, or if show empty is checked.
		if ((newVal != null && newVal != 0.0) || (oldVal != null && oldVal != 0.0) || (allVal != null && allVal != 0.0) || showEmpty.isChecked()) {
			// The ° mark in a description is replaced by the component or medal name; with no
			// name, a description that needs one is skipped.
			if (cName != null)
				desc = desc.replaceAll("°", cName);
			else if (desc.contains("°"))
				return false;
			// Color.WHITE is -1, so rows swap between -1 and 0xffb7b7b7; since refresh starts at
			// white, the first row is grey.
			color = color == -1 ? 0xffb7b7b7 : -1;
			TableRow row = new TableRow(getContext());
			// The old or all-time column is marked as best when a new value exists and that column
			// is either absent or equal to it.
			boolean bestOld = (oldVal == null || oldVal.equals(newVal)) && newVal != null;
			boolean bestAll = (allVal == null || allVal.equals(newVal)) && newVal != null;
			// Without a format string, values get an SI prefix plus the stat's unit; otherwise
			// String.format is used.
			String bText = newVal == null ? "" : (stat.format == null ? SiHelper.getSiPrefixedNumber(newVal.doubleValue())+stat.unit : String.format(stat.format, newVal));
			String aText = oldVal == null ? "" : (stat.format == null ? SiHelper.getSiPrefixedNumber(oldVal.doubleValue())+stat.unit : String.format(stat.format, oldVal));
			String cText = allVal == null ? "" : (stat.format == null ? SiHelper.getSiPrefixedNumber(allVal.doubleValue())+stat.unit : String.format(stat.format, allVal));
			row.addView(new TextViewBuilder(getContext())
				.setTextMedium().setTextColor(color).setText(desc).getView());
			row.addView(new TextViewBuilder(getContext())
				.setTextMedium().setTextColor(color).setText(" : ").getView());
			row.addView(new TextViewBuilder(getContext())
				.setTextMedium().setTextColor(color).setText(bText)
				.setPadding(PainterHelper.smallBtnSize, 0, 0, 0).setGravity(Gravity.CENTER)
				.getView());
			// Masking with 0xffffff00 drops the blue channel, so white becomes yellow and grey
			// becomes 0xffb7b700 to mark a best value.
			row.addView(new TextViewBuilder(getContext())
				.setTextMedium().setTextColor(bestOld ? color & 0xffffff00 : color).setText(aText)
				.setPadding(PainterHelper.smallBtnSize, 0, 0, 0).setGravity(Gravity.CENTER)
				.getView());
			row.addView(new TextViewBuilder(getContext())
				.setTextMedium().setTextColor(bestAll ? color & 0xffffff00 : color).setText(cText)
				.setPadding(PainterHelper.smallBtnSize, 0, 0, 0).setGravity(Gravity.CENTER)
				.getView());
			table.addView(row);
			added = true;
		}
		return added;
	}

	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
		// Any box change rebuilds the whole table from the current check states.
		refresh();
	}

}
