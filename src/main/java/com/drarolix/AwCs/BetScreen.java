package com.drarolix.AwCs;

import unnamed.Font;
import unnamed.Graphics;
import unnamed.Image;

/**
 * Bank screen that moves chips between balance and bet. Columns 1..3 with rows 0..3 form a digit
 * keypad, and row 4 is the rules button.
 */
public final class BetScreen extends MenuScreen
{

	private Graphics graphics2;
	private Image background;
	private Font font2;
	private int selectedRow;
	private int focusColumn;
	private boolean addMode;
	private int amount;
	private String titleLabel;
	private String bankLabel;
	private String promptText;
	private String chipsLabel;
	private String balanceLabel;
	private String rulesLabel;
	private boolean canBet;

	public BetScreen()
	{
		selectedRow = 0;
		focusColumn = 0;
		addMode = false;
		amount = 0;
		canBet = true;
		graphics2 = CasinoGame.graphics;
		font2 = CasinoGame.font;
		background = CasinoGame.loadLayout(1);
		titleLabel = CasinoGame.getString(2402);
		bankLabel = CasinoGame.getString(2400);
		promptText = CasinoGame.getString(2401);
		chipsLabel = CasinoGame.getString(2403);
		balanceLabel = CasinoGame.getString(2404);
		rulesLabel = CasinoGame.getString(2405);
		selectedRow = 0;
		focusColumn = 0;
		// canBet is set true only when the screen is built; once cleared it stays false for this
		// screen.
		if (CasinoGame.instance.balance > maxBet() || CasinoGame.instance.totalWon == 0xf4240)
			canBet = false;
		showTitle();
	}

	final void showTitle()
	{
		CasinoGame.instance.setMessageIds(2135, 1014);
	}

	public final void paint()
	{
		CasinoGame.drawHeader();
		graphics2.drawImage(background, 0, 0, 5, 1, 118, 103);
		if (canBet)
		{
			int i = CasinoGame.screenWidth / 2;
			int j = font2.getStringWidth(rulesLabel);
			int k = selectedRow == 4 ? Graphics.rgb(0, 255, 0) : Graphics.rgb(119, 102, 17);
			graphics2.fillRect(Graphics.rgb(224, 204, 102), (i - j / 2) - 2, 94, j + 4, 10, 256);
			graphics2.drawString(rulesLabel, CasinoGame.font, i, 96, 1, 0, 256);
			CasinoGame.drawFrame((i - j / 2) - 2, 94, j + 4, 10, 1, 256, k);
		}
		graphics2.drawImage(52, 7, addMode ? 56 : 67, 0, 256);
		if (selectedRow != 4)
		{
			if (focusColumn == 0)
				graphics2.drawImage(53, 7, selectedRow != 0 ? 67 : 56, 0, 256);
			else
			if (focusColumn > 0)
				graphics2.drawImage(53, 76 + (focusColumn - 1) * 11, 53 + selectedRow * 10, 0, 256);
		}
		CasinoGame.drawNumber(CasinoGame.instance.balance, 78, 36, 39);
		CasinoGame.drawNumber(CasinoGame.instance.bet, 78, 8, 39);
		CasinoGame.drawNumber(CasinoGame.instance.totalWon, 78, 22, 39);
		graphics2.drawString(titleLabel, CasinoGame.font, 11, 35, 0, 0, 256);
		graphics2.drawString(bankLabel, CasinoGame.font, 11, 8, 0, 0, 256);
		int l;
		if ((l = promptText.indexOf('\n')) >= 0)
		{
			int j1 = 21 - font2.getHeight() / 2;
			// The first line stops at the newline, and the second starts right after it.
			graphics2.drawString(promptText.substring(0, l), CasinoGame.font, 11, j1, 0, 0, 256);
			j1 += font2.getHeight() + 1;
			graphics2.drawString(promptText.substring(l + 1), CasinoGame.font, 11, j1, 0, 0, 256);
		} else
		{
			graphics2.drawString(promptText, CasinoGame.font, 11, 21, 0, 0, 256);
		}
		graphics2.drawString(chipsLabel, CasinoGame.font, 21, 59, 0, 0, 256);
		graphics2.drawString(balanceLabel, CasinoGame.font, 21, 70, 0, 0, 256);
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
			// && binds before ||, so canBet gates only the column 0 route to row 4.
			if (focusColumn == 0 && selectedRow <= 0 || focusColumn > 0 && selectedRow < 3)
				selectedRow++;
			else
			if (canBet && focusColumn == 0 && selectedRow == 1 || focusColumn > 0 && selectedRow == 3)
				selectedRow = 4;
		} else
		if (c == '\uE006')
		{
			if (selectedRow == 4)
			{
				// Grant by level: 1000, then 5000, 10000, 25000, 50000. It is capped so totalWon
				// does not exceed 1,000,000; e.g. 990,000 won plus 25,000 grants 10,000.
				int i = CasinoGame.instance.totalWon;
				int j = 1000;
				switch (CasinoGame.instance.level)
				{
				case 1: // '\001'
					j = 5000;
					break;

				case 2: // '\002'
					j = 10000;
					break;

				case 3: // '\003'
					j = 25000;
					break;

				case 4: // '\004'
					j = 50000;
					break;
				}
				if (i + j > 0xf4240)
					j = 0xf4240 - i;
				CasinoGame.instance.addWinnings(j);
				CasinoGame.instance.addBet(-j);
				CasinoGame.instance.addBalance(j);
				CasinoGame.playEffect(4001);
				focusColumn = 1;
				selectedRow = 0;
			} else
			if (focusColumn == 0)
			{
				// Column 0 picks direction: row 0 adds to the bet, row 1 withdraws. Either choice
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
						// Adding may not exceed the balance. If it would push the bet past
						// 999,999,999, only the difference moves.
						if (amount > CasinoGame.instance.balance)
						{
							CasinoGame.instance.popup = new MessageDialog(10);
						} else
						if (CasinoGame.instance.bet + amount > 0x3b9ac9ff)
						{
							CasinoGame.instance.popup = new MessageDialog(12);
							amount = 0x3b9ac9ff - CasinoGame.instance.bet;
							CasinoGame.instance.addBalance(-amount);
							CasinoGame.instance.addBet(amount);
						} else
						{
							CasinoGame.instance.addBalance(-amount);
							CasinoGame.instance.addBet(amount);
						}
					} else
					{
						// Withdrawal is limited to bet plus totalWon, and the balance is capped at
						// 9,999,999.
						int k = CasinoGame.instance.bet + CasinoGame.instance.totalWon;
						int l = CasinoGame.instance.balance;
						if (amount > k)
						{
							CasinoGame.instance.popup = new MessageDialog(11);
						} else
						{
							if (amount + l > 0x98967f)
							{
								CasinoGame.instance.popup = new MessageDialog(14);
								amount = 0x98967f - CasinoGame.instance.balance;
							}
							CasinoGame.instance.addBet(-amount);
							CasinoGame.instance.addBalance(amount);
						}
					}
					amount = 0;
					CasinoGame.playEffect(4001);
				}
			} else
			{
				int i1;
				// Keypad digit is column + 3 * row, so row 0 gives 1..3 and row 2 gives 7..9; row
				// 3, column 1 gives 0.
				if (selectedRow == 3 && focusColumn == 1)
					i1 = 0;
				else
					i1 = focusColumn + 3 * selectedRow;
				// Digits are appended only below 100,000, so amount never exceeds 999,999.
				if (amount < 0x186a0)
					amount = amount * 10 + i1;
				else
					CasinoGame.playEffect(4001);
			}
		} else
		if (c == '\uE007')
			close();
		// Rechecked after every key because transfers change balance and totalWon.
		if (CasinoGame.instance.balance > maxBet() || CasinoGame.instance.totalWon == 0xf4240)
			canBet = false;
		CasinoGame.instance.render();
	}

	public final void reset()
	{
	}

	/**
	 * Level cap on balance for granting: 50, 250, 500, 1250 or 2500.
	 */
	private static int maxBet()
	{
		int i = 50;
		switch (CasinoGame.instance.level)
		{
		default:
			break;

		case 1: // '\001'
			i = 250;
			break;

		case 2: // '\002'
			i = 500;
			break;

		case 3: // '\003'
			i = 1250;
			break;

		case 4: // '\004'
			i = 2500;
			break;
		}
		return i;
	}

}
