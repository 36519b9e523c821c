/*
 * Runs the real MIDlet in MicroEmulator's headless mode and drives it for the tests. Key codes go
 * straight to the canvas's `keyPressed`, which handles them on the test thread, so their effects
 * can be checked on the next line. Changes made by ticks are awaited with `waitFor`. The running
 * game and its descriptor are static and shared across test classes; `mainMenu` reuses a running
 * demo and resets its fields instead of restarting it.
 */
package com.drarolix.AwCs;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless mode inside the test JVM and presses its keys
 * through the Canvas, as a player does.
 */
final class Phone {

	/**
	 * The canvas takes -6 and -7 directly as select and back and maps the others through the
	 * device's game actions; digit keys are sent as their chars, as in `key('1')`.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SELECT = -6, BACK = -7;
	static final String DEMO_JAD = "src/main/resources/AwCs.jad";
	static final File HOME = new File("target/phone-home");

	static AwCs game;
	static String jad;

	static {
		// Pointing `user.home` at `HOME` keeps the file record stores there, so deleting `HOME`
		// drops saved games.
		System.setProperty("java.awt.headless", "true");
		System.setProperty("user.home", HOME.getAbsolutePath());
	}

	/** Starts the MIDlet with a descriptor and waits for its language list. */
	static void start(String descriptor, boolean keepSaves) {
		start("device/128x128.xml", descriptor, keepSaves);
	}

	/** Starts the MIDlet on a device descriptor from the class path. */
	static void start(String device, String descriptor, boolean keepSaves) {
		// A running earlier game exits under its own lock so that no tick runs during its
		// shutdown.
		if (game != null && running()) {
			synchronized (game) {
				game.exit();
			}
		}
		if (!keepSaves) {
			delete(HOME);
		}
		// The `AwCs` constructor sets `instance`, so waiting for a value that is new and non-null
		// means the new MIDlet has been created.
		CasinoGame before = CasinoGame.instance;
		jad = descriptor;
		Headless.main(new String[] {"--device", device, "--appclassloader", "system",
				"--rms", "file", "--propertiesjad", descriptor, "com.drarolix.AwCs.AwCs"});
		waitFor(() -> CasinoGame.instance != before && CasinoGame.instance != null);
		game = (AwCs) CasinoGame.instance;
		// State 3 is the language list, the first screen that takes keys.
		waitFor(() -> game.state == 3);
	}

	/** A descriptor: the shipped one plus the given lines. */
	static String descriptor(String name, String... lines) throws IOException {
		File file = new File("target", name);
		try (FileWriter out = new FileWriter(file)) {
			// Copies the shipped descriptor and appends the given lines, so the extra properties
			// sit after the shipped ones.
			out.write(new String(java.nio.file.Files.readAllBytes(new File(DEMO_JAD).toPath())));
			for (String line : lines) {
				out.write(line + "\n");
			}
		}
		return file.getPath();
	}

	static boolean running() {
		return MIDletBridge.getCurrentMIDlet() == game;
	}

	/** Picks English and answers the sound question with back (sound off). */
	static void throughStart() {
		// FIRE takes the first language row; after dialog 1 (the sound question) appears, back
		// answers no.
		key(FIRE);
		waitFor(() -> game.popup != null && game.popup.dialogType == 1);
		key(BACK);
	}

	/** A running demo game on its main menu with a fresh purse; rules pages not yet seen. */
	static void mainMenu() {
		// The game restarts only when there is none, it has stopped, or it was started from
		// another descriptor; otherwise its fields are reset in place.
		if (game == null || !running() || !DEMO_JAD.equals(jad)) {
			start(DEMO_JAD, false);
			throughStart();
		}
		// Everything is done under the game lock, which ticks and keys also take, so no update
		// sees a half-reset game. State 5 is the main menu.
		synchronized (game) {
			game.popup = null;
			game.dialog = null;
			pending().removeAllElements();
			game.resetGame();
			java.util.Arrays.fill(game.rulesSeen, false);
			game.pausedTime = 0;
			game.state = 5;
			game.resetCursor();
			CasinoGame.soundPlayer.setEnabled(false);
			CasinoGame.resources.setLanguage(1, 0x0409);
			// Redraws at once so pixel checks see the menu without waiting for a tick.
			game.render();
		}
	}

	/** Picks main menu entry number index by keys. */
	static void open(int index) {
		// Counts from the top entry, so callers assume the cursor is at 0, as `mainMenu` leaves
		// it.
		for (int i = 0; i < index; ++i) {
			key(DOWN);
		}
		key(FIRE);
	}

	static unnamed.EventQueue pending() {
		return (unnamed.EventQueue) get(CasinoGame.class, null, "pending");
	}

	static void key(int code) {
		try {
			// `keyPressed` is protected in `Canvas`, hence the reflection. It is called on
			// `Application`'s private canvas, which turns the code into a char and calls
			// `handleKey` under the application lock.
			Method pressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
			pressed.setAccessible(true);
			pressed.invoke(get(unnamed.Application.class, game, "canvas"), code);
		} catch (ReflectiveOperationException ex) {
			throw new AssertionError(ex);
		}
	}

	static void keys(int... codes) {
		for (int code : codes) {
			key(code);
		}
	}

	static void waitFor(BooleanSupplier condition) {
		// Polls every 10 ms for up to 15 seconds and fails on timeout. Each check runs under the
		// game lock, or under `Phone.class` before a game exists, so it sees state between ticks.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			Object lock = game != null ? game : Phone.class;
			synchronized (lock) {
				if (condition.getAsBoolean()) {
					return;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				throw new AssertionError(ex);
			}
		}
		fail("timed out waiting");
	}

	static Object get(Object target, String name) {
		return get(target.getClass(), target, name);
	}

	/**
	 * `getDeclaredField` searches only the given class, not its superclasses; this overload lets
	 * tests read `CasinoGame` fields on an `AwCs` by passing `CasinoGame.class`.
	 */
	static Object get(Class<?> type, Object target, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException ex) {
			throw new AssertionError(ex);
		}
	}

	/**
	 * Like `call`, this looks only at members declared by the target's own runtime class.
	 */
	static void set(Object target, String name, Object value) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		} catch (ReflectiveOperationException ex) {
			throw new AssertionError(ex);
		}
	}

	static Object call(Object target, String name) {
		try {
			Method method = target.getClass().getDeclaredMethod(name);
			method.setAccessible(true);
			return method.invoke(target);
		} catch (ReflectiveOperationException ex) {
			throw new AssertionError(ex);
		}
	}

	/**
	 * Children are deleted first, because `File.delete` does not remove a directory that still has
	 * entries.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
