/*
 * Lays out the editable settings of the game being edited as a scrollable two-column table. Each
 * row holds a name label and the widget built for that field, in the order GameEditable.Helper
 * returns them. Tapping a label opens a dialog with the field's explanation text.
 */
package de.pelretia.ringdefense.levelEditor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.util.gui.builder.ScrollViewBuilder;
import de.pelretia.util.gui.builder.TableLayoutBuilder;
import de.pelretia.util.gui.builder.TableRowBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class GeneralTab extends LevelEditorTab {

    public GeneralTab(LevelEditor editor, final RingDefense activity) {
        super(editor, activity);
        setOrientation(VERTICAL);
        // These views write directly into editor.game, so edits made here need no separate save
        // step.
        LinkedHashMap<GameEditable, View> views = GameEditable.Helper.getViews(activity, RingDefenseGame.class, editor.game);

        final TableLayout tab = new TableLayoutBuilder(activity)
        .addToFilled(new ScrollViewBuilder(activity).addTo(this), true, false);
        
        for (final Map.Entry<GameEditable, View> e : views.entrySet()) {
            // One row per map entry keeps the sorted field order from the helper.
            TableRow row = new TableRowBuilder(activity).addToFilled(tab, true, false);

            TextView label = new TextViewBuilder(activity).setTextLarge().setText(e.getKey().name() + ": ").getView();
            row.addView(label, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(activity).setTitle(e.getKey().name()).setMessage(activity.getResources().getText(e.getKey().explanation()))
                    .setPositiveButton("OK", null).show();
                }
            });

            // A weight of 1 lets the editor widget take the width left after the label.
            row.addView(e.getValue(), new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
    
}
