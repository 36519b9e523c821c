/*
 * Drives the demo game's bank screen through its keypad and checks cash (`balance`) and the bank
 * after deposits and withdrawals. It also covers the refusal popups and what they commit once
 * confirmed, and the grant offered while cash is low. `mainMenu` resets the purse before each
 * test, so each one starts from 1000 cash and 200 in the bank.
 */
package com.drarolix.AwCs;

import static com.drarolix.AwCs.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BankTest {

	@BeforeEach
	void menu() {
		mainMenu();
	}

	/** Goes to column 0, picks deposit (row 0) or withdraw (row 1), types 1 and zeros, and commits. */
	static void transfer(boolean deposit, int zeros) {
		keys(LEFT, LEFT, LEFT, UP);
		if (!deposit) {
			key(DOWN);
		}
		keys(FIRE, RIGHT, UP, FIRE, DOWN, DOWN, DOWN);
		// Each FIRE on this key appends one zero, so zeros 2 moves 100 and zeros 1 moves 10: 1000
		// cash less 100 is 900 with 300 banked, then 10 back gives 910 and 290.
		for (int i = 0; i < zeros; ++i) {
			key(FIRE);
		}
		keys(RIGHT, RIGHT, FIRE);
	}

	@Test
	void depositAndWithdrawByKeypad() {
		open(4);
		assertEquals(7, game.state);
		transfer(true, 2);
		assertEquals(900, game.balance);
		assertEquals(300, game.bank);
		transfer(false, 1);
		assertEquals(910, game.balance);
		assertEquals(290, game.bank);
		key(BACK);
		assertEquals(5, game.state);
	}

	@Test
	void refusalsAndCaps() {
		game.balance = 50;
		open(4);
		transfer(true, 2);
		// Depositing 100 out of 50 cash is refused with dialog 10; confirming moves all 50, so
		// cash is 0 and the bank is 200 + 50 = 250.
		assertEquals(10, game.popup.dialogType, "more than the cash");
		key(FIRE);
		assertEquals(0, game.balance);
		assertEquals(250, game.bank);
		// Withdrawing 1000 from a bank of 250 gives dialog 11; confirming takes all 250 back.
		transfer(false, 3);
		assertEquals(11, game.popup.dialogType, "more than the bank");
		key(FIRE);
		assertEquals(250, game.balance);
		assertEquals(0, game.bank);
		// At 999999990 in the bank only 9 of the 100 fit under the bank cap, so cash drops from
		// 250 to 241.
		game.bank = 999999990;
		transfer(true, 2);
		assertEquals(12, game.popup.dialogType, "bank cap");
		key(FIRE);
		assertEquals(999999999, game.bank);
		assertEquals(241, game.balance);
		// Cash at 9999990 takes only 9 of the 100 before the cash cap, so the bank ends 9 lower at
		// 999999990.
		game.balance = 9999990;
		transfer(false, 2);
		assertEquals(14, game.popup.dialogType, "cash cap");
		key(FIRE);
		assertEquals(9999999, game.balance);
		assertEquals(999999990, game.bank);
	}

	@Test
	void grantWhileCashIsLow() {
		game.balance = 10;
		open(4);
		// The grant turns 10 cash into 1010 and records 1000 of credit, taking the bank from 200
		// to -800.
		keys(DOWN, DOWN, FIRE);
		assertEquals(1010, game.balance);
		assertEquals(1000, game.credit);
		assertEquals(-800, game.bank);
		assertFalse((Boolean) get(game.dialog, "canGetCredit"), "the grant button goes once cash is up");
	}
}
