/*
 * Defines spinning polygon and star creep shapes drawn by addPoligon around the centre (0.5, 0.5)
 * with radius 0.4. The start angle grows with the frame number, so each frame turns the figure
 * further. Shapes with two addPoligon calls overlay two figures, some spinning in opposite
 * directions. Star6 traces its own ten-point outline whose spikes grow and shrink. Every shape
 * turns rotation off, so its motion comes only from the frame geometry.
 */
package de.pelretia.ringdefense.painter.creepShaps;

import android.graphics.Path;

public class StarsCreepShapes
{
	/**
	 * One full turn in radians, the base of every angle here.
	 */
	private static final float Pi2 = (float) Math.PI * 2;
	public static final CreepShape Triangle = new AbstractCreepShape(30, 1.570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			// Pi2·frame/90 advances a third of a turn every 30 frames, which maps the triangle
			// onto itself; the square's /120 and the pentagon's /150 likewise give a quarter and a
			// fifth turn.
			addPoligon(path, 0.5f, 0.5f, 0.4f, Pi2 * frame / 90, 3, 1);
			setRotate(false);
		}
	};
	public static final CreepShape Square = new AbstractCreepShape(30, 1.570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			addPoligon(path, 0.5f, 0.5f, 0.4f, Pi2 * frame / 120, 4, 1);
			setRotate(false);
		}
	};
	public static final CreepShape Pentagon = new AbstractCreepShape(30, 1.570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			addPoligon(path, 0.5f, 0.5f, 0.4f, Pi2 * frame / 150, 5, 1);
			setRotate(false);
		}
	};
	public static final CreepShape Pentagram = new AbstractCreepShape(30, 1.570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			// Step 3 over 5 corners visits corners 3, 1, 4, 2, 0, linking every second point into
			// a pentagram.
			addPoligon(path, 0.5f, 0.5f, 0.4f, Pi2 * frame / 150, 5, 3);
			setRotate(false);
		}
	};
	public static final CreepShape Star1 = new AbstractCreepShape(30, 1.570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			addPoligon(path, 0.5f, 0.5f, 0.4f, Pi2 * frame / 90, 3, 1);
			// The negated start spins a second triangle the opposite way, so the overlay shifts
			// every frame.
			addPoligon(path, 0.5f, 0.5f, 0.4f, -Pi2 * frame / 90, 3, 1);
			setRotate(false);
		}
	};
	public static final CreepShape Star2 = new AbstractCreepShape(30, 1.570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			addPoligon(path, 0.5f, 0.5f, 0.4f, Pi2 * frame / 120, 4, 1);
			addPoligon(path, 0.5f, 0.5f, 0.4f, -Pi2 * frame / 120, 4, 1);
			setRotate(false);
		}
	};
	public static final CreepShape Star3 = new AbstractCreepShape(30, 1.570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			addPoligon(path, 0.5f, 0.5f, 0.4f, Pi2 * frame / 90, 3, 1);
			addPoligon(path, 0.5f, 0.5f, 0.4f, Pi2 * frame / 90, 3, 1);
			setRotate(false);
		}
	};
	public static final CreepShape Star4 = new AbstractCreepShape(30, 1.570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			addPoligon(path, 0.5f, 0.5f, 0.4f, Pi2 * frame / 120, 4, 1);
			addPoligon(path, 0.5f, 0.5f, 0.4f, Pi2 * frame / 120, 4, 1);
			setRotate(false);
		}
	};
	public static final CreepShape Star5 = new AbstractCreepShape(30, 1.570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			addPoligon(path, 0.5f, 0.5f, 0.4f, Pi2 * frame / 120, 4, 1);
			// A square turns one way while a triangle turns the other, each at its own rate.
			addPoligon(path, 0.5f, 0.5f, 0.4f, -Pi2 * frame / 90, 3, 1);
			setRotate(false);
		}
	};
	public static final CreepShape Star6 = new AbstractCreepShape(28, 1.570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			// Outer and inner radii: at frame 15 both are 0.35, a plain decagon; at frame 0 they
			// spread to 0.45 and 0.25, the sharpest spikes.
			float f1 = 0.35f + Math.abs(15 - frame) / 150.0f;
			float f2 = 0.35f - Math.abs(15 - frame) / 150.0f;
			float n = 10;
			float start = frame * Pi2 / 140;
			for (int i = 0; i < n; i++)
			{
				float angle = start + i * Pi2 / n;
				// Even points take the outer radius and odd points the inner, alternating around
				// the ring.
				float x = 0.5f + (float) Math.sin(angle) * (i % 2 == 0 ? f1 : f2);
				float y = 0.5f + (float) Math.cos(angle) * (i % 2 == 0 ? f1 : f2);
				if (i == 0)
				{
					path.moveTo(x, y);
				} else
				{
					path.lineTo(x, y);
				}
			}
			path.close();
			setRotate(false);
		}
	};
	// Connects every step-th corner, so a step above 1 draws a star.
	public static void addPoligon(Path path, float x1, float y1, float radius, float start, int corners, int step)
	{
		for (int i = 0, s = 0; i < corners; i++)
		{
			s += step;
			// s % corners wraps the corner index; sin for x and cos for y put angle 0 at (x1, y1 +
			// radius).
			float angle = start + s % corners * Pi2 / corners;
			float x = x1 + (float) Math.sin(angle) * radius;
			float y = y1 + (float) Math.cos(angle) * radius;
			// The first point starts the subpath; close() joins the last corner back to it.
			if (i == 0)
			{
				path.moveTo(x, y);
			} else
			{
				path.lineTo(x, y);
			}
		}
		path.close();
	}
}
