package com.drarolix.AwCs;

import unnamed.Graphics;
import unnamed.Image;

/**
 * Bank screen that moves chips between balance and bank. Columns 1..3 with rows 0..3 form a digit
 * keypad, and row 4 is the credit button.
 */
public final class BetScreen extends MenuScreen
{

	private Image background;
	private int selectedRow;
	private int focusColumn;
	private boolean addMode;
	private int amount;
	private String cashLabel;
	private String bankLabel;
	private String creditLabel;
	private String depositLabel;
	private String withdrawLabel;
	private String grantLabel;
	private boolean canGetCredit;

	public BetScreen()
	{
		selectedRow = 0;
		focusColumn = 0;
		addMode = false;
		amount = 0;
		canGetCredit = true;
		background = CasinoGame.loadLayout(1);
		cashLabel = CasinoGame.getString(2402);
		bankLabel = CasinoGame.getString(2400);
		creditLabel = CasinoGame.getString(2401);
		depositLabel = CasinoGame.getString(2403);
		withdrawLabel = CasinoGame.getString(2404);
		grantLabel = CasinoGame.getString(2405);
		selectedRow = 0;
		focusColumn = 0;
		// canGetCredit is set true only when the screen is built; once cleared it stays false for
		// this screen.
		if (CasinoGame.instance.balance > creditCap() || CasinoGame.instance.credit == 1000000)
			canGetCredit = false;
		showButtons();
	}

	final void showButtons()
	{
		CasinoGame.instance.setButtonIds(2135, 1014);
	}

	public final void paint()
	{
		CasinoGame.drawHeader();
		graphics.drawImage(background, 0, 0, 5, 1, 118, 103);
		if (canGetCredit)
		{
			int centreX = CasinoGame.screenWidth / 2;
			int labelWidth = font.getStringWidth(grantLabel);
			int frameColor = selectedRow == 4 ? Graphics.rgb(0, 255, 0) : Graphics.rgb(119, 102, 17);
			graphics.fillRect(Graphics.rgb(224, 204, 102), (centreX - labelWidth / 2) - 2, 94, labelWidth + 4, 10, 256);
			graphics.drawString(grantLabel, CasinoGame.font, centreX, 96, 1, 0, 256);
			CasinoGame.drawFrame((centreX - labelWidth / 2) - 2, 94, labelWidth + 4, 10, 1, 256, frameColor);
		}
		graphics.drawImage(52, 7, addMode ? 56 : 67, 0, 256);
		if (selectedRow != 4)
		{
			if (focusColumn == 0)
				graphics.drawImage(53, 7, selectedRow != 0 ? 67 : 56, 0, 256);
			else
			if (focusColumn > 0)
				graphics.drawImage(53, 76 + (focusColumn - 1) * 11, 53 + selectedRow * 10, 0, 256);
		}
		CasinoGame.drawNumber(CasinoGame.instance.balance, 78, 36, 39);
		CasinoGame.drawNumber(CasinoGame.instance.bank, 78, 8, 39);
		CasinoGame.drawNumber(CasinoGame.instance.credit, 78, 22, 39);
		graphics.drawString(cashLabel, CasinoGame.font, 11, 35, 0, 0, 256);
		graphics.drawString(bankLabel, CasinoGame.font, 11, 8, 0, 0, 256);
		int newline;
		if ((newline = creditLabel.indexOf('\n')) >= 0)
		{
			int lineY = 21 - font.getHeight() / 2;
			// The first line stops at the newline, and the second starts right after it.
			graphics.drawString(creditLabel.substring(0, newline), CasinoGame.font, 11, lineY, 0, 0, 256);
			lineY += font.getHeight() + 1;
			graphics.drawString(creditLabel.substring(newline + 1), CasinoGame.font, 11, lineY, 0, 0, 256);
		} else
		{
			graphics.drawString(creditLabel, CasinoGame.font, 11, 21, 0, 0, 256);
		}
		graphics.drawString(depositLabel, CasinoGame.font, 21, 59, 0, 0, 256);
		graphics.drawString(withdrawLabel, CasinoGame.font, 21, 70, 0, 0, 256);
		CasinoGame.drawNumber(amount, 76, 47, 31);
	}

	public final void keyPressed(char c)
	{
		if (c == '\uE003' && focusColumn > 0)
		{
			focusColumn--;
			if (focusColumn == 0 && selectedRow > 1)
				selectedRow = 1;
		} else
		if (c == '\uE004' && focusColumn < 3)
			focusColumn++;
		else
		if (c == '\uE001')
		{
			if (selectedRow == 4)
				selectedRow = focusColumn != 0 ? 3 : 1;
			else
			if (selectedRow > 0)
				selectedRow--;
		} else
		if (c == '\uE002')
		{
			// && binds before ||, so canGetCredit gates only the column 0 route to row 4.
			if (focusColumn == 0 && selectedRow <= 0 || focusColumn > 0 && selectedRow < 3)
				selectedRow++;
			else
			if (canGetCredit && focusColumn == 0 && selectedRow == 1 || focusColumn > 0 && selectedRow == 3)
				selectedRow = 4;
		} else
		if (c == '\uE006')
		{
			if (selectedRow == 4)
			{
				// Grant by level: 1000, then 5000, 10000, 25000, 50000. It is capped so credit
				// does not exceed 1,000,000; e.g. 990,000 won plus 25,000 grants 10,000.
				int credit = CasinoGame.instance.credit;
				int grant = 1000;
				switch (CasinoGame.instance.level)
				{
				case 1:
					grant = 5000;
					break;

				case 2:
					grant = 10000;
					break;

				case 3:
					grant = 25000;
					break;

				case 4:
					grant = 50000;
					break;
				}
				if (credit + grant > 1000000)
					grant = 1000000 - credit;
				CasinoGame.instance.addCredit(grant);
				CasinoGame.instance.addToBank(-grant);
				CasinoGame.instance.addBalance(grant);
				CasinoGame.playEffect(4001);
				focusColumn = 1;
				selectedRow = 0;
			} else
			if (focusColumn == 0)
			{
				// Column 0 picks direction: row 0 deposits into the bank, row 1 withdraws. Either choice
				// restarts entry at 0.
				addMode = selectedRow == 0;
				amount = 0;
			} else
			if (selectedRow >= 3 && focusColumn != 1)
			{
				// In row 3, column 2 drops the last digit and column 3 commits the amount.
				if (selectedRow == 3 && focusColumn == 2)
				{
					amount /= 10;
				} else
				{
					if (addMode)
					{
						// Adding may not exceed the balance. If it would push the bank past
						// 999,999,999, only the difference moves.
						if (amount > CasinoGame.instance.balance)
						{
							CasinoGame.instance.popup = new MessageDialog(10);
						} else
						if (CasinoGame.instance.bank + amount > 999999999)
						{
							CasinoGame.instance.popup = new MessageDialog(12);
							amount = 999999999 - CasinoGame.instance.bank;
							CasinoGame.instance.addBalance(-amount);
							CasinoGame.instance.addToBank(amount);
						} else
						{
							CasinoGame.instance.addBalance(-amount);
							CasinoGame.instance.addToBank(amount);
						}
					} else
					{
						// Withdrawal is limited to bank plus credit, and the balance is capped at
						// 9,999,999.
						int available = CasinoGame.instance.bank + CasinoGame.instance.credit;
						int balance = CasinoGame.instance.balance;
						if (amount > available)
						{
							CasinoGame.instance.popup = new MessageDialog(11);
						} else
						{
							if (amount + balance > 9999999)
							{
								CasinoGame.instance.popup = new MessageDialog(14);
								amount = 9999999 - CasinoGame.instance.balance;
							}
							CasinoGame.instance.addToBank(-amount);
							CasinoGame.instance.addBalance(amount);
						}
					}
					amount = 0;
					CasinoGame.playEffect(4001);
				}
			} else
			{
				int digit;
				// Keypad digit is column + 3 * row, so row 0 gives 1..3 and row 2 gives 7..9; row
				// 3, column 1 gives 0.
				if (selectedRow == 3 && focusColumn == 1)
					digit = 0;
				else
					digit = focusColumn + 3 * selectedRow;
				// Digits are appended only below 100,000, so amount never exceeds 999,999.
				if (amount < 100000)
					amount = amount * 10 + digit;
				else
					CasinoGame.playEffect(4001);
			}
		} else
		if (c == '\uE007')
			close();
		// Rechecked after every key because transfers change balance and credit.
		if (CasinoGame.instance.balance > creditCap() || CasinoGame.instance.credit == 1000000)
			canGetCredit = false;
		CasinoGame.instance.render();
	}

	public final void reset()
	{
	}

	/**
	 * Level cap on balance for granting: 50, 250, 500, 1250 or 2500.
	 */
	private static int creditCap()
	{
		int cap = 50;
		switch (CasinoGame.instance.level)
		{
		default:
			break;

		case 1:
			cap = 250;
			break;

		case 2:
			cap = 500;
			break;

		case 3:
			cap = 1250;
			break;

		case 4:
			cap = 2500;
			break;
		}
		return cap;
	}

}
