package com.drarolix.AwCs;

import unnamed.Graphics;

/**
 * Per-slot animation state owned by a SlotMachineScreen.
 */
public final class Animator
{

	int slotIndex;
	int originX;
	int originY;
	String text;
	int multiplier;
	int targetX;
	int targetY;
	int stepX;
	int stepY;
	int state;
	int frameCount;
	int totalFrames;
	int delay;
	boolean looping;
	boolean visible;
	SlotMachineScreen host;
	Graphics graphics;

	public Animator(SlotMachineScreen slotmachinescreen)
	{
		graphics = CasinoGame.graphics;
		host = slotmachinescreen;
	}

	final void configure(int i, int j, int k, int l, boolean flag, boolean flag1)
	{
		targetX = i;
		targetY = j;
		stepX = k;
		stepY = l;
		looping = flag;
		visible = flag1;
		// configure moves state to 1; isActive stays true until state reaches 6.
		state = 1;
	}

	public final boolean isActive()
	{
		return state != 6;
	}
}
