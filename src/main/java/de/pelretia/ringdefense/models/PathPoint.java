/*
 * A grid point with Configable integer coordinates and value equality on x and y, so equal points
 * match as hash keys.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.util.xml.Configable;

public class PathPoint 
{
	@Configable
	public int x;
	
	@Configable
	public int y;

	@Override
	public int hashCode()
	{
		// For example, (1, 2) hashes to 1 * 127 + 2 = 129.
		return this.x * 127 + this.y;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean equ = false;
		
		if(obj instanceof PathPoint)
		{
			PathPoint other = (PathPoint) obj;
			if(this.x == other.x && this.y == other.y)
			{
				equ = true;
			}
		}
		
		return equ;
	}
}
