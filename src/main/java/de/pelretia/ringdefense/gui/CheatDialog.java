/*
 * Builds an AlertDialog of cheat switches that read and write flags on a RingDefenseGame directly.
 * The constructor creates the check boxes and buttons in a vertical scrolling layout, copies each
 * flag into its box, and then attaches listeners that write every toggle straight back to the
 * game, so no separate save step exists. The two buttons close the dialog and end the game as won
 * or lost. show() only presents the dialog built in the constructor.
 */
package de.pelretia.ringdefense.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.util.gui.builder.ButtonBuilder;
import de.pelretia.util.gui.builder.CheckBoxBuilder;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;

/**
 * Dialog containing cheat options
 *
 */
public class CheatDialog {

	private final RingDefenseGame game;
	private CheckBox unlimitedEnergy;
	private CheckBox unlimitedDamage;
	private CheckBox cannotDie;
	private Button win;
	public AlertDialog dialog;
	private Button loose;
	private CheckBox showFps;
	
	public CheatDialog(Context context, final RingDefenseGame game) {
		this.game = game;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Cheat");
		builder.setPositiveButton("OK", null);
		LinearLayout ll = new LinearLayoutBuilder(context).setOrientation(LinearLayout.VERTICAL).getView();
		
		unlimitedEnergy = new CheckBoxBuilder(context).setText("Unlimited Energy").getView();
		ll.addView(unlimitedEnergy);
		unlimitedDamage = new CheckBoxBuilder(context).setText("Unlimited Damage").getView();
		ll.addView(unlimitedDamage);
		cannotDie = new CheckBoxBuilder(context).setText("Cannot loose").getView();
		ll.addView(cannotDie);
		showFps = new CheckBoxBuilder(context).setText("Show FPS").getView();
		ll.addView(showFps);
		win = new ButtonBuilder(context).setText("Instant Win").getView();
		ll.addView(win);
		loose = new ButtonBuilder(context).setText("Instant Loose").getView();
		ll.addView(loose);
		
		builder.setView(new ScrollViewBuilder(context).add(ll).getView());
		// The dialog is created before the listeners below are attached, because the win and loose
		// handlers dismiss it.
		dialog = builder.create();
		
		// Each box is set from the game before its listener is attached, so this setup write is
		// not echoed back to the game.
		unlimitedEnergy.setChecked(game.cheatUnlimitedEnergy);
		unlimitedEnergy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes to the game at once on every toggle; dismissing the dialog undoes
				// nothing.
				CheatDialog.this.game.cheatUnlimitedEnergy = isChecked;
			}
		});
		unlimitedDamage.setChecked(game.cheatUnlimitedDamage);
		unlimitedDamage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheatDialog.this.game.cheatUnlimitedDamage = isChecked;
			}
		});
		cannotDie.setChecked(game.cheatCannotDie);
		cannotDie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheatDialog.this.game.cheatCannotDie = isChecked;
			}
		});
		showFps.setChecked(game.showFps);
		showFps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheatDialog.this.game.showFps = isChecked;
			}
		});
		win.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, then ends the game with true for a win; the loose button below
				// passes false.
				dialog.dismiss();
				game.gameOver(true);
			}
		});
		loose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				game.gameOver(false);
			}
		});
	}
	public void show() {
		dialog.show();
	}
}
