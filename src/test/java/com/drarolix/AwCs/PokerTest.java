/*
 * Plays the two video poker variants through keys, with chosen cards moved to the top of the deck
 * so that deals and draws are known. It also ranks fixed hands by calling `evaluateHand` directly.
 * Menu entry 0 opens jacks or better and entry 1 opens deuces wild. The same games use state
 * values 13 and 14 when built by hand.
 */
package com.drarolix.AwCs;

import static com.drarolix.AwCs.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.Deck;

class PokerTest {

	// Card index = suit block * 13 + rank - 1; blocks 0 to 3 hold suits 1, 3, 2 and 0.
	static int card(int rank, int block) {
		// For example, `card(11, 0)` is 10, `card(13, 1)` is 25 and `card(2, 3)` is 40.
		return block * 13 + rank - 1;
	}

	@BeforeEach
	void menu() {
		mainMenu();
	}

	/** Enters a poker game, closes its rules page and puts the given cards on top of the deck. */
	static VideoPoker enter(int entry, int... top) {
		open(entry);
		VideoPoker poker = (VideoPoker) game.dialog;
		assertTrue(poker.nextScreen instanceof PagedTextScreen, "rules page on first visit");
		key(FIRE);
		assertNull(poker.nextScreen);
		synchronized (game) {
			Deck deck = (Deck) get(poker, "deck");
			// Cards are taken last to first and each is moved to index 0, so `top[0]` ends first.
			// `j + 1` removes the old copy, which the insert shifted up by one.
			for (int i = top.length - 1; i >= 0; --i) {
				for (int j = 0; j < deck.size(); ++j) {
					if (((DayCell) deck.elementAt(j)).getCardIndex() == top[i]) {
						deck.insertElementAt(deck.elementAt(j), 0);
						deck.removeElementAt(j + 1);
						break;
					}
				}
			}
		}
		return poker;
	}

	static int state(VideoPoker poker) {
		return (Integer) get(poker, "state");
	}

	@Test
	void jacksOrBetterDealHoldDrawPays() {
		VideoPoker poker = enter(0, card(11, 0), card(3, 1), card(11, 1), card(5, 2), card(9, 3),
				card(4, 0), card(7, 3), card(13, 1));
		// This sequence leaves a bet of 2 coins of value 1, and the 2 are taken from cash when the
		// deal starts.
		keys(FIRE, RIGHT, FIRE, RIGHT, FIRE);
		assertEquals(1, get(poker, "coinValue"));
		assertEquals(2, get(poker, "betMultiplier"));
		assertEquals(998, game.balance);
		waitFor(() -> state(poker) == 2);
		// Card positions are fixed point; `fromFixed` turns the fifth card's x back into 100
		// pixels.
		assertEquals(100, CasinoGame.fromFixed(((DayCell[]) get(poker, "hand"))[4].x), "fifth card's x");
		// The deal was J, 3, J, 5, 9. Digits 1 and 3 hold both jacks and FIRE draws 4, 7 and K,
		// which leaves a pair of jacks: rank 0, paying 2 and returning cash to 1000.
		keys('1', '3', FIRE);
		waitFor(() -> state(poker) == 0);
		assertEquals(0, get(poker, "handRank"));
		assertEquals("Jacks or better", ((String[]) get(poker, "payNames"))[0]);
		assertEquals(1000, game.balance);
		assertEquals(1, game.spins[0]);
		assertEquals(2, game.wagers[0]);
		assertEquals(2, game.payouts[0]);
	}

	@Test
	void deucesWildHoldsByCursorAndPaysFiveOfAKind() {
		// Deals 2, 7, 7, 3, 2 at 1 coin, with a 7 next on the deck.
		VideoPoker poker = enter(1, card(2, 0), card(7, 0), card(7, 1), card(3, 2), card(2, 3), card(7, 2));
		keys(RIGHT, RIGHT, FIRE);
		waitFor(() -> state(poker) == 2);
		// up enters the hold cursor on card 5; select holds; left moves; down leaves.
		keys(UP, FIRE, LEFT, LEFT, FIRE, LEFT, FIRE, LEFT, FIRE, DOWN, FIRE);
		waitFor(() -> state(poker) == 0);
		assertEquals(8, get(poker, "handRank"));
		assertEquals(999 + 15, game.balance);
		assertEquals(1, game.spins[1]);
	}

	/**
	 * The variant must be in `game.state` before the constructor runs, since that is all that
	 * chooses it here. The hand's five cards are set directly and `handRank` is read back; 99
	 * means no paying hand.
	 */
	static int rank(int variant, int... cards) {
		synchronized (game) {
			game.state = variant;
			VideoPoker poker = new VideoPoker();
			DayCell[] hand = (DayCell[]) get(poker, "hand");
			for (int i = 0; i < 5; ++i) {
				hand[i] = new DayCell();
				hand[i].setCardIndex(cards[i]);
			}
			call(poker, "evaluateHand");
			return (Integer) get(poker, "handRank");
		}
	}

	@Test
	void jacksOrBetterHands() {
		assertEquals(99, rank(13, card(10, 0), card(10, 1), card(3, 2), card(5, 3), card(8, 0)));
		assertEquals(0, rank(13, card(1, 0), card(1, 1), card(3, 2), card(5, 3), card(8, 0)));
		assertEquals(1, rank(13, card(4, 0), card(4, 1), card(9, 2), card(9, 3), card(8, 0)));
		assertEquals(2, rank(13, card(4, 0), card(4, 1), card(4, 2), card(9, 3), card(8, 0)));
		assertEquals(3, rank(13, card(1, 0), card(2, 1), card(3, 2), card(4, 3), card(5, 0)));
		assertEquals(3, rank(13, card(10, 0), card(11, 1), card(12, 2), card(13, 3), card(1, 0)));
		assertEquals(4, rank(13, card(2, 2), card(6, 2), card(9, 2), card(11, 2), card(13, 2)));
		assertEquals(5, rank(13, card(6, 0), card(6, 1), card(6, 2), card(12, 3), card(12, 0)));
		assertEquals(6, rank(13, card(6, 0), card(6, 1), card(6, 2), card(6, 3), card(12, 0)));
		assertEquals(7, rank(13, card(5, 1), card(6, 1), card(7, 1), card(8, 1), card(9, 1)));
		assertEquals(11, rank(13, card(10, 3), card(11, 3), card(12, 3), card(13, 3), card(1, 3)));
	}

	@Test
	void deucesWildHands() {
		// In deuces wild a pair of kings pays nothing, and one deuce with two nines makes three of
		// a kind, rank 2.
		assertEquals(99, rank(14, card(13, 0), card(13, 1), card(3, 2), card(5, 3), card(8, 0)));
		assertEquals(2, rank(14, card(2, 0), card(9, 1), card(9, 2), card(5, 3), card(12, 0)));
		assertEquals(3, rank(14, card(2, 0), card(1, 1), card(3, 2), card(4, 3), card(5, 0)));
		assertEquals(3, rank(14, card(2, 0), card(10, 1), card(11, 2), card(1, 3), card(13, 0)));
		assertEquals(4, rank(14, card(2, 0), card(2, 1), card(4, 2), card(9, 2), card(12, 2)));
		assertEquals(5, rank(14, card(2, 0), card(9, 1), card(9, 2), card(5, 3), card(5, 0)));
		// Three deuces with a pair make five of a kind (8), a deuce completing a royal is 9, four
		// deuces are 10, and a natural royal is 11.
		assertEquals(8, rank(14, card(2, 0), card(2, 1), card(2, 2), card(5, 3), card(5, 0)));
		assertEquals(9, rank(14, card(2, 1), card(10, 1), card(11, 1), card(12, 1), card(1, 1)));
		assertEquals(10, rank(14, card(2, 0), card(2, 1), card(2, 2), card(2, 3), card(5, 0)));
		assertEquals(11, rank(14, card(10, 3), card(11, 3), card(12, 3), card(13, 3), card(1, 3)));
	}
}
