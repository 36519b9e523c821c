/*
 * Checks the three ways the game ends. Buying opens the shop address and stops the MIDlet; exiting
 * shows an exit screen that ends by itself without opening it; and the demo stops after twelve
 * seconds of play. An address counts as opened once any message reported through MicroEmulator's
 * `Message` listener contains it. The listener collects every reported message's title and text.
 */
package com.drarolix.AwCs;

import static com.drarolix.AwCs.Phone.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.microemu.app.ui.Message;

class EndTest {

	/**
	 * `Vector`'s methods are synchronized, so the listener's thread and the test thread can share
	 * this list.
	 */
	static final List<String> messages = new Vector<>();

	static {
		Message.addListener((level, title, text, error) -> messages.add(title + " " + text));
	}

	@BeforeEach
	void menu() {
		mainMenu();
		// Cleared per test so that an address opened by an earlier test does not count.
		messages.clear();
	}

	boolean urlOpened() {
		return messages.stream().anyMatch(m -> m.contains("http://www.publisher.example/"));
	}

	@Test
	void buyOpensTheUrlAndEndsTheGame() {
		open(11);
		assertEquals(2, game.popup.dialogType);
		key(FIRE);
		waitFor(this::urlOpened);
		// `running` is false once the emulator's current MIDlet is no longer this game.
		assertFalse(running());
	}

	@Test
	void exitShowsTheExitScreenThenEnds() {
		open(12);
		assertEquals(3, game.popup.dialogType);
		key(FIRE);
		assertEquals(20, game.state);
		String[] buttons = (String[]) get(CasinoGame.class, game, "buttonLabels");
		assertEquals(CasinoGame.getString(1115), buttons[0]);
		assertEquals(CasinoGame.getString(1011), buttons[1]);
		// The exit screen (state 20, with its two buttons) stays until the MIDlet stops on its
		// own, so this waits instead of pressing a key.
		waitFor(() -> !running());
		assertFalse(urlOpened());
	}

	@Test
	void demoStopsAfterTwelveSecondsOfPlay() {
		open(2);
		key(FIRE);
		// Written under the game's lock, which ticks also hold. 11900 ms leaves play 100 ms short
		// of the limit, so the next ticks cross it and raise dialog 5.
		synchronized (game) {
			game.pausedTime = 11900;
		}
		assertNull(game.popup);
		waitFor(() -> game.popup != null && game.popup.dialogType == 5);
		key(FIRE);
		waitFor(this::urlOpened);
		assertFalse(running());
	}
}
