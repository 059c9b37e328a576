/*
 * Builds the editor tab for a level's ring settings, all of it stored in editor.game.ringConfig.
 * The constructor makes the fixed part once: a button that picks the selected component and one
 * checkbox per creatable component. The starting-rings list goes in ringLin, and refresh() empties
 * and rebuilds it. Every handler that changes the ring list calls refresh() again, so each row's
 * closures always refer to the current list and its current positions.
 */
package de.pelretia.ringdefense.levelEditor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.RingConfig;
import de.pelretia.ringdefense.models.Wave;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.util.gui.builder.ButtonBuilder;
import de.pelretia.util.gui.builder.CheckBoxBuilder;
import de.pelretia.util.gui.builder.HorizontalScrollViewBuilder;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class RingEditor extends LevelEditorTab {

	ArrayList<Field> fields = new ArrayList<Field>();
	HashMap<Wave, HashMap<Field, TextView>> views = new HashMap<Wave, HashMap<Field,TextView>>();
	/**
	 * Holds only the starting-ring rows and the "Add ring" button, so refresh() can rebuild them
	 * without touching the controls made in the constructor.
	 */
	LinearLayout ringLin;
	
	public RingEditor(final LevelEditor editor, final RingDefense activity) {
		super(editor, activity);
		setGravity(Gravity.CENTER);

		// Every control of the tab goes into this vertical layout, which sits inside a scroll view
		// that fills the tab.
		LinearLayout lin = new LinearLayoutBuilder(activity)
				.setOrientation(LinearLayout.VERTICAL)
				.setGravity(Gravity.CENTER)
				.addTo(new ScrollViewBuilder(activity)
						.addToFilled(this, true, false));
		
		// Selected component
		lin.addView(new ButtonBuilder(activity).setText("Selected: " + editor.game.ringConfig.selected).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View button) {
				// Each name is stored at its component's ordinal, so the dialog row index matches
				// that ordinal.
				final String[] items = new String[RingComponent.createValues.length];
				for(RingComponent comp : RingComponent.createValues)
					items[comp.ordinal()] = comp.name();
				new AlertDialog.Builder(activity)
				.setTitle("Choose Component")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stores the component's name as a string, not the enum value. The button
						// is relabelled in place because the constructor's views are never
						// rebuilt.
						editor.game.ringConfig.selected = items[which];
						((Button)button).setText("Selected: " + editor.game.ringConfig.selected);
					}
				})
				.setNegativeButton("Cancel", null) // close selection (value must not change)
				.show();			
			}
		}).getView(), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Other
		for(RingComponent comp : RingComponent.createValues) {
			CheckBox checkBox = new CheckBoxBuilder(activity).setText("Can create " + comp.name() + " rings").getView();
			if(comp != RingComponent.Random)
				checkBox.setTextColor(comp.color);
			// The box shows the inverse of the locked flag, so an unlocked component appears
			// checked.
			checkBox.setChecked(!editor.game.ringConfig.lockedComponents[comp.ordinal()]);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unchecking locks the component and checking unlocks it, which keeps the
					// inverse mapping used when the box was first set.
					editor.game.ringConfig.lockedComponents[comp.ordinal()] = !isChecked;
				}
			});
			lin.addView(checkBox, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		// Starting rings
		new TextViewBuilder(activity).setText("Starting rings:").setTextLarge().setGravity(Gravity.CENTER).addTo(lin);
		ringLin = new LinearLayoutBuilder(activity)
		.setOrientation(LinearLayout.VERTICAL)
		.setGravity(Gravity.CENTER)
		.addTo(lin);
		// Must run after ringLin is assigned, because refresh() writes into it.
		refresh();
	}
	
	
	public void refresh() {
		try {
			// Clearing first stops the rows from being duplicated on each rebuild.
			ringLin.removeAllViews();
			for(final RingConfig.RingConfigRing ring : editor.game.ringConfig.rings) {
				LinearLayout lin = new LinearLayoutBuilder(activity)
				.setOrientation(LinearLayout.HORIZONTAL)
				.setGravity(Gravity.CENTER)
				.getView();
				
				lin.addView(new TextViewBuilder(activity).setText("Components:").getView());
				int i=0;
				for(final RingComponent comp : ring.comps) {
					// Each button keeps its own index in ring.comps, captured when this rebuild
					// runs.
					final int pos = i++;
					final Button btn = new ButtonBuilder(activity).setText(comp.name()).setTextColor(comp.color).getView();
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// One extra slot holds "Remove". For example, with three creatable
							// components, indices 0–2 are components and index 3 is Remove.
							final String[] items = new String[RingComponent.createValues.length+1];
							for(RingComponent comp : RingComponent.createValues)
								items[comp.ordinal()] = comp.name();
							items[items.length-1] = "Remove"; 
							new AlertDialog.Builder(activity)
							.setTitle("Choose Component")
							.setItems(items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The last row index equals createValues.length, so this
									// branch handles "Remove".
									if(which == RingComponent.createValues.length) {
										ring.comps.remove(pos);
										// Dropping a ring whose last component was removed means
										// this path never leaves an empty ring in the list.
										if(ring.comps.isEmpty()) {
											editor.game.ringConfig.rings.remove(ring);
										}
									}
									else
										ring.comps.set(pos, RingComponent.createValues[which]);
									// After a removal, later components move down one index, so
									// the buttons must be rebuilt to capture correct positions.
									refresh();
								}
							})
							.setNegativeButton("Cancel", null) // close selection (value must not change)
							.show();			
						}
					});
					lin.addView(btn);
				}

				lin.addView(new ButtonBuilder(activity).setText("Add Level").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new level always starts as Random, and the user can change it
						// afterwards through its button.
						ring.comps.add(RingComponent.Random);
						refresh();
					}
				}).getView());

				lin.addView(new TextViewBuilder(activity).setText("Place:").getView());
				lin.addView(new ButtonBuilder(activity).setText(ring.building == null ? "Tray" : "Building " + ring.building).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The labels and the values are parallel lists: row 0 is "Tray" with a
						// null building, and each later row pairs a label with its building
						// symbol.
						final ArrayList<String> items = new ArrayList<String>();
						final ArrayList<String> values = new ArrayList<String>();
						items.add("Tray");
						values.add(null);
						// Only buildings that have a symbol and can hold a ring are offered.
						for(Building b : editor.game.field.buildings.list)
							if(b.symbol != null && b.canHoldRing) {
								items.add("Building " + b.symbol);
								values.add(b.symbol);
							}
						new AlertDialog.Builder(activity)
						.setTitle("Place")
						.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The chosen row's index selects the matching symbol, or null for
								// the tray.
								ring.building = values.get(which);
								refresh();
							}
						})
						.setNegativeButton("Cancel", null) // close selection (value must not change)
						.show();			
					}
				}).getView());
				
				lin.addView(new ButtonBuilder(activity).setText("Delete").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editor.game.ringConfig.rings.remove(ring);
						refresh();
					}
				}).getView());

				ringLin.addView(new HorizontalScrollViewBuilder(activity)
				.add(lin)
				.getView(), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			// Comes after all rows, so the add button always sits at the end of the list.
			ringLin.addView(new ButtonBuilder(activity).setText("Add ring").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RingConfig.RingConfigRing newRing = new RingConfig.RingConfigRing();
					// The new ring starts with one Random component, so it is never empty.
					newRing.comps.add(RingComponent.Random);
					editor.game.ringConfig.rings.add(newRing);
					refresh();
				}
			}).getView(), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
