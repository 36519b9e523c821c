/*
 * Plays the race game from menu entry 2 (state 12) after its rules page. Odds and runner data are
 * changed through reflection to check how the picked runner's finishing place sets the payout.
 * Each runner's odds row is found through `oddsRow`.
 */
package com.drarolix.AwCs;

import static com.drarolix.AwCs.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RaceTest {

	SlotMachineScreen race;

	@BeforeEach
	void enter() {
		mainMenu();
		open(2);
		race = (SlotMachineScreen) game.dialog;
		assertEquals(12, game.state);
		assertTrue(race.nextScreen instanceof PagedTextScreen, "rules page on first visit");
		key(FIRE);
		key(FIRE);
		assertEquals(1, get(race, "bet"));
		key(DOWN);
	}

	int[] odds(int runner) {
		// The runner's entry in `oddsRow` picks its row of `odds`.
		return ((int[][]) get(race, "odds"))[((int[]) get(race, "oddsRow"))[runner]];
	}

	@Test
	void pickedRunnerWinsAndPaysItsOdds() {
		Animator runner = ((Animator[]) get(race, "runners"))[4];
		int win = odds(4)[0];
		// The runner shows odds as N:1, so a win entry of 5 is stored with multiplier 4.
		assertEquals(win - 1, runner.multiplier, "odds shown as N:1");
		runner.nameId = 0xce4;
		// Four RIGHTs pick runner 4 and FIRE stakes 1; if it wins, its win odds are added to the
		// 999 left.
		keys(RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
		assertEquals(999, game.balance);
		waitFor(() -> game.spins[2] == 1);
		assertEquals(4, ((int[]) get(race, "finishOrder"))[0]);
		assertEquals(999 + win, game.balance);
		assertEquals(win, game.payouts[2]);
		synchronized (game) {
			for (Animator each : (Animator[]) get(race, "runners")) {
				// After the race each runner rests on one of the four images after its base image.
				assertTrue(each.imageId > each.baseImageId && each.imageId <= each.baseImageId + 4,
						"final pose is one of the runner's own four running frames");
			}
		}
	}

	@Test
	void secondPlacePaysPlaceOddsAndOtherPlacesNothing() {
		synchronized (game) {
			// These odds entries put runner 2 second; its payout is then its place odds,
			// `odds(2)[1]`.
			odds(2)[2] = 0;
			odds(2)[3] = 100;
			odds(0)[3] = 0;
		}
		keys(RIGHT, RIGHT, FIRE);
		synchronized (game) {
			assertEquals(2, ((int[]) get(race, "finishOrder"))[1]);
			assertEquals(odds(2)[1], get(race, "payout"));
			set(race, "state", 0);
			call(race, "resetGame");
			odds(2)[2] = 0;
			odds(2)[3] = 0;
			odds(0)[3] = 100;
		}
		key(FIRE);
		synchronized (game) {
			assertEquals(0, get(race, "payout"));
			int[] places = (int[]) get(race, "finishOrder");
			assertTrue(places[0] != 2 && places[1] != 2);
		}
	}
}
