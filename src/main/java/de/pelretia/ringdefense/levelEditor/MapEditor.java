/*
 * Map tab of the level editor, laid out as a column of tool buttons, a scrollable view of the
 * field and a column of square-type buttons. Selecting a tool clears the selected square type and
 * vice versa, so at most one of drawingTool and drawingType is set, and every button is redrawn to
 * move the white highlight. Touches on the map view become square coordinates. Each touch then
 * repaints a square's type, scrolls the view, or hands the square to the tool's touch method,
 * which builds, destroys or renames buildings on the shared field. The field is taken from the
 * editor's game once, at construction.
 */
package de.pelretia.ringdefense.levelEditor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.models.Field;
import de.pelretia.ringdefense.models.Square;
import de.pelretia.ringdefense.models.SquareType;
import de.pelretia.ringdefense.models.buildings.Base;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.Factory;
import de.pelretia.ringdefense.models.buildings.Generator;
import de.pelretia.ringdefense.models.buildings.Laser;
import de.pelretia.ringdefense.models.buildings.Tower;
import de.pelretia.ringdefense.models.buildings.Trap;
import de.pelretia.ringdefense.models.buildings.Wall;
import de.pelretia.ringdefense.painter.BuildingPainter;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.ringdefense.painter.ZCanvas;
import de.pelretia.ringdefense.painter.paths.ButtonPaths;
import de.pelretia.util.gui.builder.EditTextBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class MapEditor extends LevelEditorTab {

    /**
     * Shared by every button's onDraw, which sets its color just before drawing the border: white
     * for the selected entry, grey otherwise.
     */
    private static final Paint borderPaint = PainterHelper.createPaint(false, 0xff777777, Paint.Style.STROKE);
    private static final Paint whiteStoke = PainterHelper.createPaint(true, Color.WHITE, Paint.Style.STROKE, 0.02f);
    /**
     * Each constant pairs a toast label with how its button is drawn and what a touch on square
     * (x, y) does; down is true only for the first event of a gesture.
     */
    enum Tool {
        /**
         * Touches do nothing here; MapView scrolls by itself while this tool is selected.
         */
        ScrollTool(null, "Scroll") {
            @Override
            public void touch(final MapEditor editor, final int x, final int y, final boolean down) {

            }

            @Override
            public void drawBtn(final Canvas c) {
                c.drawPath(ButtonPaths.scroll, whiteStoke);
            }
        },
        SymbolTool(null, "Set Symbol") {
            @Override
            public void touch(final MapEditor editor, final int x, final int y, final boolean down) {
                // Reacts only on the down event and only on a square with a building, so a drag
                // opens at most one dialog; the text field accepts letters only.
                final Building b = editor.field.getSquare(x, y).building;
                if (down && b != null) {
                    final AlertDialog.Builder ab = new AlertDialog.Builder(editor.getContext());
                    final EditText edit = new EditTextBuilder(editor.getContext()).setText(b.symbol)
                            .setRegexFilter("[a-zA-Z]*")
                            .getView();
                    ab.setView(edit);
                    ab.setNegativeButton("Cancel", null);
                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            b.symbol = edit.getText().toString();
                        }
                    });
                    ab.show();
                }
            }

            @Override
            public void drawBtn(final Canvas c) {
                c.drawPath(ButtonPaths.abc, PainterHelper.niceWhiteFill);
            }
        },
        ClearTool(null, "Clear Building") {
            @Override
            public void touch(final MapEditor editor, final int x, final int y, final boolean down) {
                // Destroys whatever stands on the square on every touch event, so dragging clears
                // a whole stroke of squares.
                editor.field.destroy(x, y);
            }

            @Override
            public void drawBtn(final Canvas c) {
                c.drawPath(ButtonPaths.close, whiteStoke);
            }
        },
        TowerTool(new Tower(), "Build Tower") {
            @Override
            public void touch(final MapEditor editor, final int x, final int y, final boolean down) {
                drawBuilding(editor, x, y, new Tower());
            }
        },
        LaserTool(new Laser(), "Build Laser") {
            @Override
            public void touch(final MapEditor editor, final int x, final int y, final boolean down) {
                drawBuilding(editor, x, y, new Laser());
            }
        },
        GeneratorTool(new Generator(), "Build Generator") {
            @Override
            public void touch(final MapEditor editor, final int x, final int y, final boolean down) {
                drawBuilding(editor, x, y, new Generator());
            }
        },
        TrapTool(new Trap(), "Build Trap") {
            @Override
            public void touch(final MapEditor editor, final int x, final int y, final boolean down) {
                drawBuilding(editor, x, y, new Trap());
            }
        },
        BaseTool(new Base(), "Build Base") {
            @Override
            public void touch(final MapEditor editor, final int x, final int y, final boolean down) {
                drawBuilding(editor, x, y, new Base());
            }
        },
        WallTool(new Wall(), "Build Wall") {
            @Override
            public void touch(final MapEditor editor, final int x, final int y, final boolean down) {
                drawBuilding(editor, x, y, new Wall());
            }
        },
        FactoryTool(new Factory(), "Build Factory") {
            @Override
            public void touch(final MapEditor editor, final int x, final int y, final boolean down) {
                drawBuilding(editor, x, y, new Factory());
            }
        };

        /**
         * Used only to draw the button; touch creates a new instance for each placement, so
         * squares never share a building object. It is null for the three tools that override
         * drawBtn.
         */
        private final Building building;
        private final String text;

        Tool(final Building building, final String text) {
            this.building = building;
            this.text = text;
        }

        public void drawBtn(final Canvas c) {
            BuildingPainter.draw(c, building);
        }

        /**
         * Builds only when the square is empty or holds a different class, and destroys the old
         * building first; dragging over squares that already hold the same kind leaves them
         * untouched.
         */
        public void drawBuilding(final MapEditor editor, final int x, final int y, final Building building) {
            final Building old = editor.field.getSquare(x, y).building;
            if (old == null || !building.getClass().equals(old.getClass())) {
                if (old != null) {
                    editor.field.destroy(x, y);
                }
                editor.field.build(x, y, building, true);
            }
        }

        public abstract void touch(MapEditor editor, int x, int y, boolean down);
    }

    /**
     * Square type painted on touch; only square-type buttons set it, and tool buttons clear it.
     */
    SquareType drawingType;
    /**
     * Holds every tool and square-type button so that a selection change can invalidate all of
     * them.
     */
    private final ArrayList<View> tools = new ArrayList<>();
    /**
     * Scroll is the starting tool.
     */
    Tool drawingTool = Tool.ScrollTool;

    private Field field;
    private MapView mapView;

    /**
     * Last toast shown; it is cancelled before the next one so that labels don't queue up.
     */
    private Toast toast;

    public MapEditor(final LevelEditor editor, final RingDefense activity) {
        super(editor, activity);
        field = editor.game.field;
        update();
    }

    /**
     * Builds the three columns from scratch: tool buttons in enum order, the map view, and one
     * button for each square type in field.squareTypes. Called on construction and after a resize.
     */
    public void update() {
        removeAllViews();
        final LinearLayout left = new LinearLayout(activity);
        left.setOrientation(LinearLayout.VERTICAL);
        left.setGravity(Gravity.CENTER);
        for (final Tool tool : Tool.values()) {
            final ToolButton btn = new ToolButton(activity, tool);
            tools.add(btn);
            left.addView(btn);
        }
        addView(new ScrollViewBuilder(activity).add(left).getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mapView = new MapView(activity);
        addView(mapView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        final LinearLayout right = new LinearLayout(activity);
        right.setOrientation(LinearLayout.VERTICAL);
        right.setGravity(Gravity.CENTER);
        for (final SquareType st : field.squareTypes.values()) {
            final SquareTypeButton btn = new SquareTypeButton(activity, st);
            tools.add(btn);
            right.addView(btn);
        }
        addView(new ScrollViewBuilder(activity).add(right).getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void showToast(final String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Button for one Tool; it measures 3/2 of menuSize wide and 6/5 high, while the icon and
     * border are drawn in a menuSize square at the top left.
     */
    private final class ToolButton extends View {
        private final Tool tool;
        Bitmap b;
        Canvas c;

        public ToolButton(final Context context, final Tool tool) {
            super(context);
            this.tool = tool;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    drawingTool = tool;
                    drawingType = null;
                    for (final View btn : tools) {
                        btn.invalidate();
                    }
                    showToast(tool.text);
                }
            });
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            setMeasuredDimension(PainterHelper.menuSize * 3 / 2, PainterHelper.menuSize * 6 / 5);
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            final int size = PainterHelper.menuSize;
            // The bitmap is reused and only recreated when menuSize changes.
            if (b == null || b.getWidth() != size) {
                b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                c = new Canvas(b);
            }
            c.save();
            // Icons are drawn in unit coordinates, and the offset plus the 0.8 scale map the unit
            // square to the inner 80%; with menuSize 50 the icon spans pixels 5 to 45.
            c.translate(size / 10f, size / 10f);
            c.scale(8f * size / 10, 8f * size / 10);
            tool.drawBtn(c);
            c.restore();
            canvas.drawBitmap(b, 0, 0, null);
            MapEditor.borderPaint.setColor(drawingTool == tool ? Color.WHITE : 0xff777777);
            canvas.drawRect(0, 0, size - 1, size - 1, MapEditor.borderPaint);
        }
    }

    /**
     * Button for one square type: a square filled with its color inside a 10% margin, and a toast
     * listing its symbol and whether it is moveable and buildable.
     */
    private final class SquareTypeButton extends View {
        private final SquareType st;
        private Paint color;

        public SquareTypeButton(final Context context, final SquareType st) {
            super(context);
            this.st = st;
            color = PainterHelper.createPaint(false, st.color, Paint.Style.FILL);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    drawingTool = null;
                    drawingType = st;
                    for (final View btn : tools) {
                        btn.invalidate();
                    }
                    showToast("Field: " + st.symbol + " Moveable: " + (st.moveable ? "Yes" : "No") + " Buildable: "
                            + (st.buildable ? "Yes" : "No"));
                }
            });
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            setMeasuredDimension(PainterHelper.menuSize, PainterHelper.menuSize * 6 / 5);
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            final int size = PainterHelper.menuSize;
            canvas.drawRect(size / 10, size / 10, size * 9 / 10, size * 9 / 10, color);
            MapEditor.borderPaint.setColor(drawingType == st ? Color.WHITE : 0xff777777);
            canvas.drawRect(0, 0, size - 1, size - 1, MapEditor.borderPaint);
        }
    }

    /**
     * Draws the field with one extra square of border on each side and maps touches back to
     * squares. scrollX and scrollY are pixel offsets, and lx and ly hold the last touch position
     * for computing scroll deltas.
     */
    private final class MapView extends View {

        public int scrollX;
        public int scrollY;
        private int squareSize = 10;
        private int lx;
        private int ly;
        ZCanvas c = new ZCanvas();

        public MapView(final Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            c.c = canvas;
            // Field coordinates are shifted by one square for the border, scaled to pixels, then
            // moved by the scroll offset; with squareSize 40 and scrollX 20, field x 0 is drawn at
            // pixel 20.
            c.matrix.setScale(squareSize, squareSize);
            c.matrix.preTranslate(1, 1);
            c.matrix.postTranslate(-scrollX, -scrollY);
            c.w = getWidth();
            c.h = getHeight();
            editor.game.gamePainter.fieldPainter.draw(c);
        }

        @Override
        public boolean onTouchEvent(final MotionEvent event) {
            // Converts pixels to field coordinates and subtracts one for the border: with
            // squareSize 40, touch x 130 and scrollX 0, 130 / 40 gives 3, so x = 2; a touch at
            // pixel 20 gives x = -1, the border.
            int x = (int) ((event.getX() + scrollX) / squareSize) - 1;
            int y = (int) ((event.getY() + scrollY) / squareSize) - 1;
            // factory, symbol and clear tools may also reach the border squares
            final int borderWidth = (drawingTool != Tool.FactoryTool && drawingTool != Tool.SymbolTool && drawingTool != Tool.ClearTool) ?
                    0 :
                    -1;
            // The square array is one larger on each side, so index x + 1 covers -1 to width. Most
            // tools stay within 0 to width - 1, while the three tools named above also reach the
            // border ring; for width 10 they get x from -1 to 10.
            if (x >= borderWidth
                    && x < field.width - borderWidth
                    && y >= borderWidth
                    && y < field.height - borderWidth) {
                final Square square = field.squares[y + 1][x + 1];
                if (drawingType != null) {
                    // Only a real change recomputes anything, so dragging over squares that
                    // already have this type does no work.
                    if (square.type != drawingType) {
                        square.type = drawingType;
                        square.update();
                        // Walkable squares have changed: the path fields and the cached test for
                        // a blocking building (Field.canBuild) are computed again.
                        field.calcPFields(false);
                        for (final SquareType st : field.squareTypes.values()) {
                            // Every square type's path is reset to null along with the recomputed
                            // path fields.
                            st.path = null;
                        }
                        // Only the changed square, plus half a square around it, is marked for
                        // redraw.
                        field.invalidate(new RectF(x - .5f, y - .5f, x + 1.5f, y + 1.5f));
                        invalidate();
                    }
                }
                if (drawingTool != null) {
                    if (drawingTool == Tool.ScrollTool) {
                        // The down event only records the start position; later events move the
                        // view by the finger's delta, in the opposite direction.
                        if (event.getAction() != MotionEvent.ACTION_DOWN) {
                            scrollX -= event.getX() - lx;
                            scrollY -= event.getY() - ly;
                            // Clamped so the view cannot scroll past the field and its border;
                            // when the content is smaller than the view, the upper bound is
                            // negative and max keeps the offset at 0.
                            scrollX = Math.max(0, Math.min(squareSize * (field.width + 2) - getWidth(), scrollX));
                            scrollY = Math.max(0, Math.min(squareSize * (field.height + 2) - getHeight(), scrollY));
                        }
                        lx = (int) event.getX();
                        ly = (int) event.getY();
                        // The whole field is invalidated rather than one square, since scrolling
                        // moves every square.
                        field.invalidate();
                        invalidate();
                    } else {
                        drawingTool.touch(MapEditor.this, x, y, event.getAction() == MotionEvent.ACTION_DOWN);
                        invalidate();
                    }
                }
            }
            // Every touch event is consumed, even outside the allowed squares, so the rest of the
            // gesture keeps arriving here.
            return true;
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            // An unspecified dimension counts as unlimited, so only the other dimension bounds the
            // square size.
            int width = Integer.MAX_VALUE;
            int height = Integer.MAX_VALUE;
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                height = MeasureSpec.getSize(heightMeasureSpec);
            }
            // Picks the largest square that fits the field plus its border in both directions, but
            // never below menuSize; an 800x480 space for a 10x6 field gives min(800 / 12, 480 / 8)
            // = 60, so the view asks for 720x480.
            squareSize = Math.max(PainterHelper.menuSize, Math.min(width / (field.width + 2), height / (field.height + 2)));
            width = squareSize * (field.width + 2);
            height = squareSize * (field.height + 2);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                // Under AT_MOST the width is capped at the offered size minus one menuSize and the
                // height at the offered size; a larger field then stays scrollable inside this
                // window.
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec) - PainterHelper.menuSize);
            }
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(width, height);
        }
    }
}
