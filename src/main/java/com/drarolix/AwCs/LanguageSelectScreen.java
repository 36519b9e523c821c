package com.drarolix.AwCs;

import unnamed.Clock;
import unnamed.Painter;
import unnamed.Sprite;
import unnamed.TextUtil;

// language selection list
// keys: up/down move the selection, select applies it

public final class LanguageSelectScreen extends MenuScreen
{
	// string ids per language: list label, title, info text
	private int[] textIds;
	private int[] titleIds;
	private int[] subtitleIds;
	private int selectedIndex = 0;

	private Painter canvas;

	public LanguageSelectScreen()
	{
		canvas = CasinoGame.graphics;

		// default language list, optionally overridden by the comma-separated "C2M-LangList" property
		String[] codes = { "en-GB", "fr-FR", "de-DE", "it-IT", "es-ES" };
		String str = null;
		// Each entry is trimmed below, so the property may put spaces after the commas, e.g.
		// "en-GB, fr-FR".
		if( (str=CasinoGame.instance.getProperty("C2M-LangList")) != null ) {
			codes = TextUtil.split(str, ",");
		}

		// set display text for each language
		textIds = new int[codes.length];
		titleIds = new int[codes.length];
		subtitleIds = new int[codes.length];
		// A code that matches no branch keeps all three ids at 0. applyLanguage then falls through
		// to its final branch for that entry.
		for( int i = 0; i < codes.length; i++ ) {
			if( codes[i].trim().equals("en-GB") ) {
				textIds[i] = 2141;
				titleIds[i] = 2490;
				subtitleIds[i] = 2495;
			}
			else if( codes[i].trim().equals("fr-FR") ) {
				textIds[i] = 2142;
				titleIds[i] = 2491;
				subtitleIds[i] = 2496;
			}
			else if( codes[i].trim().equals("it-IT") ) {
				textIds[i] = 2143;
				titleIds[i] = 2492;
				subtitleIds[i] = 2497;
			}
			else if( codes[i].trim().equals("de-DE") ) {
				textIds[i] = 2144;
				titleIds[i] = 2493;
				subtitleIds[i] = 2498;
			}
			else if( codes[i].trim().equals("es-ES") ) {
				textIds[i] = 2145;
				titleIds[i] = 2494;
				subtitleIds[i] = 2499;
			}
		}

		// Runs last because it reads the id arrays filled above.
		showButtons();
	}

	final void showButtons()
	{
		// show the selected language's info text (nothing for a single language)
		if( textIds.length==1 )
			CasinoGame.instance.setButtonIds(0, 0);
		else
			CasinoGame.instance.setButtons( CasinoGame.getString(subtitleIds[selectedIndex]), 0 );
	}

	/**
	 * Draw the language list
	 */
	public final void paint()
	{
		// don't display for a single language
		if( textIds.length==1 ) {
			return;
		}

		// paint background
		CasinoGame.drawHeader();

		// one row per language, list centred vertically
		int rowHeight = (11 + 1);
		// Example: screenHeight 160, buttonBarHeight 16 and five languages give (160 - 16 - 60) /
		// 2 = 42.
		int offsetY = (CasinoGame.screenHeight - CasinoGame.buttonBarHeight - rowHeight * textIds.length) / 2;

		// show the current language (title)
		int w = Sprite.get(48).getWidth();
		canvas.drawText(CasinoGame.getString(titleIds[selectedIndex]), CasinoGame.font, 54, 8, 1, 0, 0x100);

		// draw selection bar from tiles
		int x = 0, y = offsetY + selectedIndex * rowHeight;
		// Tile 48 repeats while x is below 108 - w, and tile 49 caps the end. With w = 10, tiles
		// go at 0 to 90 and the cap at 100.
		for( x=0; x<108-w; x+=w )
			canvas.drawImage(48, x, y, 0, 0x100);
		canvas.drawImage(49, x, y, 0, 0x100);

		// draw options
		for( int i=0; i<textIds.length; i++ ) {
			// rowHeight/4 is 3 pixels, which sets the text down inside the bar drawn behind it.
			canvas.drawText(CasinoGame.getString(textIds[i]), CasinoGame.font, 54, offsetY + rowHeight/4 + i * rowHeight, 1, 0, 0x100);
		}

	}

	/**
	 * Handle key press
	 * @param k: char code for key pressed
	 */
	public final void keyPressed(char k)
	{
		boolean repaint = false;

		// The index changes before the message is set, so the info text matches the new row. At
		// either end nothing changes and nothing repaints.
		if( k=='\ue002' ) {
			if( selectedIndex < textIds.length - 1 ) {
				selectedIndex++;
				repaint = true;
				CasinoGame.instance.setButtons( CasinoGame.getString(subtitleIds[selectedIndex]), 0 );
			}
		}
		else if( k=='\ue001' ) {
			if( selectedIndex > 0 ) {
				selectedIndex--;
				repaint = true;
				CasinoGame.instance.setButtons( CasinoGame.getString(subtitleIds[selectedIndex]), 0 );
			}
		}
		else if( k=='\ue006' ) {
			// Strings load before close() renders, so the next screen draws in the chosen
			// language.
			applyLanguage();
			close();
		}

		if( repaint ) {
			// repaint new selection
			CasinoGame.instance.render();
		}
	}

	// finished with this screen
	public final void close() {
		// close dialog
		CasinoGame.instance.dialog = null;
		CasinoGame.instance.state = 1;
		CasinoGame.instance.stateStart = Clock.now();
		CasinoGame.instance.render();
	}

	/**
	 * paint() draws nothing for a single language, so that language is applied and the screen
	 * closed at once.
	 */
	public final void reset() {
		// auto-close a single language
		if( textIds.length==1 ) {
			applyLanguage();
			close();
		}
	}

	private void applyLanguage() {
		// load the string table for the chosen locale id
		if( textIds[selectedIndex]== 2142 ) {
			CasinoGame.resources.load( 1, 1036 );
		}
		else if( textIds[selectedIndex] == 2143 ) {
			CasinoGame.resources.load( 1, 1040 );
		}
		else if( textIds[selectedIndex] == 2144 ) {
			CasinoGame.resources.load( 1, 1031 );
		}
		else if( textIds[selectedIndex] == 2145 ) {
			CasinoGame.resources.load( 1, 1034 );
		}
		else {
			CasinoGame.resources.load( 1, 1033 );
		}

		// reload label text
		CasinoGame.winLabel = CasinoGame.getString( 4550 );
		CasinoGame.cashLabel = CasinoGame.getString( 4551 );
		CasinoGame.betLabel = CasinoGame.getString( 4552 );
	}
}
