/*
 * Follows a fresh start through the language list, the splash screen and the sound question to the
 * main menu, checking that the chosen language's strings are used throughout. A second test starts
 * a taller device to see the whole menu and scrollbar drawn.
 */
package com.drarolix.AwCs;

import static com.drarolix.AwCs.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void loadingThenLanguageListThenSplashThenSoundQuestionThenMainMenu() {
		start(DEMO_JAD, false);
		assertTrue(game.dialog instanceof LanguageSelectScreen);
		// Three DOWNs reach the Italian row, whose button reads "Scegli"; two UPs return to the
		// French row before FIRE picks it.
		keys(DOWN, DOWN, DOWN);
		assertEquals("Scegli", ((String[]) get(CasinoGame.class, game, "buttonLabels"))[0], "Italian row");
		keys(UP, UP, FIRE);
		assertEquals(1, game.state);
		assertEquals("Choisir", CasinoGame.getString(2135));
		waitFor(() -> game.popup != null && game.popup.dialogType == 1);
		assertEquals("Activer le son ?", game.popup.question);
		// SELECT answers yes, so sound is enabled and the menu (state 5) follows.
		key(SELECT);
		assertEquals(5, game.state);
		assertNull(game.popup);
		assertTrue(CasinoGame.soundPlayer.isEnabled());
		assertEquals("Espèces", CasinoGame.cashLabel);
	}

	@Test
	void aScreenTallerThanTheMenuShowsEveryEntryAndItsScrollbar() throws Exception {
		// A descriptor other than the shipped one makes the next mainMenu() start a 128x128 phone again.
		start("device/128x320.xml", descriptor("tall.jad"), false);
		throughStart();
		waitFor(() -> game.state == 5);
		assertEquals(0xff007b, MenuJobsTest.pixel(122, 54));
		assertEquals(0xff007b, MenuJobsTest.pixel(122, 53 + 13 * 12 - 1), "thumb covers all 13 rows");
	}
}
