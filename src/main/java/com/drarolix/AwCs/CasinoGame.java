/*
 * Runs a casino application's top-level loop. init registers the resource file, onLoad restores
 * saved progress and loads sounds, graphics, font and the main menu list, then update drives the
 * timed screens while handleKey routes input. One integer state picks what render draws and how
 * keys are handled, but a popup MessageDialog, queued notices in pending and an active dialog
 * screen take precedence over it, in that order, in both handleKey and render. Player progress
 * lives in instance fields that addBalance, addToBank, updateLevel and unlockAchievement change,
 * and saveState writes them in the order onLoad reads them back.
 */
package com.drarolix.AwCs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.Application;
import unnamed.Bitmap;
import unnamed.Bounds;
import unnamed.Clock;
import unnamed.DateTime;
import unnamed.EventQueue;
import unnamed.Font;
import unnamed.Graphics;
import unnamed.LaunchParams;
import unnamed.LoadResult;
import unnamed.MidiSound;
import unnamed.Resource;
import unnamed.ResourceFile;
import unnamed.ResourceManager;
import unnamed.Sound;
import unnamed.SoundPlayer;
import unnamed.Sprite;
import unnamed.SpriteSet;
import unnamed.Status;
import unnamed.Storage;

/**
 * Class holding the entire state of the game.
 */
public abstract class CasinoGame extends Application {
	
	
	/**
	 * Set in init before onLoad runs, and read by getString, loadLayout and loadBoard, so every
	 * string and image lookup depends on the resource file registered there.
	 */
	public static ResourceManager resources;
	/**
	 * Shared reference through which onLoad and the popup cases in handleKey reach the running
	 * game.
	 */
	public static CasinoGame instance;
	public static Graphics graphics;
	
	public static SoundPlayer soundPlayer;
	/**
	 * Indexed by effect id minus 4000, so slot 0 holds the sound for id 4000, and a slot stays
	 * null when its sound failed to load.
	 */
	private static Sound[] sounds;
	/**
	 * Drawn 26 pixels below the top by drawHeader and by the state 1 screen.
	 */
	private static Bitmap background;
	public static Font font;
	
	//0 = loading
	//1 = background
	//3 = language selection
	//5 = main menu
	//6 = achievements
	//8 = stats
	//20 = exit screen
	public int state = 0;
	/**
	 * Clock time at which the current timed phase began; update measures loading (200), exit (500)
	 * and the demo limit (12000) from it.
	 */
	int stateStart;
	/**
	 * In demo mode, closing a game through popup 4 adds that session's elapsed time here, and
	 * update adds it to the current session so the limit covers all game sessions together.
	 */
	int pausedTime = 0;
	
	/**
	 * String resource ids of the main menu entries in display order. handleKey dispatches on the
	 * id, not the position, and drawStats uses menuItems[page - 1] as the title of stats page
	 * page.
	 */
	private int[] menuItems;
	/**
	 * Left and right soft-button texts; a null entry hides that label.
	 */
	private String[] buttonLabels = { null, null };
	/**
	 * Selected menu row in state 5 and selected grid row in state 6.
	 */
	private int cursor = 0;
	/**
	 * Grid column in state 6 and the stats page number in state 8.
	 */
	private int cursorColumn = 0;
	/**
	 * Index of the first menu entry shown; render draws menuItems[scrollTop] to
	 * menuItems[scrollTop + visibleRows - 1].
	 */
	private int scrollTop = 0;
	private int menuCount;
	private int visibleRows;
	/**
	 * Pixel height of the visible list, used only to scale the scrollbar.
	 */
	private int rowHeight;
	
	/**
	 * Active sub-screen; while set and no popup or notice is queued, keys go to its keyPressed and
	 * render calls its paint.
	 */
	MenuScreen dialog = null;
	/**
	 * Modal popup; its dialogType selects the branch in handleKey, and its button labels replace
	 * buttonLabels.
	 */
	MessageDialog popup = null;
	static String winLabel;
	static String cashLabel;
	static String betLabel;
	
	/**
	 * Queue of Integer notice ids, either an achievement index or 20 for a level-up; render shows
	 * the front one and select removes it.
	 */
	private static EventQueue pending = new EventQueue();
	/**
	 * The progress fields from here to savedLevelIndex are the saved record; addBalance keeps
	 * balance within 0 to 9999999 and addToBank caps bank at 999999999.
	 */
	public int balance = 1000;
	public int credit = 0;
	public int bank = 200;
	public int level = 0;
	/**
	 * Per-game totals, indexed by game from 0 to GameConfig.gameCount - 1.
	 */
	public int[] payouts = new int[GameConfig.gameCount];
	public int[] wagers = new int[GameConfig.gameCount];
	public int[] spins = new int[GameConfig.gameCount];
	public boolean[] achievements = new boolean[25];
	public boolean[] rulesSeen = new boolean[GameConfig.gameCount];
	/**
	 * Level index held while popup 20 is open; confirming stores the dialog's index here and
	 * backing out restores it.
	 */
	public int savedLevelIndex = 0;
	

	public static int screenWidth;
	public static int screenHeight;
	public static int buttonBarHeight;
	/**
	 * Stays 0 when sprite 54 is absent, and drawHeader then draws no logo.
	 */
	public static int logoWidth = 0;
	private static int logoHeight = 0;
	
	/**
	 * Season index from 0 to 3, computed once when the class loads.
	 */
	private static int themeIndex;
	/**
	 * True for hours 7 to 20 inclusive; picks sprite 1 for day and sprite 2 for night.
	 */
	private static boolean isDaytime;
	/**
	 * Cached result of isDemo: -1 not yet checked, 0 full version, 1 demo.
	 */
	private int demoState = -1;

	static {
		// Months are shifted so each block of three shares one index from 0 to 3. March to May
		// give 0, June to August 1, September to November 2, and December to February 3 (December:
		// (11 + 10) % 12 / 3 = 3). The index offsets the button bar sprite, the logo sprite and
		// getThemeColor.
		themeIndex = ((DateTime.now().month - 1) + 10) % 12 / 3;
		DateTime now = DateTime.now();
		isDaytime = now.hour > 6 && now.hour < 21;
	}
	
	/**
	 * The resource file must be registered here because onLoad immediately loads sprites, the font
	 * and strings from it.
	 */
	protected final Status init(LaunchParams midlet) {
		Bounds bounds = super.getScreenBounds();
		screenWidth = bounds.size.width;
		screenHeight = bounds.size.height;
		resources = ResourceManager.getInstance();
		ResourceFile df = new ResourceFile("/365Casino.pdb");
		resources.addFile(df);
		state = 0;
		return Status.SUCCESS;

	}
	
	/**
	 * Order matters: saved progress is read first, then graphics and sounds are set up, then
	 * sprites must load before buttonBarHeight and the menu layout are derived from them.
	 */
	public final Status onLoad() {
		Status result = Status.SUCCESS;
		super.onLoad();
		
		// An IOException partway through leaves the fields read so far with their saved values and
		// the rest with their defaults, and is ignored.
		try {
			InputStream is = Storage.openInput("awcasino");
			// A null stream means no save exists, so every field keeps its initializer value.
			if (is != null) {
				DataInputStream dis = new DataInputStream(is);
				balance = dis.readInt();
				level = dis.readInt();
				// Each game's payout, wager and spin counts are stored interleaved, three ints per
				// game.
				for (int i = 0; i < payouts.length; ++i) {
					payouts[i] = dis.readInt();
					wagers[i] = dis.readInt();
					spins[i] = dis.readInt();
				}
				for (int i = 0; i < achievements.length; ++i) {
					achievements[i] = dis.readBoolean();
				}
				bank = dis.readInt();
				credit = dis.readInt();
				for (int i = 0; i < rulesSeen.length; ++i) {
					rulesSeen[i] = dis.readBoolean();
				}
				savedLevelIndex = dis.readInt();
			}
			Storage.closeInput(is);
		} catch (IOException ex) {
		}
		
		super.setScreenSize(screenWidth, screenHeight);
		graphics = super.getGraphics();
		soundPlayer = new SoundPlayer();
		soundPlayer.setEnabled(true);
		soundPlayer.setVolume(512);
		loadSounds();
		
		String enabledLangs = "en_fr_it_de_es";
		if ("fr".equals(enabledLangs)) {
			resources.setLanguage(0x01, 0x040C); //french
		} else if (enabledLangs.equals("it")) {
			resources.setLanguage(0x01, 0x0410); //italian
		} else if (enabledLangs.equals("de")) {
			resources.setLanguage(0x01, 0x0407); //german
		} else if (enabledLangs.equals("es")) {
			resources.setLanguage(0x01, 0x040A); //spanish
		} else {
			resources.setLanguage(0x01, 0x0409); //english
		}
		
		background = loadLayout(0);
		loadBoard(1);
		// The bar height feeds the popup centering, the button strip and the number of visible
		// menu rows.
		buttonBarHeight = SpriteSet.getSprite(28).getHeight();
		Sprite logo = SpriteSet.getSprite(54);
		if (logo != null) {
			logoWidth = logo.getWidth();
			logoHeight = logo.getHeight();
		}
		Resource fontData = resources.getResource("aFNT", 0);
		font = new Font();
		font.load(fontData.data);
		
		// This is the 12 entries added unconditionally below; each optional entry adds one, so
		// these conditions must mirror the ones in the fill, or the array overflows or ends with
		// unused zero ids.
		menuCount = 12;
		String cfg = instance.getProperty("C2M-BuySetup");
		// The 1113 entry is added only when the setup property contains "menu" and a URL is
		// configured.
		if (cfg != null && cfg.indexOf("menu") != -1 && this.getUrl() != null) {
			++menuCount;
		}
		if (GameConfig.debugMode) {
			++menuCount;
		}
		if (GameConfig.cheatMode) {
			++menuCount;
		}
		
		menuItems = new int[menuCount];
		int i = 0;
		// The first entries must be the games in the same order as the per-game arrays, since
		// drawStats titles page p with menuItems[p - 1].
		menuItems[i++] = 4516;
		menuItems[i++] = 4514;
		menuItems[i++] = 2365;
		menuItems[i++] = 2367;
		if (GameConfig.debugMode) {
			menuItems[i++] = 2366;
		}
		if (GameConfig.cheatMode) {
			menuItems[i++] = 2370;
		}
		menuItems[i++] = 2400;
		menuItems[i++] = 2273;
		menuItems[i++] = 2380;
		menuItems[i++] = 1112;
		menuItems[i++] = 2111;
		menuItems[i++] = 1108;
		menuItems[i++] = 2419;
		
		if (cfg != null && cfg.indexOf("menu") != -1 && this.getUrl() != null) {
			menuItems[i++] = 1113;
		}
		menuItems[i++] = 1011;
		// This is the number of 12-pixel rows between the menu top at 53 and the button bar. With
		// screenHeight 160 and a 15-pixel bar, (160 - 53 - 15 - 2) / 12 = 7 rows, and rowHeight is
		// 84. render reads menuItems[scrollTop + i] for every visible row, so visibleRows is capped
		// at menuCount.
		visibleRows = Math.min((screenHeight - 53 - buttonBarHeight - 2) / 12, menuCount);
		rowHeight = visibleRows * 12;

		
		// Also sets the left soft button to 2135 and hides the right one.
		resetCursor();
		// Starts the loading bar's timer that update reads in state 0.
		stateStart = Clock.currentTime();
		
		render();
		
		// onPause sets the tick rate back to 0, stopping update calls until the game resumes.
		super.setTickRate(20);
		return result;
		
	}
	
	public final Status onPause() {
		super.setTickRate(0);
		// Progress is saved before the platform pause so a later shutdown keeps it.
		saveState();
		super.onPause();
		return Status.SUCCESS;
	}
	
	public final void saveState() {
		// Demo runs never write storage, so demo progress is lost when the application closes.
		if (isDemo()) {
			return;
		}
		try {
			OutputStream os = Storage.openOutput("awcasino");
			if (os != null) {
				// An IOException during writing is swallowed and the save may be left partial.
				DataOutputStream dos = new DataOutputStream(os);
				// This write order is the save format that onLoad reads back. The record size
				// depends on GameConfig.gameCount and the 25 achievements, so changing
				// either makes older saves read misaligned.
				dos.writeInt(balance);
				dos.writeInt(level);
				for (int i = 0; i < payouts.length; ++i) {
					dos.writeInt(payouts[i]);
					dos.writeInt(wagers[i]);
					dos.writeInt(spins[i]);
				}
				for (int i = 0; i < achievements.length; ++i) {
					dos.writeBoolean(achievements[i]);
				}
				dos.writeInt(bank);
				dos.writeInt(credit);
				for (int i = 0; i < rulesSeen.length; ++i) {
					dos.writeBoolean(rulesSeen[i]);
				}
				dos.writeInt(savedLevelIndex);
			}
			Storage.closeOutput(os, false);
		} catch (IOException ex) {
		}
	}
	
	final void resetGame() {
		balance = 1000;
		level = 0;
		// rulesSeen are not cleared here and survive a reset.
		for (int i = 0; i < payouts.length; ++i) {
			payouts[i] = 0;
			wagers[i] = 0;
			spins[i] = 0;
		}
		for (int i = 0; i < achievements.length; ++i) {
			achievements[i] = false;
		}
		bank = 200;
		credit = 0;
		savedLevelIndex = 0;
		// Saved right away so the reset survives a restart.
		saveState();
	}

	
	/**
	 * Loads MIDI resources 4000 to 4003 into slots 0 to 3, the same ids playEffect accepts.
	 */
	private static void loadSounds() {
		sounds = new Sound[4];
		for (int i = 0; i < 4; ++i) {
			MidiSound midi = new MidiSound();
			LoadResult result = midi.load(i + 4000);
			if (result.isError()) {
				sounds[i] = null;
			} else {
				sounds[i] = midi;
			}
		}
	}
	
	/**
	 * Called on each tick; synchronized so timed state changes and their redraws happen one at a
	 * time.
	 */
	public final synchronized Status update() {
		Status result = Status.RUNNING;
		
		// States 0 and 1 are timed splash phases; each returns as soon as it changes state.
		if (state == 0 || state == 1) {
			int curr = Clock.currentTime();
			int timeElapsed = curr - stateStart;
			if (state == 0) {
				// Maps elapsed time onto 0 to 100 percent over 200 time units; for example 100
				// units elapsed gives 50, and the clamps keep it in range.
				int width = timeElapsed * 100 / 200;
				if (width < 0) {
					width = 0;
				}
				if (width > 100) {
					width = 100;
				}
				int totalWidth = screenWidth - 20;
				// The division happens before the multiply, so with screenWidth 160 the total is
				// 140 and (138 / 100) * 100 gives a full fill of 100 pixels.
				int fillWidth = (totalWidth - 2) / 100 * width;
				
				// An outer bar 5 pixels tall sits 10 pixels above the bottom edge, with the fill
				// inset by one pixel on each side.
				graphics.fillRect(123, 10, screenHeight - 10, totalWidth, 5, 255);
				graphics.fillRect(65535, 11, screenHeight - 9, fillWidth, 3, 255);
				// Only the bottom strip is flushed, so the rest of the screen keeps whatever the
				// state 0 render drew.
				graphics.flushRegion(0, screenHeight - 10, screenWidth, 10);
			}
			if (timeElapsed > 200) {
				// With langs fixed to the value it is compared against, state 0 moves to the
				// language screen (state 3); state 1 is reached only through the other branch.
				if (state == 0) {
					String langs = "en_fr_it_de_es";
					if (langs.equals("en_fr_it_de_es")) {
						state = 3;
						dialog = new LanguageSelectScreen();
					} else {
						state = 1;
						stateStart = Clock.currentTime();
					}
				} else {
					// Cached in static fields once; the game screens read these labels.
					winLabel = resources.getStringResource(4550).getText();
					cashLabel = resources.getStringResource(4551).getText();
					betLabel = resources.getStringResource(4552).getText();
					state = 5;
					// Popup 1 asks about sound; in handleKey both of its answers lead to the menu
					// in state 5.
					popup = new MessageDialog(1);
				}
				render();
				return result;
			}
		} else if (state == 20) {
			int curr = Clock.currentTime();
			int timeElapsed = curr - stateStart;
			// The exit screen stays up for 500 time units before the application exits.
			if (timeElapsed > 500) {
				super.exit();
			}
			return result;
		}
		
		// The dialog is reset on each tick only while no popup or notice is in front of it; when
		// that queues notices, render runs so they appear at once.
		if (dialog != null && pending.size() == 0 && popup == null) {
			dialog.reset();
			if (pending.size() > 0) {
				render();
			}
			// In demo mode, game states 11 to 16 end with popup 5 once the current session plus
			// pausedTime exceeds 12000.
			if (isDemo() && (state == 12 || state == 13 || state == 14 || state == 11 || state == 15 || state == 16)) {
				int curr = Clock.currentTime();
				int timeElapsed = curr - stateStart + pausedTime;
				if (timeElapsed > 12000) {
					popup = new MessageDialog(5);
					render();
				}
			}
		}
		
		return result;
	}
	
	protected final Status handleKey(char key) {
		// Set by the menu and grid branches to request one render after handling.
		boolean needsRender = false;
		//map number keys: up, down, left, right, select
		switch (key) {
			case '2': key = '\ue001'; break;
			case '8': key = '\ue002'; break;
			case '4': key = '\ue003'; break;
			case '6': key = '\ue004'; break;
			case '5':
			case '\r': key = '\ue006'; break;
		}
		// Input goes to the first of popup, queued notices, dialog or state screen that is active;
		// render draws in the same order.
		if (popup != null) {
			switch (popup.dialogType) {
				// Select turns sound on and back turns it off; either answer goes to the menu with
				// a fresh cursor.
				case 1:
					if (key == '\ue006') {
						soundPlayer.setEnabled(true);
						instance.state = 5;
						instance.resetCursor();
						MessageDialog.dismiss();
						break;
					}
					if (key == '\ue007') {
						soundPlayer.setEnabled(false);
						instance.state = 5;
						instance.resetCursor();
						MessageDialog.dismiss();
					}
					break;
				// Select leaves the popup and calls openUrl, which exits and then requests the
				// configured URL.
				case 2:
					if (key == '\ue006') {
						instance.popup = null;
						instance.state = 5;
						instance.openUrl();
						instance.render();
						break;
					}
					if (key == '\ue007') {
						MessageDialog.dismiss();
					}
					break;
				// Select moves to the exit screen (state 20); back only dismisses.
				case 3:
					if (key == '\ue006') {
						instance.popup = null;
						instance.showExitScreen();
						instance.render();
						break;
					}
					if (key == '\ue007') {
						MessageDialog.dismiss();
					}
					break;
				// Select closes the current game dialog; in demo mode its elapsed time is added to
				// pausedTime so the limit spans sessions.
				case 4:
					if (key == '\ue006') {
						instance.popup = null;
						instance.dialog.close();
						if (instance.isDemo()) {
							int elapsed = Clock.currentTime() - instance.stateStart;
							instance.pausedTime += elapsed;
						}
						break;
					}
					if (key == '\ue007') {
						MessageDialog.dismiss();
					}
					break;
				// Select opens the URL only when one is configured, otherwise the popup stays;
				// back drops the dialog and shows the exit screen.
				case 5:
					if (key == '\ue006') {
						String url = instance.getUrl();
						if (url != null) {
							instance.popup = null;
							instance.state = 5;
							instance.openUrl();
							instance.render();
						}
						break;
					}
					if (key == '\ue007') {
						instance.dialog = null;
						instance.popup = null;
						instance.showExitScreen();
						instance.render();
					}
					break;
				// Only select resets progress, but any key dismisses the popup.
				case 6:
					if (key == '\ue006') {
						instance.resetGame();
					}
					MessageDialog.dismiss();
					break;
				case 10:
					if (key == '\ue006') {
						// Moves the whole balance into bank; addBalance(-amount) ends at exactly 0.
						int amount = instance.balance;
						instance.addBalance(-amount);
						instance.addToBank(amount);
						instance.saveState();
						MessageDialog.dismiss();
						break;
					}
					if (key == '\ue007') {
						MessageDialog.dismiss();
					}
					break;
				case 11:
					if (key == '\ue006') {
						int amount = instance.bank + instance.credit;
						int currentBalance = instance.balance;
						// Moves bank plus credit into the balance, but only up to the 9999999
						// balance cap. For example, with balance 9999000 and amount 5000, only 999
						// is transferred.
						if (amount + currentBalance > 9999999) {
							amount = 9999999 - currentBalance;
						}
						instance.addToBank(-amount);
						instance.addBalance(amount);
						instance.saveState();
						MessageDialog.dismiss();
						break;
					}
					if (key == '\ue007') {
						MessageDialog.dismiss();
					}
					break;
				// Information popups close only on select.
				case 12:
				case 14:
					if (key == '\ue006') {
						MessageDialog.dismiss();
					}
					break;
				case 20:
					if (key == '\ue006') {
						// Confirm keeps the dialog's level index and restarts the blank screen for
						// state 15 or 16. Back restores the level index saved earlier.
						instance.savedLevelIndex = instance.dialog.levelIndex;
						if (instance.state == 15) {
							instance.dialog.close();
							instance.state = 15;
							instance.dialog = new BlankScreen();
						} else if (instance.state == 16) {
							instance.dialog.close();
							instance.state = 16;
							instance.dialog = new BlankScreen2();
						}
						instance.dialog.finished = false;
					} else if (key == '\ue007') {
						instance.dialog.levelIndex = instance.savedLevelIndex;
					}
					MessageDialog.dismiss();
					break;
				// Only select dismisses these popups.
				case 21:
				case 22:
				case 23:
					if (key == '\ue006') {
						MessageDialog.dismiss();
					}
					break;
				default:
					break;
			}
		} else if (pending.size() > 0) {
			// Each select removes only the front notice, so several unlocks are shown one after
			// another.
			if (key == '\ue006') {
				playEffect(4001);
				pending.pop();
				render();
			}
		} else if (dialog != null) {
			dialog.keyPressed(key);
		} else if (state == 5) {
			// Moving down past the last visible row scrolls by one; with visibleRows 7, moving the
			// cursor to 7 sets scrollTop to 1.
			if (key == '\ue002') {
				playEffect(4000);
				if (cursor < menuItems.length - 1) {
					needsRender = true;
					++cursor;
					if (cursor > scrollTop + (visibleRows - 1)) {
						scrollTop = cursor - (visibleRows - 1);
					}
				}
			} else if (key == '\ue001') {
				playEffect(4000);
				if (cursor > 0) {
					needsRender = true;
					--cursor;
					// Moving up above the window scrolls so the cursor becomes the top row.
					if (cursor < scrollTop) {
						scrollTop = cursor;
					}
				}
			} else if (key == '\ue006') {
				// Matching on the resource id keeps the actions right when optional entries shift
				// positions; every game entry also restarts stateStart for the demo timer.
				if (menuItems[cursor] == 4516) {
					needsRender = true;
					stateStart = Clock.currentTime();
					state = 13;
					dialog = new VideoPoker();
				} else if (menuItems[cursor] == 4514) {
					needsRender = true;
					stateStart = Clock.currentTime();
					state = 14;
					dialog = new VideoPoker();
				} else if (menuItems[cursor] == 2365) {
					needsRender = true;
					stateStart = Clock.currentTime();
					state = 12;
					dialog = new SlotMachineScreen();
				} else if (menuItems[cursor] == 2367) {
					needsRender = true;
					stateStart = Clock.currentTime();
					state = 11;
					dialog = new SlotScreen();
				} else if (menuItems[cursor] == 2366) {
					needsRender = true;
					stateStart = Clock.currentTime();
					state = 15;
					dialog = new BlankScreen();
				} else if (menuItems[cursor] == 2370) {
					needsRender = true;
					stateStart = Clock.currentTime();
					state = 16;
					dialog = new BlankScreen2();
				} else if (menuItems[cursor] == 2400) {
					needsRender = true;
					state = 7;
					dialog = new BetScreen();
				} else if (menuItems[cursor] == 2273) {
					needsRender = true;
					state = 6;
					// The achievements grid starts at the top-left cell.
					cursorColumn = cursor = 0;
					setButtonIds(2135, 1014);
				} else if (menuItems[cursor] == 2380) {
					needsRender = true;
					state = 8;
					cursorColumn = 0;
					setButtonIds(2202, 1014);
				} else if (menuItems[cursor] == 1112) {
					needsRender = true;
					state = 10;
					dialog = new PagedTextScreen();
				} else if (menuItems[cursor] == 2111) {
					needsRender = true;
					// Toggles sound and redraws so the menu entry shows its new on or off suffix.
					soundPlayer.setEnabled(!soundPlayer.isEnabled());
				} else if (menuItems[cursor] == 1108) {
					needsRender = true;
					state = 9;
					dialog = new PagedTextScreen();
				} else if (menuItems[cursor] == 2419) {
					needsRender = true;
					popup = new MessageDialog(6);
				} else if (menuItems[cursor] == 1113) {
					needsRender = true;
					popup = new MessageDialog(2);
				} else if (menuItems[cursor] == 1011) {
					needsRender = true;
					popup = new MessageDialog(3);
				}
				// Plays the select sound for any entry, including ids no branch matches.
				playEffect(4001);
			}
		} else if (state == 6) {
			int dx = 0;
			int dy = 0;
			
			if (key == '\ue006') {
				needsRender = true;
				playEffect(4001);
				// Grid cells are numbered column + row * 5; in the cheat-only layout the third row
				// shows three cells starting at column 1, so one is subtracted: column 1 of row 2
				// gives 11 - 1 = 10.
				int index = cursorColumn + cursor * 5;
				if (cursor == 2 && !GameConfig.debugMode && GameConfig.cheatMode) {
					--index;
				}
				addPending(index);
			} else if (key == '\ue007') {
				needsRender = true;
				state = 5;
				playEffect(4002);
				resetCursor();
			} else if (key == '\ue004') {
				playEffect(4000);
				dx = 1;
			} else if (key == '\ue003') {
				playEffect(4000);
				dx = -1;
			} else if (key == '\ue001') {
				playEffect(4000);
				dy = -1;
			} else if (key == '\ue002') {
				playEffect(4000);
				dy = 1;
			}
			
			if (dx != 0 || dy != 0) {
				int nextCursorColumn = cursorColumn + dx;
				int nextCursor = cursor + dy;
				int maxRows = 2;
				// A third grid row exists only when debug or cheat mode is on.
				if (GameConfig.debugMode || GameConfig.cheatMode) {
					maxRows = 3;
				}
				// Together the two checks allow any column in rows 0 and 1 but only columns 1 to 3
				// in row 2, matching the three cells drawn there.
				if (GameConfig.cheatMode && !GameConfig.debugMode) {
					if (nextCursorColumn >= 0 && nextCursorColumn < 5
						&& nextCursor >= 0 && nextCursor < maxRows - 1) {
						cursorColumn = nextCursorColumn;
						cursor = nextCursor;
						needsRender = true;
					}
					
					if (nextCursorColumn > 0 && nextCursorColumn < 4
						&& nextCursor > 0 && nextCursor < maxRows) {
						cursorColumn = nextCursorColumn;
						cursor = nextCursor;
						needsRender = true;
					}
				} else {
					if (nextCursorColumn >= 0 && nextCursorColumn < 5 && nextCursor >= 0 && nextCursor < maxRows) {
						cursorColumn = nextCursorColumn;
						cursor = nextCursor;
						needsRender = true;
					}
				}
			}
		} else if (state == 8) {
			// Stats page 0 is the total over all games, and pages 1 to gameCount show one
			// game each. Select cycles through them and wraps back to 0.
			int lastRow = GameConfig.gameCount + 1;
			if (key == '\ue006') {
				needsRender = true;
				playEffect(4001);
				cursorColumn = (cursorColumn + 1) % lastRow;
			} else if (key == '\ue007') {
				needsRender = true;
				playEffect(4002);
				state = 5;
				resetCursor();
			}
		} else if (state == 9 || state == 10) {
			if (key == '\ue007') {
				needsRender = true;
				playEffect(4002);
				state = 5;
				resetCursor();
			}
		} else if (state == 20) {
			// Each exit-screen key works only when showExitScreen gave it a label.
			if (key == '\ue006' && buttonLabels[0] != null) {
				openUrl();
			}
			if (key == '\ue007' && buttonLabels[1] != null) {
				super.exit();
			}
		}
		// Also redraws whenever notices are queued, so achievements unlocked during this key
		// appear at once.
		if (needsRender || pending.size() > 0) {
			render();
		}
		return Status.HANDLED;
	}
	
	protected final Status onIdle() {
		return Status.HANDLED;
	}
	
	/**
	 * Returns null when the layout resource is missing or fails to load.
	 */
	public static Bitmap loadLayout(int index) {
		Resource res = resources.getResource("aPLN", index);
		if (res == null) {
			return null;
		}
		Bitmap layout = new Bitmap();
		
		if ((layout.load(res.data)) == Status.SUCCESS) {
			return layout;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null when the resource is missing or fails to load.
	 */
	public static SpriteSet loadBoard(int index) {
		Resource resource = resources.getResource("aBST", index);
		if (resource == null) {
			return null;
		}
		SpriteSet board = new SpriteSet();
		if ((board.load(index, resource.data)) == Status.SUCCESS) {
			return board;
		} else {
			return null;
		}
	}
	
	/**
	 * Draws the frontmost layer only: popup, front notice, active dialog, or the current state's
	 * screen.
	 */
	public final void render() {
		if (popup != null) {
			drawHeader();
			int wrapWidth = screenWidth - 2;
			
			Bounds size = new Bounds();
			font.measure(popup.question, wrapWidth, size);
			int textHeight = size.size.height;
			// Centers the wrapped question in the area above the button bar; screenHeight 160, bar
			// 15 and text height 30 give top 57.
			int top = (screenHeight - buttonBarHeight - textHeight) / 2;
			popup.canvas.drawTextBox(popup.title, font, 1, 8, 
						wrapWidth, 1, 0, 256);
			instance.drawWrappedText(popup.question, 1, top, wrapWidth, 1);
		
		} else if (pending.size() > 0) {
			drawHeader();
			// Only the front notice is drawn; later ones wait in the queue.
			int item = ((Integer) pending.elementAt(0)).intValue();
			String title;
			String text;
			
			if (item == 20) {
				title = resources.getStringResource(2455).getText();
				text = resources.getStringResource(2458).getText();
			} else {
				// Achievement notices read a title and a text id pair from 2310 + 2 * id, so
				// achievement 3 uses 2316 and 2317; level-up id 20 uses 2455 and 2458 instead.
				int resIndex = 2310 + (item * 2);
				title = resources.getStringResource(resIndex++).getText();
				text = resources.getStringResource(resIndex).getText();
			}
			graphics.drawString(title, font, 64, 8, 1, 0, 256);
			drawWrappedText(text, 1, 22, 111, 0);
			
			renderButtons();
		} else if (dialog != null) {
			dialog.paint();
		} else {
			// States 0 and 1 present and return early, so no soft buttons are drawn on the splash
			// screens.
			if (state == 0) { //loading screen
				int x = (screenWidth - SpriteSet.getSprite(3).getWidth()) / 2;
				int y = screenHeight / 3 - SpriteSet.getSprite(3).getHeight() / 2;
				graphics.drawSprite(3, x, y, 0, 256);
				
				graphics.present(null);
				
    			return;
			} else if (state == 1) { //background
    			int bgW = background.getWidth();
    			int bgH = background.getHeight();
				graphics.fillRect(65535, 0, 0, screenWidth, 26, 255);
				graphics.drawImage(background, 0, 0, 0, 26, bgW, bgH);
				if (screenHeight > 26 + bgH) {
					graphics.fillRect(65535, 0, 26 + bgH, screenWidth, screenHeight - 26 - bgH, 255);
				}
				int dayNightIndex = isDaytime ? 0 : 1;
				graphics.drawSprite(1 + dayNightIndex, 2, 0, 0, 256);
				graphics.drawSprite(27, 10, 25, 0, 256);
				
				graphics.present(null);
				
    			return;
  			
			} else if (state == 5) { //menu
				drawHeader();
				int dayNightIndex = isDaytime ? 0 : 1;
    			graphics.drawSprite(1 + dayNightIndex, 2, 0, 0, 256);
				graphics.drawSprite(27, 10, 25, 0, 256);
				// The highlight sits on the cursor's row within the window; rows are 12 pixels
				// apart starting at y 53.
				int y = 53 + (cursor - scrollTop) * 12;
				int spotW = SpriteSet.getSprite(48).getWidth();
				int x = 0;
				
				// Tiles sprite 48 until another tile would pass x 108, then closes the bar with
				// sprite 49.
				while (x < 108 - spotW) {
					graphics.drawSprite(48, x, y, 0, 256);
					x += spotW;
				}
				graphics.drawSprite(49, x, y, 0, 256);
				
				for (int i = 0; i < visibleRows; ++i) {
					String text;
					// The 1113 entry shows the configured label, or a demo or full-version default
					// when none is set.
					if (menuItems[scrollTop + i] == 1113) {
						text = getLabel();
						if (text == null) {
							if (isDemo()) {
								text = getString(1114);
							} else {
								text = getString(1113);
							}
						}
					} else if (menuItems[scrollTop + i] == 2111) {
						String label = getString(menuItems[scrollTop + i]);
						if (soundPlayer.isEnabled()) {
							text = label + ": " + getString(4554);
						} else {
							text = label + ": " + getString(4555);
						}
					} else {
						text = getString(menuItems[scrollTop + i]);
					}
					graphics.drawString(text, font, 54, 56 + i * 12, 
								1, 0, 256);
				}
				
				// Scrollbar track and thumb: with menuCount 13, visibleRows 7, rowHeight 84 and
				// scrollTop 6, the thumb starts 38 pixels down and is 45 pixels long.
				graphics.fillRect(65535, 120, 52, 5, rowHeight + 2, 255);
				graphics.fillRect(63503, 121, 53 + scrollTop * rowHeight / menuCount, 3, rowHeight * visibleRows / menuCount, 255);
				
				// Demo builds show a marker string right-aligned at the top.
				if (isDemo()) {
					graphics.drawString(getString(900), font, 
							screenWidth - 2, 2, 2, 0, 255);
				}
			
			} else if (state == 6) { //achievements
				drawAchievements();
			
			} else if (state == 8) { //stats
				drawStats();
			
			} else if (state == 20) {
				// The exit screen clears the whole display; renderButtons still draws its labels
				// but no bar sprite.
				graphics.fillRect(65535, 0, 0, screenWidth, screenHeight, 255);
				Sprite logo = SpriteSet.getSprite(3);
				int x = screenWidth / 2 - logo.getWidth() / 2;
				int y = screenHeight / 3 - logo.getHeight() / 2;
				graphics.drawSpriteImage(logo, x, y);
				y += logo.getHeight() + font.getHeight();
				graphics.drawString("{2010 Demo Publisher", font, screenWidth / 2, y, 1, 0, 255);
				y += font.getHeight();
				graphics.drawString("www.publisher.example", font, screenWidth / 2, y, 1, 0, 255);
			}
		}
		
		renderButtons();
		
		graphics.present(null);
	}
	
	/**
	 * Resource ids of 0 or below hide the corresponding button.
	 */
	final void setButtonIds(int id0, int id1) {
		if (id0 > 0) {
			buttonLabels[0] = getString(id0);
		} else {
			buttonLabels[0] = null;
		}
		if (id1 > 0) {
			buttonLabels[1] = getString(id1);
		} else {
			buttonLabels[1] = null;
		}
	}
	
	final void setButtons(String label, int id) {
		// A null or empty label hides the left button; the right one comes from a resource id as
		// in setButtonIds.
		if (label == null || label == "") {
			buttonLabels[0] = null;
		} else {
			buttonLabels[0] = label;
		}
		if (id > 0) {
			buttonLabels[1] = getString(id);
		} else {
			buttonLabels[1] = null;
		}
	}
	
	public final void renderButtons() {
		// Labels come from the popup if one is open, a fixed pair for a finished dialog with no
		// next screen, a single 1012 label while notices are queued, or else buttonLabels.
		String[] buttonMessages = buttonLabels;
		if (popup != null) {
			buttonMessages = popup.buttonLabels;
		} else if (dialog != null 
					&& dialog.nextScreen == null && dialog.finished) {
			buttonMessages = new String[2];
			buttonMessages[0] = getString(2135);
			buttonMessages[1] = getString(1014);
		} else if (pending.size() > 0) {
			buttonMessages = new String[2];
			buttonMessages[0] = getString(1012);
			buttonMessages[1] = null;
		}
		
		if (state != 20) {
			// The bar sprite is drawn only when a label exists and never in state 20; themeIndex
			// picks one of four sprites starting at 28.
			if (buttonMessages[0] != null || buttonMessages[1] != null) {
				graphics.drawSprite(28 + themeIndex, 0, screenHeight - buttonBarHeight, 0, 256);
			}
		}
		
		// Labels are centered at one quarter and three quarters of the width and vertically within
		// the bar.
		int spacePerButton = screenWidth / 4;
		for (int i = 0; i < 2; ++i) {
			if (buttonMessages[i] != null) {
				graphics.drawString(buttonMessages[i], font, spacePerButton, 
							screenHeight - (buttonBarHeight + font.getHeight()) / 2, 1, 0, 256);
			}
			spacePerButton += screenWidth / 2;
		}
		// Only the bar strip is flushed here; callers present the full frame afterwards.
		graphics.flushRegion(0, screenHeight - buttonBarHeight, screenWidth, buttonBarHeight);
	}
	
	/**
	 * Paints the common backdrop: a fill over the top 26 rows, the background image below it, fill
	 * for any space left underneath, and the seasonal logo in the bottom-right corner.
	 */
	static void drawHeader() {
		int bgW = background.getWidth();
		int bgH = background.getHeight();
		graphics.fillRect(65535, 0, 0, screenWidth, 26, 255);
		graphics.drawImage(background, 0, 0, 0, 26, bgW, bgH);
		if (screenHeight > 26 + bgH) {
			graphics.fillRect(65535, 0, 26 + bgH, screenWidth, screenHeight - 26 - bgH, 255);
		}
		if (logoWidth > 0) {
			graphics.drawSprite(54 + themeIndex, screenWidth - logoWidth, screenHeight - logoHeight, 0, 256);
		}
	}

	/**
	 * Returns to the first menu entry with the left button set to 2135 and no right button.
	 */
	final void resetCursor() {
		cursor = scrollTop = 0;
		setButtonIds(2135, 0);
	}
	
	/**
	 * Draws 5-wide rows of achievement icons 22 pixels apart, sprite 32 for unlocked and 33 for
	 * locked, then the cursor frame and the highlighted achievement's title.
	 */
	private void drawAchievements() {
		int gridCols = 5;
		int gridRows = 2;
		
		if (GameConfig.debugMode || GameConfig.cheatMode) {
			gridRows = 3;
		}

		drawHeader();
		int startX = 9;
		int startY = 25;
		int y = startY;
		int cellSize = 22;
		
		for (int row = 0; row < gridRows; ++row) {
			int x = startX;
			int maxCols = 5;
			//last row only has 3
			if (row == 2 && !GameConfig.debugMode && GameConfig.cheatMode) {
				// The shortened row starts one cell to the right, so its three icons line up under
				// columns 1 to 3.
				x += cellSize;
				maxCols = 3;
			}
			for (int col = 0; col < maxCols; ++col) {
				int index = col + row * gridCols;
				int spriteId = 33;
				if (achievements[index]) {
					spriteId = 32;
				}
				graphics.drawSprite(spriteId, x, y, 0, 256);
				x += cellSize;
			}
			y += cellSize;
		}
		
		// The frame is placed by grid position, which lines up with the shifted third row because
		// the cursor is limited to columns 1 to 3 there.
		graphics.drawSprite(34, startX + cursorColumn * cellSize, 
					startY + cursor * cellSize, 0, 256);
		
		int index = cursorColumn + cursor * gridCols;
		if (cursor == 2 && !GameConfig.debugMode && GameConfig.cheatMode) {
			--index;
		}
		// Uses the same 2310 + 2 * index title ids as the unlock notices.
		String msg = resources.getStringResource(2310 + (index * 2)).getText();
		graphics.drawString(msg, font, 64, 8, 1, 0, 256);	
	}
	
	
	/**
	 * Appends the id to the back of the queue, so notices appear in the order they were raised.
	 */
	private static void addPending(int id) {
		Integer value = new Integer(id);
		pending.addElement(value);
	}
	
	/**
	 * Credit has no cap or lower bound.
	 */
	public final void addCredit(int value) {
		credit += value;
	}
	
	/**
	 * Only an upper cap is applied; negative values can take bank below zero.
	 */
	final void addToBank(int value) {
		bank += value;
		if (bank > 999999999) {
			bank = 999999999;
		}
	}
	
	public final void addBalance(int value) {
		// The balance stays within 0 to 9999999, and anything above the cap moves into bank. For
		// example, balance 9999990 plus 20 leaves the balance at 9999999 and adds 11 to bank.
		balance += value;
		if (balance < 0) {
			balance = 0;
		}
		if (balance > 9999999) {
			bank += balance - 9999999;
			balance = 9999999;
			// If that overflow pushes bank past 999999999, it is set to 998999999, below the cap
			// used in addToBank.
			if (bank > 999999999) {
				bank = 998999999;
			}
		}
	}
	
	/**
	 * Derives a level from the total spins, wagers and the balance, and only ever raises the
	 * stored level. For example, balance 12000 with 30 spins and 1000 wagered matches no level 4
	 * or 3 rule but meets balance >= 10000, giving level 2. Spin counts must equal the listed
	 * figure exactly.
	 */
	public final boolean updateLevel() {
		boolean didUpdate = false;
		int newBalance = balance;
		int totalSpins = 0;
		int totalWagered = 0;
		int newLevel = 0;
		for (int i = 0; i < GameConfig.gameCount; ++i) {
			totalSpins += spins[i];
			totalWagered += wagers[i];
		}
		if (totalSpins == 5000 
					|| newBalance >= 50000 || totalWagered >= 500000) {
			newLevel = 4;
		} else if (totalSpins == 2000
					|| newBalance >= 25000 || totalWagered >= 250000) {
			newLevel = 3;
		} else if (totalSpins == 500
					|| newBalance >= 10000 || totalWagered >= 25000) {
			newLevel = 2;
		} else if (totalSpins == 20
					|| newBalance >= 5000 || totalWagered >= 2500) {
			newLevel = 1;
		}
		
		if (newLevel > level) {
			level = newLevel;
			didUpdate = true;
			// The level-up notice is queued before any achievement, so jumping from 0 to 4 queues
			// 20, 11, 1 and 0 in that order.
			addPending(20);
			if (!achievements[11] && level >= 4) {
				unlockAchievement(11);
			}
			if (!achievements[1] && level >= 3) {
				unlockAchievement(1);
			}
			if (!achievements[0] && level >= 2) {
				unlockAchievement(0);
			}
		}
		
		return didUpdate;
	}
	
	/**
	 * Returns the stake for levels 0 to 4 and 0 for anything else.
	 */
	public static int getStake(int level) {
		switch (level) {
			case 0: return 1;
			case 1: return 10;
			case 2: return 100;
			case 3: return 250;
			case 4: return 1000;
		}
		return 0;
	}
	
	/**
	 * Returns the threshold for levels 0 to 4 and 0 for anything else.
	 */
	public static int getThreshold(int level) {	
		switch (level) {
			case 0: return 250;
			case 1: return 500;
			case 2: return 5000;
			case 3: return 20000;
			case 4: return 50000;
		}
		return 0;
	}
	
	/**
	 * Does nothing for an achievement already unlocked, so each index is queued as a notice at
	 * most once.
	 */
	final void unlockAchievement(int index) {
		if (achievements[index]) {
			return;
		}
		achievements[index] = true;
		addPending(index);
	}
	
	/**
	 * Checks after a round: a losing bet of 1000 or more, payout sizes of 100, 5000 and 50000, and
	 * how many games have at least one spin (3 and 6).
	 */
	public final void checkAchievements(int bet, int payout, boolean trackTotal, int totalPlayed) {
		if (!achievements[10] && bet >= 1000 && payout == 0) {
			unlockAchievement(10);
		}
		if (!achievements[2] && payout >= 100) {
			unlockAchievement(2);
		}
		if (!achievements[3] && payout >= 5000) {
			unlockAchievement(3);
		}
		if (!achievements[4] && payout >= 50000) {
			unlockAchievement(4);
		}
		int gamesPlayed = 0;
		for (int i = 0; i < spins.length; ++i) {
			if (spins[i] > 0) {
				++gamesPlayed;
			}
		}
		if (!achievements[5] && gamesPlayed >= 3) {
			unlockAchievement(5);
		}
		if (!achievements[14] && gamesPlayed >= 6) {
			unlockAchievement(14);
		}
	}
	
	/**
	 * Page 0 sums all games; page p shows game p - 1 under the title menuItems[p - 1].
	 */
	private void drawStats() {
		drawHeader();
		int right = screenWidth - logoWidth;

		String header = getString(2380);
		graphics.drawString(header, font, right / 2, 8, 1, 
					0, 256);
					
		String title = getString((cursorColumn == 0) ? 2385 
								: menuItems[cursorColumn - 1]);
		graphics.drawString(title, font, right / 2, 22, 1, 0, 256);
		
		// Values are right-aligned one pixel left of the logo area, while labels start at x 1.
		int x = screenWidth - logoWidth - 1;
		int totalSpins = 0;
		int totalPaid = 0;
		int totalWagered = 0;

		if (cursorColumn == 0) {
			for (int i = 0; i < GameConfig.gameCount; ++i) {
				totalSpins += spins[i];
				totalPaid += payouts[i];
				totalWagered += wagers[i];
			}
		} else {
			totalSpins = spins[cursorColumn - 1];
			totalPaid = payouts[cursorColumn - 1];
			totalWagered = wagers[cursorColumn - 1];
		}			
		int y = 36;
		String label = getString(2381);
		graphics.drawString(label, font, 1, y, 0, 0, 256);
		graphics.drawString(Integer.toString(totalSpins), font, x, y, 
							2, 0, 256);
		
		// Rows are spaced one and a half font heights apart.
		y += font.getHeight() * 3 / 2;
		label = getString(2382);
		graphics.drawString(label, font, 1, y, 0, 0, 256);
		graphics.drawString("$" + totalPaid, font, x, y, 
							2, 0, 256);
							
		y += font.getHeight() * 3 / 2;
		label = getString(2383);
		graphics.drawString(label, font, 1, y, 0, 0, 256);
		graphics.drawString("$" + totalWagered, font, x, y, 
							2, 0, 256);
	}
	
	/**
	 * Enters state 20 and chooses the exit-screen buttons. Demo builds get a buy label and an exit
	 * label whenever a URL exists; full builds get them only if the setup property contains "exit"
	 * and a URL exists. Otherwise both buttons are hidden, so the screen just times out in update.
	 */
	public final void showExitScreen() {
		state = 20;
		stateStart = Clock.currentTime();
		if (isDemo()) {
			if (this.getUrl() == null) {
				setButtonIds(0, 0);
				return;
			}
			String label = getLabel();
			if (label == null) {
				setButtonIds(1115, 1011);
				return;
			}
			setButtons(label, 1011);
			return;
		}
		String cfg = this.getProperty("C2M-BuySetup");
		if (cfg == null || cfg.indexOf("exit") == -1 || this.getUrl() == null) {
			setButtonIds(0, 0);
			return;
		}
			
		String label = getLabel();
		if (label == null) {
			setButtonIds(1113, 1011);
		} else {
			setButtons(label, 1011);
		}
	}

	public static void playEffect(int value) {
		// Valid ids are 4000 to 4003, matching the four sounds from loadSounds, and ids must not
		// exceed 4003. Lower ids and failed loads play nothing.
		if (value < 4000 || sounds[value - 4000] == null) {
			return;
		} else {
			soundPlayer.play(sounds[value - 4000], 1, 1);
		}
	}
	
	/**
	 * Shifts left 8 bits, multiplying by 256; 3 becomes 768.
	 */
	public static final int toFixed16(int a) {
		return a << 8;
	}
	
	public static final int fromFixed(int a) {
		// Divides by 256, truncating toward zero, so -300 gives -1.
		return a / 256;
	}
	
	public static final int fromFixed16Helper(int a) {
		return a << 8;
	}
	
	public static final int fromFixed16(int a) {
		return a / 256;
	}

	//draws the digits right-aligned inside the given width
	static void drawNumber(int value, int x, int y, int width) {
		// Digits are sprites 36 to 45 drawn right to left from the right edge; the do-while draws
		// at least one digit, so 0 shows as a single 0, and a negative value gets sprite 46 left
		// of its digits.
		int digitWidth = SpriteSet.getSprite(36).getWidth();
		int currentX = x + width - digitWidth;
		boolean isNegative = false;
		if (value < 0) {
			isNegative = true;
			value = -value;
		}
		
		do {
			int digit = value % 10;
			graphics.drawSprite(digit + 36, currentX, y, 0, 256);
			value /= 10;
			currentX -= digitWidth;
		} while (value > 0);
		
		if (isNegative) {
			graphics.drawSprite(46, currentX, y, 0, 256);
		}
	}

	
	public final void drawWrappedText(String text, int x, int y, int maxWidth, int justify) {
		// Null or empty text draws nothing.
		if (text == null || text.length() <= 0) {
			return;
		}
		int currY = y;
		int indexBeg = 0;
		int len = text.length();
		while (indexBeg < len) {
			// Each pass draws as many characters as fitChars allows in maxWidth, then skips spaces
			// and tabs and at most one newline before the next line; a negative count ends the
			// loop.
			int charsThatFit = font.fitChars(text, indexBeg, maxWidth, false);
			if (charsThatFit < 0) {
				break;
			}
			int fromIndex = indexBeg;
			int toIndex = (len < indexBeg + charsThatFit) ? len : indexBeg + charsThatFit;
			String drawMe = text.substring(fromIndex, toIndex);
			graphics.drawTextBox(drawMe, font, x, currY, maxWidth, justify, 0, 256);
			currY += font.getHeight();
			indexBeg += charsThatFit;
			while (indexBeg < len && (text.charAt(indexBeg) == ' ' || text.charAt(indexBeg) == '\t')) {
				++indexBeg;
			}
			if (indexBeg < len && text.charAt(indexBeg) == '\n') {
				++indexBeg;
			}
		}
	}
	
	/**
	 * Returns a color for the current season, falling back to the first for any other index.
	 */
	public static int getThemeColor() {
		switch (themeIndex) {
			case 0: return 3250;
			case 1: return 62721;
			case 2: return 37478;
			case 3: return 61343;
			default: return 3250;
		}
	}

	/**
	 * Platform hooks: URL opening and reading launch properties.
	 */
	public abstract boolean requestUrl(String url);
	public abstract String getProperty(String key);
	
	public final boolean isDemo() {
		// The property is read only once, then the cached result is returned.
		if (demoState != -1) {
			return (demoState == 1) ? true : false;
		}
		
		// Any value other than the expected id, including a missing property, marks the run as a
		// demo.
		String id = this.getProperty("C2M-Demo");
		if (id != null && id.equals("VAJ5PKHN")) {
			demoState = 0;
			return false;
		}
		
		demoState = 1;
		return true;
	}
	
	/**
	 * The purchase URL comes from a launch property; null when it is not set.
	 */
	public final String getUrl() {
		return this.getProperty("C2M-URL-en-GB");
	}
	
	/**
	 * Returns null for a missing or empty label. Each backslash, u and four hex digits becomes the
	 * single character with that hex value, and only then is the result cut to 16 characters, so
	 * escaped labels can keep more visible text.
	 */
	public final String getLabel() {
		String result = null;
		String label = this.getProperty("C2M-Label-en-GB");
		if (label != null && label.length() > 0) {
			result = label;
			if (label.indexOf("\\u") >= 0) {
				StringBuffer buf = new StringBuffer(label);
				int i = 0;
				char[] buf2 = new char[4];
				do {
					if (buf.charAt(i++) == '\\') {
						if (buf.charAt(i) == 'u') {
							buf.getChars(i + 1, i + 5, buf2, 0);
							// The backslash at i - 1 is overwritten by the decoded character, and
							// the five characters after it are removed next.
							buf.setCharAt(i - 1, (char) Integer.parseInt(new String(buf2), 16));
							//removes the 'u' and the four hex digits
							buf.delete(i, i + 5);
						}
					}
				} while (i < buf.length());
				result = buf.toString();
			}
			if (result.length() > 16) {
				result = result.substring(0, 16);
			}
		}
		return result;
	}
	
	public final void openUrl() {
		// The application exit is requested before the URL request.
		super.exit();
		String url = this.getUrl();
		this.requestUrl(url);
	}
	
	/**
	 * Resolves a string resource id to its text for the current language.
	 */
	public static String getString(int value) {
		return resources.getStringResource(value).getText();
	}
	
	public static void drawFrame(int x, int y, int width, int height, int left, int top, int color) {
		graphics.fillRect(color, x, 94, 1, 10, 256);
		graphics.fillRect(color, x + width - 1, 94, 1, 10, 256);
		graphics.fillRect(color, x, 94, width, 1, 256);
		graphics.fillRect(color, x, 103, width, 1, 256);
	}

}
