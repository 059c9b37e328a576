/*
 * Describes a kind of map square, and configured() builds its Paint from color. The Paint has a
 * translucent base, a mirrored diagonal gradient between two tints of the color, and an inner
 * blur.
 */
package de.pelretia.ringdefense.models;

import android.graphics.BlurMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import de.pelretia.util.xml.Configable;
import de.pelretia.util.xml.parsers.ColorParsers;

public class SquareType {
    @Configable
    public boolean buildable;

    @Configable(clazz = ColorParsers.class)
    public int color;

    @Configable
    public boolean moveable;

    @Configable
    public char symbol;

    @Configable
    public boolean selectable = true;

    public Paint paint;

    public int num;

    public Path path;

    public void configured() {
        // Alpha passes unchanged. col1 keeps bits 0x33 of each RGB byte and then sets 0x11; col2
        // keeps bits 0x77 and then sets 0x33.
        int col1 = (color & ~0xcccccc) | 0x111111;
        int col2 = (color & ~0x888888) | 0x333333;
        paint = new Paint();
        // Clears alpha bits outside 0x77, so the base fill is at most about half opaque.
        paint.setColor(color & 0x77ffffff);
        // The gradient spans only 0.1 units diagonally and mirrors, giving fine repeating bands:
        // col1 up to 70%, a blend to col2 by 80%, then col2 to the end.
        LinearGradient shader = new LinearGradient(0f, 0f, 0.1f, 0.1f, new int[] {col1, col1, col2, col2}, new float[] {0f, 0.7f,
                                                                                                                       0.8f, 1f}, Shader.TileMode.MIRROR);
        Matrix mat = new Matrix();
        shader.setLocalMatrix(mat);
        paint.setShader(shader);
        paint.setMaskFilter(new BlurMaskFilter(0.15f, BlurMaskFilter.Blur.INNER));
    }
}
