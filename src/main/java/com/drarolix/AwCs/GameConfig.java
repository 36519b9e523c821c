package com.drarolix.AwCs;

/**
 * Both checks compare two different string literals, so they are always false; initialLives stays
 * 4 and defaultBetLimit stays 10.
 */
public final class GameConfig
{
	public static boolean debugMode = false;
	public static boolean cheatMode = false;

	public static final int initialLives;
	public static final int defaultBetLimit;

	static
	{
		int i = 4;

		if ("false".equals("true"))
		{
			debugMode = true;
			i++;
		}

		if ("false".equals("true"))
		{
			cheatMode = true;
			i++;
		}

		initialLives = i;
		byte byte0 = 10;

		if (cheatMode)
		{
			byte0 = 13;
		}

		if (cheatMode && debugMode)
		{
			byte0 = 15;
		}

		defaultBetLimit = byte0;
	}

}
