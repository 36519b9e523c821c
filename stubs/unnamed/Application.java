// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet. On start it shows a full-screen Canvas and calls init, then onLoad; then
 * update every tick while the tick rate is above 0. Key presses reach handleKey as chars:
 * '\ue001' up, '\ue002' down, '\ue003' left, '\ue004' right, '\ue006' select (FIRE or the left
 * soft key), '\ue007' back (the right soft key), and '0' to '9'. Ticks and keys never run at the
 * same time: both hold the application's lock.
 */
public abstract class Application extends MIDlet {

	private final GameCanvas canvas = new GameCanvas();
	private Graphics graphics;
	private Timer timer;
	private int tickRate;
	private boolean started;

	protected abstract Status init(LaunchParams params);

	public abstract Status update();

	protected abstract Status handleKey(char key);

	public Status onLoad() {
		return Status.SUCCESS;
	}

	public Status onPause() {
		return Status.SUCCESS;
	}

	protected void startApp() {
		Display.getDisplay(this).setCurrent(canvas);
		synchronized (this) {
			if (!started) {
				started = true;
				init(new LaunchParams());
				onLoad();
			} else {
				// Resumed after a pause, which stopped the ticks.
				setTickRate(tickRate);
			}
		}
	}

	protected void pauseApp() {
		synchronized (this) {
			int rate = tickRate;
			onPause();
			tickRate = rate;
		}
	}

	protected void destroyApp(boolean unconditional) {
		stopTimer();
	}

	public final Bounds getScreenBounds() {
		Bounds bounds = new Bounds();
		bounds.size.width = canvas.getWidth();
		bounds.size.height = canvas.getHeight();
		return bounds;
	}

	public final void setScreenSize(int width, int height) {
		graphics = new Graphics(canvas, width, height);
	}

	public final Graphics getGraphics() {
		return graphics;
	}

	/**
	 * Calls update every ms milliseconds; 0 stops the ticks.
	 */
	public final synchronized void setTickRate(int ms) {
		stopTimer();
		tickRate = ms;
		if (ms > 0) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					synchronized (Application.this) {
						update();
					}
				}
			}, ms, ms);
		}
	}

	public final void exit() {
		stopTimer();
		notifyDestroyed();
	}

	private synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private final class GameCanvas extends Canvas {

		GameCanvas() {
			setFullScreenMode(true);
		}

		protected void paint(javax.microedition.lcdui.Graphics g) {
			if (graphics != null) {
				g.drawImage(graphics.getScreen(), 0, 0, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
			}
		}

		protected void keyPressed(int keyCode) {
			char key;
			if (keyCode >= '0' && keyCode <= '9') {
				key = (char) keyCode;
			} else if (keyCode == -6) {
				key = '\ue006';
			} else if (keyCode == -7) {
				key = '\ue007';
			} else {
				switch (getGameAction(keyCode)) {
					case UP: key = '\ue001'; break;
					case DOWN: key = '\ue002'; break;
					case LEFT: key = '\ue003'; break;
					case RIGHT: key = '\ue004'; break;
					case FIRE: key = '\ue006'; break;
					default: return;
				}
			}
			synchronized (Application.this) {
				handleKey(key);
			}
		}
	}
}
