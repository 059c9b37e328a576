/*
 * Paints the top bar of the game screen: a help button, stacked energy, time and XP bars, a row of
 * five speed buttons, a medals button and, when cheating is on, a cheat button. Most elements are
 * rendered into a cached bitmap that is rebuilt only when their shown state changes, then blitted
 * each frame. The draw methods write each element's screen rectangle back to the matching
 * control-layer button for touch handling. The order in draw matters: the energy bar needs the
 * help bitmap's width, and the speed buttons need both the help and energy bitmap widths.
 */
package de.pelretia.ringdefense.painter;

import static de.pelretia.ringdefense.painter.PainterHelper.blur;
import static de.pelretia.ringdefense.painter.PainterHelper.btnSize;
import static de.pelretia.ringdefense.painter.PainterHelper.createBox;
import static de.pelretia.ringdefense.painter.PainterHelper.createDivededBox;
import static de.pelretia.ringdefense.painter.PainterHelper.createPaint;
import static de.pelretia.ringdefense.painter.PainterHelper.createPaintWithBlur;
import static de.pelretia.ringdefense.painter.PainterHelper.createTextPaint;
import static de.pelretia.ringdefense.painter.PainterHelper.smallBtnSize;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader.TileMode;

import de.pelretia.ringdefense.Options;
import de.pelretia.ringdefense.gui.layers.ControllLayer.HelpButton;
import de.pelretia.ringdefense.gui.layers.ControllLayer.SpeedButton;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.painter.paths.ButtonPaths;
import de.pelretia.util.numbers.SiHelper;

import java.util.Locale;

public class TopBarPainter {
	private final RingDefenseGame game;
	
	private Paint energyPaint = new Paint();
	private Paint bgPaint = new Paint();
	private LinearGradient[] bgGradientsYellow;
	private LinearGradient[] bgGradientsBlue;
	private LinearGradient[] bgGradientsRed;
	/**
	 * Bar labels: left-aligned names and right-aligned values, sized at two fifths of btnSize.
	 */
	private Paint textPaintL = createTextPaint(true, 0xffffffff, Style.FILL, Align.LEFT, btnSize * 2 / 5);
	private Paint textPaintR = createTextPaint(true, 0xffffffff, Style.FILL, Align.RIGHT, btnSize * 2 / 5);
	
	/**
	 * The speed icon canvas is scaled by smallBtnSize, so dividing blur by it yields a blur of
	 * blur pixels on screen.
	 */
	private Paint blackSpeedBlur = createPaintWithBlur(false, 0xff000000, Style.FILL, (float) blur / smallBtnSize, Blur.SOLID);
	private Paint whiteSpeedBlur = createPaintWithBlur(false, 0x55000000, Style.FILL, 0.15f, Blur.INNER);
	private Paint fillYellow = createPaint(true, 0xffffff00, Style.FILL);
	private Paint fillWhite = createPaint(true, 0xffffffff, Style.FILL);
	
	public TopBarPainter(GamePainter gamePainter) {
		game = gamePainter.game;
		// Fixed at construction, so the time bar never appears or vanishes later and drawEnergyBar
		// does not need to track it.
		showTime = game.mode == GameMode.Time_Trial;
		
		// SRC mode makes these paints replace the destination pixels, alpha included, rather than
		// blend over them.
		bgPaint.setXfermode(new PorterDuffXfermode(Mode.SRC));
		textPaintL.setXfermode(new PorterDuffXfermode(Mode.SRC));
		textPaintR.setXfermode(new PorterDuffXfermode(Mode.SRC));
		
		// One gradient per one-pixel horizontal shift, across blur*8 steps; drawBar picks one by
		// the clock, which makes the diagonal stripes slide.
		bgGradientsYellow = new LinearGradient[blur * 8];
		bgGradientsBlue = new LinearGradient[blur * 8];
		bgGradientsRed = new LinearGradient[blur * 8];
		
		int[] gradColosYellow = getColors(0xffffff00);
		int[] gradColosBlue = getColors(0xff00ffff);
		int[] gradColosRed = getColors(0xffff00ff);
		
		int fat = blur;
		
		for (int i = 0; i < bgGradientsYellow.length; i++) {
			// Each gradient runs diagonally over 2*fat pixels starting at x = i, and MIRROR tiling
			// repeats it into stripes.
			bgGradientsYellow[i] = new LinearGradient(i, 0, i + 2 * fat, 2 * fat, gradColosYellow, gradPos,
					TileMode.MIRROR);
			bgGradientsBlue[i] = new LinearGradient(i, 0, i + 2 * fat, 2 * fat, gradColosBlue, gradPos, TileMode.MIRROR);
			bgGradientsRed[i] = new LinearGradient(i, 0, i + 2 * fat, 2 * fat, gradColosRed, gradPos, TileMode.MIRROR);
		}
		
	}
	
	/**
	 * Field initializers run before the constructor body, so these arrays are already set when the
	 * constructor calls getColors.
	 */
	private int[] gradColors = { 0xff333333, 0xff333333, 0xff111111, 0xff111111 };
	private float[] gradPos = { 0, 0.4f, 0.6f, 1 };
	
	/**
	 * ANDs each gray with the tint, so 0xff333333 & 0xffffff00 gives 0xff333300, a dark yellow.
	 */
	private int[] getColors(int color) {
		int[] colors = new int[gradColors.length];
		for (int i = 0; i < gradColors.length; i++) {
			colors[i] = gradColors[i] & color;
		}
		return colors;
	}
	
	boolean showXp = true;
	boolean showTime = false;
	
	public void draw(ZCanvas canvas) {
		drawHelpButton(canvas);
		drawEnergyBar(canvas);
		drawSpeedButton(canvas);
		drawMedalsButton(canvas);
		
		if (game.cheating) {
			drawCheatButton(canvas);
		}
		
	}
	
	private Bitmap helpButton;
	private boolean lastHelpActive;
	private void drawHelpButton(ZCanvas canvas) {
		HelpButton help = game.controllLayer.help;
		synchronized (help) {
			int x = 0, y = 0;
			int s = btnSize;
			// Rebuilt only on first use or when help.active flips; while help is active, the icon
			// is left off the box and drawn at the help position instead.
			if (helpButton == null || lastHelpActive != help.active) {
				helpButton = createBox(s, s, helpButton);
				if (!help.active) {
					Canvas c = new Canvas(helpButton);
					// Integer math: with btnSize 50 the icon is inset by 10 pixels plus blur and
					// scaled to 30.
					c.translate(x + blur + btnSize / 5, y + blur + btnSize / 5);
					c.scale(btnSize * 6 / 10, btnSize * 6 / 10);
					// These paints are static on ControllPainter, so the white color stays set for
					// every later draw that uses them.
					ControllPainter.linePaint.setColor(Color.WHITE);
					ControllPainter.bgPaint.setColor(Color.WHITE);
					c.drawPath(ButtonPaths.help, ControllPainter.bgPaint);
					c.drawPath(ButtonPaths.help, ControllPainter.linePaint);
				}
				lastHelpActive = help.active;
			}
			
			canvas.c.drawBitmap(helpButton, x, y, null);
			
			if (help.active) {
				// Saving and restoring the matrix keeps the floating icon's transform out of the
				// later top bar draws.
				canvas.c.save(Canvas.MATRIX_SAVE_FLAG);
				canvas.c.translate(help.helpX - btnSize * 4 / 10, help.helpY - btnSize * 4 / 10);
				canvas.c.scale(btnSize * 8 / 10, btnSize * 8 / 10);
				canvas.c.drawPath(ButtonPaths.help, ControllPainter.bgPaint);
				canvas.c.drawPath(ButtonPaths.help, ControllPainter.linePaint);
				canvas.c.restore();
			}
			// Registers the touch area at the top-left corner on every frame.
			help.setPosition(x, y, helpButton.getWidth(), helpButton.getHeight());
		}
	}
	
	Bitmap medalsBtnBmp = null;
	public void drawMedalsButton(ZCanvas canvas) {
		if (medalsBtnBmp == null) {
			medalsBtnBmp = createDivededBox(1, 1, medalsBtnBmp);
			Canvas c = new Canvas(medalsBtnBmp);
			c.translate(blur, blur);
			c.scale(btnSize + 1, btnSize + 1);
			c.drawPath(ButtonPaths.medals, ControllPainter.linePaint);
		}
		
		// Uses the help button's height as the y offset, stacking the medals button beneath it.
		int y = game.controllLayer.help.height;
		canvas.c.drawBitmap(medalsBtnBmp, 0, y, null);
		game.controllLayer.medals.setPosition(0, y, medalsBtnBmp.getWidth(), medalsBtnBmp.getHeight());
	}
	
	Bitmap cheatBtnBmp = null;
	public void drawCheatButton(ZCanvas canvas) {
		if (cheatBtnBmp == null){
			cheatBtnBmp = createDivededBox(1, 1, cheatBtnBmp);
			Canvas c = new Canvas(cheatBtnBmp);
			c.translate(blur, blur);
			c.scale(btnSize + 1, btnSize + 1);
			c.drawPath(ButtonPaths.cheat, ControllPainter.linePaint);
		}
		
		// Two help-button heights down, placing it below the medals button.
		int y = game.controllLayer.help.height * 2;
		canvas.c.drawBitmap(cheatBtnBmp, 0, y, null);
		game.controllLayer.cheat.setPosition(0, y, cheatBtnBmp.getWidth(), cheatBtnBmp.getHeight());
	}
	
	private Bitmap energyBg;
	private boolean showXpLast;
	
	@SuppressLint("DefaultLocale")
	private void drawEnergyBar(ZCanvas canvas) {
		// XP is shown when the Points option equals its first value; a change rebuilds the
		// background below.
		showXp = game.player.getOption(Options.Points).equals(Options.Points.values[0]);
		int blur = PainterHelper.blur;
		int w = smallBtnSize * 7;
		int h = smallBtnSize;
		int p = 1;
		if (energyBg == null || showXp != showXpLast) {
			showXpLast = showXp;
			// Each bar adds h plus one separator pixel, so with both XP and time shown, 3 bars
			// give a height of 3h+3.
			int bars = 1 + (showXp ? 1 : 0) + (showTime ? 1 : 0);
			energyBg = createBox(w + p, h * bars + bars, null);
			Canvas c = new Canvas(energyBg);
			
			if (showXp || showTime) {
				c.drawLine(blur * p, h * 1 + blur * p + p, w + blur + p, h * 1 + blur * p + p, PainterHelper.whiteStroke);
			}
			if (showXp && showTime) {
				c.drawLine(blur * p, h * 2 + blur * p + p + p, w + blur + p, h * 2 + blur * p + p + p,
						PainterHelper.whiteStroke);
			}
		}
		
		// Needs helpButton to have been built, which holds because draw calls drawHelpButton
		// first.
		int x = helpButton.getWidth();
		canvas.c.drawBitmap(energyBg, x, 0, null);
		
		long maxE = (long) game.maxEnergy;
		long e = Math.min(maxE, (long) game.energy);
		
		// Zero for the first 200 ms after energyFlash, then rising one step per millisecond to
		// 255. Placed in the green byte, it moves the bar from red toward yellow; 300 ms after the
		// flash it gives 0xffff6400.
		int flash = (int) Math.max(0, Math.min(255, System.currentTimeMillis() - game.energyFlash - 200));
		
		int xBlur = x + blur;
		// Treats 50 frames as a second and each frame as two hundredths: framesLeft 3125 gives
		// 1:02:50.
		String timeLeft = String.format(Locale.US, "%d:%02d:%02d", game.framesLeft / 3000, game.framesLeft / 50 % 60,
				game.framesLeft * 2 % 100);
		// The fill fraction is clamped to 0..1. With maxE 0 the division yields NaN or an
		// infinity, which ends as NaN or 0, and either leaves the bar unfilled in drawBar.
		drawBar(canvas, xBlur + p, blur + p + h * 0, w, h,
				Math.max(0, Math.min(1, (float) e / maxE)), bgGradientsYellow, 0xffff0000 + (flash << 8),
				"Energy:", SiHelper.getSiPrefixedNumber(e) + "/" + SiHelper.getSiPrefixedNumber(maxE));
		if (showTime) {
			// The time bar fills with the elapsed share of framesLimit.
			drawBar(canvas, xBlur + p, blur + p + p + h * 1, w, h,
					Math.max(0,
							Math.min(1, 1 -(float) game.framesLeft / game.framesLimit)),
					bgGradientsBlue, 0xcc00ffff, "Time:", timeLeft);
		}
		if (showXp) {
			// Passes fill 0, so only the labels show; the bar moves down one bar's height plus a
			// pixel when the time bar is present.
			drawBar(canvas, xBlur + p, blur + p + p + h * (1) + (showTime ? h + p : 0), w, h, 0, bgGradientsRed,
					0xffffffff, "XP:", SiHelper.getSiPrefixedNumber(game.xpTotal));
		}
		
		game.controllLayer.energy.setPosition(x, 0, energyBg.getWidth(), energyBg.getHeight());
	}
	
	public void drawBar(ZCanvas canvas, int x, int y, int w, int h, float p, LinearGradient[] bgGradient, int color,
			String text1, String text2) {
		// Fill BG
		bgPaint.setShader(bgGradient[(int) (System.currentTimeMillis() % 1000000) / 100 % bgGradient.length]);
		canvas.c.drawRect(x, y, x + w, y + h, bgPaint);
		// Fill energy
		if (p > 0.001f) {
			int xew = (int) (x + w * p);
			// The fill ramps from alpha 0x66 to 0xaa of the bar color across the filled width.
			energyPaint.setShader(new LinearGradient(x, 0, xew, 0, 0x66ffffff & color, 0xaaffffff & color,
					TileMode.CLAMP));
			canvas.c.drawRect(x, y, xew, y + h, energyPaint);
		}
		// The text baseline sits at 80% of the bar height, one pixel up.
		int ty = y + h * 8 / 10 - 1;
		canvas.c.drawText(text1, x + blur, ty, textPaintL);
		canvas.c.drawText(text2, x + w - blur, ty, textPaintR);
	}
	
	private Bitmap speedBmp;
	private int lastSpeed;
	
	/**
	 * Each icon is drawn three times: a black solid blur as a shadow, a flat fill, and an inner
	 * blur. The canvas is then moved 1.5 units right for the next icon.
	 */
	private void drawSpeedPath(Canvas c, Path path, SpeedButton btn, int pos) {
		c.drawPath(path, blackSpeedBlur);
		// The button matching the speed being drawn is filled yellow, the others white.
		c.drawPath(path, btn.speed == lastSpeed ? fillYellow : fillWhite);
		c.drawPath(path, whiteSpeedBlur);
		c.translate(1.5f, 0);
		// Pixel bounds follow the same 1.5 spacing: pos 2 with smallBtnSize 40 lands 120 pixels
		// past the help and energy bitmaps.
		btn.x = pos * 3 * smallBtnSize / 2 + helpButton.getWidth() + energyBg.getWidth();
		btn.y = 0;
		btn.width = btn.height = smallBtnSize + blur * 2;
	}
	
	private void drawSpeedButton(ZCanvas canvas) {
		int s = smallBtnSize;
		// A new bitmap is made only when game.speed changes, which is also the only time button
		// bounds are refreshed; five icons at 1.5 spacing end at 7 units, matching the s*7 width.
		if (speedBmp == null || lastSpeed != game.speed) {
			lastSpeed = game.speed;
			speedBmp = Bitmap.createBitmap(s * 7 + blur * 2, blur * 2 + s, Config.ARGB_8888);
			Canvas c = new Canvas(speedBmp);
			
			c.translate(blur, blur);
			c.scale(s, s);
			
			drawSpeedPath(c, ButtonPaths.pause, game.controllLayer.pause, 0);
			drawSpeedPath(c, ButtonPaths.slow, game.controllLayer.slow, 1);
			drawSpeedPath(c, ButtonPaths.normal, game.controllLayer.normal, 2);
			drawSpeedPath(c, ButtonPaths.fast, game.controllLayer.fast, 3);
			drawSpeedPath(c, ButtonPaths.extreme, game.controllLayer.extreme, 4);
		}
		
		canvas.c.drawBitmap(speedBmp, helpButton.getWidth() + energyBg.getWidth(), 0, null);
	}
}
