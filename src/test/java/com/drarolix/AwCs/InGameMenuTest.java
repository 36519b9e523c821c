/*
 * Walks the slot game's in-game menu in one test: the first FIRE closes the rules page and back
 * opens the menu. Its first entry opens a help page that back closes, and the second turns sound
 * on. Back returns to play, and the quit entry asks with dialog 4 before returning to the main
 * menu with demo time kept.
 */
package com.drarolix.AwCs;

import static com.drarolix.AwCs.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class InGameMenuTest {

	@Test
	void helpSoundBackAndQuit() {
		mainMenu();
		open(3);
		SlotScreen slot = (SlotScreen) game.dialog;
		keys(FIRE, BACK);
		assertTrue(slot.finished, "back opens the in-game menu");
		key(FIRE);
		assertTrue(slot.nextScreen instanceof PagedTextScreen, "help page");
		key(BACK);
		assertNull(slot.nextScreen);
		keys(DOWN, FIRE);
		assertTrue(CasinoGame.soundPlayer.isEnabled());
		key(BACK);
		assertFalse(slot.finished, "back returns to the game");
		keys(BACK, DOWN, FIRE);
		assertEquals(4, game.popup.dialogType);
		key(FIRE);
		assertNull(game.popup);
		assertNull(game.dialog);
		assertEquals(5, game.state);
		assertTrue(game.pausedTime > 0, "demo play time is kept");
	}
}
