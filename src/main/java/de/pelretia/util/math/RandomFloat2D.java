package de.pelretia.util.math;

import java.util.Random;

public abstract class RandomFloat2D {
	final static public class FloatPair {
		float first, second;
	}

	public Random random = new Random();

	static public class RandomFloat2DMinMax extends RandomFloat2DSeperate {
		public RandomFloat2DMinMax(float min1, float max1, float min2,
				float max2) {
			// Each axis gets its own uniform range from its own generator.
			super(new RandomFloat.RandomFloatMinMax(min1, max1), new RandomFloat.RandomFloatMinMax(
					min2, max2));
		}
	}

	static public class RandomFloat2DSeperate extends RandomFloat2D {
		final public RandomFloat r1, r2;

		public RandomFloat2DSeperate(RandomFloat r1, RandomFloat r2) {
			this.r1 = r1;
			this.r2 = r2;
		}

		@Override
		public float[] getVal(float[] dest) {
			if (dest == null)
				dest = new float[2];
			// Values come from r1 and r2 and their own Random instances, so seed those to make the
			// output repeatable. A non-null dest needs at least two slots.
			dest[0] = r1.getVal();
			dest[1] = r2.getVal();
			return dest;
		}
	}

	public RandomFloat2D setSeed(long seed) {
		random.setSeed(seed);
		return this;
	}

	public RandomFloat2D setRandom(Random rand) {
		this.random = rand;
		return this;
	}

	/**
	 * Attention: dest can be null, then this method will create the result
	 * variable, however, if you provide it it will reuse it!!!
	 * 
	 * @param dest
	 *            CAN BE NULL, IN THIS CASE AN OBJECT WILL BE CREATED
	 * @return the same dest or a newly created object if dest was null
	 */
	public abstract float[] getVal(float[] dest);
}
