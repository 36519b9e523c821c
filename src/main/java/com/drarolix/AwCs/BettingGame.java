/*
 * Runs a six-runner betting race screen where the result and payout are fixed the moment a race
 * starts, and the animation then plays that result out. onKey handles stake and runner selection.
 * On confirming a runner it deducts the bet, fills winners with finishing places and gives each
 * runner segment times so they cross in that order. leave advances a state machine one step per
 * call: wait (1), animate race and scenery (2), count the payout up and record it (3), then pause
 * and call resetGame (4) to return to idle state 0. drawPanel and drawHeader paint from the fields
 * these methods share.
 */
package com.drarolix.AwCs;

import unnamed.Utils;
import unnamed.ImageBank;
import unnamed.Colors;

public final class BettingGame extends MenuScreen {
	private ImageBank resources;
	private int selected;
	private int menuMode;
	private int state;
	private int lastChoice;
	private int bet;
	private int payout;
	private int counter;
	private Ticket[] tickets;
	private int stripPos;
	private int timer;
	private int[] order;
	/**
	 * winners[k] is the ticket index finishing in place k; 99 marks an empty place, and the fill
	 * loop in onKey relies on resetGame restoring 99 to all six before each race.
	 */
	private int[] winners;
	private int chosenIndex;
	boolean jackpotHit;
	private int ballY;
	private int reelOffset;
	private boolean finished;
	/**
	 * Ticket x positions captured when the winning ticket stops advancing; state 3 shifts every
	 * row relative to these.
	 */
	private int[] prizes;
	private boolean showBanner;
	private int startTime;
	private int frame;
	private boolean bonusActive;
	private int bonusCount;
	private int bonusPos;
	private int[][] upperItems;
	private int[][] lowerItems;
	private boolean bigWin;
	private boolean ready;
	private int nextSpin;
	private int spinDeadline;
	/**
	 * Each row holds the win multiple, place multiple, win chance and place chance, the chances
	 * being compared against Utils.random(100); rows are picked through order, so each order value
	 * must stay below the 20 rows.
	 */
	private int[][] odds;
	private String label;
	private int panelTop;
	private int panelBottom;
	private int panelHeight;
	private int buttonHeight;
	private int spareHeight;
	int trayY;

	public BettingGame() {
		tickets = new Ticket[6];
		order = new int[6];
		winners = new int[6];
		prizes = new int[6];
		upperItems = new int[3][3];
		lowerItems = new int[2][3];
		odds = new int[][] {{2, 2, 39, 20}, {3, 2, 27, 14}, {4, 3, 20, 10}, {5, 3, 17, 9}, {6, 4, 14, 7},
				{7, 4, 12, 6}, {8, 5, 11, 6}, {9, 5, 10, 5}, {10, 6, 9, 5}, {11, 6, 8, 4}, {12, 7, 7, 4},
				{13, 7, 7, 4}, {15, 8, 6, 3}, {17, 9, 5, 3}, {21, 11, 4, 2}, {26, 14, 4, 2}, {34, 18, 3, 2},
				{41, 21, 3, 2}, {51, 26, 2, 1}, {67, 34, 2, 1}};
		selected = 0;
		menuMode = 0;
		resources = App.loadResources(60);
		label = App.strings.get(3340).text();
		state = 0;
		bet = 1;
		payout = 0;
		counter = 0;
		bigWin = false;
		nextSpin = 0;
		spinDeadline = 0;

		// baseFrame steps by 5 per ticket (2009, 2014 … 2034) because each ticket uses baseFrame
		// as its still frame and the next four as its running cycle.
		for(int index = 0; index < 6; ++index) {
			tickets[index] = new Ticket(this);
			tickets[index].index = index;
			switch(tickets[index].index) {
			case 0:
				tickets[index].baseFrame = 2009;
				break;
			case 1:
				tickets[index].baseFrame = 2014;
				break;
			case 2:
				tickets[index].baseFrame = 2019;
				break;
			case 3:
				tickets[index].baseFrame = 2024;
				break;
			case 4:
				tickets[index].baseFrame = 2029;
				break;
			case 5:
				tickets[index].baseFrame = 2034;
			}

			tickets[index].frame = tickets[index].baseFrame;
			tickets[index].revealed = false;
		}

		resetGame();
		showBanner = false;
		// spareHeight always works out to panelBottom - panelTop, i.e. 26, whatever the screen
		// size; trayY puts row 0 of the runners 3 pixels above the button band.
		panelTop = App.screenHeight - App.statusHeight - 25 - 20 - 26;
		panelBottom = App.screenHeight - App.statusHeight - 25 - 20;
		buttonHeight = 85;
		panelHeight = panelTop - buttonHeight;
		spareHeight = panelBottom - buttonHeight - panelHeight;
		trayY = panelHeight - 3;
		this.enter();
		// The help screen is pushed only the first time, because the seen flag is set here and
		// saved with the player.
		if (!App.player.seen[2]) {
			nextScreen = new HelpScreen();
			App.player.seen[2] = true;
		}

	}

	final void enter() {
		App.player.playTrack(2135, 1100);
	}

	public final void exit() {
		resources.release();
		resources = null;
		super.exit();
	}

	/**
	 * Slot layout is {image id, x, y}; x is anywhere across the 176-wide view at setup, or at the
	 * right edge 176 when spawned mid-race so the item scrolls in. Image 2040 gets a narrower y
	 * band than the other two.
	 */
	private void spawnUpper(int index, boolean random) {
		upperItems[index][0] = 2040 + Utils.random(3);
		if (random) {
			upperItems[index][1] = Utils.random(176);
		} else {
			upperItems[index][1] = 176;
		}

		switch(upperItems[index][0]) {
		case 2040:
			upperItems[index][2] = 9 + Utils.random(3);
			break;
		case 2041:
		case 2042:
			upperItems[index][2] = 9 + Utils.random(7);
		}

	}

	private void spawnLower(int index, boolean random) {
		lowerItems[index][0] = 2043 + Utils.random(5);
		if (random) {
			lowerItems[index][1] = Utils.random(176);
		} else {
			lowerItems[index][1] = 176;
		}

		// Lower items sit on a fixed band just above the track, jittered by the random term.
		lowerItems[index][2] = panelHeight - 19 + Utils.random(3);
	}

	private void resetGame() {
		ready = false;
		stripPos = 16;
		reelOffset = 0;
		jackpotHit = false;
		frame = Utils.random(3);
		bonusActive = false;
		bonusCount = 0;
		bonusPos = 0;

		for(int index = 0; index < 6; ++index) {
			// Spreads odds rows across tickets: ticket k gets row 3k plus a random offset, so
			// neighbouring tickets can overlap and need sorting.
			order[index] = index * 3 + Utils.random(5);
		}

		int unused = 0;
		int swapped = 1;

		// Bubble sort, ascending, ending early once a pass makes no swap; six passes are enough
		// for six entries.
		for(int loop = 1; loop <= 6 && swapped != 0; ++loop) {
			swapped = 0;

			for(int inner = 0; inner < 5; ++inner) {
				if (order[inner + 1] < order[inner]) {
					unused = order[inner];
					order[inner] = order[inner + 1];
					order[inner + 1] = unused;
					swapped = 1;
				}
			}
		}

		int[] used = new int[6];

		int i;
		int strId;
		int uniqueSlot;
		int prob;
		// Pick six distinct names out of 24
		for(prob = 0; prob < 6; ++prob) {
			do {
				uniqueSlot = 1;
				used[prob] = Utils.random(24);

				for(strId = 0; strId < prob; ++strId) {
					if (used[strId] == used[prob]) {
						uniqueSlot = 0;
					}
				}
			} while(uniqueSlot == 0);
		}

		// number is the win multiple minus one, shown as "number:1"; for row {2, 2, 39, 20} the
		// ticket reads "1:1" and a win pays 2 × bet.
		for(prob = 0; prob < 6; ++prob) {
			i = 3300 + used[prob];
			strId = odds[order[prob]][0] - 1;
			tickets[prob].state = 0;
			tickets[prob].posX = 11;
			tickets[prob].id = i;
			tickets[prob].text = App.strings.get(i).text();
			tickets[prob].number = strId;
			tickets[prob].frame = tickets[prob].baseFrame;
		}

		for(prob = 0; prob < 6; ++prob) {
			winners[prob] = 99;
		}

		// Start each race with some scenery already on screen; empty slots are marked with image
		// id 0.
		i = 1 + Utils.random(2);

		for(strId = 0; strId < i; ++strId) {
			spawnUpper(strId, true);
		}

		for(strId = i; strId < 3; ++strId) {
			upperItems[strId][0] = 0;
		}

		i = 1 + Utils.random(1);

		for(strId = 0; strId < i; ++strId) {
			spawnLower(strId, true);
		}

		for(strId = i; strId < 2; ++strId) {
			lowerItems[strId][0] = 0;
		}

		// Roughly half of new races begin with the bonus chain visible.
		prob = Utils.random(20);
		if (prob > 10) {
			bonusActive = true;
			bonusCount = 6 + Utils.random(6);
			bonusPos = Utils.random(176);
		}

	}

	public final void leave() {
		if (nextScreen == null && !confirmed) {
			boolean redraw = false;
			int i;
			int prob;
			// Only runs while no sub-screen is open and the reset confirmation is not active;
			// redraw collects whether the panel must be repainted this step.
			switch(state) {
			case 1:
				prob = Utils.ticks();
				// State 1 is a fixed wait of 275 ticks set by onKey before the runners start.
				if (prob >= spinDeadline) {
					for(i = 0; i < 6; ++i) {
						tickets[i].state = 2;
						tickets[i].timer = 0;
					}

					state = 2;
					redraw = true;
				}
				break;
			case 2:
				boolean moving = false;

				for(i = 0; i < 6; ++i) {
					// Each call advances every ticket's segment clock by 20, the same units as the
					// segment times given to setSegments.
					tickets[i].timer += 20;
					if (tickets[i].timer > 0) {
						// Running frames cycle baseFrame+1 to baseFrame+4; states 0, 1 and 7 keep
						// whatever frame was set.
						if (tickets[i].state != 0 && tickets[i].state != 1 && tickets[i].state != 7) {
							++tickets[i].frame;
							if (tickets[i].frame >= tickets[i].baseFrame + 5) {
								tickets[i].frame = tickets[i].baseFrame + 1;
							}
						}

						// Each runner passes through four timed segments of 23 pixels
						switch(tickets[i].state) {
						// Each segment covers 23 pixels in its own time; with slideTime 100 and
						// timer 40 the position is 11 + 920/100 = 20, and segments chain 11, 34,
						// 57, 80, 103.
						case 2:
							if (tickets[i].timer <= tickets[i].slideTime) {
								tickets[i].posX = 11 + tickets[i].timer * 23 / tickets[i].slideTime;
							} else {
								tickets[i].timer = 0;
								tickets[i].state = 3;
							}
							break;
						case 3:
							if (tickets[i].timer <= tickets[i].turnTime) {
								tickets[i].posX = 34 + tickets[i].timer * 23 / tickets[i].turnTime;
							} else {
								tickets[i].timer = 0;
								tickets[i].state = 4;
							}
							break;
						case 4:
							if (tickets[i].timer <= tickets[i].flipTime) {
								tickets[i].posX = 57 + tickets[i].timer * 23 / tickets[i].flipTime;
							} else {
								tickets[i].timer = 0;
								tickets[i].state = 5;
							}
							break;
						case 5:
							if (tickets[i].timer <= tickets[i].holdTime) {
								// A ticket with nearEnd set turns on the finish marker once 30 or
								// fewer units of its last segment remain.
								if (tickets[i].nearEnd && tickets[i].holdTime - tickets[i].timer <= 30) {
									tickets[i].game.jackpotHit = true;
								}

								tickets[i].posX = 80 + tickets[i].timer * 23 / tickets[i].holdTime;
							} else {
								tickets[i].posX = 103;
								tickets[i].timer = 0;
								tickets[i].state = 6;
							}
							break;
						case 6:
							// Past 103 the ticket keeps moving at its last-segment speed, so
							// finished runners slide on while others catch up.
							tickets[i].posX = 103 + tickets[i].timer * 23 / tickets[i].holdTime;
						}
					}

					if (tickets[i].advance()) {
						moving = true;
					}
				}

				// The race ends when no ticket advances any more or the marker has scrolled off
				// the left edge.
				if (!moving || ballY <= 0) {
					for(i = 0; i < 6; ++i) {
						tickets[i].state = 7;
						tickets[i].frame = tickets[i].baseFrame + 1 + Utils.random(4);
					}

					ballY = 70;
					// Recentres the field on the winner: with winner at 140 and another at 120 the
					// offset is 70 - 140 - 25 = -95, putting them at 45 and 25.
					i = ballY - prizes[winners[0]] - 25;

					for(prob = 0; prob < 6; ++prob) {
						tickets[prob].posX = prizes[prob] + i;
					}

					timer = 0;
					state = 3;
					redraw = true;
					break;
				}

				prob = Utils.ticks();
				if (prob >= nextSpin) {
					if (ballY > 70) {
						nextSpin = prob + 27;
					}
				}

				if (showBanner && Utils.ticks() - startTime > 20) {
					showBanner = false;
				}

				// Strip scrolls 8 pixels per step, snapping back to 16 and cycling frame through
				// 0–2 every second step.
				stripPos -= 8;
				if (stripPos < 8) {
					stripPos = 16;
					frame = (frame + 1) % 3;
				}

				reelOffset += 8;
				if (reelOffset >= 144) {
					reelOffset = 0;
				}

				// At most one new scenery item per tick
				int spawned = 0;

				for(i = 0; i < 3; ++i) {
					if (upperItems[i][0] > 0) {
						if (upperItems[i][1] < -ImageBank.get(upperItems[i][0]).getWidth()) {
							upperItems[i][0] = 0;
						} else {
							upperItems[i][1] -= 7;
						}
					} else if (spawned == 0 && Utils.random(20) < 5) {
						spawnUpper(i, false);
						spawned = 1;
					}
				}

				for(i = 0; i < 2; ++i) {
					if (lowerItems[i][0] > 0) {
						if (lowerItems[i][1] < -ImageBank.get(lowerItems[i][0]).getWidth()) {
							lowerItems[i][0] = 0;
						} else {
							lowerItems[i][1] -= 8;
						}
					} else if (spawned == 0 && Utils.random(20) < 5) {
						spawnLower(i, false);
						spawned = 1;
					}
				}

				if (bonusActive) {
					bonusPos -= 8;
					// The chain is (bonusCount + 1) links of 4 pixels after its start, so it is
					// dropped only when fully off the left edge; with 6 links that is below -28.
					if (bonusPos < -((bonusCount + 1) << 2)) {
						bonusActive = false;
					}
				} else if (Utils.random(20) < 5) {
					bonusActive = true;
					bonusCount = 6 + Utils.random(6);
					bonusPos = 176;
				}

				if (jackpotHit) {
					ballY -= 8;
				}

				// prizes is captured only once per race, the first time the winning ticket stops
				// advancing, which also starts the banner timer.
				if (!finished) {
					if (!tickets[winners[0]].advance()) {
						for(int pixels = 0; pixels < 6; ++pixels) {
							prizes[pixels] = tickets[pixels].posX;
						}

						finished = true;
						showBanner = true;
						App.playSound(4000);
						startTime = Utils.ticks();
					}
				}

				redraw = true;
				break;
			case 3:
				// Payout is counted up visibly and credited only when the counter reaches it.
				if (counter >= payout) {
					i = winners[0];
					if (i == chosenIndex) {
						App.playSound(4003);
					}

					// The bet was taken in onKey, so only the payout is added back here, along
					// with the per-game totals at slot 2.
					App.player.addWin(payout);
					App.player.totalWon[2] += payout;
					App.player.totalBets[2] += bet;
					App.player.roundCount[2]++;
					App.player.updateStats();
					if (bigWin && !App.player.unlocked[9]) {
						App.player.unlock(9);
					}

					App.player.logRound(bet, payout, false, 0);
					App.player.save();
					state = 4;
				} else {
					App.playSound(4000);
					// The large steps are separate ifs, so they stack: from 0 towards 200000 one
					// step adds 50000, 5000 and 500, reaching 55500.
					if (counter + 110000 < payout) {
						counter += 50000;
					}

					if (counter + 11000 < payout) {
						counter += 5000;
					}

					if (counter + 1100 < payout) {
						counter += 500;
					} else if (counter + 110 < payout) {
						counter += 50;
					} else if (counter + 11 < payout) {
						counter += 5;
					} else {
						++counter;
					}

					redraw = true;
				}
				break;
			case 4:
				// Pauses 20 steps (400 / 20) on the result before resetting for a new race.
				timer += 20;
				if (timer >= 400) {
					state = 0;
					redraw = true;
					resetGame();
				}
				break;
			default:
				break;
			}

			if (redraw) {
				drawPanel(true);
				graphics.repaint(0, 0, App.screenWidth, panelBottom);
			}
		}
	}

	/**
	 * Key input is ignored outside idle state 0 except for the reset key and sub-screen
	 * forwarding.
	 */
	public final void onKey(char key) {
		if (nextScreen != null) {
			nextScreen.onKey(key);
		} else if (confirmed) {
			navigate(key);
		} else if (key == '\ue007') {
			confirmed = true;
			App.playSound(4002);
			App.player.reset();
		} else {
			if (state != 0) {
				return;
			}

			counter = 0;
			if (key == '\ue004') {
				// In mode 0 the upper limit is maxBet so the index into betValues stays within
				// what the player has unlocked; mode 1 allows the six tickets.
				if ((menuMode == 1 && selected < 5) || (menuMode == 0 && selected < App.player.maxBet)) {
					App.playSound(4000);
					++selected;
				}
			} else if (key == '\ue003') {
				if (selected > 0) {
					App.playSound(4000);
					--selected;
				}
			} else if (key == '\ue002') {
				App.playSound(4000);
				menuMode = 1;
				selected = 0;
			} else if (key == '\ue001') {
				App.playSound(4000);
				menuMode = 0;
				selected = 0;
			} else if (key == '\ue006') {
				// Confirming in mode 0 only sets the stake; confirming in mode 1 starts a race,
				// provided credits cover the bet.
				if (menuMode == 0) {
					App.playSound(4001);
					bet = SlotMachineScreen.betValues[selected];
					lastChoice = selected;
				} else if (menuMode == 1 && state == 0) {
					App.playSound(4001);
					chosenIndex = selected;
					if (App.player.credits >= bet) {
						bigWin = false;
						App.player.credits -= bet;
						payout = 0;
						counter = 0;
						finished = false;
						ballY = 148;
						jackpotHit = false;
						int r;
						int variance;
						// Decide the chosen runner's place first, then fill the rest at random
						if ((r = Utils.random(100)) < odds[order[chosenIndex]][2]
								|| (tickets[chosenIndex].index == 4 && tickets[chosenIndex].id == 3300)) {
							winners[0] = chosenIndex;
							payout = odds[order[chosenIndex]][0] * bet;
							if (chosenIndex == 5) {
								bigWin = true;
							}
						} else if (r < odds[order[chosenIndex]][2] + odds[order[chosenIndex]][3]) {
							winners[1] = chosenIndex;
							payout = odds[order[chosenIndex]][1] * bet;
						} else {
							winners[2 + Utils.random(4)] = chosenIndex;
						}

						// Each other ticket is dropped into a random still-empty place, relying on
						// winners having been reset to 99.
						r = Utils.random(6);

						for(variance = 0; variance < 6; ++variance) {
							if (variance != chosenIndex) {
								while(winners[r] != 99) {
									r = Utils.random(6);
								}

								winners[r] = variance;
							}
						}

						// First place gets four segment times of 50 plus random; sectors is its
						// total plus 20.
						variance = 50 + Utils.random(266);
						int wheelWidth = 50 + Utils.random(266);
						int wheelLabel = 50 + Utils.random(266);
						r = 50 + Utils.random(266);
						tickets[winners[0]].setSegments(variance, wheelWidth, wheelLabel, r, true, true);
						int sectors = variance + 20 + wheelWidth + wheelLabel + r;
						variance = 50 + Utils.random(sectors / 3);
						wheelWidth = 50 + Utils.random(sectors / 3);
						wheelLabel = 50 + Utils.random(sectors / 3);
						r = 50 + Utils.random(sectors / 10);
						// If second place's times add up to less than sectors, its first segment
						// is stretched so its total is exactly sectors. Example: first totals 450,
						// so sectors is 470; second drawing 200+100+90+60 becomes 220+100+90+60,
						// finishing after the winner.
						if (variance + wheelWidth + wheelLabel + r < sectors) {
							variance = sectors - r - wheelWidth - wheelLabel;
						}

						tickets[winners[1]].setSegments(variance, wheelWidth, wheelLabel, r, true, false);
						// Each later place must total at least the previous one plus a margin
						// (100, then 10, plus random), stretching the last segment when short,
						// which keeps the finishing order.
						sectors = variance + 100 + wheelWidth + wheelLabel + r + Utils.random(70);
						variance = 50 + Utils.random(sectors / 3);
						wheelWidth = 50 + Utils.random(sectors / 3);
						wheelLabel = 50 + Utils.random(sectors / 3);
						r = 50 + Utils.random(sectors / 3);
						if (variance + wheelWidth + wheelLabel + r < sectors) {
							r = sectors - variance - wheelWidth - wheelLabel;
						}

						tickets[winners[2]].setSegments(variance, wheelWidth, wheelLabel, r, false, false);
						sectors = variance + 10 + wheelWidth + wheelLabel + r + Utils.random(70);
						variance = 50 + Utils.random(sectors / 3);
						wheelWidth = 50 + Utils.random(sectors / 3);
						wheelLabel = 50 + Utils.random(sectors / 3);
						r = 50 + Utils.random(sectors / 3);
						if (variance + wheelWidth + wheelLabel + r < sectors) {
							r = sectors - variance - wheelWidth - wheelLabel;
						}

						tickets[winners[3]].setSegments(variance, wheelWidth, wheelLabel, r, false, false);
						sectors = variance + 10 + wheelWidth + wheelLabel + r + Utils.random(70);
						variance = 50 + Utils.random(sectors / 3);
						wheelWidth = 50 + Utils.random(sectors / 3);
						wheelLabel = 50 + Utils.random(sectors / 3);
						r = 50 + Utils.random(sectors / 3);
						if (variance + wheelWidth + wheelLabel + r < sectors) {
							r = sectors - variance - wheelWidth - wheelLabel;
						}

						tickets[winners[4]].setSegments(variance, wheelWidth, wheelLabel, r, false, false);
						sectors = variance + 10 + wheelWidth + wheelLabel + r + Utils.random(70);
						variance = 50 + Utils.random(sectors / 3);
						wheelWidth = 50 + Utils.random(sectors / 3);
						wheelLabel = 50 + Utils.random(sectors / 3);
						r = 50 + Utils.random(sectors / 3);
						if (variance + wheelWidth + wheelLabel + r < sectors) {
							r = sectors - variance - wheelWidth - wheelLabel;
						}

						tickets[winners[5]].setSegments(variance, wheelWidth, wheelLabel, r, false, false);
						App.playSound(4000);
						// State 1 holds for 275 ticks from now before the runners are released.
						spinDeadline = Utils.ticks();
						spinDeadline = spinDeadline + 275;
						nextSpin = spinDeadline;
						state = 1;
					}
				}
			}

			// Repaints the header and the status band after any handled key, even if nothing
			// changed.
			drawHeader(true);
			graphics.repaint(0, panelTop, 176, 71);
			drawPanel(true);
		}
	}

	public final void render() {
		if (nextScreen != null) {
			nextScreen.render();
		} else if (confirmed) {
			drawFrame();
		} else {
			drawPanel(true);
			drawHeader(true);
		}
	}

	/**
	 * Paints the track band and grass, the counter, credits and bet readouts, scenery, strip,
	 * finish marker and the six runner rows; upperItems are not drawn here.
	 */
	private void drawPanel(boolean repaintStatus) {
		graphics.fillRect(Colors.rgb(85, 140, 48), 0, 0, App.screenWidth, panelHeight, 256);
		graphics.fillRect(Colors.rgb(154, 149, 60), 0, panelHeight, App.screenWidth, buttonHeight, 256);
		graphics.fillRect(Colors.rgb(85, 140, 48), 0, panelHeight + buttonHeight, App.screenWidth, spareHeight, 256);
		// While the banner is showing, the whole panel is washed with white at half alpha.
		if (showBanner) {
			graphics.fillRect(Colors.rgb(255, 255, 255), 0, 0, 176, panelHeight + buttonHeight + spareHeight, 128);
		}

		graphics.drawImage(35, 0, panelTop + 10, 0, 256);
		graphics.drawText(App.balanceIcon, App.font, 16, panelTop + 1, 49, 1, 0, 256);
		App.drawNumber(counter, 16, panelTop + 12, 49);
		graphics.drawText(App.creditsIcon, App.font, 74, panelTop + 1, 49, 1, 0, 256);
		App.drawNumber(App.player.credits, 74, panelTop + 12, 49);
		graphics.drawText(App.betIcon, App.font, 132, panelTop + 1, 28, 1, 0, 256);
		App.drawNumber(bet, 132, panelTop + 12, 28);

		Ticket drawRow;
		int rowY;
		if (panelHeight > 15) {
			if (bonusActive) {
				int bonusX = 0 + bonusPos;
				graphics.drawImage(2051, bonusX, panelHeight - 17, 0, 255);
				for(int link = 0; link < bonusCount; ++link) {
					bonusX += 4;
					graphics.drawImage(2052 + link % 2, bonusX, panelHeight - 17, 0, 255);
				}

				bonusX += 4;
				graphics.drawImage(2054, bonusX, panelHeight - 17, 0, 255);
			}

			for(rowY = 0; rowY < 2; ++rowY) {
				if (lowerItems[rowY][0] > 0) {
					graphics.drawImage(lowerItems[rowY][0], 0 + lowerItems[rowY][1], lowerItems[rowY][2], 0, 255);
				}
			}
		}

		// The strip is 13 tiles 16 pixels apart offset by stripPos, so moving 8 then snapping back
		// by 8 gives continuous scrolling.
		rowY = 0 + stripPos;
		graphics.drawImage(2048 + frame, rowY - 16 - 9, panelHeight - 7, 0, 255);

		int item;
		for(item = 0; item < 12; ++item) {
			graphics.drawImage(2000, rowY + item * 16 - 9, panelHeight - 7, 0, 255);
			graphics.drawImage(2048 + (frame + item + 1) % 3, rowY + item * 16 - 9, panelHeight - 7, 0, 255);
		}

		if (jackpotHit) {
			graphics.drawImage(2001, ballY - 3, panelHeight - 18, 0, 255);
			graphics.drawLine(ballY, panelHeight, ballY, panelHeight + buttonHeight, Colors.rgb(255, 255, 255));
		}

		int index;
		for(index = 0; index < 6; ++index) {
			drawRow = tickets[index];
			// Rows are 13 pixels apart from trayY.
			rowY = drawRow.game.trayY + 13 * drawRow.index;
			drawRow.canvas.drawImage(drawRow.frame, drawRow.posX, rowY, 0, 256);
			// Names and odds show only before the race and for revealed rows after it; after the
			// race the name is pinned at x 74 instead of following the runner.
			if (drawRow.state == 0 || (drawRow.state == 7 && drawRow.revealed)) {
				rowY += 5;
				String digitStr = "" + (drawRow.index + 1);
				drawRow.canvas.drawText(digitStr, App.font, drawRow.posX - 2, rowY, 7, 0, 0, 256);
				item = drawRow.posX + 30;
				if (drawRow.state == 7) {
					item = 74;
				}

				drawRow.canvas.drawText(drawRow.text, App.font, item, rowY, 70, 0, 0, 256);
				item += 75;
				String odds = "" + drawRow.number;
				odds = odds + ":1";
				drawRow.canvas.drawText(odds, App.font, item, rowY, 10, 2, 0, 256);
				item += 13;
				if (drawRow.state == 7 && drawRow.nearEnd) {
					drawRow.canvas.drawImage(2039, item, rowY, 0, 255);
				}
			}
		}

		// The result label appears only while counting and during the pause.
		if (state == 3 || state == 4) {
			graphics.drawText(label, App.font, 5, panelHeight - 18, 150, 0, 0, 256);
		}

	}

	/**
	 * Draws six ticket icons 26 pixels apart from x 12, with an overlay on the selected one in
	 * mode 1, then the four bet labels.
	 */
	private void drawHeader(boolean repaintStatus) {
		graphics.fillRect(Colors.rgb(0, 0, 0), 0, panelBottom, App.screenWidth, 20, 256);
		graphics.fillRect(App.headerImage(), 0, panelBottom + 20, App.screenWidth, 25, 256);
		int size = 12;

		int x;
		for(x = 0; x < 6; ++x) {
			graphics.drawImage(x + 2003, size, panelBottom + 20, 0, 256);
			if (selected == x && menuMode == 1) {
				graphics.drawImage(26, size, panelBottom + 20, 0, 256);
			}

			size += 26;
		}

		for(x = 0; x < 4; ++x) {
			// Label images are grouped in fives from 4 + 5x: +4 for locked stakes above maxBet, +1
			// for unlocked stakes other than the last chosen, then +2 when the label has the bet
			// cursor.
			size = 4 + x * 5;
			if (x > App.player.maxBet) {
				size += 4;
			} else if (x != lastChoice) {
				++size;
			}

			if (x == selected && menuMode == 0) {
				size += 2;
			}

			graphics.drawImage(size, SlotMachineScreen.betLabels[x], panelBottom + 3, 0, 256);
		}

	}

}
