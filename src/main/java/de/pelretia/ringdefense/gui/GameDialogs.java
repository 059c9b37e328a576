/*
 * Builds and shows the in-game dialogs: giving up, game over (won or lost), tutorial hints and
 * options. All of them are created once in the constructor and kept in fields, and the show
 * methods only refill their content before showing them. Every path that ends a game goes through
 * saveAndLeave, which saves on a background thread behind a progress dialog and then either
 * restarts the level or opens the stats screen. isDialogVisible lets the game ask whether one of
 * these dialogs is on screen or about to appear.
 */
package de.pelretia.ringdefense.gui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import de.pelretia.ringdefense.R;
import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.menu.Menu;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

import java.util.Random;

/**
 * Contains dialogs for in game.
 * 
 */
public class GameDialogs {

    private final RingDefense activity;
    private RingDefenseGame game;
    /**
     * Content container of the tutorial dialog; showTutorDialog clears and refills it on each
     * call.
     */
    private LinearLayout tutorLin;
    public final CheatDialog cheatDialog;
    /**
     * The two game-over content layouts are assigned inside createGameOverDialog and only filled
     * when showGameOverDialog runs.
     */
    private LinearLayout gameOverLinWon;
    private LinearLayout gameOverLinLost;
    public final Dialog exitDialog, gameOverDialogWon, gameOverDialogLost, tutorialDialog, optionsDialog;
    /**
     * True from the moment a tutorial is requested until the UI thread has actually shown it, so
     * isDialogVisible covers the gap before isShowing turns true.
     */
    private boolean waitForVisible;

    /**
     * activity and game must be assigned before the create methods run, because each of them uses
     * these fields, and createOptionsDialog also reads game.campaign.player.
     */
    public GameDialogs(RingDefense activity, RingDefenseGame game) {
        this.activity = activity;
        this.game = game;
        cheatDialog = new CheatDialog(activity, game);
        exitDialog = createExitDialog();
        gameOverDialogWon = createGameOverDialog(true);
        gameOverDialogLost = createGameOverDialog(false);
        tutorialDialog = createTutorDialog();
        optionsDialog = createOptionsDialog();
    }

    /**
     * "Leave" and "Restart" both mark the game finished before saving; "Continue" has no listener,
     * so the button just dismisses the dialog.
     */
    private AlertDialog createExitDialog() {
        return new AlertDialog.Builder(activity).setTitle("Give Up").setMessage("Would you like to leave?")
                .setPositiveButton("Leave", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        game.finished();
                        saveAndLeave(false);
                    }
                }).setNeutralButton("Restart", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        game.finished();
                        saveAndLeave(true);
                    }
                }).setNegativeButton("Continue", null).create();
    }

    /**
     * The layout is created empty and stored in the field for its outcome so that
     * showGameOverDialog can fill it later.
     */
    private AlertDialog createGameOverDialog(boolean won) {
        final LinearLayout gameOverLin = new LinearLayoutBuilder(activity).setOrientation(LinearLayout.VERTICAL)
                .getView();
        // Not cancelable, so back or an outside tap cannot close it and the player must use a
        // button that saves and leaves.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setView(gameOverLin)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        saveAndLeave(false);
                    }
                }).setCancelable(false);
        // Only a lost game gets a "Restart" button; a won game offers just "Continue".
        if (!won) {
            gameOverLinLost = gameOverLin;
            dialog.setNeutralButton("Restart", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    saveAndLeave(true);
                }
            });
        } else
            gameOverLinWon = gameOverLin;
        return dialog.create();
    }

    /** Shows a dialog for game over. */
    public void showGameOverDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The small button size doubles as the padding around the joke and above the
                // content.
                int p = PainterHelper.smallBtnSize;
                CharSequence[] jokes = activity.getResources()
                        .getTextArray(game.won ? R.array.jokeWon : R.array.jokeLost);
                // Picks one entry at random from the won or lost string array, and each "|" in it
                // becomes a line break, so "A|B" is shown on two lines.
                String joke = jokes[new Random().nextInt(jokes.length)].toString().replaceAll("\\|", "\n");

                LinearLayout v = (game.won ? gameOverLinWon : gameOverLinLost);
                v.addView(new LinesTextView(activity,
                        (game.won ? "You won!" : "You lost!"), Color.WHITE, PainterHelper.menuSize));
                v.addView(new TextViewBuilder(activity).setTextMedium().setText(joke).setGravity(Gravity.CENTER)
                        .setPadding(p, p, p, p).getView());
                v.setGravity(Gravity.CENTER);
                // The activity may add its ad view to the dialog content, sized to wrap its
                // contents.
                activity.addAdView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                v.setPadding(0, p, 0, 0);
                (game.won ? gameOverDialogWon : gameOverDialogLost).show();
            }
        });
    }

    /**
     * tutorLin is assigned inside the builder call, so showTutorDialog can later fill the same
     * layout the dialog shows.
     */
    private AlertDialog createTutorDialog() {
        return new AlertDialog.Builder(activity).setView(tutorLin =
                new LinearLayoutBuilder(activity).setOrientation(LinearLayout.VERTICAL).getView())
                .setPositiveButton("Continue", null).create();
    }

    @SuppressLint("NewApi")
    private Dialog createOptionsDialog() {
        View optionsMenu = Menu.getOptionsMenu(activity, false, game.campaign.player);
        // setLayerType needs a newer API level; on older platforms the missing method throws, and
        // ignoring it leaves the view with its default layer.
        try {
            optionsMenu.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Throwable t) {
        }
        return new AlertDialog.Builder(activity).setTitle("Options").setView(optionsMenu).create();
    }

    /** Shows a tutorial dialog which should be closed in order to continue game. */
    public void showTutorDialog(final String title, final String text) {
        // Set on the calling thread before posting, so the game sees a dialog as visible even
        // before the UI thread has run.
        waitForVisible = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Old tutorial text is removed first so that only the new text is shown in a
                // scroll view.
                tutorLin.removeAllViews();
                int p = PainterHelper.blur;
                tutorLin.addView(new ScrollViewBuilder(activity)
                        .add(new TextViewBuilder(activity).setText(text).setTextMedium().setGravity(Gravity.CENTER)
                                .setPadding(p, p, p, p).getView()).getView());
                tutorialDialog.setTitle(title);
                tutorialDialog.show();
                waitForVisible = false;
            }
        });
    }

    /** Returns whether the dialog is shown, kind of. */
    public boolean isDialogVisible() {
        // The flag counts as visible while a tutorial is still pending; the game-over dialogs are
        // not part of this check.
        return waitForVisible || cheatDialog.dialog.isShowing() || exitDialog.isShowing()
                || tutorialDialog.isShowing() || optionsDialog.isShowing();
    }

    /** Saves and ends game. Opens stats or restarts level if restart is true. */
    public void saveAndLeave(final boolean restart) {
        // Shown on the calling thread, which must be the UI thread; here the callers are button
        // listeners. Since it is not cancelable, the player cannot act while saving.
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setTitle("Saving...");
        pd.setMessage("Please wait.");
        pd.setCancelable(false);
        pd.show();
        // Saving runs on its own thread so the UI thread is not blocked and the progress dialog
        // stays responsive.
        new Thread() {
            @Override
            public void run() {
                game.save();
                // Dismissing and switching screens must happen back on the UI thread, and only
                // after save has returned.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();
                        // A restart asks the level for a new game built from the current one and
                        // keeps its editing flag; otherwise the stats for this game are shown.
                        if (restart)
                            activity.showGame(game.level.getGame(true, game.editing, game));
                        else
                            activity.showGameStats(game);
                    }
                });
            }
        }.start();
    }
}
