package com.drarolix.AwCs;

import unnamed.Painter;

// message dialog state
// NB not Serializable
public final class MessageDialog {
	int dialogType = 0;	// type of dialog

	String title;
	/**
	 * Index 0 is the left button and 1 the right; null means that button has no label.
	 */
	String[] buttonLabels = {null, null};		// left and right button labels
	String question;
	Painter canvas;

	// sets up title, question and button labels for the given dialog type
	public MessageDialog(int which)
	{
		canvas = CasinoGame.graphics;
		dialogType = which;

		// string ids of title and question text
		int token = 0;
		int body = 0;

		// Cases 2 and 3 show the same text and differ only in demo mode, where case 2 changes the
		// buttons. Cases 10 and 11 are identical.
		switch( dialogType )
		{
			case 1:
				token = 1104;
				body = 2113;
				setLabelsByIds( 2252, 2253 );
			break;

			case 2:
				token = 2122;
				body = 2123;
				if( CasinoGame.instance.isDemo() ) {
					// user-defined left button label if set
					String label = CasinoGame.instance.getLabel();
					if( label != null ) {
						setLabelsByText(label, 1014);
					} else {
						setLabelsByIds( 1115, 1014 );
					}
				} else {
					setLabelsByIds( 2252, 2253 );
				}
			break;

			case 3:
				token = 2122;
				body = 2123;
				setLabelsByIds( 2252, 2253 );
			break;

			case 4:
				token = 2250;
				body = 2251;
				setLabelsByIds( 2252, 2253 );
			break;

			case 5:
				token = 1114;
				String url = CasinoGame.instance.getUrl();
				// Without a URL the left button gets no label, leaving only the right one.
				if( url == null ) {
					// no link available: right button only
					body = 1117;
					setLabelsByIds( 0, 1011 );
				} else {
					body = 1116;
					// user-defined left button label if set
					String label = CasinoGame.instance.getLabel();
					if( label != null ) {
						setLabelsByText(label, 1011);
					} else {
						setLabelsByIds( 1115, 1011 );
					}
				}
			break;

			case 6:
				token = 2397;
				body = 2398;
				setLabelsByIds( 2252, 2253 );
			break;

			case 10:
			case 11:
				token = 2408;
				body = 2409;
				setLabelsByIds( 2252, 2253 );
			break;

			case 12:
				token = 2410;
				body = 2411;
				setLabelsByIds( 1012, 0 );
			break;

			case 14:
				token = 2406;
				body = 2407;
				setLabelsByIds( 1012, 0 );
			break;

			case 20:
				token = 2450;
				body = 2451;
				setLabelsByIds( 2252, 2253 );
			break;

			case 21:
				token = 3500;
				body = 3501;
				setLabelsByIds( 1012, 0 );
			break;

			case 22:
				token = 2500;
				body = 4102;
				setLabelsByIds( 1012, 0 );
			break;

			case 23:
				token = 2500;
				body = 2501;
				setLabelsByIds( 1012, 0 );
			break;

			default:
				// token and body stay 0 here, so these fixed strings are not replaced below.
				title = "title!?";
				question = "question text?";
				setLabelsByIds( 2252, 2253 );
			break;
		}

		// set title and question text
		if( token > 0 ) title = CasinoGame.resources.getEntry(token).getText();
		if( body > 0 ) question = CasinoGame.resources.getEntry(body).getText();
	}


	// set both button labels from string ids; an id of 0 or less leaves that button without a label
	private void setLabelsByIds( int buttonKeyId, int buttonKeyId2 )
	{
		if( buttonKeyId <= 0 ) buttonLabels[0]=null;
		else {

			buttonLabels[0] = CasinoGame.resources.getEntry(buttonKeyId).getText();
		}

		if( buttonKeyId2 <= 0 ) buttonLabels[1]=null;
		else buttonLabels[1] = CasinoGame.resources.getEntry(buttonKeyId2).getText();
	}

	// set the left label from text (null or empty for none) and the right one from a string id
	private void setLabelsByText( String l0, int buttonKeyId2 )
	{
		if( l0==null || l0.length()==0 ) buttonLabels[0]=null;
		else buttonLabels[0] = l0;

		if( buttonKeyId2 <= 0 ) buttonLabels[1]=null;
		else buttonLabels[1] = CasinoGame.resources.getEntry(buttonKeyId2).getText();
	}

	// close the popup and repaint
  static void dismiss( )
	{
		// Clears popup only; dialog is left as it is.
		CasinoGame.instance.popup = null;
		CasinoGame.instance.render();
	}

}
