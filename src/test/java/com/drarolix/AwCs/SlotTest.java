package com.drarolix.AwCs;

import static com.drarolix.AwCs.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SlotTest {

	@BeforeEach
	void menu() {
		mainMenu();
	}

	@Test
	void betLinesSpinScoreAndCredit() {
		open(3);
		SlotScreen slot = (SlotScreen) game.dialog;
		assertTrue(slot.nextScreen instanceof PagedTextScreen, "rules page on first visit");
		keys(FIRE, RIGHT, FIRE, DOWN, RIGHT, FIRE);
		assertEquals(1, get(slot, "betUnit"), "bet 5 is locked at level 0");
		assertEquals(3, get(slot, "lineCount"));
		keys(RIGHT, RIGHT, RIGHT, RIGHT);
		synchronized (game) {
			// middle row 5, 5, 5, 0, 0; top row 4, 11, 0; bottom row 6, 6, 10
			set(slot, "pendingStop", new boolean[] {true, true, true, true, true});
			set(slot, "savedPosition", new int[] {5, 5, 2, 0, 0});
		}
		key(FIRE);
		assertEquals(1000 - 3, game.balance);
		waitFor(() -> game.spins[3] == 1);
		// middle: three 5s pay 10; bottom: 6, 6, wild, then 8 pays three 6s, 9
		assertEquals(3, ((int[]) get(slot, "symbolHits"))[0]);
		assertEquals(3, ((int[]) get(slot, "symbolHits"))[2]);
		assertEquals(997 + 19, game.balance);
		assertEquals(3, game.wagers[3]);
	}

	/** Scores reel positions as the last reel stops. */
	static SlotScreen score(int lines, int betUnit, int... positions) {
		synchronized (game) {
			game.state = 11;
			game.rulesSeen[3] = true;
			SlotScreen slot = new SlotScreen();
			slot.nextScreen = null;
			set(slot, "lineCount", lines);
			set(slot, "betUnit", betUnit);
			set(slot, "reelPosition", positions);
			set(slot, "phase", 1);
			slot.reset();
			assertEquals(2, get(slot, "phase"));
			return slot;
		}
	}

	@Test
	void linesWildsAndScatters() {
		// leading wild takes the next symbol: wild, 3, 3, 0 pays three 3s
		assertEquals(13 * 5, get(score(1, 5, 10, 3, 7, 0, 0), "roundPayout"));
		// a scatter ends a run: 4, 4, scatter pays two 4s
		assertEquals(7, get(score(1, 1, 4, 15, 11, 0, 0), "roundPayout"));
		// five wilds pay as five of symbol 0
		SlotScreen wilds = score(1, 1, 10, 13, 3, 3, 10);
		assertEquals(10000, get(wilds, "roundPayout"));
		assertEquals(true, get(wilds, "bonusFlag"));
		// three scatters and no line pay 3 times the whole stake
		SlotScreen scatters = score(1, 5, 11, 4, 11, 0, 0);
		assertEquals(15, get(scatters, "roundPayout"));
		assertEquals(true, get(scatters, "emptyRound"));
	}
}
