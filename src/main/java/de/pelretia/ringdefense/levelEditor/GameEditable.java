/*
 * Builds editing widgets for an object's fields by reflection. Public fields marked with this
 * runtime-retained annotation are collected from the given class and sorted by order(). Each field
 * is then turned into a view chosen by its declared type and by the annotation's editable() and
 * editor() values. Every widget keeps the object in sync by writing straight back into its field
 * through reflection: as text changes, as a checkbox toggles, or when a dialog choice is made. The
 * result is an insertion-ordered map from annotation to view, which callers lay out in that order.
 */
package de.pelretia.ringdefense.levelEditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.pelretia.ringdefense.gui.ColorPickerView;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.GameStatsRequirement;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.util.RegexInputFilter;
import de.pelretia.util.graphics.Colors;
import de.pelretia.util.gui.builder.ButtonBuilder;
import de.pelretia.util.gui.builder.CheckBoxBuilder;
import de.pelretia.util.gui.builder.EditTextBuilder;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.RelativeLayoutBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Runtime retention is needed because getViews reads the annotation with Field.getAnnotation while
 * the app runs; with a shorter retention every field would be skipped.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface GameEditable {
    /**
     * Label text that the general tab shows beside the widget, as the name followed by a colon; it
     * is empty by default.
     */
    public String name() default "";
    /**
     * The general tab passes this to getResources().getText, so it must be a string resource id;
     * the text is shown in a dialog when the label is tapped.
     */
    public int explanation();
    /**
     * Consulted only for String fields without a GameMode editor: true gives an editable text box
     * and false a read-only label.
     */
    public boolean editable() default false;
    /**
     * Selects a special editor: GameMode.class on a String field gives a multi-select of modes,
     * and ColorPickerView.class on an int field gives a colour picker. The default Object.class
     * selects neither, and an int field without the picker gets no view at all.
     */
    public Class<?> editor() default Object.class;
    /**
     * Sort key for the display order; lower values come first.
     */
    public int order();
    
    /**
     * Has no state, so each call builds fresh views bound to the given object.
     */
    public static class Helper {
        /**
         * Creates a view or button for every annotated field of an object. The views are stored in a hash map,
         * mapping the annotations with their views.
         * @param context Context used to build the views
         * @param clazz Class corresponding to the object
         * @param object Object itself
         * @return the annotations mapped to their views, ordered by {@link GameEditable#order()}
         */
        public static LinkedHashMap<GameEditable, View> getViews(final Context context, Class<?> clazz, final Object object) {
            // The insertion order of this map is the display order, so entries are put in the
            // sorted field order below.
            final LinkedHashMap<GameEditable, View> views = new LinkedHashMap<GameEditable, View>();
            
            ArrayList<Field> annotatedFields = new ArrayList<Field>();
            
            // getFields returns only public fields, inherited ones included, so non-public
            // annotated fields never get a view.
            for (Field field : clazz.getFields()) {
                if (field.getAnnotation(GameEditable.class) != null)
                    annotatedFields.add(field);
            }
            
            // Sorts ascending by order(); for example, fields with orders 3, 1 and 2 come out as
            // 1, 2, 3, which fixes their insertion order in the map.
            Collections.sort(annotatedFields, new OrderComparator());
            
            for (final Field field : annotatedFields) {
                GameEditable editable = field.getAnnotation(GameEditable.class);
                
                try {
                    // Branches are tested top to bottom and the first match wins, so a String
                    // field with the GameMode editor gets the mode chooser even when editable() is
                    // true; a field whose type matches no branch is left out of the map.
                    if (field.getType() == String.class && editable.editor().equals(GameMode.class)) {
                        // A set of game modes, stored as a comma-separated list of display names
                        Object val = field.get(object);
                        // Concatenating with an empty string turns a null field into the text
                        // "null" instead of throwing.
                        final TextView view = new TextViewBuilder(context).setText(val + "").setTextLarge().getView();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The field is reread on each click, so the dialog reflects
                                    // the last saved selection rather than the value when the view
                                    // was built.
                                    String val = field.get(object) + "";
                                    // There is one slot per mode except None, and the ordinal-1
                                    // indexing assumes None is the first constant, so the mode
                                    // with ordinal 1 lands in slot 0.
                                    final String[] items = new String[GameMode.values().length-1];
                                    final boolean[] checked = new boolean[GameMode.values().length-1];

                                    // Determine the modes set for this level
                                    for (GameMode mode : GameMode.values()) {
                                        if (mode==GameMode.None) continue;
                                        items[mode.ordinal()-1] = mode.displayName();
                                        // A mode counts as chosen when its display name occurs
                                        // anywhere in the stored text, as a plain substring test.
                                        checked[mode.ordinal()-1] = val.contains(mode.displayName());
                                    }

                                    new AlertDialog.Builder(context).setTitle("Choose Modes")
                                    .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                            // The checked array is shared with the dialog, so it
                                            // is updated first and the whole string is then
                                            // rebuilt from it.
                                            checked[which] = isChecked;
                                            // The string is rebuilt in enum order and joined with
                                            // a comma and space; for example, with two modes
                                            // ticked the result is their two display names
                                            // separated by ", ", and with none ticked it is the
                                            // empty string.
                                            String string = "";
                                            for (GameMode mode : GameMode.values()) {
                                                if (mode==GameMode.None) continue;
                                                if (checked[mode.ordinal()-1])
                                                    string += (string.length()==0 ? "" : ", ") + mode.displayName();
                                            }
                                            try {
                                                // This is written on every toggle, so the object
                                                // changes at once; the Done button has no listener
                                                // and only closes the dialog.
                                                field.set(object, string);
                                                view.setText(string);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).setPositiveButton("Done", null).show();
                                    
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The map is keyed by the annotation, and annotations with identical
                        // values are equal as keys, so a later field with the same values replaces
                        // the earlier entry.
                        views.put(editable, view);
                    } else if(field.getType() == String.class && editable.editable()) {
                        // An editable string
                        EditText view = new EditTextBuilder(context).setText((String)field.get(object)).getView();
                        // The listener fires on every keystroke, so the field always holds the
                        // current text without a separate save step.
                        view.addTextChangedListener(new TextWatcher() {
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                try {
                                    field.set(object, view.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                            public void afterTextChanged(Editable s) {}
                        });
                        views.put(editable, view);
                    } else if(field.getType() == String.class && !editable.editable()) {
                        // A non-editable string
                        views.put(editable, new TextViewBuilder(context).setTextLarge().setText((String)field.get(object)).getView());
                    } else if(field.getType() == boolean.class) {
                        // A checkbox for a boolean
                        CheckBox view = new CheckBoxBuilder(context).setChecked(field.getBoolean(object)).getView();
                        // Toggling writes the new state straight into the primitive boolean field.
                        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                                try {
                                    field.setBoolean(object, isChecked);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        views.put(editable, view);
                    } else if (field.getType() == long.class) {
                        // A number or other value
                        EditText view = new EditTextBuilder(context).setText(String.valueOf(field.getLong(object))).getView();
                        view.addTextChangedListener(new TextWatcher() {
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                try {
                                    // Text that does not parse, such as an empty box or a lone
                                    // minus sign, makes valueOf throw; the exception is printed
                                    // and the field keeps its last parsed value.
                                    Long l = Long.valueOf(view.getText().toString());
                                    field.setLong(object, l);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                            public void afterTextChanged(Editable s) {}
                        });
                        views.put(editable, view);
                    } else if (field.getType() == double.class) {
                        EditText view = new EditTextBuilder(context).setText(String.valueOf(field.getDouble(object))).getView();
                        view.addTextChangedListener(new TextWatcher() {
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                try {
                                    // The same rule as the long editor applies: unparseable text
                                    // leaves the field at its previous value.
                                    Double l = Double.valueOf(view.getText().toString());
                                    field.setDouble(object, l);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                            public void afterTextChanged(Editable s) {}
                        });
                        views.put(editable, view);
                    } else if (field.getType() == int.class && editable.editor().equals(ColorPickerView.class)) {
                        // A color picker
                        final int color = field.getInt(object);
                        // The label shows the colour's HTML string in black text over a background
                        // of the colour itself.
                        final TextView view = new TextViewBuilder(context)
                        .setText(Colors.getHtmlString(color)).setTextLarge()
                        .setTextColor(0xff000000).setBackgroundColor(color).getView();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // A new picker is built for each click and seeded from the
                                    // field's current value, not from the value captured when the
                                    // view was made.
                                    final ColorPickerView cp = new ColorPickerView(context);
                                    int color = field.getInt(object);
                                    cp.setColor(color);
                                    new AlertDialog.Builder(context).setTitle("Choose Color")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Only OK commits: the picker's colour is written to
                                                // the field and the label's background and text are
                                                // refreshed, while Cancel discards the choice.
                                                int color = cp.getColor();
                                                field.setInt(object, color);
                                                view.setBackgroundColor(color);
                                                view.setText(Colors.getHtmlString(color));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).setNegativeButton("Cancel", null)
                                    .setView(new RelativeLayoutBuilder(context).addViewWithRules(cp, false, false, RelativeLayout.CENTER_IN_PARENT).getView())
                                    .show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        views.put(editable, view);
                    } else if (field.getType() == GameMode.class) {
                        // Single game mode
                        Object val = field.get(object);
                        final TextView view = new TextViewBuilder(context).setText(val + "").setTextLarge().getView();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Lists every mode except None, using toString rather than
                                    // displayName, with the same ordinal-1 slot layout as the
                                    // multi-select.
                                    final String[] items = new String[GameMode.values().length-1];
                                    for (GameMode mode : GameMode.values()) {
                                        if (mode==GameMode.None) continue;
                                        items[mode.ordinal()-1] = mode.toString();
                                    }

                                    new AlertDialog.Builder(context).setTitle("Choose Mode")
                                    .setItems(items, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Adds one back to undo the skipped None slot; for
                                                // example, tapping the first item (which = 0)
                                                // selects the constant with ordinal 1.
                                                GameMode mode = GameMode.values()[which + 1];
                                                field.set(object, mode);
                                                view.setText(mode + "");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        views.put(editable, view);
                    } else if (field.getType() == GameStatsRequirement.class) {
                        // An achievement requirement
                        final GameStatsRequirement req = (GameStatsRequirement) field.get(object);
                        // The requirement object itself is captured, so the editors below change
                        // it in place and the field is never reassigned.
                        final TextView view = new TextViewBuilder(context).setText(req.toString()).setTextLarge().getView();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout layout = new LinearLayoutBuilder(context).setOrientation(LinearLayout.VERTICAL).getView();
                                // A null description, stat, op or value is shown as an empty box,
                                // "Undefined", "Undefined" or "0" respectively.
                                final EditText descView = new EditTextBuilder(context).setText(req.description==null?"":req.description).getView();
                                final Button statBtn = new ButtonBuilder(context).setText(req.stat==null?"Undefined":req.stat).getView();
                                final Button opBtn = new ButtonBuilder(context).setText(req.op==null?"Undefined":req.op).getView();
                                final EditText valView = new EditTextBuilder(context).setText(req.value==null?"0":req.value).getView();
                                valView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                // The value box pairs a decimal number keyboard with a pattern of
                                // digits and dots.
                                valView.setFilters(RegexInputFilter.getArray("[0-9.]+"));
                                layout.addView(descView);
                                layout.addView(statBtn);
                                layout.addView(opBtn);
                                layout.addView(valView);
                                statBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Stats[] vals = Stats.values();
                                        final String[] items = new String[vals.length];
                                        for (int i=0; i<vals.length; i++)
                                            items[i] = vals[i].toString();
                                        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Stat and operator are stored on the requirement as
                                                // soon as they are picked, not when Done is pressed.
                                                req.stat = items[which];
                                                statBtn.setText(req.stat);
                                            }
                                        }).show();
                                    }
                                });
                                opBtn.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        final String[] items = new String[]{"<", "=", ">"};
                                        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                req.op = items[which];
                                                opBtn.setText(req.op);
                                            }
                                        }).show();
                                    }
                                });
                                // The dialog cannot be cancelled, so it closes only through Done,
                                // which copies the value and description from their boxes and
                                // refreshes the field's label.
                                new AlertDialog.Builder(context).setTitle("Requirement")
                                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        req.value = valView.getText().toString();
                                        req.description = descView.getText().toString();
                                        view.setText(req.toString());
                                    }
                                }).setView(layout).setCancelable(false).show();
                            }
                        });
                        views.put(editable, view);
                    }
                } catch (Exception e) {
                    // A failure for one field is printed and that field is skipped, while the
                    // remaining fields still get their views.
                    e.printStackTrace();
                }
            }
            
            return views;
        }
    }
    
    /**
     * Compares fields by their annotation's order(); it is only given fields already known to
     * carry the annotation, so getAnnotation never returns null here.
     */
    class OrderComparator implements Comparator<Field> {
        @Override
        public int compare(Field lhs, Field rhs) {
            GameEditable a1 = lhs.getAnnotation(GameEditable.class);
            GameEditable a2 = rhs.getAnnotation(GameEditable.class);
            // The result is negative when lhs has the smaller order; for example, orders 2 and 5
            // give -3, which puts lhs first.
            return a1.order() - a2.order();
        }
    }
}
