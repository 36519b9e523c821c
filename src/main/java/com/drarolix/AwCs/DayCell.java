/*
 * Paints one card cell at its fixed-point position. Revealed cells show an image picked by the
 * animation frame. Unselected or ready cells show one base image. Selected cells layer a suit
 * image, a rank image, and optional overlays.
 */
package com.drarolix.AwCs;

public final class DayCell extends CardSprite
{	
	
	boolean highlighted = false;
	boolean flagged = false;
	CasinoGame game = CasinoGame.instance;
	
	public final void reset()
	{
		super.update();
	}
	
	public final void paint()
	{	
	    // Skipping draws when either coordinate is -1 keeps off-screen cells from painting.
	    if (this.x == -1 || this.y == -1 || !this.canDraw())
		{
			return;
		}
		
		if (revealed)
		{
			game.graphics.drawImage(4834 + frame,
			game.fromFixed(x), game.fromFixed16(y), 0, 0xFF);
			return;
		}
		if (!isSelected() || ready)
		{
			game.graphics.drawImage(4834,
			game.fromFixed(x), game.fromFixed16(y), 0, 0xFF);
			return;
		}
		int suit = VideoPoker.suitOf(cardIndex);
		game.graphics.drawImage(suit + 4830,
		game.fromFixed(x), game.fromFixed16(y), 0, 0xFF);
		// Suits 0 and 2 use one rank image series and other suits the other. Rank is one-based, so
		// rank 1 maps to the series start.
		int rankBaseId = (suit == 0 || suit == 2) ? 4817 :
		                                           4804;
		game.graphics.drawImage(rankBaseId + getRank() - 1,
		game.fromFixed(x), game.fromFixed16(y), 0, 0xFF);
		// Index 14 gives 14 % 13 + 1 = 2, so it gets this overlay.
		if (game.instance.state != 13 && (cardIndex % 13) + 1 == 2)
		{
			game.graphics.drawImage(4837,
			game.fromFixed(x) + 3, game.fromFixed16(y) + 8, 0, 0xFF);
		}
		if (highlighted)
		{
			game.graphics.drawImage(4836, 
			game.fromFixed(x) + 2, game.fromFixed16(y) + 17, 0, 0xFF);
		}
		if (flagged)
		{
			game.graphics.drawImage(4803,
					game.fromFixed(x), game.fromFixed16(y), 0, 0xFF);
		}
	}
	public final boolean canDraw()
	{
		return x != -1;
	}

void toggleHighlight()
{
	highlighted = !highlighted;
	// The effect plays on every toggle, both on and off.
	game.playEffect(4000);
}
};
