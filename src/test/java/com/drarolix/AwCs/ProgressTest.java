/*
 * Covers levels, achievements, help paging and saving. A one-coin pair of jacks round is played
 * from the dealt cards that `PokerTest` sets up. `updateLevel` and `checkAchievements` are also
 * called directly on reset purses to pin their thresholds and the notices they queue in `pending`.
 * The last test starts a full-version descriptor to check that rounds are saved and restored, and
 * that the demo saves nothing.
 */
package com.drarolix.AwCs;

import static com.drarolix.AwCs.Phone.*;
import static com.drarolix.AwCs.PokerTest.card;
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

import unnamed.Storage;

class ProgressTest {

	/** Deals a pair of jacks at one coin, holds both, draws and waits for the pay. */
	static VideoPoker playJacks() {
		// RIGHT, RIGHT, FIRE deals at one coin, so the pair of jacks pays back its 1 and the
		// balance ends where it began.
		VideoPoker poker = PokerTest.enter(0, card(11, 0), card(3, 1), card(11, 1), card(5, 2), card(9, 3),
				card(4, 0), card(7, 3), card(13, 1));
		keys(RIGHT, RIGHT, FIRE);
		waitFor(() -> PokerTest.state(poker) == 2);
		keys('1', '3', FIRE);
		waitFor(() -> PokerTest.state(poker) == 0);
		return poker;
	}

	@Test
	void levelUpQueuesItsNoticeAndOpensBets() {
		mainMenu();
		game.balance = 5000;
		VideoPoker poker = playJacks();
		assertEquals(5000, game.balance);
		assertEquals(1, game.level);
		// A balance of 5000 lifts level 0 to 1 and queues notice 20, which FIRE dismisses.
		assertEquals(20, pending().elementAt(0));
		key(FIRE);
		assertEquals(0, pending().size());
		// Coin value 5 at menu index 1 can be chosen once level 1 is reached.
		keys(LEFT, LEFT, FIRE);
		assertEquals(1, get(poker, "menuIndex"));
		assertEquals(5, get(poker, "coinValue"));
	}

	/**
	 * Starts each check from a reset purse and no queued notices, then sets the balance, the
	 * amount wagered in game 3 and the rounds played in game 1.
	 */
	static int level(int balance, int wagered, int played) {
		synchronized (game) {
			game.resetGame();
			pending().removeAllElements();
			game.balance = balance;
			game.wagers[3] = wagered;
			game.spins[1] = played;
			game.updateLevel();
			return game.level;
		}
	}

	@Test
	void levelThresholds() {
		mainMenu();
		// A balance of 5000, 2500 wagered or 20 played each give level 1 on its own; 4999, 2499
		// and 19 give 0, and 21 played also gives 0.
		assertEquals(0, level(4999, 2499, 19));
		assertEquals(1, level(5000, 0, 0));
		assertEquals(1, level(0, 2500, 0));
		assertEquals(1, level(0, 0, 20));
		assertEquals(0, level(0, 0, 21));
		assertEquals(4, level(0, 500000, 0));
		// Rising from 0 straight to 3 also unlocks achievements 0 and 1, so three notices are
		// queued.
		assertEquals(3, level(25000, 0, 0));
		assertTrue(game.achievements[0] && game.achievements[1] && !game.achievements[11]);
		assertEquals(3, pending().size(), "notice 20 and both skipped levels' achievements");
		// Losing all cash leaves level 3 and makes `updateLevel` return false.
		game.balance = 0;
		assertFalse(game.updateLevel(), "levels only rise");
		assertEquals(3, game.level);
	}

	@Test
	void achievementUnlocksQueueOnce() {
		mainMenu();
		synchronized (game) {
			// The four calls queue 10, 2, 3 and 5 in that order; the third call repeats the second
			// and adds nothing, and achievement 4 stays locked.
			game.checkAchievements(1000, 0, false, 0);
			game.checkAchievements(10, 5000, false, 0);
			game.checkAchievements(10, 5000, false, 0);
			game.spins[0] = game.spins[2] = game.spins[3] = 1;
			game.checkAchievements(1, 0, false, 0);
			assertEquals(java.util.Arrays.asList(10, 2, 3, 5), new java.util.ArrayList<Object>(pending()));
			assertFalse(game.achievements[4]);
		}
	}

	@Test
	void helpPagesSplitTheTextIntoScreenfuls() {
		mainMenu();
		open(7);
		PagedTextScreen help = (PagedTextScreen) game.dialog;
		String body = (String) get(help, "bodyText");
		int[] offsets = (int[]) get(help, "pageOffsets");
		int pages = (Integer) get(help, "pageCount");
		// Lines per page are the screen height less the button bar and 22 pixels, divided by the
		// font height.
		int perPage = (CasinoGame.screenHeight - CasinoGame.buttonBarHeight - 22) / CasinoGame.font.getHeight();
		assertEquals(0, offsets[0]);
		// The offsets start at 0 and end at the text's length, so consecutive offsets split the
		// whole body into pages with no gap.
		assertEquals(body.length(), offsets[pages]);
		for (int page = 0; page < pages; ++page) {
			String text = body.substring(offsets[page], offsets[page + 1]);
			int lines = 0;
			// Counts wrapped lines of a page 112 pixels wide, skipping one char after each line
			// for its break.
			for (int at = 0; at < text.length(); at += CasinoGame.font.fitChars(text, at, 112, false) + 1) {
				++lines;
			}
			assertTrue(lines > 0 && lines <= perPage, "page " + page + " has " + lines + " lines");
		}
	}

	@Test
	void fullVersionSavesEachRoundAndRestoresAtStart() throws Exception {
		// The label property keeps its escape as literal text; `getLabel` unescapes it and cuts it
		// to 16 chars, "Äpfel kaufen heu".
		String full = descriptor("full.jad", "C2M-Demo: VAJ5PKHN", "C2M-Label-en-GB: \\u00c4pfel kaufen heute jetzt");
		start(full, false);
		assertFalse(game.isDemo());
		assertTrue(game.getProperty("C2M-Label-en-GB").startsWith("\\u00c4"));
		assertEquals("Äpfel kaufen heu", game.getLabel(), "unescaped and cut to 16");
		throughStart();
		game.balance = 700;
		playJacks();
		// The first int of the `awcasino` record is the balance: 700, since a one-coin bet was
		// lost and then won back.
		try (InputStream saved = Storage.openInput("awcasino")) {
			assertEquals(700, new DataInputStream(saved).readInt());
		}
		// Restarting with saves kept restores the balance and the round count.
		start(full, true);
		assertEquals(700, game.balance);
		assertEquals(1, game.spins[0]);

		// A fresh demo plays the same round and writes no record.
		start(DEMO_JAD, false);
		throughStart();
		playJacks();
		assertNull(Storage.openInput("awcasino"), "the demo never saves");
	}
}
