/*
 * Renders one game frame by running the specialised painters in a fixed order. draw first derives
 * the field-to-screen matrix, its inverse and the visible field rectangle, all public fields of
 * the object each painter gets in its constructor. It then draws field, creeps, shots, particles
 * and selection in field coordinates. With a hardware-accelerated canvas these go onto an
 * offscreen bitmap, which is then copied or mesh-distorted onto the screen. The interface layers
 * follow in screen coordinates, each on top of the last, and resized sets up the field matrix that
 * draw later copies.
 */
package de.pelretia.ringdefense.painter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import de.pelretia.ringdefense.Options;
import de.pelretia.ringdefense.models.MeshEffect;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.util.Benchmark;
import de.pelretia.util.Out;

import java.util.ArrayList;
import java.util.LinkedList;

public class GamePainter {
	/**
	 * Besides the timing report, each print logs the creep, particle and shot counts and the
	 * current auto quality of the particle and creep painters.
	 */
	private final Benchmark benchmark = new Benchmark("GamePainter") {
		@Override
		public void doPrint() {
			Out.v("Creeps: " + game.creeps.list.length + " Particles: "
					+ game.particles.list.length + " Shots: " + game.shots.list.length +
					" ParticleQ: " + particlePainter.autoQuality.quality + " CreepQ: " + creepPainter.autoQuality.quality);
			super.doPrint();
		}
	};

	public final RingDefenseGame game;
	private Bitmap buffer;
	private ZCanvas bufferCanvas;
    public Matrix matrix;
	/**
	 * Filled by draw from matrix; index 0 is the x scale, which drawMeshed uses to scale
	 * distortion strength with the zoom.
	 */
	public float[] matrixVals = new float[9];
	public Matrix inverseMatrix = new Matrix();
	/**
	 * The screen area mapped back into field coordinates and shifted by half a unit;
	 * visibleWithBorder is the same area widened by half a unit on every side.
	 */
	public RectF visible = new RectF();
	public RectF visibleWithBorder = new RectF();
	public final FieldPainter fieldPainter;
	public final CreepPainter creepPainter;
	public final ShotPainter shotPainter;
	public final ParticlePainter particlePainter;
	public final TopBarPainter topBarPainter;
	public final WavePainter wavePainter;
	public final ControllPainter controlPainter;
	public final DragPainter dragPainter;
	public final CreateRingPainter createRingPainter;
	public final ConsolePainter consolePainter;
	public final HelpPainter helpPainter;
	private Paint fpsPaint = PainterHelper.createTextPaint(true, Color.WHITE,
			Paint.Style.FILL, Paint.Align.LEFT, PainterHelper.smallBtnSize / 2);
	public String lastQualitySetting = "";
	/**
	 * Timestamps of the frames drawn within the last second; showFps reports their count as the
	 * frame rate.
	 */
	private LinkedList<Long> fpsMillis = new LinkedList<Long>();
    public boolean isHwAcc = false;
    /**
     * Starts empty; draw pushes the multiplier derived from the graphics option to every entry
     * registered here.
     */
    public ArrayList<AutoQuality> autoQualities;

	public GamePainter(RingDefenseGame game) {
		this.game = game;
        autoQualities = new ArrayList<AutoQuality>();

		// autoQualities is created first, so it is already non-null when these painters are
		// constructed with this partly built instance.
		fieldPainter = new FieldPainter(game, game.field);
		creepPainter = new CreepPainter(this);
		shotPainter = new ShotPainter(this);
		particlePainter = new ParticlePainter(this);
		topBarPainter = new TopBarPainter(this);
		wavePainter = new WavePainter(this);
		controlPainter = new ControllPainter(this);
		dragPainter = new DragPainter(this);
		createRingPainter = new CreateRingPainter(this);
		consolePainter = new ConsolePainter(this);
		helpPainter = new HelpPainter(this);
	}

	@SuppressLint("NewApi")
    public void draw(ZCanvas compareC) {
		String qualitySetting = game.player.getOption(Options.Graphics);
		// Maps the graphics option to a quality multiplier: the first option value gives 50, the
		// second 100, and any other value 200.
		if (lastQualitySetting != qualitySetting) {
            int multi;
            if (qualitySetting.equals(Options.Graphics.values[0])) {
                multi = 50;
            } else if (qualitySetting.equals(Options.Graphics.values[1])) {
                multi = 100;
            } else {
                multi = 200;
            }
            for (AutoQuality aq : autoQualities) {
                aq.setMulti(multi);
            }
		}

        // If the query throws, isHwAcc keeps its value from the previous frame.
        try {
            isHwAcc = compareC.c.isHardwareAccelerated();
        } catch (Throwable t) {
        }
        ZCanvas canvas;
        // The offscreen buffer matches the screen canvas size and is only recreated when that size
        // changes; bufferCanvas copies the screen canvas and is then pointed at the buffer.
        if (buffer == null || buffer.getWidth() != compareC.w
                || buffer.getHeight() != compareC.h) {
            buffer = Bitmap.createBitmap(compareC.w, compareC.h,
                    Bitmap.Config.ARGB_8888);
            bufferCanvas = new ZCanvas(compareC);
            bufferCanvas.c = new Canvas(buffer);
        }

		// A copy of the screen canvas matrix maps field to screen, and its inverse maps screen
		// pixels back to field coordinates.
		matrix = new Matrix(compareC.matrix);
		matrix.invert(inverseMatrix);
        matrix.getValues(matrixVals);

		visible.set(0, 0, compareC.w, compareC.h);
		inverseMatrix.mapRect(visible);
		visible.set(visible.left - 0.5f, visible.top - 0.5f, visible.right - 0.5f,
				visible.bottom - 0.5f);
		visibleWithBorder.set(visible.left - 0.5f, visible.top - 0.5f,
				visible.right + 0.5f, visible.bottom + 0.5f);

        // With hardware acceleration the field is drawn into an offscreen buffer that is copied or mesh-distorted afterwards
        canvas = (isHwAcc ? bufferCanvas : compareC);
        benchmark.start();
        // The field background is drawn with an identity matrix; everything after it uses field
        // coordinates.
        canvas.c.setMatrix(new Matrix());
        fieldPainter.draw(canvas);

        canvas.c.setMatrix(matrix);
        fieldPainter.drawEffects(canvas);
        benchmark.benchmark("field");
        creepPainter.draw(canvas);
        benchmark.benchmark("creeps");
        shotPainter.draw(canvas);
        benchmark.benchmark("shot");
        particlePainter.draw(canvas);
        benchmark.benchmark("particle");
        fieldPainter.drawSelection(canvas);
        benchmark.benchmark("select");

        // From here on all drawing goes straight to the screen in pixel coordinates; without
        // hardware acceleration the field layers are already there.
        compareC.c.setMatrix(new Matrix());
        if (isHwAcc) {
            // With no active mesh effects the buffer is copied unchanged with the SRC paint,
            // replacing the screen pixels.
            if (game.meshEffects.size() < 1) {
                compareC.c.drawBitmap(buffer, 0, 0, PainterHelper.SrcPaint);
            } else {
                drawMeshed(compareC);
            }
        }
        benchmark.benchmark("mesh");
        // Interface layers are painted in this order, so each later layer, ending with the drag
        // overlay, covers the earlier ones.
        wavePainter.draw(compareC);
        benchmark.benchmark("waves");
        consolePainter.draw(compareC);
        benchmark.benchmark("console");
        controlPainter.draw(compareC);
        benchmark.benchmark("control");
        createRingPainter.draw(compareC);
        benchmark.benchmark("create");
        topBarPainter.draw(compareC);
        benchmark.benchmark("topBar");
        helpPainter.draw(compareC);
        benchmark.benchmark("create");
        game.tutor.draw(compareC);
        benchmark.benchmark("tutor");
        dragPainter.draw(compareC);
        benchmark.benchmark("drag");
        benchmark.print(50);
		if (game.showFps) {
			showFps(compareC);
		}
	}

	public void drawStarted(ZCanvas canvas) {
	}

	/**
	 * Fits the whole field, keeping its aspect ratio and centring it, into the area left after
	 * three button widths plus blur horizontally and two button heights vertically. For an 800x480
	 * canvas with btnSize 50, blur 7 and a 20x10 field: mw 636, mh 380, z = min(31.8, 38) = 31.8,
	 * tx 0, ty 31 + 50 = 81. Translating and then scaling around (tx, ty) maps field point (0, 0)
	 * to (tx, ty) and (1, 1) to (tx + z, ty + z). Both steps are appended to whatever
	 * canvas.matrix already holds.
	 */
	public void resized(ZCanvas canvas) {
		int mw = canvas.w - PainterHelper.btnSize * 3 - PainterHelper.blur * 2;
		int mh = canvas.h - PainterHelper.btnSize * 2;
		float z = Math.min((float) mw / game.field.width,
				(float) mh / game.field.height);
		float tx = (mw - game.field.width * z) / 2;
		float ty = (mh - game.field.height * z) / 2 + PainterHelper.btnSize;
		canvas.matrix.postTranslate(tx, ty);
		canvas.matrix.postScale(z, z, tx, ty);
	}

	public void showFps(ZCanvas canvas) {
		long time = System.currentTimeMillis();
		// Drops timestamps older than one second, so the list size is the number of frames drawn
		// in the last second.
		while (!fpsMillis.isEmpty() && fpsMillis.get(0) < time - 1000) {
			fpsMillis.remove(0);
		}
		fpsMillis.add(time);

		String text = "FPS: " + fpsMillis.size();
		text += " Creeps: " + game.creeps.list.length + " Particles: "
				+ game.particles.list.length + " Shots: "
				+ game.shots.list.length;
		canvas.c.drawText(text, PainterHelper.blur, canvas.h - PainterHelper.btnSize,
				fpsPaint);
	}

    Benchmark drawBenchmark = new Benchmark("DRAW");
    /**
     * Distorts the offscreen field image on a grid of 20-pixel cells. Each vertex is pushed away
     * from every mesh effect less than 10 cells off, by an amount scaled with effect.factor and
     * the current zoom, and drawBitmapMesh then stretches the buffer over the moved vertices.
     */
    private void drawMeshed(ZCanvas compareC) {
        drawBenchmark.start();
        float z = matrixVals[0];
        int width = compareC.w / 20;
        int height = compareC.h / 20;
        MeshEffect[] effects = game.meshEffects.list;
        for (int i = 0; i < effects.length; i++) {
            MeshEffect effect = effects[i];
            // The effect centre, half a unit in, is mapped to screen pixels and then to grid-cell
            // units, which are stored in mx and my.
            pts[0] = effect.x + 0.5f;
            pts[1] = effect.y + 0.5f;
            compareC.matrix.mapPoints(pts);
            effect.mx = pts[0] / compareC.w * width;
            effect.my = pts[1] / compareC.h * height;
        }

        // One x,y pair per grid vertex, (width + 1) * (height + 1) vertices in row order, as
        // drawBitmapMesh expects.
        float[] vert = new float[(width + 1) * (height + 1) * 2];
        int pos = 0;

        for (int y = 0; y <= height; y++) {
            for (int x = 0; x <= width; x++) {
                float rx = x;
                float ry = y;
                for (int i = 0; i < effects.length; i++) {
                    MeshEffect effect = effects[i];
                    float dx = (effect.mx - x);
                    float dy = (effect.my - y);
                    float dst = dx * dx + dy * dy;
                    // A squared distance between 0.1 and 100 means fewer than 10 cells away but
                    // not on the centre itself, where dst would divide by zero. mDst stops the
                    // push from growing once a vertex is closer than 5 cells. A vertex 3 cells
                    // right of the effect has dx -3, dst 3 and mDst 5, so rx grows by factor * z
                    // and the vertex moves outward.
                    if (dst > 0.1F && dst < 100) {
                        dst = (float) Math.sqrt(dst);
                        float mDst = Math.max(5, dst);
                        rx -= dx / dst / mDst * effect.factor * z * 5;
                        ry -= dy / dst / mDst * effect.factor * z * 5;
                    }
                }
                // Grid units are converted back to buffer pixels, so the last vertex lands on the
                // buffer edge even when the canvas size is not a multiple of 20.
                vert[pos++] = buffer.getWidth() * rx / width;
                vert[pos++] = buffer.getHeight() * ry / height;
            }
        }
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        drawBenchmark.benchmark("init");
        // Clearing to opaque black first leaves black wherever the distorted mesh leaves gaps.
        compareC.c.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
        compareC.c.drawBitmapMesh(buffer, width, height, vert, 0, null, 0, p);

        drawBenchmark.benchmark("meshed");
        drawBenchmark.benchmark("normal");
    }

    /**
     * Scratch point reused by drawMeshed to map effect positions.
     */
    float[] pts = new float[2];
}
