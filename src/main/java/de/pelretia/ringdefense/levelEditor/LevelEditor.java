/*
 * Hosts the level editor as five tabs that share one level and one game model, and handles leaving
 * and resizing. Each tab gets this editor and the activity, so tabs reach the game and level
 * through the public fields set here. The back action asks before leaving and can first save the
 * game to the level's file. The menu key opens a resize dialog that changes the field, rebuilds
 * the map tab, saves and reloads the campaign.
 */
package de.pelretia.ringdefense.levelEditor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.AbstractTabHost;
import de.pelretia.ringdefense.gui.GoBackListener;
import de.pelretia.ringdefense.gui.ViewWithOptions;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.SeekBarBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

@SuppressLint("ViewConstructor")
public class LevelEditor extends AbstractTabHost implements GoBackListener, ViewWithOptions {

    public final RingDefense activity;
    public final Level level;
    /**
     * Game model being edited; the map tab reads its field, and both save paths write it to
     * level.saveFile.
     */
    public final RingDefenseGame game;

    /**
     * Kept so that a resize can call update() and rebuild the map tab's views for the new field
     * size.
     */
    private MapEditor mapEditor;

    public LevelEditor(final RingDefense activity, final Level level, final RingDefenseGame game) {
        super(activity);
        this.activity = activity;
        this.level = level;
        this.game = game;

        // Tabs are created once, in this order, each with a back reference to this editor; the map
        // tab is constructed before it is registered so the reference can be stored.
        addTabFactory("General", new GeneralTab(this, activity));
        mapEditor = new MapEditor(this, activity);
        addTabFactory("Map", mapEditor);
        addTabFactory("Waves", new WavesEditor(this, activity));
        addTabFactory("Rings", new RingEditor(this, activity));
        addTabFactory("Test & Save", new SaveTab(this, activity));
    }

    @Override
    public boolean goBack() {
        // Leaving happens only in the dialog callbacks, and the method returns false right after
        // showing the dialog. Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Leave Editor?")
                .setMessage("Do you really want to leave the editor?")
                .setPositiveButton("Leave", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        activity.back();
                    }
                })
                .setNeutralButton("Save & Leave", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The save comes before the campaign reload so that the reload sees the
                        // written file, and both come before going back.
                        game.saveXmlFile(level.saveFile);
                        level.campaign.load();
                        activity.back();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
        return false;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = true;
        // The menu key opens a list with a single entry, where index 0 is Resize; every other key
        // goes to the tab host.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            final String[] items = { "Resize" };
            new AlertDialog.Builder(activity)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            if (which == 0) {
                                resize();
                            }
                        }
                    })
                    .show();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Shows two seek bars for width and height with a live label. Each bar stores the size minus
     * 5, so with max 30 the sizes range from 5 to 35; a field 12 wide starts with progress 7.
     */
    private void resize() {
        final LinearLayout lin = new LinearLayoutBuilder(activity).setOrientation(LinearLayout.VERTICAL).getView();
        final SeekBar width = new SeekBarBuilder(activity).setMax(30).setProgress(game.field.width - 5).getView();
        final SeekBar height = new SeekBarBuilder(activity).setMax(30)
                .setProgress(game.field.height - 5)
                .getView();
        final TextView text = new TextViewBuilder(activity).setTextLarge().setGravity(Gravity.CENTER).getView();
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Reads both bars instead of the arguments, so one listener serves both bars and
                // the label always shows the pair; progress 7 and 3 gives 12x8.
                text.setText(String.valueOf(width.getProgress() + 5) + "x"
                        + (height.getProgress() + 5));
            }
        };
        // Called once by hand, with arguments the listener ignores, so the label shows the current
        // size before any bar moves.
        listener.onProgressChanged(null, 0, false);
        width.setOnSeekBarChangeListener(listener);
        height.setOnSeekBarChangeListener(listener);
        lin.addView(text);
        lin.addView(width);
        lin.addView(height);
        new AlertDialog.Builder(activity).setTitle("Resize Level")
                .setPositiveButton("Resize and Save", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        final int w = width.getProgress() + 5;
                        final int h = height.getProgress() + 5;
                        // After resizing, the map tab rebuilds its views so the map view measures
                        // against the new size. Then the game is saved and the campaign reloaded,
                        // in the same order as Save & Leave.
                        game.field.resize(w, h);
                        mapEditor.update();
                        game.saveXmlFile(level.saveFile);
                        level.campaign.load();
                    }
                })
                .setNegativeButton("Cancel", null)
                .setView(lin)
                .show();

    }

}
