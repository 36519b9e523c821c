/*
 * Base for menu screens, which take the shared graphics, font and saved level index when built.
 * Subclasses supply buttons, painting, keys and reset. paintMenu and handleKey share one selection
 * for an options menu of three rows, or four when state is 15 or 16 and level is above 0. The
 * extra row picks levelIndex in 0..level. close either dismisses this screen as the top dialog or
 * returns from a child screen to the dialog.
 */
package com.drarolix.AwCs;

import unnamed.Font;
import unnamed.TileSet;
import unnamed.Graphics;
import unnamed.Strings;

public abstract class MenuScreen
{

	/**
	 * A child screen opened from this menu. Closing that child clears this field on the dialog.
	 */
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
		// levelIndex starts at the saved value and is compared with it again when Back is pressed.
		levelIndex = CasinoGame.instance.savedLevelIndex;
	}

	void close()
	{
		// As the top dialog, closing clears it and sets state 5. Otherwise this is a child, so the
		// dialog drops its child and redraws its buttons and contents.
		if (CasinoGame.instance.dialog == this)
		{
			CasinoGame.instance.dialog = null;
			CasinoGame.instance.state = 5;
			CasinoGame.instance.resetCursor();
			CasinoGame.instance.render();
		} else
		{
			CasinoGame.instance.dialog.nextScreen = null;
			CasinoGame.instance.dialog.showButtons();
			CasinoGame.instance.dialog.paint();
		}
		// Runs on both paths.
		CasinoGame.graphics.setTarget(null);
	}

	abstract void showButtons();

	abstract void paint();

	abstract void keyPressed(char key);

	abstract void reset();

	final void paintMenu()
	{
		CasinoGame.drawHeader();
		int right = CasinoGame.screenWidth - CasinoGame.logoWidth / 2 - 3;
		// Rows are 12 pixels apart from y 53, e.g. selection 2 puts the bar at y 77.
		int barY = 53 + selection * 12;
		int tileWidth = TileSet.get(48).getWidth();
		// The level row uses image 50 at x 0 and image 51 as its end, with tiles starting one tile
		// width in.
		if ((CasinoGame.instance.state == 15 || CasinoGame.instance.state == 16) && CasinoGame.instance.level > 0 && selection == 2)
		{
			graphics.drawImage(50, 0, barY, 0, 256);
			int x = tileWidth;
			for (; x < right - 8 - tileWidth; x += tileWidth)
				graphics.drawImage(48, x, barY, 0, 256);

			graphics.drawImage(51, x, barY, 0, 256);
		} else
		{
			int x = 0;
			// Tiles are laid until x reaches right - 8 - tileWidth, then an end image is drawn at
			// that x.
			for (; x < right - 8 - tileWidth; x += tileWidth)
				graphics.drawImage(48, x, barY, 0, 256);

			graphics.drawImage(49, x, barY, 0, 256);
		}
		graphics.drawString(CasinoGame.getString(1112), font, (right - 8) / 2, 56, 1, 0, 256);
		// This is the last row's offset from y 53: 15 plus 12 puts it at y 80, or 27 plus 12 puts
		// it at y 92 when the stake line takes y 80.
		int lastRowOffset = 15;
		String sound = CasinoGame.getString(2111) + ": " + CasinoGame.getString(CasinoGame.soundPlayer.isEnabled() ? 4554 : 4555);
		graphics.drawString(sound, font, (right - 8) / 2, 68, 1, 0, 256);
		if ((CasinoGame.instance.state == 15 || CasinoGame.instance.state == 16) && CasinoGame.instance.level > 0)
		{
			lastRowOffset = 27;
			String stakeLine = CasinoGame.getString(2299);
			int stake = CasinoGame.getStake(levelIndex);
			int threshold = CasinoGame.getThreshold(levelIndex);
			// The template's #a and #b take the stake and threshold for the chosen levelIndex.
			stakeLine = Strings.replace(stakeLine, "#a", "" + stake);
			stakeLine = Strings.replace(stakeLine, "#b", "" + threshold);
			graphics.drawString(stakeLine, font, (right - 8) / 2, 80, 1, 0, 256);
		}
		lastRowOffset += 12;
		graphics.drawString(CasinoGame.getString(2254), font, (right - 8) / 2, lastRowOffset + 53, 1, 0, 256);
	}

	final void handleKey(char key)
	{
		int rows = 3;
		if ((CasinoGame.instance.state == 15 || CasinoGame.instance.state == 16) && CasinoGame.instance.level > 0)
			rows = 4;
		switch (key)
		{
		case '\ue001':
			// Adding rows - 1 modulo rows steps back without going negative, e.g. row 0 of 3 goes
			// to row 2.
			selection = (selection + (rows - 1)) % rows;
			CasinoGame.instance.render();
			break;

		case '\ue002':
			selection = (selection + 1) % rows;
			CasinoGame.instance.render();
			break;

		case '\ue003':
			if (rows == 4 && selection == 2)
			{
				levelIndex--;
				// Left and right wrap within 0..level, e.g. with level 2, left from 0 gives 2.
				if (levelIndex < 0)
					levelIndex = CasinoGame.instance.level;
				CasinoGame.instance.render();
			}
			break;

		case '\ue004':
			if (rows == 4 && selection == 2)
			{
				levelIndex++;
				if (levelIndex > CasinoGame.instance.level)
					levelIndex = 0;
				CasinoGame.instance.render();
			}
			break;

		case '\ue006':
			// Row 0 opens a paged text screen, row 1 toggles sound, and row 2 of four advances the
			// level. The last row shows message 4.
			if (selection == 0)
			{
				nextScreen = new PagedTextScreen();
			} else
			if (selection == 1)
			{
				CasinoGame.soundPlayer.setEnabled(!CasinoGame.soundPlayer.isEnabled());
			} else
			if (rows == 4 && selection == 2)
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

		case '\ue007':
			// A changed level shows message 20; otherwise finished is cleared.
			if (levelIndex != CasinoGame.instance.savedLevelIndex)
				CasinoGame.instance.popup = new MessageDialog(20);
			else
				finished = false;
			CasinoGame.instance.render();
			break;
		}
	}
}
