/*
 * Draws a help box for the help item the control layer currently reports, or the medals help while
 * the medals button is pressed. Each frame it puts the box on the side of the anchor away from the
 * nearest screen edge. When the help reports an update, changes, or no longer fits, it shrinks the
 * text size step by step until the box fits, measures items into tab columns and renders the box
 * into a cached bitmap. The bitmap is then placed beside the anchor, or at it when the help asks
 * for that.
 */
package de.pelretia.ringdefense.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import de.pelretia.ringdefense.gui.Interactable;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.help.Help;
import de.pelretia.ringdefense.models.help.MedalsHelp;

import java.util.Arrays;

public class HelpPainter {
    private final RingDefenseGame game;
    private Bitmap bitmap;
    /**
     * Text paint reused for both measuring and drawing; its size, typeface and colour are reset
     * for every item.
     */
    private Paint paint = PainterHelper.createTextPaint(true, Color.WHITE, Paint.Style.FILL, Paint.Align.LEFT, 1);
    private Help medalsHelp;

    public HelpPainter(GamePainter gamePainter) {
        game = gamePainter.game;
        medalsHelp = new MedalsHelp(game);
    }

    /**
     * The help the cached bitmap was last rendered for; a different help forces a re-render.
     */
    Help lastHelp;

    public void draw(ZCanvas canvas) {
        // All reading and layout happen under the monitor of game.controllLayer.help, so code that
        // changes helpOver under the same monitor cannot interleave with a frame.
        synchronized (game.controllLayer.help) {
            Help help = game.controllLayer.help.helpOver;
            Interactable medals = game.controllLayer.medals;
            // The medals help is only a fallback, since hover help wins; the shared medalsHelp
            // instance is re-anchored at the right edge of the medals button.
            if (help == null && medals.pressing) {
                help = medalsHelp;
                help.x = medals.x + medals.width;
                help.y = medals.y;
            }

            if (help != null) {
                // The loop below decrements before its first try, so the first size tried is
                // btnSize / 2.
                int textsize = PainterHelper.btnSize / 2 + 1;
                // The box goes on the side opposite the nearest screen edge, and the space on that
                // side minus two buttons bounds it; ties resolve in the order left, right, top,
                // bottom. Example on 800x480 with btnSize 50 and anchor (100, 240): the distances
                // are 100, 240, 700 and 240, so the left edge is nearest, gravity is RIGHT and
                // maxWidth is 800 - 100 - 100 = 600.
                int min = Math.min(help.x, Math.min(help.y, Math.min(canvas.w - help.x, canvas.h - help.y)));
                int maxWidth = canvas.w - 2 * PainterHelper.btnSize;
                int maxHeight = canvas.h - 2 * PainterHelper.btnSize;
                int gravity;
                if (min == help.x) {
                    gravity = Gravity.RIGHT;
                    maxWidth = canvas.w - help.x - 2 * PainterHelper.btnSize;
                } else if (min == canvas.w - help.x) {
                    gravity = Gravity.LEFT;
                    maxWidth = help.x - 2 * PainterHelper.btnSize;
                } else if (min == help.y) {
                    gravity = Gravity.BOTTOM;
                    maxHeight = canvas.h - help.y - 2 * PainterHelper.btnSize;
                } else {
                    gravity = Gravity.TOP;
                    maxHeight = help.y - 2 * PainterHelper.btnSize;
                }

                // help.update() is evaluated every frame before the other checks. A redraw is also
                // needed when nothing is cached, when the cached box exceeds the current limits,
                // or when a different help is shown.
                boolean redraw = help.update();
                redraw |= bitmap == null|| bitmap.getWidth() > maxWidth + PainterHelper.blur * 2
                        || bitmap.getHeight() > maxHeight + PainterHelper.blur * 2 || help != lastHelp;
                if (redraw) {
                    int width = 0, height;
                    System.out.println("REDRAWHELP");
                    // shrink the text until the help box fits both dimensions
                    while (true) {
                        textsize--;
                        // Estimated height: top padding plus, for each visible line, textsize
                        // times its bottom spacing plus its largest item size.
                        height = 1 + PainterHelper.blur * 1 + textsize / 2;
                        for (Help.HelpLine line : help.lines) {
                            if (line.visible) {
                                float max = 0;
                                for (Help.HelpLineItem item : line.items) {
                                    max = Math.max(max, item.size);
                                }
                                height += textsize * (line.bottom + max);
                            }
                        }
                        // Width is only measured once the height fits; otherwise width stays 0 and
                        // the loop retries one size smaller.
                        if (height <= maxHeight) {
                            lastHelp = help;
                            // Tab columns are rebuilt from scratch for this size, each as wide as
                            // its widest item.
                            Arrays.fill(help.tabWidths, 0);
                            paint.setTextSize(textsize);
                            Rect bounds = new Rect();
                            for (final Help.HelpLine line : help.lines) {
                                if (line.visible) {
                                    for (Help.HelpLineItem item : line.items) {
                                        paint.setTextSize(item.size * textsize);
                                        paint.setTypeface(item.typeface);
                                        paint.getTextBounds(item.text, 0, item.text.length(), bounds);
                                        // Item width is the right edge of its text bounds plus its
                                        // right margin in text-size units.
                                        item.width = (int) (bounds.right + textsize * item.right);
                                        if (item.tabIndex != -1) {
                                            help.tabWidths[item.tabIndex] = Math.max(help.tabWidths[item.tabIndex],
                                                    item.width);
                                        }
                                    }
                                }
                            }
                            width = 0;
                            for (final Help.HelpLine line : help.lines) {
                                if (line.visible) {
                                    line.width = 0;
                                    float max = 0;
                                    for (final Help.HelpLineItem item : line.items) {
                                        // Items are laid out left to right. An item in a tab
                                        // column takes the full column width, and CENTER or RIGHT
                                        // alignment offsets it within that column. For example, a
                                        // 30-pixel centred item in an 80-pixel column starting at
                                        // line.width 10 gets x 35.
                                        item.x = line.width;
                                        if (item.tabIndex != -1) {
                                            if (item.align == Paint.Align.CENTER) {
                                                item.x = line.width
                                                        + (help.tabWidths[item.tabIndex] - item.width) / 2;
                                            }
                                            if (item.align == Paint.Align.RIGHT) {
                                                item.x = line.width + help.tabWidths[item.tabIndex]
                                                        - item.width;
                                            }
                                            item.width = help.tabWidths[item.tabIndex];
                                        }
                                        line.width += item.width;
                                        max = Math.max(max, item.size);
                                    }
                                    width = Math.max(width, line.width);

                                    // Stops measuring as soon as a line is too wide, because this
                                    // size has already failed.
                                    if (width > maxWidth) {
                                        break;
                                    }
                                }
                            }
                            if (width <= maxWidth) {
                                // Padding added to the content width: one pixel, blur on both
                                // sides and one text size.
                                width += 1 + PainterHelper.blur * 2 + textsize;
                            }
                        }

                        // When both limits are met the box is rendered and the loop ends;
                        // otherwise it retries one size smaller.
                        if (width <= maxWidth && height <= maxHeight) {
                            // Semi-transparent dark box; createBox adds a blur margin on each side
                            // of the given size.
                            bitmap = PainterHelper.createBox(width, height, bitmap, 0xAA171717);
                            Canvas c = new Canvas(bitmap);

                            int y = PainterHelper.blur;
                            for (final Help.HelpLine line : help.lines) {
                                if (line.visible) {
                                    int x = PainterHelper.blur;

                                    // Line alignment positions the line within the widest line's
                                    // width.
                                    if (line.align == Paint.Align.RIGHT) {
                                        x += width - line.width;
                                    }
                                    if (line.align == Paint.Align.CENTER) {
                                        x += (width - line.width) / 2;
                                    }

                                    float max = 0;
                                    for (final Help.HelpLineItem item : line.items) {
                                        max = Math.max(max, item.size);
                                    }

                                    float lineHeight = textsize * (line.bottom + max);
                                    // The rule runs across the middle of the line's band, and y
                                    // then advances so the text baseline sits at the bottom of
                                    // that band.
                                    if (line.hline) {
                                        c.drawLine(PainterHelper.blur + 1, y + lineHeight / 2,
                                                bitmap.getWidth() - PainterHelper.blur, y + lineHeight / 2,
                                                PainterHelper.strokeLightGrey);
                                    }
                                    y += lineHeight;
                                    for (final Help.HelpLineItem item : line.items) {
                                        paint.setTextSize(item.size * textsize);
                                        paint.setTypeface(item.typeface);
                                        paint.setColor(item.color);
                                        c.drawText(item.text, item.x + x, y, paint);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                // With showXY the box's top-left corner sits at the anchor. Otherwise the box sits
                // one button away on the gravity side, with its other coordinate centred on the
                // anchor and clamped to the screen.
                if (help.showXY) {
                    canvas.c.drawBitmap(bitmap, help.x, help.y, null);
                } else {
                    int x = Math.max(0, Math.min(canvas.w - bitmap.getWidth(), help.x
                            - bitmap.getWidth() / 2));
                    int y = Math.max(0, Math.min(canvas.h - bitmap.getHeight(), help.y
                            - bitmap.getHeight() / 2));
                    if (gravity == Gravity.LEFT)
                        canvas.c.drawBitmap(bitmap, help.x - bitmap.getWidth() - PainterHelper.btnSize,
                                y, null);
                    if (gravity == Gravity.RIGHT)
                        canvas.c.drawBitmap(bitmap, help.x + PainterHelper.btnSize, y, null);
                    if (gravity == Gravity.TOP)
                        canvas.c.drawBitmap(bitmap, x, help.y - bitmap.getHeight() - PainterHelper.btnSize,
                                null);
                    if (gravity == Gravity.BOTTOM)
                        canvas.c.drawBitmap(bitmap, x, help.y + PainterHelper.btnSize, null);
                }
            }
        }
    }
}
