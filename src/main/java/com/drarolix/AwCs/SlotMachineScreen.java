/*
 * Runs a six-runner race bet. The player picks a bet column and a runner, and the outcome and
 * payout are fixed when the runner is selected; the race is then animated to match. The
 * constructor builds the runners and panel layout, and resetGame randomizes odds, names and
 * scenery for each round. keyPressed settles finishOrder and every runner's leg times before
 * setting state 1. reset, called repeatedly, moves runners and scenery until the race phase ends,
 * counts the shown payout up, credits balance and statistics, and after a pause rerolls the round.
 * Runners read this screen back through their host field for flashing and reelBaseY.
 */
package com.drarolix.AwCs;

import unnamed.Asset;
import unnamed.Colors;
import unnamed.Utils;

/**
 * Betting screen where the player picks a bet and one of six runners. reset() advances the state
 * per call: 0 idle, 1 waiting to start, 2 running, 3 counting the payout, 4 pause.
 */
public final class SlotMachineScreen extends MenuScreen
{
	// runner states
	private static final int STATE_READY = 0;
	private static final int STATE_WAITING = 1;
	private static final int STATE_LEG_1 = 2;
	private static final int STATE_LEG_2 = 3;
	private static final int STATE_LEG_3 = 4;
	private static final int STATE_LEG_4 = 5;
	private static final int STATE_FINISHED = 6;
	private static final int STATE_RESULT = 7;
	/**
	 * Board asset loaded by the constructor; close releases it and nulls the field, so nothing may
	 * use it afterwards.
	 */
	private Asset sprites;
	/**
	 * Column under the cursor. In bet row 0 it is capped at the player's level, in runner row 1 at
	 * 5, and switching rows resets it to 0.
	 */
	private int cursorIndex = 0;
	private int cursorRow = 0;
	private int state;
	private int selectedBetIndex;
	private int bet; // selected bet
	private int payout; // current winnings
	private int displayedPayout;
	private Animator[] runners;
	private int reelOffset;
	private int stateTimer;
	/**
	 * Index into odds for each runner, kept ascending by resetGame so lower runner numbers get
	 * lower multipliers.
	 */
	private int[] oddsRow = new int[6];
	/**
	 * Maps finishing position to runner index; 0x63 marks a free position, which keyPressed relies
	 * on while filling it.
	 */
	private int[] finishOrder = new int[6];
	private int chosenRunner; // runner picked
	boolean flashing;
	/**
	 * Set to 112 at each start and lowered by 8 per reset call while flashing; the running phase
	 * ends once it is no longer above 0, and it is then set to 34 for the result layout.
	 */
	private int indicatorX;
	private int displacement;
	private boolean settled;
	/**
	 * Runner x positions captured once, when the first-place runner stops, and used to lay out the
	 * result.
	 */
	private int[] baseValues = new int[6];
	private boolean highlight;
	private int lastTickTime;
	private int frame;
	private boolean bonusActive;
	private int bonusCount; // number of segments
	private int bonusOffset;
	/**
	 * Three side slots holding image id, x and a random variant; an image id of 0 marks the slot
	 * empty.
	 */
	private int[][] sideItems = new int[3][3];
	/**
	 * Two floor slots holding image id, x and y; an image id of 0 marks the slot empty.
	 */
	private int[][] floorItems = new int[2][3];
	private boolean jackpotArmed;
	private boolean paused;
	private int holdUntil;
	private int stopTime; // time at which the runners start moving
	// per odds row: win multiplier, second-place multiplier,
	// win chance and second-place chance in percent
	private int[][] odds = { {2, 2, 39, 20},
			{3, 2, 27, 14},
			{4, 3, 20, 10},
			{5, 3, 17, 9},
			{6, 4, 14, 7},
			{7, 4, 12, 6},
			{8, 5, 11, 6},
			{9, 5, 10, 5},
			{10, 6, 9, 5},
			{11, 6, 8, 4},
			{12, 7, 7, 4},
			{13, 7, 7, 4},
			{15, 8, 6, 3},
			{17, 9, 5, 3},
			{21, 11, 4, 2},
			{26, 14, 4, 2},
			{34, 18, 3, 2},
			{41, 21, 3, 2},
			{51, 26, 2, 1},
			{67, 34, 2, 1}
	};
	private String spinLabel;
	private int panelTop;
	private int panelBottom;
	private int reelAreaHeight;
	private int bottomBarHeight;
	private int spareHeight;
	int reelBaseY;

	/**
	 * Sets up the six runners with their image bases, derives the panel layout from the screen and
	 * button bar heights, and opens the paged text screen the first time.
	 */
	public SlotMachineScreen() {
		runners = new Animator[6];
		sprites = AwCs.loadBoard(0x3c);
		spinLabel = AwCs.resources.get(0xd0c).getText();
		state = 0;
		bet = 1;
		payout = displayedPayout = 0;
		jackpotArmed = false;
		holdUntil = stopTime = 0;
		for (int i = 0; i < 6; i++) {
			runners[i] = new Animator(this);
			runners[i].runnerIndex = i;
			// Image ids of consecutive runners start 5 apart.
			runners[i].baseImageId = runners[i].runnerIndex == 0 ? 0x7d9
					: runners[i].runnerIndex == 1 ? 0x7de
							: runners[i].runnerIndex == 2 ? 0x7e3
									: runners[i].runnerIndex == 3 ? 0x7e8
											: runners[i].runnerIndex == 4 ? 0x7ed
													: runners[i].runnerIndex == 5 ? 0x7f2
															: runners[i].baseImageId;
			runners[i].imageId = runners[i].baseImageId;
			runners[i].looping = false;
		}
		resetGame();
		highlight = false;
		// The panels take 53 pixels above the button bar: a 20 pixel info panel from panelTop,
		// then the 15 pixel strip and 18 pixel button row that drawHeader draws from panelBottom.
		panelTop = AwCs.screenHeight - AwCs.buttonBarHeight
				- 18 - 15 - 20;
		panelBottom = AwCs.screenHeight - AwCs.buttonBarHeight
				- 18 - 15;
		bottomBarHeight = 47;
		reelAreaHeight = panelTop - bottomBarHeight;
		// This always works out to 20, the space between the 47 pixel bottom bar and panelBottom;
		// reelBaseY then sits 4 pixels above the reel area's lower edge.
		spareHeight = panelBottom - bottomBarHeight - reelAreaHeight;
		reelBaseY = (reelAreaHeight - 8) + 4;
		showButtons();
		// The paged text screen opens only while rulesSeen[2] is unset, and setting it keeps later
		// constructions from opening it again.
		if (!AwCs.instance.rulesSeen[2]) {
			nextScreen = new PagedTextScreen();
			AwCs.instance.rulesSeen[2] = true;
		}
	}

	final void showButtons() {
		AwCs.instance.setButtonIds(2135, 1100);
	}

	public final void close() {
		sprites.release();
		sprites = null;
		super.close();
	}

	/**
	 * With t set, the item gets a random x for the opening layout; without it, the item starts at
	 * x 128 and scrolls in from the right. The variant range depends on which image was drawn.
	 */
	private void spawnSideItem(int slot, boolean t) {
		sideItems[slot][0] = 0x7f8 + Utils.random(3);
		if (t) {
			sideItems[slot][1] = Utils.random(128);
		} else {
			sideItems[slot][1] = 128;
		}
		switch (sideItems[slot][0]) {
			case 0x7f8 :
				sideItems[slot][2] = 0 + Utils.random(3);
				break;
			case 0x7f9 :
			case 0x7fa :
				sideItems[slot][2] = 0 + Utils.random(7);
				break;
		}
	}

	private void spawnFloorItem(int slot, boolean t) {
		floorItems[slot][0] = 0x7fb + Utils.random(5);
		if (t) {
			floorItems[slot][1] = Utils.random(128);
		} else {
			floorItems[slot][1] = 128;
		}
		// Floor items rest just above the reel area's lower edge, with a small random offset.
		floorItems[slot][2] = reelAreaHeight - 16 + Utils.random(3);
	}

	/**
	 * Prepares a new round: scenery, odds rows, six distinct runner names and cleared finish
	 * positions. It runs from the constructor and after the pause in state 4, which puts every
	 * runner back at x 11.
	 */
	private void resetGame() {
		paused = false;
		reelOffset = 12;
		displacement = 0;
		flashing = false;
		frame = Utils.random(3);
		bonusActive = false;
		bonusCount = 0;
		bonusOffset = 0;
		boolean changed;
		// Each runner draws its odds row from the band i*3 to i*3+4, so the highest value is 19, the
		// last row of odds. The bands overlap, so the sort below restores ascending order
		// and runner 0 ends with the lowest multiplier.
		for (int i = 0; i < 6; i++) {
			oddsRow[i] = (i * 3) + Utils.random(5);
		}
		changed = true;
		// Bubble sort that stops after the first pass with no swap; six passes are enough for six
		// values.
		for (int i = 1; i <= 6; i++) {
			if (!changed) {
				break;
			}
			changed = false;
			for (int j = 0; j < 5; j++) {
				if (oddsRow[j + 1] < oddsRow[j]) {
					int tmp = oddsRow[j];
					oddsRow[j] = oddsRow[j + 1];
					oddsRow[j + 1] = tmp;
					changed = true;
				}
			}
		}
		// pick six distinct names
		int[] order = new int[6];
		for (int i = 0; i < 6; i++) {
			// changed is reused here as a uniqueness flag, and the draw repeats until no earlier
			// slot holds the same name index.
			do {
				changed = true;
				order[i] = Utils.random(24);
				for (int j = 0; j < i; j++) {
					if (order[j] == order[i]) {
						changed = false;
					}
				}
			} while (!changed);
		}
		for (int i = 0; i < 6; i++) {
			Animator runner = runners[i];
			int id = 0xce4 + order[i];
			// The label shows net winnings, so row 0, which pays 2 times the bet, is shown as 1:1.
			int shownOdds = odds[oddsRow[i]][0] - 1;
			runner.state = STATE_READY;
			runner.originX = 11;
			// nameId keeps the name's resource id, and the spin logic compares against it.
			runner.nameId = id;
			runner.text = AwCs.resources.get(id).getText();
			runner.multiplier = shownOdds;
			runner.imageId = runner.baseImageId;
		}
		for (int i = 0; i < 6; i++) {
			// Every position starts free, so keyPressed can place the chosen runner first and fill
			// the rest around it.
			finishOrder[i] = 0x63;
		}
		int n = 1 + Utils.random(2);
		for (int i = 0; i < n; i++) {
			spawnSideItem(i, true);
		}
		for (int i = n; i < 3; i++) {
			// Unused slots get image id 0, which the scroll loop in reset treats as empty and may
			// refill.
			sideItems[i][0] = 0;
		}
		n = 1 + Utils.random(1);
		for (int i = 0; i < n; i++) {
			spawnFloorItem(i, true);
		}
		for (int i = n; i < 2; i++) {
			floorItems[i][0] = 0;
		}
		// A bonus strip may already be on screen, at a random offset, when the round starts.
		if (Utils.random(20) > 10) {
			bonusActive = true;
			bonusCount = 6 + Utils.random(6);
			bonusOffset = Utils.random(128);
		}
	}

	/**
	 * Advances the round one step per call and does nothing while a child screen is open or
	 * finished is set.
	 */
	public final void reset() {
		if (nextScreen != null || finished) {
			return;
		}
		boolean update = false;
		int now;
		switch (state) {
			case 1 : { // wait for the start time
				now = Utils.currentTime();
				if (now < stopTime) {
					break;
				}
				// All runners enter the first leg together with their frame counters cleared.
				for (int i = 0; i < 6; i++) {
					Animator runner = runners[i];
					runner.state = STATE_LEG_1;
					runner.frameCount = 0;
				}
				state = 2;
				update = true;
				break;
			}
			case 2 : { // move the runners
				boolean active = false;
				for (int i = 0; i < 6; i++) {
					Animator runner = runners[i];
					// The four legs last leg1Time to leg4Time. Each leg moves originX 23 pixels (11,
					// 34, 57, 80, 103), and STATE_FINISHED continues at the last leg's rate.
					runner.frameCount += 20;
					if (runner.frameCount > 0) {
						if (runner.state != STATE_READY
								&& runner.state != STATE_WAITING
								&& runner.state != STATE_RESULT) {
							// While a runner moves, its image cycles through baseImageId+1 to +4,
							// wrapping from +5 back to +1.
							runner.imageId += 1;
							if (runner.imageId >= runner.baseImageId + 5) {
								runner.imageId = runner.baseImageId + 1;
							}
						}
						// move to the next state
						switch (runner.state) {
							case STATE_LEG_1 :
								// Example: with leg1Time 100, five calls bring frameCount to 100
								// and originX to 34. The sixth call reaches 120, which resets the
								// counter and switches to leg 2 without moving the runner on that
								// call.
								if (runner.frameCount <= runner.leg1Time) {
									runner.originX = 11 + (runner.frameCount * 23 / runner.leg1Time);
								} else {
									runner.frameCount = 0;
									runner.state = STATE_LEG_2;
								}
								break;
							case STATE_LEG_2 :
								if (runner.frameCount <= runner.leg2Time) {
									runner.originX = 34 + (runner.frameCount * 23 / runner.leg2Time);
								} else {
									runner.frameCount = 0;
									runner.state = STATE_LEG_3;
								}
								break;
							case STATE_LEG_3 :
								if (runner.frameCount <= runner.leg3Time) {
									runner.originX = 57 + (runner.frameCount * 23 / runner.leg3Time);
								} else {
									runner.frameCount = 0;
									runner.state = STATE_LEG_4;
								}
								break;
							case STATE_LEG_4 : // show flash near the end
								if (runner.frameCount <= runner.leg4Time) {
									if (runner.visible) {
										// A visible runner starts the flashing indicator within the
										// last 30 units of its final leg.
										if (runner.leg4Time - runner.frameCount <= 30) {
											// host is this screen, so any single visible runner
											// near the end of its last leg turns on the indicator
											// for the whole race.
											runner.host.flashing = true;
										}
									}
									runner.originX = 80 + (runner.frameCount * 23 / runner.leg4Time);
								} else {
									// Snapping to exactly 103 keeps integer rounding in the last
									// leg from leaving the runner short.
									runner.originX = 80 + 23;
									runner.frameCount = 0;
									runner.state = STATE_FINISHED;
								}
								break;
							case STATE_FINISHED :
								// Runners keep moving past 103 at the last leg's speed until the
								// race phase ends.
								runner.originX = 80 + 23 + (runner.frameCount * 23 / runner.leg4Time);
								break;
						}
					}
					if (runners[i].isActive()) {
						active = true;
					}
				}
				// Animation continues while any runner moves and the indicator is above x 0.
				// indicatorX starts at 112 and drops 8 per call once flashing is set.
				if (active && indicatorX > 0) {
					// holdUntil is renewed 27 time units ahead each time it passes, but only while
					// the indicator is right of x 70.
					if ((now = Utils.currentTime()) >= holdUntil && indicatorX > 70) {
						holdUntil = now + 27;
					}
					// no longer highlighting
					if (highlight) {
						// The white flash set when the first-place runner stops lasts just over 20
						// time units.
						if (Utils.currentTime() - lastTickTime > 20) {
							highlight = false;
						}
					}
					// move background image
					reelOffset -= 8;
					// reset position
					if (reelOffset < 8) {
						// Starting at 12, one step of 8 gives 4, already below 8, so the offset
						// returns to 12 on every call and the motion comes from frame cycling
						// through 0, 1 and 2.
						reelOffset = 12;
						// next frame
						frame = (frame + 1) % 3;
					}
					displacement += 8;
					// Wraps after 144, that is 128 plus 16.
					if (displacement >= 128 + 16) {
						displacement = 0;
					}
					// replace or move side items
					boolean generated = false;
					for (int i = 0; i < 3; i++) {
						if (sideItems[i][0] > 0) {
							// An item is dropped only after its whole width has left the left
							// edge.
							if (sideItems[i][1] < -Asset.get(sideItems[i][0]).getWidth()) {
								sideItems[i][0] = 0;
							} else {
								sideItems[i][1] -= 7;
							}
						} else {
							if (!generated && Utils.random(20) < 5) {
								spawnSideItem(i, false);
								generated = true;
							}
						}
					}
					// replace or move floor items
					for (int i = 0; i < 2; i++) {
						if (floorItems[i][0] > 0) {
							if (floorItems[i][1] < -Asset.get(floorItems[i][0]).getWidth()) {
								floorItems[i][0] = 0;
							} else {
								floorItems[i][1] -= 8;
							}
						} else {
							if (!generated && Utils.random(20) < 5) {
								spawnFloorItem(i, false);
								generated = true;
							}
						}
					}
					// replace or move bonus item
					if (bonusActive) {
						bonusOffset -= 8;
						// The shift binds after the addition, so the limit is twice bonusCount
						// plus one. With 6 segments the strip ends when bonusOffset drops below
						// -14, which matches its 14 pixel length in drawReels.
						if (bonusOffset < -(bonusCount + 1 << 1)) {
							bonusActive = false;
						}
					} else {
						if (Utils.random(20) < 5) {
							bonusActive = true;
							bonusCount = 6 + Utils.random(6);
							bonusOffset = 128;
						}
					}
					if (flashing) {
						indicatorX -= 8; // move flashing indicator
					}
					// reached finishing position?
					if (!settled && !runners[finishOrder[0]].isActive()) {
						for (int i = 0; i < 6; i++) {
							Animator runner = runners[i];
							baseValues[i] = runner.originX;
						}
						settled = true;
						highlight = true;
						AwCs.playEffect(4000);
						lastTickTime = Utils.currentTime();
					}
				} else {
					// Reached when no runner is active or the indicator has run down to 0. Each
					// runner is frozen in the result state on a random running image.
					for (int i = 0; i < 6; i++) {
						Animator runner = runners[i];
						runner.state = STATE_RESULT;
						runner.imageId = runner.baseImageId + 1 + Utils.random(4);
					}
					indicatorX = 34;
					// Shift all runners equally so the winner rests at x 9 (34 - 25). The gaps
					// between runners stay as they were at the finish.
					int diff = indicatorX - baseValues[finishOrder[0]] - 25;
					for (int i = 0; i < 6; i++) {
						runners[i].originX = baseValues[i] + diff;
					}
					// stateTimer is cleared here for the pause in state 4; state 3 does not use
					// it.
					stateTimer = 0;
					state = 3;
				}
				update = true;
				break;
			}
			case 3 : // count up the displayed payout
				// Each step is tested against a margin larger than itself, so the count never
				// overshoots. Example for payout 1234 from 0: one step of 500, then 50s up to
				// 1150, 5s up to 1225, then 1s up to 1234.
				if (displayedPayout < payout) {
					AwCs.playEffect(4000);
					// These two tests are not chained with else, so one call can add 50000, 5000
					// and 500 together.
					if (displayedPayout + 100000 + 10000 < payout) {
						displayedPayout += 50000;
					}
					if (displayedPayout + 10000 + 1000 < payout) {
						displayedPayout += 5000;
					}
					if (displayedPayout + 1000 + 100 < payout) {
						displayedPayout += 500;
					} else if (displayedPayout + 100 + 10 < payout) {
						displayedPayout += 50;
					} else if (displayedPayout + 10 + 1 < payout) {
						displayedPayout += 5;
					} else {
						displayedPayout += 1;
					}
					update = true;
				} else {
					// Reached only once the shown payout has caught up; an extra effect plays if
					// the chosen runner won.
					if (finishOrder[0] == chosenRunner) {
						AwCs.playEffect(4003);
					}
					// Payout, wager and race count are recorded once at index 2 of the statistics
					// arrays, and state then moves to 4 so this branch does not repeat.
					AwCs.instance.addBalance(payout);
					AwCs.instance.payouts[2] += payout;
					AwCs.instance.wagers[2] += bet;
					AwCs.instance.spins[2]++;
					AwCs.instance.updateLevel();
					// jackpotArmed is set only when runner 5 is chosen and wins.
					if (jackpotArmed && !AwCs.instance.achievements[9]) {
						AwCs.instance.unlockAchievement(9);
					}
					AwCs.instance.checkAchievements(bet, payout, false, 0);
					AwCs.instance.saveState();
					state++;
				}
				break;
			case 4 : // pause between games
				stateTimer += 20;
				// At 20 per call, the pause lasts 20 calls before the next round is prepared.
				if (stateTimer >= 400) {
					state = 0;
					update = true;
					resetGame();
				}
				break;
		}
		if (update) {
			drawReels(true);
			graphics.invalidate(0, 0, AwCs.screenWidth, panelBottom);
		}
	}

	public final void keyPressed(char keyCode) {
		// An open child screen takes every key; once finished is set, keys go to handleKey
		// instead.
		if (nextScreen != null) {
			nextScreen.keyPressed(keyCode);
			return;
		}
		if (finished) {
			handleKey(keyCode);
			return;
		}
		if (keyCode == '\ue007') { // exit
			finished = true;
			AwCs.playEffect(4002);
			AwCs.instance.render();
			return;
		}
		// Outside state 0 every key except exit is ignored, so the bet and runner cannot change
		// during a race.
		if (state != 0) {
			return;
		}
		displayedPayout = 0;
		// adjust highlighted column
		if (keyCode == '\ue004') {
			// The cursor stops at the current level in the bet row and at index 5 in the runner row.
			if ((cursorRow == 1 && cursorIndex < 5)
					|| (cursorRow == 0 && cursorIndex < AwCs.instance.level)) {
				AwCs.playEffect(4000);
				cursorIndex++;
			}
		} else if (keyCode == '\ue003') {
			if (cursorIndex > 0) {
				AwCs.playEffect(4000);
				cursorIndex--;
			}
		} else if (keyCode == '\ue002') { // runner row
			AwCs.playEffect(4000);
			cursorRow = 1;
			cursorIndex = 0;
		} else if (keyCode == '\ue001') { // betting row
			AwCs.playEffect(4000);
			cursorRow = 0;
			cursorIndex = 0;
		} else if (keyCode == '\ue006') { // select
			if (cursorRow == 0) { // place bet
				AwCs.playEffect(4001);
				// The stake comes from SlotScreen.betValues at the cursor column, and
				// selectedBetIndex keeps that column for drawHeader.
				bet = SlotScreen.betValues[cursorIndex];
				selectedBetIndex = cursorIndex;
			} else if (cursorRow == 1 && state == 0) {
				AwCs.playEffect(4001);
				chosenRunner = cursorIndex;
				// With too little balance only chosenRunner changes and no race starts.
				if (AwCs.instance.balance >= bet) { // start spin
					jackpotArmed = false;
					AwCs.instance.balance -= bet;
					displayedPayout = 0;
					payout = 0;
					settled = false;
					// Works out to 112, the indicator's starting x.
					indicatorX = 128 - 10 * 2 + 4;
					flashing = false;
					// Example with odds row 0: a roll below 39 wins at twice the bet, a roll below
					// 59 comes second at twice the bet, and any other roll leaves the runner in a
					// losing position with payout still 0.
					int roll = Utils.random(100);
					// decide whether the chosen runner finishes first, second or elsewhere
					if (roll < odds[oddsRow[chosenRunner]][2]
							|| (runners[chosenRunner].runnerIndex == 4 && runners[chosenRunner].nameId == 0xce4)) {
						// The roll is bypassed when the chosen runner is index 4 and carries name
						// index 0 from resetGame's draw.
						finishOrder[0] = chosenRunner;
						payout = odds[oddsRow[chosenRunner]][0] * bet;
						if (chosenRunner == 5) {
							jackpotArmed = true;
						}
					} else {
						int total1 = odds[oddsRow[chosenRunner]][2];
						int total2 = total1
								+ odds[oddsRow[chosenRunner]][3];
						if (roll < total2) {
							finishOrder[1] = chosenRunner;
							payout = odds[oddsRow[chosenRunner]][1]
									* bet;
						} else {
							// A losing pick takes a random position from index 2 upward, so first
							// and second place go to other runners.
							finishOrder[2 + Utils.random(4)] = chosenRunner;
						}
					}
					// The other five runners fill the five free positions by redrawing until a free
					// one is found.
					int slot = Utils.random(6);
					for (int i = 0; i < 6; i++) {
						if (i != chosenRunner) {
							while (finishOrder[slot] != 0x63) {
								slot = Utils.random(6);
							}
							finishOrder[slot] = i;
						}
					}
					// set animation sequence
					int d = 50 + Utils.random(266);
					int e = 50 + Utils.random(266);
					int f = 50 + Utils.random(266);
					int g = 50 + Utils.random(266);
					runners[finishOrder[0]].configure(d, e, f, g, true, true);
					// Second place must take at least 20 more than the winner's total; when its
					// random legs fall short, d is raised to make up the difference.
					int total = d + 20 + e + f + g;
					d = 50 + Utils.random(total / 3);
					e = 50 + Utils.random(total / 3);
					f = 50 + Utils.random(total / 3);
					// The second-place runner's last leg is drawn from a tenth of the total, so it
					// is usually short.
					g = 50 + Utils.random(total / 10);
					if (d + e + f + g < total) {
						d = total - g - e - f;
					}
					runners[finishOrder[1]].configure(d, e, f, g, true, false);
					// Third place must take at least 100 more than second, plus a random extra;
					// from here on the shortfall goes into the last leg g instead of d.
					total = d + 100 + e + f + g + Utils.random(70);
					d = 50 + Utils.random(total / 3);
					e = 50 + Utils.random(total / 3);
					f = 50 + Utils.random(total / 3);
					g = 50 + Utils.random(total / 3);
					if (d + e + f + g < total) {
						g = total - d - e - f;
					}
					runners[finishOrder[2]]
							.configure(d, e, f, g, false, false);
					// Each later place needs at least 10 more than the place before it, plus a
					// random extra.
					total = d + 10 + e + f + g + Utils.random(70);
					d = 50 + Utils.random(total / 3);
					e = 50 + Utils.random(total / 3);
					f = 50 + Utils.random(total / 3);
					g = 50 + Utils.random(total / 3);
					if (d + e + f + g < total) {
						g = total - d - e - f;
					}
					runners[finishOrder[3]]
							.configure(d, e, f, g, false, false);
					total = d + 10 + e + f + g + Utils.random(70);
					d = 50 + Utils.random(total / 3);
					e = 50 + Utils.random(total / 3);
					f = 50 + Utils.random(total / 3);
					g = 50 + Utils.random(total / 3);
					if (d + e + f + g < total) {
						g = total - d - e - f;
					}
					runners[finishOrder[4]]
							.configure(d, e, f, g, false, false);
					total = d + 10 + e + f + g + Utils.random(70);
					d = 50 + Utils.random(total / 3);
					e = 50 + Utils.random(total / 3);
					f = 50 + Utils.random(total / 3);
					g = 50 + Utils.random(total / 3);
					if (d + e + f + g < total) {
						g = total - d - e - f;
					}
					runners[finishOrder[5]]
							.configure(d, e, f, g, false, false);
					// state is ready to spin
					AwCs.playEffect(4000);
					// Runners start 275 time units after the bet, and state 1 in reset waits for
					// this time.
					stopTime = Utils.currentTime();
					stopTime += 275;
					holdUntil = stopTime;
					state = 1;
				}
			}
		}
		// Every key press that reaches this point redraws both the header and the reels, even when
		// the key changed nothing.
		drawHeader(true);
		// The 53 pixel height covers the info panel, strip and button row from panelTop down to
		// the button bar.
		graphics.invalidate(0, panelTop, 128, 53);
		drawReels(true);
	}

	public final void paint() {
		if (nextScreen != null) {
			nextScreen.paint();
			return;
		}
		if (finished) {
			paintMenu();
			return;
		}
		drawReels(true);
		drawHeader(true);
	}

	private void drawReels(boolean update) {
		// The screen is drawn in bands: the reel area, the 47 pixel bottom bar and the 20 pixel
		// spare strip below it.
		graphics.fillRect(Colors.rgb(85, 140, 48), 0, 0,
				AwCs.screenWidth, reelAreaHeight, 256);
		graphics.fillRect(Colors.rgb(163 - 9, 160 - 11, 73 - 13), 0,
				reelAreaHeight, AwCs.screenWidth, bottomBarHeight, 256);
		graphics.fillRect(Colors.rgb(85, 140, 48), 0, reelAreaHeight
				+ bottomBarHeight, AwCs.screenWidth, spareHeight, 256);
		// A white overlay covers all three bands while the finish flash is on.
		if (highlight) {
			graphics.fillRect(Colors.rgb(255, 255, 255), 0, 0, 128,
					reelAreaHeight + bottomBarHeight + spareHeight, 128);
		}
		// payout, balance and bet panel
		graphics.drawImage(35, 0, panelTop + 9, 0, 256);
		graphics.drawText(AwCs.winLabel, AwCs.font, 8, panelTop + 2, 34, 1, 0, 256);
		AwCs.drawNumber(displayedPayout, 8, panelTop + 11, 34);
		graphics.drawText(AwCs.cashLabel, AwCs.font, 52, panelTop + 2, 40, 1, 0, 256);
		AwCs.drawNumber(AwCs.instance.balance, 52, panelTop + 11, 40);
		graphics.drawText(AwCs.betLabel, AwCs.font, 102, panelTop + 2, 19, 1, 0, 256);
		AwCs.drawNumber(bet, 102, panelTop + 11, 19);
		int left, k;
		// The bonus strip and floor items are drawn only when the reel area is taller than 3
		// pixels.
		if (reelAreaHeight > 3) {
			if (bonusActive) {
				// The strip is a start image, then bonusCount segments 2 pixels apart alternating
				// between two images, then an end image 2 pixels after the last segment.
				left = 0 + bonusOffset;
				graphics.drawImage(0x803, left, reelAreaHeight - 16 + 1, 0, 255);
				for (int i = 0; i < bonusCount; i++) {
					left += 2;
					graphics.drawImage(0x804 + (i % 2), left, reelAreaHeight - 16 + 1, 0,
							255);
				}
				left += 2;
				graphics.drawImage(0x806, left, reelAreaHeight - 16 + 1, 0, 255);
			}
			for (int i = 0; i < 2; i++) {
				if (floorItems[i][0] > 0) {
					graphics.drawImage(floorItems[i][0], 0 + floorItems[i][1],
							floorItems[i][2], 0, 255);
				}
			}
		}
		// One frame image sits 12 pixels left of the first tile, then twelve tiles follow 12
		// pixels apart, each overlaid with a frame image shifted by one, so neighbouring tiles
		// show different frames.
		k = 2048 + frame;
		graphics.drawImage(k, 0 + reelOffset - 12 - 9,
				reelAreaHeight - 8 + 4, 0, 255);
		for (int i = 0; i < 12; i++) {
			graphics.drawImage(0x7d0, 0 + reelOffset + (i * 12)
					- 9, reelAreaHeight - 8 + 4, 0, 255);
			k = 2048 + (frame + 1 + i) % 3;
			graphics.drawImage(k, 0 + reelOffset + (i * 12) - 9,
					reelAreaHeight - 8 + 4, 0, 255);
		}
		// The indicator image is drawn 3 pixels left of indicatorX, with a line through the bottom
		// bar at the same x.
		if (flashing) {
			graphics.drawImage(0x7d1, indicatorX - 3, reelAreaHeight
					- 16 + 1, 0, 255);
			graphics.drawLine(indicatorX, reelAreaHeight, indicatorX,
					reelAreaHeight + bottomBarHeight, Colors.rgb(255, 255, 255));
		}
		for (Animator p : runners) {
			// Runners are stacked 7 pixels apart starting at reelBaseY.
			int y = p.host.reelBaseY + 7 * p.runnerIndex;
			p.graphics.drawImage(p.imageId, p.originX, y, 0, 256);
			// Name and odds are drawn only while idle, or on a looping runner after the result.
			if (p.state == STATE_READY
					|| (p.state == STATE_RESULT && p.looping)) {
				p.graphics.drawText("" + (p.runnerIndex + 1), AwCs.font,
						p.originX - 3, y + 5, 7, 0, 0, 256);
				int tx = p.originX + 30;
				// After the result the name column stays fixed at x 38 instead of following the
				// runner.
				if (p.state == STATE_RESULT) {
					tx = 38;
				}
				p.graphics.drawText(p.text, AwCs.font, tx, y + 5, 60, 0, 0, 256);
				tx += 65;
				final String npx = p.multiplier + ":1";
				p.graphics.drawText(npx, AwCs.font, tx, y + 5, 10, 2, 0, 256);
				tx += 13;
				if (p.state == STATE_RESULT && p.visible) {
					p.graphics.drawImage(0x7f7, tx, y + 5, 0, 255);
				}
			}
		}
		// spinLabel is shown while the payout counts up and during the pause.
		if (state == 3 || state == 4) {
			graphics.drawText(spinLabel, AwCs.font, 5,
					reelAreaHeight - 15, 150, 0, 0, 256);
		}
	}

	/**
	 * Draws the bottom strip: six runner buttons 20 pixels apart from x 3, with the cursor frame
	 * on the selected runner, and four bet icons at SlotScreen.columnX.
	 */
	private void drawHeader(boolean update) {
		graphics.fillRect(Colors.rgb(0, 0, 0), 0, panelBottom,
				AwCs.screenWidth, 15, 256);
		graphics.fillRect(AwCs.getThemeColor(), 0, panelBottom
				+ 15, AwCs.screenWidth, 18, 256);
		int left = 3;
		for (int i = 0; i < 6; i++) {
			graphics.drawImage(0x7d3 + i, left, panelBottom + 15, 0, 256);
			if (cursorIndex == i && cursorRow == 1) {
				graphics.drawImage(26, left, panelBottom
						+ 15, 0, 256);
			}
			left += 20;
		}
		for (int i = 0; i < 4; i++) {
			// Each bet column has an icon group starting at i*5+4, which gets +4 when locked above
			// the player's level, +1 when not the selected bet, and +2 more under the cursor.
			// Example: column 1 at level 0 under the cursor gives 9+4+2 = 15.
			int icon = i * 5 + 4;
			if (i > AwCs.instance.level) {
				icon += 4;
			} else if (i != selectedBetIndex) {
				icon += 1;
			}
			if (i == cursorIndex && cursorRow == 0) {
				icon += 2;
			}
			graphics.drawImage(icon, SlotScreen.columnX[i], panelBottom + 2, 0, 256);
		}
	}

}
