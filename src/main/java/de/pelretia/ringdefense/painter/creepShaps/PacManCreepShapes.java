/*
 * Defines four arcade-style creep shapes, each drawn one frame at a time by its createPath into
 * the unit square from (0,0) to (1,1). The chomping wedge opens and closes with the frame number,
 * and the dot is one static circle. The two ghosts share createDefaultMonster for a domed body
 * with a two-step skirt, then add eyes, plus a zigzag mouth for the frightened one.
 */
package de.pelretia.ringdefense.painter.creepShaps;

import android.graphics.Path;
import android.graphics.RectF;

public class PacManCreepShapes
{
	public static final CreepShape PacMan = new AbstractCreepShape(20, 0.1570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			// a falls from 10 at frame 0 to 0 at frame 10 and rises again, so the mouth closes and
			// reopens.
			int a = Math.abs(10 - frame);
			int angle = a * 5 + 1;
			// The gap of 2·angle degrees is centred on -90°, since Android arc angles run
			// clockwise from the x axis; frame 0 gives angle 51, an arc from -39° sweeping 258°, a
			// 102° mouth, while frame 10 leaves a 2° gap.
			path.addArc(new RectF(0, 0, 1, 1), angle - 90, 360 - angle - angle);
			// Joining the arc end to the centre and closing turns the arc into a wedge.
			path.lineTo(0.5f, 0.5f);
			path.close();
			setFill(true);
		}
	};
	public static final CreepShape Dot = new AbstractCreepShape(1, 0.1570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			path.addCircle(0.5f, 0.5f, 0.2f, Path.Direction.CW);
			setFill(true);
			setRotate(false);
		}
	};
	public static final CreepShape Ghost = new AbstractCreepShape(8, 0.1570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			// Each pair of frames picks a look direction 0 to 3, and the parity inside the pair
			// picks the skirt variant.
			int dir = frame / 2;
			createDefaultMonster(path, frame);
			// Direction 1 shifts the eyes left and 3 right, 0 up and 2 down; otherwise they stay
			// at 4/14 or 13/28.
			float eyeX = dir == 1 ? 3 / 14f : (dir == 3 ? 5 / 14f : 4 / 14f);
			float eyeY = dir == 0 ? 11 / 28f : (dir == 2 ? 15 / 28f : 13 / 28f);
			// Counter-clockwise, against the clockwise body outline, so a winding fill leaves the
			// eyes as holes.
			path.addCircle(eyeX, eyeY, 2 / 14f, Path.Direction.CCW);
			path.addCircle(eyeX + 6 / 14f, eyeY, 2 / 14f, Path.Direction.CCW);
			setFill(true);
			setRotate(false);
			setSpeed(0.1f);
		}
	};
	public static final CreepShape GhostFrightened = new AbstractCreepShape(2, 0.1570795f)
	{
		@Override
		protected void createPath(Path path, int frame)
		{
			createDefaultMonster(path, frame);
			float eyeY = 12 / 28f;
			path.addCircle(4 / 14f, eyeY, 1 / 14f, Path.Direction.CCW);
			path.addCircle(10 / 14f, eyeY, 1 / 14f, Path.Direction.CCW);
			// The mouth is a closed zigzag band: out along y and y2, about 0.80 and 0.68, then
			// back 0.1 higher, about 0.70 and 0.58.
			float dy = -0.1f;
			float y = 45 / 56f;
			float y2 = 19 / 28f;
			path.moveTo(0.125f, y);
			path.lineTo(0.250f, y2);
			path.lineTo(0.375f, y);
			path.lineTo(0.500f, y2);
			path.lineTo(0.625f, y);
			path.lineTo(0.750f, y2);
			path.lineTo(0.875f, y);
			y += dy;
			y2 += dy;
			path.lineTo(0.875f, y);
			path.lineTo(0.750f, y2);
			path.lineTo(0.625f, y);
			path.lineTo(0.500f, y2);
			path.lineTo(0.375f, y);
			path.lineTo(0.250f, y2);
			path.lineTo(0.125f, y);
			path.close();
			setFill(true);
			setRotate(false);
			setSpeed(0.1f);
		}
	};
	private static final void createDefaultMonster(Path path, int frame)
	{
		// Top half of the unit circle, from the left edge over the top to the right; the skirt
		// then runs right to left and close() returns up the left side.
		path.addArc(new RectF(0, 0, 1, 1), 180, 180);
		// Even frames draw a notched skirt and odd frames a zigzag one, so alternate frames
		// ripple.
		if (frame % 2 == 0)
		{
			path.lineTo(1, 1);
			path.lineTo(6 / 7f, 6 / 7f);
			path.lineTo(5 / 7f, 1);
			path.lineTo(0.59999996f, 1);
			path.lineTo(0.59999996f, 6 / 7f);
			path.lineTo(2 / 5f, 6 / 7f);
			path.lineTo(2 / 5f, 1);
			path.lineTo(2 / 7f, 1);
			path.lineTo(1 / 7f, 6 / 7f);
			path.lineTo(0, 1);
		} else
		{
			path.lineTo(1, 13 / 14f);
			path.lineTo(13 / 14f, 1);
			path.lineTo(11 / 14f, 6 / 7f);
			path.lineTo(9 / 14f, 1);
			path.lineTo(7 / 14f, 6 / 7f);
			path.lineTo(5 / 14f, 1);
			path.lineTo(3 / 14f, 6 / 7f);
			path.lineTo(1 / 14f, 1);
			path.lineTo(0, 13 / 14f);
		}
		path.close();
	}
}
