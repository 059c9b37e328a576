/*
 * Draws the wave strip along the bottom of the screen: a background box, then one label bitmap per
 * wave, scrolled left as the active wave progresses. Each frame it writes the strip's bounds, the
 * first drawn wave's index and that wave's x into game.controllLayer. Label bitmaps are built on
 * first need and cached in wave.bitmap. The bitmap of the wave before the first drawn one is
 * dropped.
 */
package de.pelretia.ringdefense.painter;

import static de.pelretia.ringdefense.painter.PainterHelper.blur;
import static de.pelretia.ringdefense.painter.PainterHelper.smallBtnSize;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;

import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Wave;
import de.pelretia.ringdefense.painter.paths.WavePaths;

public class WavePainter {
	
	public static int waveWidth;
	private static final Paint stroke = PainterHelper.createPaint(true, Color.WHITE, Style.STROKE, 0.06f);
	private static final Paint text = PainterHelper.createPaint(true, Color.WHITE, Style.FILL);
	private static final Paint textBlur = PainterHelper.createPaintWithBlur(true, 0xdd000000, Style.FILL, 0.1f, BlurMaskFilter.Blur.SOLID);
	private static final Paint fill = PainterHelper.createPaint(true, Color.BLACK, Style.FILL);
	private static final Paint blackInnerBlur = PainterHelper.createPaintWithBlur(true, 0x77000000, Style.FILL, 0.22f, BlurMaskFilter.Blur.INNER);
	private Paint paint = new Paint();
	Bitmap bgBmp;
	private final RingDefenseGame game;

	public WavePainter(GamePainter gamePainter) {
		this.game = gamePainter.game;
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		// Slot spacing between labels; it is static, so the latest painter sets it for all.
		// Example: smallBtnSize 40 gives 180.
		waveWidth = smallBtnSize*9/2;
	}

	public void draw(ZCanvas canvas) {
		if(bgBmp == null) {
			// Background is three slots wide and is created once, on the first draw.
			bgBmp = PainterHelper.createBox(waveWidth*3, smallBtnSize + blur*1, null);
		}
		game.controllLayer.waves.setPosition(0, canvas.h-bgBmp.getHeight(), bgBmp.getWidth(), bgBmp.getHeight());
		
		canvas.c.drawBitmap(bgBmp, 0, canvas.h-bgBmp.getHeight(), null);		
		int activeWaveIndex = game.activeWave;
		Wave activeWave = game.waves.size() > activeWaveIndex ? game.waves.get(activeWaveIndex) : null;
		
		if(activeWave != null) {
			canvas.c.save(Canvas.CLIP_SAVE_FLAG);
			// Clip keeps the labels inside the box, inset by the blur margin on both sides.
			canvas.c.clipRect(blur+1, 0, bgBmp.getWidth() - blur, canvas.c.getHeight());

			// Example: progress 0.5 with waveWidth 180 gives blur - 90. Past the first wave, the
			// previous wave is also shown one slot further left, starting at blur - 270.
			float x = blur - activeWave.getProgress()*waveWidth;
			if(activeWaveIndex > 0) {
				x -= waveWidth;
				activeWaveIndex--;
			}
			
			game.controllLayer.firstWave = activeWaveIndex;
			game.controllLayer.firstWaveX = (int) x;
			
			if(activeWaveIndex > 0 && game.waves.size() >= activeWaveIndex) {
				Wave prevWave = game.waves.get(activeWaveIndex-1);
				if(prevWave != null && prevWave.bitmap != null) {
					prevWave.bitmap = null;
				}
			}
			
			// Stops at the right edge of the background or at the last wave, so only labels within
			// the box get built.
			for (int i = activeWaveIndex; i < game.waves.size() && x < bgBmp.getWidth(); i++, x+=waveWidth) {
				Wave wave = game.waves.get(i);
				Bitmap bitmap = (Bitmap) wave.bitmap;
				if(bitmap == null) {
					bitmap = createWaveBmp(wave);
					wave.bitmap = bitmap;
				}
				canvas.c.drawBitmap(bitmap, x, canvas.h-smallBtnSize-blur - blur/2, null);
			}

			canvas.c.restore();
		}
	}
	
	private Bitmap createWaveBmp(Wave wave) {
		// Slightly wider than a slot (196 against 180 for size 40), so neighbouring labels overlap
		// a little.
		int width = (int) (smallBtnSize*4.9f);
		String text = String.valueOf(wave.waveNum);
		if(wave.isBoss())
			text += "!";
		if(wave.isHealing())
			text += "+";
		Bitmap result = Bitmap.createBitmap(width, smallBtnSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
		Path path = WavePaths.createPath(wave);
		// From here on, path and text coordinates are in units of smallBtnSize; text is centred
		// 2.7 units across with its baseline at 0.75.
		canvas.scale(smallBtnSize, smallBtnSize);
		// Anger 0 gives white; each level darkens the grey from 0x999999 by 0x111111, reaching
		// black at 9 and above.
		stroke.setColor(wave.anger == 0 ? Color.WHITE : 0xff999999 - 0x111111 * Math.min(wave.anger, 9));
		canvas.drawPath(path, stroke);
		fill.setColor(wave.color);
		// The AND keeps the wave colour but caps its alpha at 0x77.
		blackInnerBlur.setColor(wave.color & 0x77ffffff);
		canvas.drawPath(path, blackInnerBlur);
		textBlur.setTextSize(0.7f);
		textBlur.setTextAlign(Align.CENTER);
		textBlur.setStrokeWidth(0.1f);
		textBlur.setLinearText(true);
		// The dark blurred copy goes first and the coloured text is drawn over it, which makes a
		// shadow.
		canvas.drawText(text, 2.7f, 0.75f, textBlur);
		WavePainter.text.setTextSize(0.7f);
		WavePainter.text.setColor(wave.color);
		WavePainter.text.setTextAlign(Align.CENTER);
		WavePainter.text.setLinearText(true);
		canvas.drawText(text, 2.7f, 0.75f, WavePainter.text);
		return result;
	}

}
