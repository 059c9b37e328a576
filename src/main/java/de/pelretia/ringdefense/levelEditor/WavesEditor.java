/*
 * Shows the game's waves as a table with one row per wave and one column per public Wave field
 * that carries WaveEditable, ordered by that annotation. Clicking an editable cell opens the
 * ValueDialogs constant named by the annotation. Its OK button writes the value into the Wave by
 * reflection, adds or removes the field name in configuredFields, and calls refresh, which reruns
 * initWaves and rewrites every cell. fillTable rebuilds all rows and the views map, and refresh
 * reads that map, so fillTable must run whenever waves are added. Deleting a wave renumbers the
 * rest and hides its row instead of rebuilding.
 */
package de.pelretia.ringdefense.levelEditor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.models.Wave;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.ringdefense.painter.creepShaps.CreepShapes;
import de.pelretia.util.RegexInputFilter;
import de.pelretia.util.gui.builder.ButtonBuilder;
import de.pelretia.util.gui.builder.CheckBoxBuilder;
import de.pelretia.util.gui.builder.HorizontalScrollViewBuilder;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;
import de.pelretia.util.gui.builder.SeekBarBuilder;
import de.pelretia.util.gui.builder.TableLayoutBuilder;
import de.pelretia.util.gui.builder.TableRowBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class WavesEditor extends LevelEditorTab {
	public WavesEditor(LevelEditor editor, RingDefense a) {
		super(editor, a);

		// getFields yields public fields only, so a WaveEditable annotation on a non-public field
		// never becomes a column.
		for(Field f : Wave.class.getFields()) {
			if(f.getAnnotation(WaveEditable.class) != null)
				fields.add(f);
		}
		// The header, each wave row and refresh all walk this one sorted list, which keeps
		// captions and cells in the same column order.
		Collections.sort(fields, new WaveEditable.OrderComparator());

		table = new TableLayoutBuilder(a).getView();
		(new ScrollViewBuilder(a).add(new HorizontalScrollViewBuilder(a).add(table).getView())).addTo(this);
		fillTable();
	}

	private TableLayout table;
	ArrayList<Field> fields = new ArrayList<Field>();
	/**
	 * Maps each wave to its cells by field. fillTable clears and refills it, and refresh looks
	 * cells up here.
	 */
	HashMap<Wave, HashMap<Field, TextView>> views = new HashMap<Wave, HashMap<Field, TextView>>();
	/**
	 * Holds the dialog last opened by show, so the Slider value label can dismiss it before
	 * opening the Int dialog.
	 */
	protected AlertDialog dialog;

	/**
	 * Each constant builds an input widget into the dialog layout and later reads the value back
	 * from that widget; show supplies the shared title, "active" checkbox and OK handling.
	 */
	public enum ValueDialogs {
		Slider {
			// min and max live on the enum constant, so every Slider dialog shares them and getVal
			// uses the range from the dialog built last.
			int min, max;

			@Override
			protected View getEditorView(RingDefense activity, final WavesEditor editor, final Wave wave, LinearLayout ll, final Field field, Object value) {
				// The range is widened to include the current value: value 150 with annotation max
				// 100 gives max 150, so the bar can still show it.
				min = Math.min(((Number) value).intValue(), field.getAnnotation(WaveEditable.class).min());
				max = Math.max(((Number) value).intValue(), field.getAnnotation(WaveEditable.class).max());

				final TextView tv = new TextViewBuilder(activity).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL).setTextMedium().setText(String.valueOf(((Number) value).intValue())).getView();

				SeekBar view = new SeekBar(activity);
				// A SeekBar starts at 0, so progress is the offset from min: min 5, max 20, value
				// 8 gives bar max 15 and progress 3.
				view.setMax(max - min);
				view.setProgress(((Number) value).intValue() - min);
				view.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						tv.setText(String.valueOf(min + progress));
					}
				});

				// Tapping the value switches to free number input
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						editor.dialog.dismiss();
						// Int.show reads the field from the wave again, so a slider position that
						// was not confirmed is dropped.
						Int.show(activity, editor, wave, field);
					}
				});
				ll.addView(tv);
				ll.addView(view);
				return view;
			}

			@Override
			protected Object getVal(View view) {
				return min + ((SeekBar) view).getProgress();
			}
		},
		Int {
			@Override
			protected View getEditorView(RingDefense activity, WavesEditor editor, Wave wave, LinearLayout ll, final Field field, Object value) {
				EditText view = new EditText(activity);
				view.setText(String.valueOf(value));
				view.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Only digits pass, so no minus sign can be typed; empty text makes
				// Integer.valueOf throw in the OK handler, whose catch leaves the field unchanged.
				view.setFilters(RegexInputFilter.getArray("[0-9]+"));
				ll.addView(view);
				return view;
			}

			@Override
			protected Object getVal(View view) {
				return Integer.valueOf(((EditText) view).getText().toString());
			}
		},
		DoubleEditor {
			@Override
			protected View getEditorView(RingDefense activity, WavesEditor editor, Wave wave, LinearLayout ll, final Field field, Object value) {
				EditText view = new EditText(activity);
				view.setText(String.valueOf(value));
				view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				// Digits and dots pass; text that Double.valueOf cannot parse throws in the OK
				// handler and the field keeps its old value.
				view.setFilters(RegexInputFilter.getArray("[0-9.]+"));
				ll.addView(view);
				return view;
			}

			@Override
			protected Object getVal(View view) {
				return Double.valueOf(((EditText) view).getText().toString());
			}
		},
		ShapesEditor {
			@Override
			protected View getEditorView(final RingDefense act, WavesEditor editor, Wave wave, LinearLayout ll, final Field field, Object value) {
				// shapeValue is stored on the enum constant; it starts as the current value, is
				// replaced by the list choice, and getVal returns it.
				shapeValue = (String)value;
				final Button view = new ButtonBuilder(act).setText(shapeValue).setTextLarge().getView();
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder ab = new AlertDialog.Builder(act).setTitle("Shape");
						ab.setItems(CreepShapes.allShapeNames, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								shapeValue = CreepShapes.allShapeNames[which];
								view.setText(shapeValue);
							}
						});
						ab.show();
					}
				});
				ll.addView(view);
				return view;
			}

			String shapeValue;
			@Override
			protected Object getVal(View view) {
				return shapeValue;
			}
		},
		PathEditor {
			@Override
			protected View getEditorView(RingDefense activity, WavesEditor editor, Wave wave, LinearLayout ll, final Field field, Object value) {
				EditText view = new EditText(activity);
				view.setText((String)value);
				view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				
				// The allowed characters are the symbols of buildings currently on the game field
				// plus ';', ',' and '?', inserted into the regex character class as they stand.
				String symbols = "";
				for(Building b : editor.editor.game.field.buildings.list) {
					if(b.symbol != null)
						symbols += b.symbol;
				}
				
				view.setFilters(RegexInputFilter.getArray("[" + symbols + "\\;\\,\\?]+"));
				ll.addView(view);
				return view;
			}

			@Override
			protected Object getVal(View view) {
				return ((EditText) view).getText().toString();
			}
		};

		protected abstract View getEditorView(RingDefense activity, WavesEditor editor, Wave wave, LinearLayout ll, Field f, Object value);
		
		protected abstract Object getVal(View view);

		/**
		 * Builds the dialog from a vertical layout holding the checkbox first and then the
		 * constant's widget; if anything throws, the outer catch prints it and no dialog appears.
		 */
		public void show(final RingDefense activity, final WavesEditor editor, final Wave wave, final Field field) {
			try {
				final WaveEditable annotation = field.getAnnotation(WaveEditable.class);
				AlertDialog.Builder b = new AlertDialog.Builder(activity);
				b.setTitle("Wave " + wave.waveNum + ": " + annotation.name());
				final LinearLayout ll = new LinearLayoutBuilder(activity).setOrientation(LinearLayout.VERTICAL).getView();
				
				final CheckBox cb = new CheckBoxBuilder(activity).setText("active").getView();
				ll.addView(cb);
				
				final View editorView = getEditorView(activity, editor, wave, ll, field, field.get(wave));
				
				// The checkbox starts checked only when the field name is in configuredFields, and
				// the widget stays disabled until it is checked.
				cb.setChecked(wave.configuredFields.contains(field.getName()));
				editorView.setEnabled(wave.configuredFields.contains(field.getName()));
				
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						editorView.setEnabled(isChecked);
					}
				});
				
				b.setView(ll);
				b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The configured flag is updated before the value is parsed, so a failing
						// parse still changes it.
						if(cb.isChecked())
							wave.configuredFields.add(field.getName());
						else
							wave.configuredFields.remove(field.getName());
						
						try {
							Object val = getVal(editorView);
							// Float fields (Delay, Sleep) take the editors' Double or Integer as a float.
							field.set(wave, field.getType() == float.class ? ((Number) val).floatValue() : val);
						} catch(Exception e) {
							e.printStackTrace();
						}
						// refresh runs even when setting the value failed, so the cells always
						// show the wave's current state.
						editor.refresh();
					}
				});
				b.setNegativeButton("Cancel", null);
				editor.dialog = b.show();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the whole table: a header row with an empty corner cell and one caption per field,
	 * one row per wave with a Delete button and one cell per field, and a final Create row.
	 */
	private void fillTable() {
		table.removeAllViews();

		final TableRow fixedRow = new TableRowBuilder(activity).addTo(table);
		// The empty view fills the column above the Delete buttons so the captions line up with
		// the value cells.
		fixedRow.addView(new View(activity));

		for(final Field field : fields) {
			final WaveEditable annotation = field.getAnnotation(WaveEditable.class);

			TextView caption = new TextViewBuilder(getContext()).setGravity(Gravity.RIGHT).setText(annotation.name()).setPadding(PainterHelper.smallBtnSize, 0, 0, 0).setTextLarge().getView();
			caption.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The caption shows the string resource named by the annotation's explanation.
					new AlertDialog.Builder(activity)
					.setTitle(annotation.name())
					.setMessage(activity.getResources().getText(annotation.explanation()))
					.setPositiveButton("OK", null).show();
				}
			});
			fixedRow.addView(caption);
		}

		// Cleared so waves removed since the last build lose their entries.
		views.clear();
		
		final ArrayList<TableRow> rows = new ArrayList<>();
		for(final Wave wave : editor.game.waves) {
			HashMap<Field, TextView> viewsMap = new HashMap<Field, TextView>();

			final TableRow row = new TableRowBuilder(activity).getView();
			rows.add(row);

			Button btn = new ButtonBuilder(activity).setText("Delete").getView();
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// After removal the remaining waves are renumbered 1, 2, 3 in list order; the
					// row is hidden rather than removed, and updateRows skips hidden rows so the
					// striping stays even.
					editor.game.waves.remove(wave);
					int num = 1;
					for(Wave wave : editor.game.waves) {
						wave.waveNum = num++;
					}
					row.setVisibility(View.GONE);
					updateRows(rows, false);
					refresh();
				}
			});
			row.addView(btn);

			for(final Field field : fields) {
				// The annotation comes from the Wave.waveEditables lookup rather than from the
				// field itself.
				final WaveEditable annotation = Wave.waveEditables.get(field);

				TextViewBuilder tvb = new TextViewBuilder(getContext()).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL).setTextLarge()
						.setPadding(PainterHelper.smallBtnSize, 0, 0, 0);
				tvb.addTo(row);
				
				// Only editable columns get bold monospace text and a click handler; the other
				// columns are display only.
				if(annotation.editable()) {
					tvb.getView().setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
					tvb.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							annotation.dialog().show(activity, WavesEditor.this, wave, field);
						}
					});
				}
				viewsMap.put(field, tvb.getView());
			}

			table.addView(row);
			views.put(wave, viewsMap);
		}
		final TableRow row = new TableRowBuilder(activity).getView();
		// The Create row joins rows so it takes part in the striping.
		rows.add(row);
		Button btn = new ButtonBuilder(activity).setText("Create").getView();
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout lin = new LinearLayoutBuilder(activity).setOrientation(LinearLayout.VERTICAL).getView();
				final TextView text = new TextViewBuilder(activity).setTextLarge().setGravity(Gravity.CENTER).setText("1").addTo(lin);
				// Max 19 with the label at progress + 1 gives a count from 1 to 20.
				final SeekBar sb = new SeekBarBuilder(activity).setMax(19).addTo(lin);
				sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						text.setText(String.valueOf(progress + 1));
					}
				});

				new AlertDialog.Builder(activity).setView(lin).setTitle("Create Waves").setPositiveButton("Create", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The loop runs progress + 1 times; progress 4 adds 5 new waves.
						for(int i = 0; i <= sb.getProgress(); i++) {
							editor.game.waves.add(new Wave());
						}
						// A full rebuild gives the new waves rows and views entries before refresh
						// reads them.
						fillTable();
					}
				}).setNegativeButton("Cancel", null).show();
			}
		});
		row.addView(btn);
		table.addView(row);
		
		updateRows(rows, false);
		refresh();
	}
	
	/**
	 * Alternates backgrounds over the visible rows; the flag flips before it is used, so passing
	 * false makes the first visible row dark grey and the next black.
	 */
	public void updateRows(ArrayList<TableRow> rows, boolean firstLineDark) {
		for(TableRow row : rows) {
			if(row.getVisibility() == View.GONE)
				continue;
			if(firstLineDark) {
				firstLineDark = false;
			} else {
				firstLineDark = true;
			}
			row.setBackgroundColor(firstLineDark ? 0xff222222 : 0xff000000);
		}
	}

	/**
	 * Runs initWaves first, then formats each wave's field values with the annotation's format
	 * string.
	 */
	public void refresh() {
		try {
			editor.game.initWaves();
			for(Wave wave : editor.game.waves) {
				for(Field field : fields) {
					// Expects every wave in game.waves to have an entry from the last fillTable.
					TextView textView = views.get(wave).get(field);
					if(textView != null) {
						WaveEditable annotation = Wave.waveEditables.get(field);
						textView.setText(String.format(annotation.format(), field.get(wave)));
						
						// Grey marks an editable field whose name is not in configuredFields;
						// every other cell is white.
						if(annotation.editable() && !wave.configuredFields.contains(field.getName())) {
							textView.setTextColor(0xff999999);
						} else {
							textView.setTextColor(0xffffffff);
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
