/*
 * Moves and draws one card, keeping x and y in fixed point. Each update call reads Clock.now() and
 * takes one branch in a fixed order: finish or step a timed move, then step the two-frame reveal,
 * then decay the shake. A card that is selected and ready when its move ends starts the reveal.
 * paint chooses the image from the same flags, so update should run before paint each frame.
 */
package com.drarolix.AwCs;

import unnamed.Clock;
import unnamed.Rect;
import unnamed.Graphics;

public class CardSprite
{

	protected int cardIndex;
	protected int x;
	protected int y;
	private int targetX;
	private int targetY;
	private int startX;
	private int startY;
	private boolean selected;
	private boolean moving;
	private int startTime;
	private int duration;
	private int elapsed;
	protected boolean revealed;
	private int lastTime;
	protected int frame;
	protected boolean ready;
	private int shakeAmount;
	private int shakeOffset;

	public CardSprite()
	{
		// The value -1 in x or y marks the card as unplaced, and paint draws nothing until both
		// are set.
		cardIndex = -1;
		x = -1;
		y = -1;
		startTime = 0;
		selected = false;
		moving = false;
		elapsed = 0;
		startY = 0;
		startX = 0;
		duration = 0;
		revealed = false;
		lastTime = 0;
		frame = 0;
		ready = false;
		shakeAmount = 0;
		shakeOffset = 0;
	}

	public final int getRank()
	{
		// Index modulo 13 plus one gives ranks 1 to 13, e.g. index 25 gives 12 + 1 = 13. The
		// initial index of -1 gives 0.
		return cardIndex % 13 + 1;
	}

	public final void setCardIndex(int index)
	{
		cardIndex = index;
	}

	public final void deal(int fromX, int fromY, int toX, int toY, boolean flag, boolean flag1)
	{
		x = CasinoGame.toFixed16(fromX);
		y = CasinoGame.toFixed16(20);
		// With selected cleared, paint draws image 5008 for this card until reveal is called.
		selected = false;
		ready = true;
		startTime = 0;
		targetX = 0;
		targetY = 0;
		startY = 0;
		startX = 0;
		duration = 0;
		// This assignment overrides x from fromX, so the card ends at column toX with y at 20.
		x = CasinoGame.toFixed16(toX);
		y = CasinoGame.toFixed16(20);
		moving = false;
		ready = false;
		shakeAmount = 0;
		shakeOffset = 0;
	}

	public boolean canDraw()
	{
		return true;
	}

	public void reset()
	{
		shakeOffset = 0;
		shakeAmount = 0;
		update();
	}

	public final void update()
	{
		int now = Clock.now();
		if (moving)
		{
			int sinceStart;
			// Position is start plus the offset scaled by elapsed over duration, e.g. targetY 40,
			// duration 200 and elapsed 50 give startY + 10.
			if ((sinceStart = now - startTime) < duration)
			{
				elapsed = sinceStart;
				if (targetY >= 0)
					y = CasinoGame.toFixed16(startY + (targetY * elapsed) / duration);
				else
					y = CasinoGame.toFixed16(startY - ((-targetY * elapsed) / duration));
				if (targetX < 0)
					x = CasinoGame.toFixed16(startX - ((-targetX * elapsed) / duration));
				else
					x = CasinoGame.toFixed16(startX + (targetX * elapsed) / duration);
			} else
			{
				// Once the duration has passed, the card snaps to start plus offset, so rounding
				// in the steps leaves no gap.
				x = CasinoGame.toFixed16(startX + targetX);
				y = CasinoGame.toFixed16(startY + targetY);
				moving = false;
				if (selected && ready)
				{
					revealed = true;
					lastTime = Clock.now();
					frame = 0;
					ready = false;
				}
			}
		} else
		if (revealed)
		{
			// A frame advances only after more than 10 clock units, and the reveal ends after
			// frames 0 and 1.
			if (now - lastTime > 10)
			{
				frame++;
				lastTime = now;
				if (frame >= 2)
				{
					frame = 0;
					revealed = false;
					ready = false;
				}
			}
		} else
		if (shakeAmount > 0)
		{
			// The shake drops by 20 per update and stops at 0, e.g. 50 goes to 30, 10, then 0.
			shakeAmount -= 20;
			if (shakeAmount < 0)
				shakeAmount = 0;
			shakeOffset = 45;
		}
	}

	public void paint()
	{
		if (x == -1 || y == -1 || !canDraw())
			return;
		if (revealed)
		{
			// Reveal frames 0 and 1 draw images 5008 and 5009.
			CasinoGame.graphics.drawImage(5008 + frame, CasinoGame.fromFixed(x), CasinoGame.fromFixed16(y), 0, 255);
			return;
		}
		// A selected card that is no longer ready draws image 4956 plus its index; every other
		// card draws 5008.
		if (selected && !ready)
		{
			CasinoGame.graphics.drawImage(4956 + cardIndex, CasinoGame.fromFixed(x), CasinoGame.fromFixed16(y), 0, 255);
			if (shakeOffset > 0)
			{
				Rect r = new Rect();
				r.pos.x = CasinoGame.fromFixed(x);
				r.pos.y = CasinoGame.fromFixed(y);
				r.size.x = 21;
				r.size.y = 29;
				CasinoGame.graphics.drawImage(r.pos.x, r.pos.y, 3, shakeOffset, Graphics.rgb(255, 255, 0));
			} else
			{
				CasinoGame.graphics.drawImage(4956 + cardIndex, CasinoGame.fromFixed(x), CasinoGame.fromFixed16(y), 0, 255);
			}
			if (shakeAmount < 15)
				CasinoGame.graphics.drawImage(4956 + cardIndex, CasinoGame.fromFixed(x), CasinoGame.fromFixed16(y), 0, 255);
		} else
		{
			CasinoGame.graphics.drawImage(5008, CasinoGame.fromFixed(x), CasinoGame.fromFixed16(y), 0, 255);
		}
	}

	public final int getCardIndex()
	{
		return cardIndex;
	}

	public final boolean isSelected()
	{
		return selected;
	}

	public final void reveal()
	{
		// Setting both flags lets update run the frame countdown straight away, without waiting
		// for a move.
		revealed = true;
		selected = true;
	}

	public final boolean isBusy()
	{
		// Shaking does not count as busy.
		return moving || revealed;
	}
}
