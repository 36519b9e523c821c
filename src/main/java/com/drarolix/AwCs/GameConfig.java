package com.drarolix.AwCs;

/**
 * Both checks compare two different string literals, so they are always false; initialLives stays
 * 4 and gameCount stays 10.
 */
public final class GameConfig
{
	public static boolean debugMode = false;
	public static boolean cheatMode = false;

	public static final int initialLives;
	public static final int gameCount;

	static
	{
		int lives = 4;

		if ("false".equals("true"))
		{
			debugMode = true;
			lives++;
		}

		if ("false".equals("true"))
		{
			cheatMode = true;
			lives++;
		}

		initialLives = lives;
		int games = 10;

		if (cheatMode)
		{
			games = 13;
		}

		if (cheatMode && debugMode)
		{
			games = 15;
		}

		gameCount = games;
	}

}
