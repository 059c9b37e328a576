/*
 * Paints the control button strip in the top-right corner and the ring tray grid in the
 * bottom-right corner. Each is rendered into its own cached bitmap. The bitmap is rebuilt only
 * when button colors change or the control layer's redrawRings flag is set, and otherwise it is
 * just copied onto the screen. After drawing, the painter writes screen rectangles back into the
 * buttons, the tray buildings and the tray, so touch handling uses the same geometry as the
 * picture. When the bomb is always active and ring creation is closed, a red outline marks a tray
 * spot.
 */
package de.pelretia.ringdefense.painter;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import de.pelretia.ringdefense.gui.layers.ControllLayer;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.util.MyArrays;

import java.util.Arrays;

public class ControllPainter {

	public static Paint bombPaint = PainterHelper.createPaintWithBlur(true, 0xffff0000, Paint.Style.STROKE, 2f,
	    BlurMaskFilter.Blur.SOLID);
	public static Paint linePaint = PainterHelper.createPaint(true, 0xffffffff, Paint.Style.STROKE, 0.03f);
	public static Paint bgPaint = PainterHelper.createPaintWithBlur(true, 0xffffffff, Paint.Style.STROKE, 0.1f,
	    BlurMaskFilter.Blur.NORMAL);

	private final RingDefenseGame game;
	/**
	 * These arrays are sized for three buttons, and drawButton writes one entry per button.
	 */
	private int[] btnColor = new int[3];
	private int[] btnBgColor = new int[btnColor.length];
	/**
	 * These hold the colors of the last rebuild and are compared with the current colors to decide
	 * whether btnBmp is stale.
	 */
	int[] lastBtnColors = new int[btnColor.length];
	int[] lastBtnBgColors = new int[btnColor.length];
	Bitmap btnBmp = null;
	Bitmap fieldBmp = null;

	public ControllPainter(GamePainter parent) {
		super();
		game = parent.game;
		bombPaint.setStrokeWidth(2f);
	}

	public void draw(ZCanvas canvas) {
		drawButton(canvas);
		drawField(canvas);
	}

	public void drawButton(ZCanvas canvas) {
		ControllLayer.ToggleButton[] btns = game.controllLayer.controllBtns;
		if (btns.length == 0)
			return;
		for (int i = 0; i < btns.length; i++) {
			btnColor[i] = btns[i].getColor();
			btnBgColor[i] = btns[i].getBgColor();
		}
		if (btnBmp == null || !Arrays.equals(lastBtnColors, btnColor) || !Arrays.equals(lastBtnBgColors, btnBgColor)) {
			// Copies are stored so that the next frame's writes into btnColor and btnBgColor
			// cannot change the snapshot.
			lastBtnColors = MyArrays.copyOf(btnColor, btnColor.length);
			lastBtnBgColors = MyArrays.copyOf(btnBgColor, btnColor.length);

			btnBmp = PainterHelper.createDivededBox(btns.length, 1, btnBmp);
			Canvas c = new Canvas(btnBmp);
			// After the blur margin offset and scaling by btnSize, each button path is drawn in
			// unit coordinates, and translate(1,0) steps to the next cell.
			c.translate(PainterHelper.blur, PainterHelper.blur);
			c.scale(PainterHelper.btnSize, PainterHelper.btnSize);
			for (int i = 0; i < btns.length; i++) {
				linePaint.setColor(btnColor[i]);
				bgPaint.setColor(btnBgColor[i]);
				Path path = btns[i].path;
				c.drawPath(path, bgPaint);
				c.drawPath(path, linePaint);
				c.translate(1, 0);
			}
		}
		canvas.c.drawBitmap(btnBmp, canvas.w - btnBmp.getWidth(), 0, null);
		// The touch rectangles skip the blur margin, so they line up with the cells drawn inside
		// the bitmap.
		int x = canvas.w - btnBmp.getWidth() + PainterHelper.blur;
		int y = PainterHelper.blur;
		for (int i = 0; i < btns.length; i++) {
			btns[i].setPosition(x + PainterHelper.btnSize * i, y, PainterHelper.btnSize, PainterHelper.btnSize);
		}
	}

	public void drawField(ZCanvas canvas) {
		Building[][] ringsBuildings = game.controllLayer.trayBuildings;
		int blur = PainterHelper.blur;
		int btnsize = PainterHelper.btnSize;
		// The row count is taken from the first column, so the tray must have at least one column,
		// and every column is expected to share that length.
		int btnCnt = ringsBuildings[0].length;
		if (fieldBmp == null || game.controllLayer.redrawRings) {
			// The flag is cleared here so the grid is re-rendered only once per request.
			game.controllLayer.redrawRings = false;
			fieldBmp = PainterHelper.createDivededBox(ringsBuildings.length, btnCnt, fieldBmp);
			Canvas c = new Canvas(fieldBmp);
			c.translate(blur, blur);
			c.scale(btnsize, btnsize);
			int transX = 0;
			int transY = 0;

			Paint fill = new Paint();
			fill.setColor(0xffffffff);
			int sx = canvas.w - fieldBmp.getWidth() + blur;
			int sy = canvas.h - fieldBmp.getHeight() + blur;

			for (int x = 0; x < ringsBuildings.length; x++) {
				for (int y = 0; y < ringsBuildings[x].length; y++) {
					// Screen rectangles are computed only during a rebuild, from the screen size
					// at that moment, and are shifted one pixel right.
					ringsBuildings[x][y].screenLocation.set(x * btnsize + sx + 1, y * btnsize + sy,
					    x * btnsize + sx + btnsize + 1, y * btnsize + sy + btnsize);
					Ring ring = ringsBuildings[x][y].ring;
					if (ring != null) {
						// The canvas is moved by the difference from the last drawn cell instead
						// of using save and restore; for example, going from (0,2) to (1,0)
						// translates by (1,-2).
						c.translate(x - transX, y - transY);
						transX = x;
						transY = y;
						BuildingPainter.drawRing(c, ring);
					}
				}
			}
		}
		canvas.c.drawBitmap(fieldBmp, canvas.w - fieldBmp.getWidth(), canvas.h - fieldBmp.getHeight(), null);
		game.controllLayer.tray.setPosition(canvas.w - fieldBmp.getWidth(), canvas.h - fieldBmp.getHeight(),
		    fieldBmp.getWidth(), fieldBmp.getHeight());
		if (game.controllLayer.bomb.alwaysActive && !game.controllLayer.create.active) {
			Building b = game.controllLayer.getNonFreeTraySpot();
			// Nothing is highlighted when the tray has no occupied spot to offer.
			if (b != null)
				canvas.c.drawRect(b.screenLocation, bombPaint);
		}
	}
}
