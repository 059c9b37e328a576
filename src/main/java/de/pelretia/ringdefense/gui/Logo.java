/*
 * Draws a tower with a ring of chosen components onto a square bitmap, and writes such bitmaps out
 * as PNG files. createLogo builds a temporary Tower whose ring holds each given component with a
 * count of 1, then paints the tower and its ring through BuildingPainter. saveLogos calls it for
 * each icon size with all components. It then does the same for each grade 0 to 4, once for every
 * single component and once for every unordered pair. saveBmp writes each result as a PNG and
 * recycles it.
 */
package de.pelretia.ringdefense.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import de.pelretia.ringdefense.FileHelper;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.buildings.Tower;
import de.pelretia.ringdefense.painter.BuildingPainter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Logo {
	public static Bitmap createLogo(int bmpSize, RingComponent[] comps, int grade) {
		Bitmap bmp = Bitmap.createBitmap(bmpSize, bmpSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// Scales a unit square to about five sixths of the bitmap, using integer division, so 48
		// gives 40; the translate then works in scaled units, so 0.1 moves the drawing 4 pixels at
		// that size and leaves a margin.
		canvas.scale(bmpSize * 10 / 12, bmpSize * 10 / 12);
		canvas.translate(0.1f, 0.1f);
		
		Tower tower = new Tower();
		tower.ring = new Ring(null, RingComponent.Bleed, 0);
		// The ring is created with Bleed, then cleared, so only the components in comps end up in
		// it.
		tower.ring.components.clear();
		for (RingComponent comp : comps)
			tower.ring.components.put(comp, 1L);
		// Runs after the components are set, so the derived stats come from exactly comps.
		tower.ring.updateStats();
		// Rings with more than three components get a red color and a middle angle of -18; both
		// are set after updateStats.
		if (comps.length > 3) {
			tower.ring.color = Color.RED;
			tower.ring.middleAngle = -18;
		}
		tower.ring.grade = grade;
		// The tower is painted first and the ring second, so the ring is drawn over the tower.
		BuildingPainter.draw(canvas, tower);
		BuildingPainter.drawRing(canvas, tower.ring);
		return bmp;
	}
	
	public static void saveLogos() {
		try {
			int[] iconSizes = new int[] {36, 48, 64, 72, 96, 128, 256, 512, 864, 1024};
			for (int i : iconSizes) {
				Bitmap bmp = createLogo(i, RingComponent.values, 4);
				saveBmp(bmp, "logo_" + i + ".png");
			}
			
			for (int r = 0; r < 5; r++) {
				for (RingComponent r1 : RingComponent.values) {
					 Bitmap bmp = createLogo(512, new RingComponent[] {r1}, r);
					 saveBmp(bmp, "ring_"+r+"_"+r1.name()+".png");
					for (RingComponent r2 : RingComponent.values) {
						// Comparing ordinals keeps each unordered pair once and skips pairing a
						// component with itself.
						if (r1.ordinal() < r2.ordinal()) {
							 bmp = createLogo(512, new RingComponent[] {r1, r2}, r);
							 saveBmp(bmp, "ring_"+r+"_"+r1.name()+"_"+r2.name()+".png");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void saveBmp(Bitmap bmp, String string) throws FileNotFoundException, IOException {
		// Every file lands in the logo folder of the ucg location.
		FileOutputStream stream = new FileOutputStream(FileHelper.getFile(FileHelper.Location.ucg, "logo/"+string));
		bmp.compress(Bitmap.CompressFormat.PNG, 90, stream);
		// The bitmap is unusable after recycle, so it must not be touched again once saved.
		bmp.recycle();
		stream.close();
	}
}
