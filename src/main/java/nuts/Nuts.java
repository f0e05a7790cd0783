package nuts;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.NutsGameCanvas;

/**
 * MIDlet entry class for nuts game.
 * 
 * Thread-based concept.
 */
public class Nuts extends MIDlet {
	public Display display;
	public NutsGameCanvas canvas = new NutsGameCanvas();
	private Thread thread;

	public Nuts() {
		// The back reference must be set before canvas.initGame() runs.
		canvas.midlet = this;
		canvas.initGame();
		display = Display.getDisplay(this);
	}
	
	public void startApp() {
		display.setCurrent(canvas);
		try {
			// The first call starts the game thread; a resume after pauseApp keeps the one that
			// runs. An Error here ends the MIDlet.
			if (thread == null) {
				thread = new Thread(canvas);
				thread.start();
			}
		} catch (Error t) {
			destroyApp(false);
			notifyDestroyed();
		}
	}
	
	public void pauseApp() {
		// Sound resources are released on pause and recreated by the next playSound.
		Helfer.destroyPlayer();
	}
	
	public void destroyApp(boolean unconditional) {
		thread = null;
		display.setCurrent(null);
		canvas.pauseGame();
		Helfer.destroyPlayer();
	}
}
