package de.pelretia.util.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;

import de.pelretia.util.paths.PathHelper;

/**
 * Creates a buffer bitmap from a vector path and draws it onto a canvas. The view matrix is used to calculate the needed size of the Bitmap and its scale.
 * Pass a path to create the buffer and check if the viewMatrix changed - if it changed, the buffer needs to be renewed.
 * Each draw call checks if the viewMatrix changed since the buffer was created.<br><br>
 * The Matrix change check might not be accurate enough and a dirty flag has to be used.<br><br>
 * The buffered object should have bounds of (0 0 x y) - a single rotation point.
 * 
 */
public abstract class PathBufferBitmap {
	public final Matrix viewMatrix;
	public Path outlinePath;
	public Bitmap bitmap;
	public Region region = new Region();
	public int regionX, regionY;
	public RectF bounds = new RectF();
	public RectF viewBounds = new RectF();
	public RectF viewNullRect = new RectF();
	public float drawScaleX, drawScaleY;

    public final Matrix drawMatrix = new Matrix();
    public final Matrix bufferViewMatrix = new Matrix();
    public Canvas canvas;
	public boolean dirty = true;
	public int outline;
	

	/**
	 * 
	 * @param viewMatrix The matrix for which the bitmap should be created
	 * @param outlinePath Used to position the bitmap with the correct top and left
	 * @param outline Used to increase the bitmap size to rotate around the middle with an border of pixels
	 */
	public PathBufferBitmap(Matrix viewMatrix, Path outlinePath, int outline) {
		this.viewMatrix = viewMatrix;
		this.outline = outline;
		if (outlinePath != null) {
			setPath(outlinePath);
		}
	}
	
	
	public void setPath(Path path) {
		// Copied so later changes to the caller's path don't affect the buffer.
		outlinePath = new Path(path);
		if (outline > 0) {
			PathHelper.outlineSquare(outlinePath, outline);
		}
		// Bounds are taken after outlining so the bitmap includes the extra border.
		outlinePath.computeBounds(bounds, true);
		dirty = true;
	}
	
	public void invalidate() {
		dirty = true;
	}
	
	/**
	 * Call draw with the current viewMatrix
	 */
	public void draw(Canvas canvas) {
        // Rebuild when invalidated or when the view matrix differs from the one the buffer was
        // rendered with.
        if (dirty || !viewMatrix.equals(bufferViewMatrix)) {
        	createBuffer();
        }

        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // The bitmap was already rendered through the view matrix, so it is drawn under drawMatrix
        // instead of the view matrix.
        canvas.setMatrix(drawMatrix);
        canvas.drawBitmap(bitmap, viewBounds.left, viewBounds.top, null);
        canvas.restore();
	}

	/**
	 * Call draw with the current viewMatrix
	 */
	public void draw(Canvas canvas, float x, float y) {
        if (dirty || !viewMatrix.equals(bufferViewMatrix)) {
        	createBuffer();
        }

        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.setMatrix(drawMatrix);
        // x and y are in path units; drawScale converts them to buffer pixels.
        canvas.drawBitmap(bitmap, viewBounds.left + x * drawScaleX, viewBounds.top + y * drawScaleY, null);
        canvas.restore();
	}

	public void draw(Canvas canvas, float canvasX, float canvasY, float rot, float rx, float ry, Paint paint) {
        if (dirty || !viewMatrix.equals(bufferViewMatrix)) {
        	createBuffer();
        }

        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.setMatrix(drawMatrix);
        // viewNullRect holds where the path origin lands on screen, so (rx, ry) becomes a pivot in
        // screen pixels.
        canvas.rotate(rot, viewNullRect.left + rx * drawScaleX, viewNullRect.top + ry * drawScaleY);
        canvas.drawBitmap(bitmap, viewBounds.left + canvasX * drawScaleX, viewBounds.top + canvasY * drawScaleY, paint);
        canvas.restore();
	}

	public void drawDirect(Canvas canvas, float canvasX, float canvasY, float rot, float rx, float ry) {
        if (dirty || !viewMatrix.equals(bufferViewMatrix)) {
        	createBuffer();
        }
        
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        
        // Renders through drawBuffer into the given canvas under its current matrix, without the
        // bitmap.
        canvas.rotate(rot, rx, ry);
        canvas.translate(canvasX, canvasY);
        drawBuffer(canvas);

        canvas.restore();
	}

	public void drawClipped(Canvas canvas, float canvasX, float canvasY, Paint paint) {
        if (dirty || !viewMatrix.equals(bufferViewMatrix)) {
        	createBuffer();
        }
	    
        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG);
        canvas.setMatrix(drawMatrix);
        
        // The region moves in whole pixels; regionX/Y hold the offset already applied, so only the
        // delta is used, e.g. 10 to 14 moves it by 4.
        int x = (int) (canvasX * drawScaleX);
        int y = (int) (canvasY * drawScaleY);
        if (x != regionX || y != regionY) {
        	region.translate(x - regionX, y - regionY);
        	regionX = x;
        	regionY = y;
        }
        canvas.clipRegion(region);
        
        canvas.drawBitmap(bitmap, viewBounds.left + canvasX * drawScaleX, viewBounds.top + canvasY * drawScaleY, paint);
        canvas.restore();
	}
	public void drawClipped(Canvas canvas, Paint paint) {
        if (dirty || !viewMatrix.equals(bufferViewMatrix)) {
        	createBuffer();
        }
	    
        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG);
        canvas.setMatrix(drawMatrix);
        
        canvas.clipRegion(region);
        
        canvas.drawBitmap(bitmap, viewBounds.left, viewBounds.top, paint);
        canvas.restore();
	}
	
	/** Draw anything onto the bitmaps buffer canvas */
	public abstract void drawBuffer(Canvas canvas);
	
	public void createBuffer() {
		// Cleared before drawBuffer, so an invalidate from inside drawBuffer still forces the next
		// rebuild.
		dirty = false;
        bufferViewMatrix.set(viewMatrix);
        // Screen rectangle of the path: its left/top places the bitmap, its size gives the pixel
        // size.
        viewMatrix.mapRect(viewBounds, bounds);
        
        viewNullRect.set(0,0,0,0);
        // Mapping an empty rect at the origin gives the screen position of path point (0,0).
        viewMatrix.mapRect(viewNullRect);
        
        // Reused only if the truncated size matches, e.g. width 99.7 needs a 99 pixel bitmap.
        if (bitmap == null || bitmap.getWidth() != (int) viewBounds.width() || bitmap.getHeight() != (int) viewBounds.height()) {
        	bitmap = Bitmap.createBitmap((int) viewBounds.width(), (int) viewBounds.height(), Bitmap.Config.ARGB_8888);
        }
        canvas = new Canvas(bitmap);
        
        // SRC with color 0 overwrites every pixel with transparent; a reused bitmap still holds
        // the previous content.
        canvas.drawColor(0, PorterDuff.Mode.SRC);
        
        // Path units to pixels, e.g. bounds 50 wide and viewBounds 100 wide gives 2.
        drawScaleX = viewBounds.width() / bounds.width();
        drawScaleY = viewBounds.height() / bounds.height();
        canvas.scale(drawScaleX, drawScaleY);
        // Puts the top left of the bounds at the bitmap origin.
        canvas.translate(-bounds.left, -bounds.top);

        Path scaledPath = new Path(outlinePath);
        scaledPath.transform(viewMatrix);
        region.setEmpty();
        // The clip reaches a million pixels each way so no drawable part of the path is cut off; one
        // wider than an int is taken as empty, and a far larger one makes setPath slow.
        region.setPath(scaledPath, new Region(-(1 << 20), -(1 << 20), 1 << 20, 1 << 20));
        // The region was rebuilt in screen coordinates, so the applied offset restarts at zero.
        regionX = 0;
        regionY = 0;
		
        drawBuffer(canvas);
	}
	
}
