/*
 * Presents the campaign's scrollable level map: the constructor loads the campaign and scans its
 * levels, then registers a single scroll interactable whose matrix maps map coordinates to the
 * screen. draw paints the coloured square-type areas and each available level's arc with its
 * connections through that matrix, and taps are mapped back through its inverse to find the
 * touched level. The same matrix serves drawing, hit testing and savePos, which stores it in the
 * save game so that a later first draw restores the view.
 */
package de.pelretia.ringdefense.menu;

import android.app.AlertDialog;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import de.pelretia.ringdefense.LicenseManager;
import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.Interactable;
import de.pelretia.ringdefense.gui.InteractableLayer;
import de.pelretia.ringdefense.gui.ScrollInteractable;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.painter.ArcPainter;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.ringdefense.painter.ZCanvas;
import de.pelretia.util.Benchmark;

public class LevelSelection extends InteractableLayer {
  private final Campaign campaign;
  private final RingDefense activity;
  /**
   * Map-to-screen transform; inverse is reused scratch space for the reverse mapping.
   */
  private final Matrix matrix = new Matrix();
  private final Matrix inverse = new Matrix();
  /**
   * Set by the first draw, since centring needs the view.
   */
  private boolean inited;

  public LevelSelection(RingDefense activity, Campaign campaign) {
    this.activity = activity;
    this.campaign = campaign;
    Benchmark b = new Benchmark("LoadLevel");
    b.start();
    campaign.load();
    b.benchmark("load");
    campaign.scanLevels();
    b.benchmark("scan");
    b.print(1);

    interactables.add(scroll);
    interactables.update();
  }

  ScrollInteractable scroll = new ScrollInteractable() {

    @Override
    public android.graphics.Matrix getMatrix(View view) {
      return matrix;
    };

    public float getWidth() {
      return campaign.width;
    }

    public float getHeight() {
      return campaign.height;
    }

    @Override
    public int getViewWidth(View view) {
      return view.getWidth() - 1;
    }

    @Override
    public int getViewHeight(View view) {
      return view.getHeight() - 1;
    }

    public void onClicked(View view, Interactable.Pointer pointer) {
      float[] xy = new float[] { pointer.x, pointer.y };
      // The touch point is in screen pixels; mapping it through the inverted matrix puts it in the
      // same space as the arc centres.
      matrix.invert(inverse);
      inverse.mapPoints(xy);
      for (Level l : campaign.levels) {
        if (campaign.availables.contains(l.levelId)) {
          ArcPainter arc = l.arcPainter;
          float dx = arc.x - xy[0];
          float dy = arc.y - xy[1];
          // Hit test by squared distance, avoiding a square root: an arc at (10, 10) with r = 3
          // and a touch at (12, 11) gives 4 + 1 = 5 < 9, a hit.
          if (dx * dx + dy * dy < arc.r * arc.r) {
            RingDefenseGame game = l.getGame(false, false, null);
            // A level carrying a beta message only shows it in a dialog; others open the
            // preparation screen when the license check allows.
            if (game.betaMsg != null) {
              new AlertDialog.Builder(activity).setTitle("Beta Version").setMessage(game.betaMsg)
                  .setPositiveButton("OK", null).show();
            } else {
              if (LicenseManager.canPlay(l)) {
                activity.showPreparation(l);
              }
            }
          }
        }
      }
    }
  };

  Paint squareFill = PainterHelper.createPaint(false, 0, Paint.Style.FILL);
  Paint squareStroke = PainterHelper.createPaint(false, 0, Paint.Style.STROKE);
  boolean tooSlow = false;
  Benchmark benchmark = new Benchmark("LevelSelection");

  public void draw(View view, ZCanvas canvas) {
    long start = System.nanoTime();
    // Once a frame has taken too long, the square paints switch to SRC so their fills replace
    // pixels instead of blending.
    if (tooSlow) {
      squareFill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
      squareStroke.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    if (!inited) {
      // A stored scroll position wins; otherwise the map starts at a scale of a third of the
      // button size, centred in the view.
      if (campaign.saveGame.scrollPos != null) {
        matrix.setValues(campaign.saveGame.scrollPos);
      } else {
        matrix.setScale(PainterHelper.btnSize / 3, PainterHelper.btnSize / 3);
        scroll.center(view);
      }
      inited = true;
    }

    benchmark.start();
    // save and restore bracket the concat so the map transform does not carry over to drawing
    // after this method.
    canvas.c.save();
    canvas.c.concat(matrix);
    // Color type sums
    for (Campaign.SqareTypeSum sum : campaign.sqareTypeSums.values()) {
      if (sum.path != null) {
        // Masking with 0xaa444444 keeps only those bits of the type colour, giving a darker,
        // partly transparent fill.
        squareFill.setColor(0xaa444444 & sum.color);
        squareStroke.setColor(0x077ffffff & sum.color);
        canvas.c.drawPath(sum.path, squareFill);
        canvas.c.drawPath(sum.path, squareStroke);
      }
    }

    benchmark.benchmark("SqareTypeSum");

    for (Level l : campaign.levels) {
      if (campaign.availables.contains(l.levelId)) {
        l.arcPainter.draw(canvas.c);
        // Connections are drawn from each available level to every level in its connectedLevels,
        // whether or not that one is available.
        for (Level l2 : l.connectedLevels) {
          l.arcPainter.drawConnection(canvas.c, l2.arcPainter, 0.4f);
        }
      }
    }
    benchmark.benchmark("arcPainter");
    benchmark.print(10);

    canvas.c.restore();

    // 30,000,000 ns is 30 ms; once exceeded, the flag stays set for the rest of this object's
    // life.
    if (System.nanoTime() - start > 1000 * 1000 * 30) {
      tooSlow = true;
    }
  }

  public void savePos() {
    // A fresh array of the nine matrix values, read back by the next first draw.
    campaign.saveGame.scrollPos = new float[9];
    matrix.getValues(campaign.saveGame.scrollPos);
    campaign.saveGame.save();
  }
}
