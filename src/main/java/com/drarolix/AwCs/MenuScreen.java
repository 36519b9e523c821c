package com.drarolix.AwCs;

import unnamed.Font;
import unnamed.TileSet;
import unnamed.Graphics;
import unnamed.Strings;

/**
 * Base for menu-style dialogs. A screen is either the game's top dialog or a nested nextScreen
 * opened from it.
 */
public abstract class MenuScreen
{

	MenuScreen nextScreen;
	private int selection;
	Graphics graphics;
	Font font;
	int levelIndex;
	boolean finished;

	MenuScreen()
	{
		selection = 0;
		graphics = CasinoGame.graphics;
		font = CasinoGame.font;
		levelIndex = CasinoGame.instance.savedValue;
	}

	void close()
	{
		// The top dialog clears itself and returns the game to state 5. A nested screen detaches
		// from its parent and has the parent redraw.
		if (CasinoGame.instance.dialog == this)
		{
			CasinoGame.instance.dialog = null;
			CasinoGame.instance.state = 5;
			CasinoGame.instance.resetCursor();
			CasinoGame.instance.render();
		} else
		{
			CasinoGame.instance.dialog.nextScreen = null;
			CasinoGame.instance.dialog.showTitle();
			CasinoGame.instance.dialog.paint();
		}
		CasinoGame.graphics.setTarget(null);
	}

	abstract void showTitle();

	abstract void paint();

	abstract void keyPressed(char c);

	abstract void reset();

	final void paintMenu()
	{
		CasinoGame.drawHeader();
		int i = CasinoGame.screenWidth - CasinoGame.logoWidth / 2 - 3;
		// Highlight bar row: 53 plus 12 per row, so selection 2 sits at y 77.
		int j = 53 + selection * 12;
		int k = TileSet.get(48).getWidth();
		// When the level row is shown and highlighted, the bar gets end caps 50 and 51 instead of
		// the single cap 49.
		if ((CasinoGame.instance.state == 15 || CasinoGame.instance.state == 16) && CasinoGame.instance.level > 0 && selection == 2)
		{
			graphics.drawImage(50, 0, j, 0, 256);
			int l = k;
			for (; l < i - 8 - k; l += k)
				graphics.drawImage(48, l, j, 0, 256);

			graphics.drawImage(51, l, j, 0, 256);
		} else
		{
			int i1 = 0;
			for (; i1 < i - 8 - k; i1 += k)
				graphics.drawImage(48, i1, j, 0, 256);

			graphics.drawImage(49, i1, j, 0, 256);
		}
		graphics.drawString(CasinoGame.getString(1112), font, (i - 8) / 2, 56, 1, 0, 256);
		// Offset of the last row: 15, or 27 when the stake line is shown, plus 12. It lands at y
		// 80 or 92.
		int j1 = 15;
		String s = (new StringBuffer()).append(CasinoGame.getString(2111)).append(": ").append(CasinoGame.getString(CasinoGame.soundPlayer.isEnabled() ? 4554 : 4555)).toString();
		graphics.drawString(s, font, (i - 8) / 2, 68, 1, 0, 256);
		if ((CasinoGame.instance.state == 15 || CasinoGame.instance.state == 16) && CasinoGame.instance.level > 0)
		{
			j1 = 27;
			String s1 = CasinoGame.getString(2299);
			int k1 = CasinoGame.toFixed(levelIndex);
			int l1 = CasinoGame.getThreshold(levelIndex);
			s1 = Strings.replace(s1, "#a", (new StringBuffer()).append("").append(k1).toString());
			s1 = Strings.replace(s1, "#b", (new StringBuffer()).append("").append(l1).toString());
			graphics.drawString(s1, font, (i - 8) / 2, 80, 1, 0, 256);
		}
		j1 += 12;
		graphics.drawString(CasinoGame.getString(2254), font, (i - 8) / 2, j1 + 53, 1, 0, 256);
	}

	final void handleKey(char c)
	{
		// Three rows, or four when the level picker row is present in states 15/16 with level
		// above 0.
		int i = 3;
		if ((CasinoGame.instance.state == 15 || CasinoGame.instance.state == 16) && CasinoGame.instance.level > 0)
			i = 4;
		switch (c)
		{
		case 57345:
			// Adding i - 1 modulo i steps back without going negative, e.g. row 0 of 3 goes to row
			// 2.
			selection = (selection + (i - 1)) % i;
			CasinoGame.instance.render();
			break;

		case 57346:
			selection = (selection + 1) % i;
			CasinoGame.instance.render();
			break;

		case 57347:
			if (i == 4 && selection == 2)
			{
				// levelIndex wraps within 0..level inclusive in both directions.
				levelIndex--;
				if (levelIndex < 0)
					levelIndex = CasinoGame.instance.level;
				CasinoGame.instance.render();
			}
			break;

		case 57348:
			if (i == 4 && selection == 2)
			{
				levelIndex++;
				if (levelIndex > CasinoGame.instance.level)
					levelIndex = 0;
				CasinoGame.instance.render();
			}
			break;

		case 57350:
			if (selection == 0)
			{
				nextScreen = new PagedTextScreen();
			} else
			if (selection == 1)
			{
				CasinoGame.soundPlayer.setEnabled(!CasinoGame.soundPlayer.isEnabled());
			} else
			if (i == 4 && selection == 2)
			{
				levelIndex++;
				if (levelIndex > CasinoGame.instance.level)
					levelIndex = 0;
			} else
			{
				CasinoGame.instance.popup = new MessageDialog(4);
			}
			CasinoGame.instance.render();
			break;

		case 57351:
			// Leaving with a level other than the saved one raises dialog 20 instead of just
			// clearing finished.
			if (levelIndex != CasinoGame.instance.savedValue)
				CasinoGame.instance.popup = new MessageDialog(20);
			else
				finished = false;
			CasinoGame.instance.render();
			break;
		}
	}
}
