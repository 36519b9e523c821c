/*
 * Holds timing and display state for one animated runner: configure fills the four leg times and
 * both flags and sets state to 1, and isActive stays true until state reaches 6.
 */
package com.drarolix.AwCs;

import unnamed.Graphics;

/**
 * Per-runner animation state owned by the horse race, SlotMachineScreen.
 */
public final class Animator
{

	int runnerIndex;
	int originX;
	int nameId;
	String text;
	int multiplier;
	int leg1Time;
	int leg2Time;
	int leg3Time;
	int leg4Time;
	int state;
	int frameCount;
	int baseImageId;
	int imageId;
	boolean looping;
	boolean visible;
	SlotMachineScreen host;
	Graphics graphics;

	/**
	 * Copies the shared graphics reference once, when the object is built.
	 */
	public Animator(SlotMachineScreen slotmachinescreen)
	{
		graphics = CasinoGame.graphics;
		host = slotmachinescreen;
	}

	final void configure(int leg1, int leg2, int leg3, int leg4, boolean looping, boolean visible)
	{
		leg1Time = leg1;
		leg2Time = leg2;
		leg3Time = leg3;
		leg4Time = leg4;
		this.looping = looping;
		this.visible = visible;
		state = 1;
	}

	public final boolean isActive()
	{
		return state != 6;
	}
}
