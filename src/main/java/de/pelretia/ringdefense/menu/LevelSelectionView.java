/*
 * Hosts the level map as a custom-drawn layout: touches go to a one-layer controller wrapping
 * LevelSelection, and onDraw paints it and at once invalidates, so the map redraws continuously.
 * Two buttons sit at the bottom: a fixed Medals button on the right and a level and XP progress
 * bar on the left, which updateProg rebuilds when the view is attached to a window.
 */
package de.pelretia.ringdefense.menu;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.ArcButton;
import de.pelretia.ringdefense.gui.ArcProgress;
import de.pelretia.ringdefense.gui.Controller;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.painter.ZCanvas;

@SuppressLint("ViewConstructor")
public class LevelSelectionView extends RelativeLayout {

  private final RingDefense activity;
  private final Campaign campaign;
  private ArcProgress prog;
  private final Controller controller = new Controller(1);
  private LevelSelection levelSelection;
  /**
   * Compared with the save game's xp to decide whether the progress bar must be rebuilt.
   */
  private long lastProgXP = -1;

  public LevelSelectionView(final RingDefense activity, final Campaign c) {
    super(activity);
    this.activity = activity;
    this.campaign = c;
    levelSelection = new LevelSelection(activity, c);
    controller.layers[0] = levelSelection;
    // Layouts skip onDraw by default; clearing this flag lets the map be painted behind the child
    // buttons.
    setWillNotDraw(false);

    ArcButton progress = new ArcButton(activity, "Medals", 0xffffff00);
    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.addRule(ALIGN_PARENT_BOTTOM);
    lp.addRule(ALIGN_PARENT_RIGHT);
    progress.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        activity.showProgress(c);
      }
    });
    addView(progress, lp);
  }

  public void updateProg() {
    // The old bar is removed before the new one is added, so only one stays in the layout.
    if (lastProgXP != campaign.saveGame.xp) {
      if (prog != null) {
        removeView(prog);
      }
      prog = new ArcProgress(getContext(), "Level " + campaign.saveGame.level, "XP: " + campaign.saveGame.xp
          + " of " + campaign.saveGame.nextLevelXp, 0xffff0000, 0xffaa0000, campaign.saveGame.levelProgress);
      LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.addRule(ALIGN_PARENT_BOTTOM);
      addView(prog, lp);

      prog.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          activity.showStats(campaign);
        }
      });
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return controller.onTouchEvent(this, event);
  }

  /**
   * Reused wrapper: each onDraw points it at the current canvas and size instead of allocating one
   * per frame.
   */
  ZCanvas zCanvas = new ZCanvas();

  @Override
  protected void onDraw(Canvas canvas) {
    zCanvas.c = canvas;
    zCanvas.w = getWidth();
    zCanvas.h = getHeight();
    levelSelection.draw(this, zCanvas);
    // Requesting another draw straight away keeps the map animating frame after frame.
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void savePos() {
    levelSelection.savePos();
  }

  @Override
  protected void onAttachedToWindow() {
    // Refreshes the XP bar each time the view is attached to a window again.
    updateProg();
    super.onAttachedToWindow();
  }
}
