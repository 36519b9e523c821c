package com.drarolix.AwCs;

import unnamed.TextUtil;

// paged text view (about, help and info pages)
// keys: up/down change page
public final class PagedTextScreen extends MenuScreen {
	private String heading;
	private String bodyText;
	/**
	 * Holds the start offset of each page plus the end of the last page, so at most 49 pages fit.
	 */
	private int[] pageOffsets = new int[50];
	private int pageIndex = 0;
	private int pageCount;

	// true: the select key closes the screen; false: the back key closes it
	private boolean selectCloses = false;

	public PagedTextScreen() {

		// Only states 9 to 16 set bodyText, and the paging below reads its length.
		switch( CasinoGame.instance.state ) {
			case 9:
				// about page, placeholders filled from the app properties
				heading = CasinoGame.getString( 2150 );
				bodyText = CasinoGame.getString( 2152 );

				// short name
				String name = CasinoGame.instance.getProperty("MIDlet-Name");
				if(name==null) name = CasinoGame.getString( 1000 );
				// version
				String version = CasinoGame.instance.getProperty("MIDlet-Version");
				if(version==null) version = CasinoGame.getString( 1001 );
				// vendor
				String company = CasinoGame.instance.getProperty("MIDlet-Vendor");
				if(company==null) company="Example Games Inc";

				// now try to compute year range
				String yearmin = CasinoGame.getString( 1002 );
				String yearmax = "2010";
				int min, max;
				// The year text is "min-max" when min < max, otherwise just min. If either value
				// fails to parse, the fallback gives "9900-9999".
				try {
					min = Integer.parseInt(yearmin);
					max = Integer.parseInt(yearmax);
				} catch(NumberFormatException nf) {
					min = 9900;
					max = 9999;
				}
				String year;
				if( min < max ) {
					year = new StringBuffer().append(String.valueOf(min)).append("-").append(String.valueOf(max)).toString();
				} else {
					year = String.valueOf(min);
				}

				bodyText = TextUtil.replace(bodyText, "#game", name);
				bodyText = TextUtil.replace(bodyText, "#version", new StringBuffer().append("v").append(version).toString());
				bodyText = TextUtil.replace(bodyText, "#year", year);
				bodyText = TextUtil.replace(bodyText, "#vendor", company);

			break;

			case 10:
				heading = CasinoGame.getString( 1112 );
				String newline = "\n\n";
				String newline2 = "\n";
				StringBuffer sb = new StringBuffer();
				// demo notice first
				if( CasinoGame.instance.isDemo() ) {
					String demo = CasinoGame.getString( 2487 );
					sb.append( new StringBuffer().append(demo).append(newline).toString() );
				}

				sb.append( CasinoGame.getString( 2480 ) ).append(newline2);

				if( GameConfig.debugMode ) {
					sb.append( CasinoGame.getString( 4570 ) ).append(newline2);
				}
				if( GameConfig.cheatMode ) {
					sb.append( CasinoGame.getString( 4571 ) ).append(newline2);
				}
				sb.append(newline2);

				sb.append( CasinoGame.getString( 2481 ) ).append(newline);
				sb.append( CasinoGame.getString( 2483 ) ).append(newline);

				// link text only when the buy setup includes the menu and a URL is available
				String buySetup = CasinoGame.instance.getProperty("C2M-BuySetup");
				// Both branches need "menu" in C2M-BuySetup and a URL. Demo builds get 2485 and
				// full builds 2484; a null property adds neither.
				if( CasinoGame.instance.isDemo() && buySetup != null && buySetup.indexOf("menu") != -1 && CasinoGame.instance.getUrl() != null ) {
					sb.append( CasinoGame.getString( 2485 ) ).append(newline);
				} else if( buySetup != null && buySetup.indexOf("menu") != -1 && CasinoGame.instance.getUrl() != null ) {
					sb.append( CasinoGame.getString( 2484 ) ).append(newline);
				}
				sb.append( CasinoGame.getString( 2486 ) );

				bodyText = sb.toString();

				// Replacement runs on the joined text, so the placeholder is filled in whichever
				// appended string holds it.
				bodyText = TextUtil.replace(bodyText, "#n", String.valueOf(GameConfig.gameCount));

				// button label placeholders
				String link1 = CasinoGame.instance.getLabel();
				// #a and #b get the same label. Without a custom label, demo builds use 1114 and
				// full builds 1113.
				if( link1 != null ) {
					bodyText = TextUtil.replace(bodyText, "#a", link1);
					bodyText = TextUtil.replace(bodyText, "#b", link1);
				}
				else {
					if( CasinoGame.instance.isDemo() ) {
						bodyText = TextUtil.replace(bodyText, "#a", CasinoGame.getString(1114));
						bodyText = TextUtil.replace(bodyText, "#b", CasinoGame.getString(1114));
					} else {
						bodyText = TextUtil.replace(bodyText, "#a", CasinoGame.getString(1113));
						bodyText = TextUtil.replace(bodyText, "#b", CasinoGame.getString(1113));
					}
				}
			break;

			case 11:
				heading = CasinoGame.getString( 2367 );
				bodyText = CasinoGame.getString( 4556 );
				// A clear flag, the first visit, means select closes the page; a set flag means back
				// closes it. Each page reads its own flag index.
				selectCloses = !CasinoGame.instance.rulesSeen[3];
			break;

			case 12:
				heading = CasinoGame.getString( 2365 );
				bodyText = CasinoGame.getString( 4557 );
				selectCloses = !CasinoGame.instance.rulesSeen[2];
			break;

			case 13:
				heading = CasinoGame.getString( 4516 );
				bodyText = new StringBuffer().append(CasinoGame.getString( 4558 )).append("\n\n").append(CasinoGame.getString( 4561 )).append("\n\n").append(CasinoGame.getString( 4562 )).append("\n").append(CasinoGame.getString( 4560 )).toString();
				selectCloses = !CasinoGame.instance.rulesSeen[0];
			break;

			case 14:
				heading = CasinoGame.getString( 4514 );
				bodyText = new StringBuffer().append(CasinoGame.getString( 4558 )).append("\n").append(CasinoGame.getString( 4559 )).append("\n\n").append(CasinoGame.getString( 4561 )).append("\n\n").append(CasinoGame.getString( 4560 )).toString();
				selectCloses = !CasinoGame.instance.rulesSeen[1];
			break;

			case 15:
				heading = CasinoGame.getString( 2366 );
				bodyText = new StringBuffer().append(CasinoGame.getString( 3521 )).append("\n\n").append(CasinoGame.getString( 3522 )).toString();
				selectCloses = !CasinoGame.instance.rulesSeen[5];
			break;

			case 16:
				heading = CasinoGame.getString( 2370 );
				bodyText = new StringBuffer().append(CasinoGame.getString( 4110 )).append("\n\n").append(CasinoGame.getString( 4111 )).append("\n\n").append(CasinoGame.getString( 4112 )).append("\n\n").append(CasinoGame.getString( 4113 )).append("\n\n").append(CasinoGame.getString( 4114 )).append("\n\n").append(CasinoGame.getString( 4115 )).append("\n\n").append(CasinoGame.getString( 4116 )).append("\n\n").append(CasinoGame.getString( 4117 )).append("\n\n").append(CasinoGame.getString( 4118 )).append("\n\n").append(CasinoGame.getString( 4119 )).toString();
				selectCloses = !CasinoGame.instance.rulesSeen[4];
			break;
		}

		// paging: number of wrapped lines that fit below the heading and above the button bar
		int n = (CasinoGame.screenHeight - CasinoGame.buttonBarHeight - 22) / CasinoGame.font.getHeight();

		int offset = 0;
		int lines = 0;
		int limit = bodyText.length();
		pageOffsets[0] = 0;
		pageCount = 1;

		while( offset < limit ) {
			int advance = CasinoGame.font.fitChars(bodyText, offset, 112, false);
			lines++;
			// After the last line, offset can pass limit by one; that is why the end is stored as
			// offset - 1.
			offset += advance+1;	// skip the break character

			// page full: record where the next one starts
			if( lines >= n ) {
				// Clamped so a page boundary never points past the text.
				pageOffsets[pageCount] = offset < limit ? offset : limit;
				pageCount++;
				lines=0;
			}
		}

		// if no more lines on last page then this was the page limit....
		if( lines == 0 ) pageCount--;
		// end of the last page
		pageOffsets[pageCount] = offset-1;

		showButtons();
	}

	final void showButtons()
	{
		if( selectCloses ) {
			CasinoGame.instance.setButtonIds( 2103, 0 );
		} else {
			// right button only
			CasinoGame.instance.setButtonIds( 0, 1014 );
		}
	}

	// draw heading, current page of text and scroll bar
	public final void paint()
	{
		// paint background
		CasinoGame.drawHeader();

		// title for page
		graphics.drawText( heading, font, CasinoGame.screenWidth/2, 8, 1, 0, 256 );

		// current page of text
		String s = bodyText.substring(pageOffsets[pageIndex], pageOffsets[pageIndex+1]);
		CasinoGame.instance.drawWrappedText(s, 4, 22, 112, 0);

		// scroll bar
		if( pageCount > 1 ) {
			int top = 22;
			int trackWidth = 5;
			int trackHeight = (CasinoGame.screenHeight - top - CasinoGame.buttonBarHeight);
			int thumbWidth = trackWidth - 2;
			// Marker height and position split the track's inner height evenly. With trackHeight 122
			// and three pages, thumbHeight is 40 and page 1 starts 40 below the track top.
			int thumbHeight = ( trackHeight - 2 ) / pageCount;
			int thumbOffset = ( pageIndex * (trackHeight-2) ) / pageCount;
			// draw track
			graphics.fillRect( 0xffff, 120, top, trackWidth, trackHeight, 0xff );
			// draw position marker
			graphics.fillRect( 0xf80f, 121, top+thumbOffset, thumbWidth, thumbHeight, 0xff );
		}

	}

	/**
	 * Handle key press
	 * @param k: char code for key pressed
	 */
	public final void keyPressed(char k)
	{
		boolean repaint = false;

		switch( k ) {
			case '\ue001':
				if( pageIndex > 0 ) {
					pageIndex--;
					repaint = true;
				}
			break;

			case '\ue002':
				if( pageIndex < pageCount - 1 ) {
					pageIndex++;
					repaint = true;
				}
			break;
		}

		// SELECT - OK KEY
		if( k=='\ue006' && selectCloses ) {
			close();
			repaint = true;
		}
		// BACK - EXIT KEY
		else if( k=='\ue007' && !selectCloses ) {
			close();
			repaint = true;
		}

		if( repaint ) {
			CasinoGame.instance.render();
		}
	}

	/**
	 * Nothing is reset; the page position stays as it was.
	 */
	public final void reset() {
	}

}
