/*
 * Builds a TabHost in code: a vertical layout holds the tab strip and a content frame, carrying
 * the ids that setup() looks for. Tabs take a ready-made view and, by default, a TabView indicator
 * that shows arcs beside its label only while selected. A TabView whose isImportant returns true
 * bobs a pair of arrows below itself until it has been selected once.
 */
package de.pelretia.ringdefense.gui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import de.pelretia.ringdefense.painter.ArcPainter;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.ringdefense.painter.paths.ButtonPaths;
import de.pelretia.util.gui.builder.FrameLayoutBuilder;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.TabWidgetBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

import java.util.Arrays;

public class AbstractTabHost extends TabHost {

    private final static Paint arrowPaint = PainterHelper.createPaintWithBlur(true,
            Color.YELLOW, Paint.Style.FILL, 0.2f, BlurMaskFilter.Blur.INNER);
    private final static Paint arrowPaintStroke = PainterHelper.createPaint(true,
            Color.YELLOW, Paint.Style.STROKE, 0.03f);

    protected LinearLayout linearLayout;

    public AbstractTabHost(Context context) {
        super(context, null);
        linearLayout = new LinearLayoutBuilder(context)
                .setOrientation(LinearLayout.VERTICAL)
                .setGravity(Gravity.CENTER)
                .addTo(this);
        // setup() below finds the tab strip and content frame by these two framework ids, so both
        // must be set before it runs.
        new TabWidgetBuilder(context).setId(android.R.id.tabs).addToFilled(linearLayout, true, false);
        View tabContent = new FrameLayoutBuilder(context).setId(android.R.id.tabcontent).getView();
        // Weight 1 lets the content frame take all height left below the tab strip.
        linearLayout.addView(tabContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        setup();
        setWillNotDraw(false);
    }

    public void addTabFactory(String label, final View view, View indicator) {
        TabSpec spec = newTabSpec(label);
        spec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return view;
            }
        });
        spec.setIndicator(indicator);
        addTab(spec);
    }
    public void addTabFactory(String label, View view) {
        addTabFactory(label, view, new TabView(getContext(), label));
    }

    public static class TabView extends LinearLayout {
        ArcView arcView1, arcView2;
        /**
         * Stays true once the tab has been selected, which ends the arrow hint for good.
         */
        private boolean wasSelected;

        public TabView(Context context, String text) {
            super(context);
            setGravity(Gravity.CENTER);

            ArcPainter arcPainter = new ArcPainter(3);
            arcPainter.randomize(PainterHelper.menuSize / 6,
                    PainterHelper.menuSize / 2, 60, 200);
            Arrays.fill(arcPainter.colors, Color.RED);
            addView(arcView1 = new ArcView(context, arcPainter));
            addView(new TextViewBuilder(getContext())
                    .setText(" " + text + " ")
                    .getView());
            // Copies the first painter's settings before invert(), so both sides start from the
            // same random arcs.
            ArcPainter arcPainter2 = new ArcPainter(arcPainter);
            arcPainter2.invert();
            addView(arcView2 = new ArcView(context, arcPainter2));
            arcView1.clearClip = true;
            arcView2.clearClip = true;
            setWillNotDraw(false);
            setPadding(0, 0, 0, PainterHelper.blur);
            // Hides both arcs until the tab is chosen; this must follow the arcView assignments,
            // since setSelected uses them.
            setSelected(false);
        }

        @Override
        public boolean isOpaque() {
            return true;
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if(selected) {
                wasSelected = true;
            }
            arcView1.setVisibility(selected ? View.VISIBLE : View.GONE);
            arcView2.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        /**
         * Always false here, so the arrow hint shows only when a subclass overrides this.
         */
        public boolean isImportant() {
            return false;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, PainterHelper.whiteStroke);
            if(!wasSelected && isImportant()) {
                canvas.save();
                // REPLACE widens the clip past the view's own bounds to five heights, so arrows
                // can be drawn below the tab.
                canvas.clipRect(0, 0, getWidth(), getHeight() * 5, Region.Op.REPLACE);
                // Arrows bob menuSize/8 around a point menuSize/8 below the bottom edge, one cycle
                // about every 1.26 s (2π·200 ms); the modulo keeps the sine argument small.
                float y = getHeight() + PainterHelper.menuSize / 8 + (float) Math.sin(
                        (System.currentTimeMillis() % 314159L) / 200f) * PainterHelper.menuSize / 8;
                // The first arrow starts 1.25 menuSize left of centre; the second is shifted 1.5
                // units in the scaled space.
                canvas.translate(getWidth() / 2 - 1.25f * PainterHelper.menuSize, y);
                canvas.scale(PainterHelper.menuSize, PainterHelper.menuSize);
                canvas.drawPath(ButtonPaths.upgrade, arrowPaint);
                canvas.drawPath(ButtonPaths.upgrade, arrowPaintStroke);
                canvas.translate(1.5f, 0);
                canvas.drawPath(ButtonPaths.upgrade, arrowPaint);
                canvas.drawPath(ButtonPaths.upgrade, arrowPaintStroke);
                // Requests another frame over the same widened area, so the animation keeps
                // running.
                invalidate(0, 0, getWidth(), getHeight() * 5);
                canvas.restore();
            }
        }
    }

}
