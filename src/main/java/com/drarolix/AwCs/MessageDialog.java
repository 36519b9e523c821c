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
	public MessageDialog(int type)
	{
		canvas = CasinoGame.graphics;
		dialogType = type;

		// string ids of title and question text
		int titleId = 0;
		int questionId = 0;

		// Cases 2 and 3 show the same text and differ only in demo mode, where case 2 changes the
		// buttons. Cases 10 and 11 are identical.
		switch( dialogType )
		{
			case 1:
				titleId = 1104;
				questionId = 2113;
				setLabelsByIds( 2252, 2253 );
			break;

			case 2:
				titleId = 2122;
				questionId = 2123;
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
				titleId = 2122;
				questionId = 2123;
				setLabelsByIds( 2252, 2253 );
			break;

			case 4:
				titleId = 2250;
				questionId = 2251;
				setLabelsByIds( 2252, 2253 );
			break;

			case 5:
				titleId = 1114;
				String url = CasinoGame.instance.getUrl();
				// Without a URL the left button gets no label, leaving only the right one.
				if( url == null ) {
					// no link available: right button only
					questionId = 1117;
					setLabelsByIds( 0, 1011 );
				} else {
					questionId = 1116;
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
				titleId = 2397;
				questionId = 2398;
				setLabelsByIds( 2252, 2253 );
			break;

			case 10:
			case 11:
				titleId = 2408;
				questionId = 2409;
				setLabelsByIds( 2252, 2253 );
			break;

			case 12:
				titleId = 2410;
				questionId = 2411;
				setLabelsByIds( 1012, 0 );
			break;

			case 14:
				titleId = 2406;
				questionId = 2407;
				setLabelsByIds( 1012, 0 );
			break;

			case 20:
				titleId = 2450;
				questionId = 2451;
				setLabelsByIds( 2252, 2253 );
			break;

			case 21:
				titleId = 3500;
				questionId = 3501;
				setLabelsByIds( 1012, 0 );
			break;

			case 22:
				titleId = 2500;
				questionId = 4102;
				setLabelsByIds( 1012, 0 );
			break;

			case 23:
				titleId = 2500;
				questionId = 2501;
				setLabelsByIds( 1012, 0 );
			break;

			default:
				// titleId and questionId stay 0 here, so these fixed strings are not replaced below.
				title = "title!?";
				question = "question text?";
				setLabelsByIds( 2252, 2253 );
			break;
		}

		// set title and question text
		if( titleId > 0 ) title = CasinoGame.resources.getEntry(titleId).getText();
		if( questionId > 0 ) question = CasinoGame.resources.getEntry(questionId).getText();
	}


	// set both button labels from string ids; an id of 0 or less leaves that button without a label
	private void setLabelsByIds( int leftId, int rightId )
	{
		if( leftId <= 0 ) buttonLabels[0]=null;
		else {

			buttonLabels[0] = CasinoGame.resources.getEntry(leftId).getText();
		}

		if( rightId <= 0 ) buttonLabels[1]=null;
		else buttonLabels[1] = CasinoGame.resources.getEntry(rightId).getText();
	}

	// set the left label from text (null or empty for none) and the right one from a string id
	private void setLabelsByText( String leftLabel, int rightId )
	{
		if( leftLabel==null || leftLabel.length()==0 ) buttonLabels[0]=null;
		else buttonLabels[0] = leftLabel;

		if( rightId <= 0 ) buttonLabels[1]=null;
		else buttonLabels[1] = CasinoGame.resources.getEntry(rightId).getText();
	}

	// close the popup and repaint
  static void dismiss( )
	{
		// Clears popup only; dialog is left as it is.
		CasinoGame.instance.popup = null;
		CasinoGame.instance.render();
	}

}
