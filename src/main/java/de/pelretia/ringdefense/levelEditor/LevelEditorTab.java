/*
 * Base view for the editor tabs: a LinearLayout that keeps the owning editor and the activity for
 * subclasses.
 */
package de.pelretia.ringdefense.levelEditor;

import android.widget.LinearLayout;

import de.pelretia.ringdefense.RingDefense;

public class LevelEditorTab extends LinearLayout {

    protected final LevelEditor editor;
    protected final RingDefense activity;

    public LevelEditorTab(final LevelEditor editor, final RingDefense activity) {
        super(activity);
        this.editor = editor;
        this.activity = activity;
    }

}
