package com.belmevo.framework.util;

import java.util.Random;

public class MathUtil
{
	private static final Random RANDOM = new Random();

	/** A random integer from min to max, both included. */
	public static int randRange(int min, int max)
	{
		return min + RANDOM.nextInt(max - min + 1);
	}
}
