/*
 * Checks the main menu's cursor, scrolling and scrollbar drawing, and then the jobs behind its
 * entries: achievements, the stats pages, paged help, sound, about and reset. Most assertions read
 * private fields through `Phone.get`. The scrollbar is checked by sampling pixels of the
 * off-screen image that the game draws into.
 */
package com.drarolix.AwCs;

import static com.drarolix.AwCs.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuJobsTest {

	@BeforeEach
	void menu() {
		mainMenu();
	}

	/**
	 * Reads one pixel of the image behind `CasinoGame.graphics` under the game lock, so no tick
	 * draws during the read; the mask drops alpha to compare plain RGB.
	 */
	static int pixel(int x, int y) {
		synchronized (game) {
			int[] argb = new int[1];
			((javax.microedition.lcdui.Image) get(CasinoGame.graphics, "screen")).getRGB(argb, 0, 1, x, y, 1, 1);
			return argb[0] & 0xffffff;
		}
	}

	@Test
	void mainMenuMovesScrollsAndDrawsItsScrollbar() {
		int thumb = 0xff007b;
		assertEquals(thumb, pixel(122, 54));
		// UP on the top entry leaves the cursor there, so six DOWNs land on entry 6 with the list
		// scrolled by 2, and the scrollbar thumb moves from y 54 to y 70.
		keys(UP, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
		assertEquals(6, get(CasinoGame.class, game, "cursor"));
		assertEquals(2, get(CasinoGame.class, game, "scrollTop"));
		assertEquals(0xffffff, pixel(122, 54));
		assertEquals(thumb, pixel(122, 70));
		assertTrue(game.isDemo());
		assertEquals("DEMO", CasinoGame.getString(900));
	}

	@Test
	void achievementsGridShowsTheNoticeUnderTheCursor() {
		open(5);
		assertEquals(6, game.state);
		// These keys put the grid cursor on notice 6; FIRE queues it in `pending` and the next
		// FIRE dismisses it.
		keys(LEFT, RIGHT, DOWN, DOWN, FIRE);
		assertEquals(6, pending().elementAt(0));
		key(FIRE);
		assertEquals(0, pending().size());
		key(BACK);
		assertEquals(5, game.state);
	}

	@Test
	void statsPagesCycleAndBackLeaves() {
		open(6);
		assertEquals(8, game.state);
		// FIRE steps through stats pages 1 to 10 in `cursorColumn`, and the eleventh press wraps
		// back to page 0.
		for (int page = 1; page <= 10; ++page) {
			key(FIRE);
			assertEquals(page, get(CasinoGame.class, game, "cursorColumn"));
		}
		key(FIRE);
		assertEquals(0, get(CasinoGame.class, game, "cursorColumn"));
		key(BACK);
		assertEquals(5, game.state);
	}

	@Test
	void helpIsPagedWithItsPlaceholdersFilled() {
		open(7);
		PagedTextScreen help = (PagedTextScreen) game.dialog;
		String body = (String) get(help, "bodyText");
		assertTrue(body.startsWith(CasinoGame.getString(2487)), "demo notice first");
		assertTrue(body.contains("up to 10 games"));
		assertTrue(body.contains("Choose " + CasinoGame.getString(1114) + " in the menu"));
		assertTrue((Integer) get(help, "pageCount") > 1);
		// DOWN turns to page 1; two UPs stop at page 0 rather than wrapping.
		keys(DOWN);
		assertEquals(1, get(help, "pageIndex"));
		keys(UP, UP);
		assertEquals(0, get(help, "pageIndex"));
		key(BACK);
		assertEquals(5, game.state);
		assertNull(game.dialog);
	}

	@Test
	void soundEntryToggles() {
		open(8);
		assertTrue(CasinoGame.soundPlayer.isEnabled());
		key(FIRE);
		assertFalse(CasinoGame.soundPlayer.isEnabled());
	}

	@Test
	void aboutShowsTheDescriptorsNameVersionVendorAndYears() {
		open(9);
		assertEquals(9, game.state);
		String body = (String) get(game.dialog, "bodyText");
		assertTrue(body.contains("AW Casino v1.0.0"), body);
		assertTrue(body.contains("2008-2010 Drarolix"), body);
	}

	@Test
	void resetClearsBalanceLevelStatsAndAchievements() {
		// Fields are dirtied under the lock so that no tick interleaves. Confirming reset dialog 6
		// restores 1000 cash, level 0, zero spins and no achievements.
		synchronized (game) {
			game.balance = 7;
			game.level = 3;
			game.spins[1] = 4;
			game.achievements[2] = true;
		}
		open(10);
		assertEquals(6, game.popup.dialogType);
		key(FIRE);
		assertNull(game.popup);
		assertEquals(1000, game.balance);
		assertEquals(0, game.level);
		assertEquals(0, game.spins[1]);
		assertFalse(game.achievements[2]);
	}
}
