package nuts;

import static org.junit.Assert.fail;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

import unnamed.NutsGameCanvas;

/**
 * Starts the MIDlet nuts.Nuts in MicroEmulator without a window, as the host does, and presses
 * the keys of the stand-in device (stubs/org/microemu/device/default/keypad.xml).
 */
public abstract class PhoneTest {
	/**
	 * Key codes of the test keypad; KeyCanvasTest checks how each one maps to a game action.
	 */
	static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, SELECT = -20, SOFT_LEFT = -21, SOFT_RIGHT = -22;

	interface Condition {
		boolean holds();
	}

	static Nuts start() {
		// The system class loader lets the tests see the same static fields of the game that the
		// MIDlet uses.
		Headless.main(new String[] { "--usesystemclassloader", "nuts.Nuts" });
		return (Nuts) MIDletBridge.getCurrentMIDlet();
	}

	static void press(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
	}

	static void release(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}

	/** Menus act on the press itself: press and release, and wait until the phone has handed both on. */
	static void tap(int... keys) {
		for (int key : keys) {
			press(key);
			release(key);
		}
		settle();
	}

	/** Waits until the phone's event thread has handled every key event before this call. */
	static void settle() {
		java.util.concurrent.CountDownLatch handled = new java.util.concurrent.CountDownLatch(1);
		// callSerially runs after all pending events on the event thread, so the countdown marks
		// every earlier key event as handled.
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(handled::countDown);
		try {
			// Same 20-second limit as waitFor.
			if (!handled.await(20, java.util.concurrent.TimeUnit.SECONDS))
				fail("key events not handled");
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Play and the timed screens take the key in the game's own loop: hold it until they have. */
	static void hold(int key, String what, Condition until) {
		press(key);
		waitFor(what, until);
		release(key);
		settle();
	}

	/** A key that ends the MIDlet is pressed only: its display is gone before a release could reach it. */
	static void pressToEnd(int key) {
		press(key);
		// The MIDlet has ended once the launcher is the current MIDlet again.
		waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	static void waitFor(String what, Condition condition) {
		// Polls every 5 ms for up to 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				fail("waited in vain for " + what);
			sleep(5);
		}
	}

	/** Waits until the game loop has run a whole tick begun after this call. */
	static void waitForTick() {
		// The first wait may catch a tick that is already running; only the one after it began
		// after this call.
		long before = NutsGameCanvas.lastTime;
		waitFor("a tick", () -> NutsGameCanvas.lastTime > before);
		long begun = NutsGameCanvas.lastTime;
		waitFor("a whole tick", () -> NutsGameCanvas.lastTime > begun);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitForState(int state) {
		waitFor("game state " + state, () -> NutsGameCanvas.gameState == state);
	}

	/** The first-run sound choice, once its first drawing has loaded the font (keys pressed before race with that). */
	static void waitForSoundChoice() {
		waitForState(11);
		waitFor("the font", () -> Helfer.fontBackImage != null);
	}

	/** Start, confirm the first-run sound choice as it stands and open the main menu. */
	static Nuts startToMenu() {
		Nuts nuts = start();
		waitForSoundChoice();
		// Fire confirms the sound choice; state 0 is the splash.
		tap(SELECT);
		waitForState(0);
		// Held, because the splash reads keys in the game loop.
		hold(SELECT, "the main menu", () -> NutsGameCanvas.gameState == 6);
		return nuts;
	}

	/** From the level select, start the chosen level and wait until Eva stands. */
	static void playSelected() {
		tap(SELECT);
		waitForState(2);
		// evaMoveState 255 means standing.
		waitFor("Eva standing", () -> NutsGameCanvas.evaMoveState == 255);
	}

	/** From a fresh start, play level 1. */
	static Nuts startLevel1() {
		Nuts nuts = startToMenu();
		tap(SELECT);
		waitForState(1);
		playSelected();
		return nuts;
	}

	/** Hold a direction until Eva stands on the tile (x, y), then let go and wait until she is idle there. */
	static void walk(int key, int x, int y) {
		hold(key, "Eva on " + x + "," + y, () -> Board.tilePosX == x && Board.tilePosY == y);
		// hAPos 0 as well, so Eva is not in the middle of a step.
		waitFor("Eva idle on " + x + "," + y, () -> NutsGameCanvas.evaMoveState == 255 && Board.hAPos == 0);
	}

	interface Step {
		void run() throws Exception;
	}

	/**
	 * Exit from the main menu, which saves the settings, and let the host start the game again, as
	 * a new start, with the given step in between.
	 */
	static Nuts restart(Nuts nuts, Step between) throws Exception {
		// Entry 5 is exit, the last of the six entries.
		for (int i = (Integer) canvasField(nuts, "menuSelection"); i < 5; i++)
			tap(DOWN);
		pressToEnd(SELECT);
		between.run();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return (Nuts) MIDletBridge.getCurrentMIDlet();
	}

	/** The sprite placed on (x, y) when the level was read. */
	static BoardSprite spriteFrom(int x, int y) {
		// sL may hold null slots.
		for (BoardSprite sprite : Board.sL)
			if (sprite != null && sprite.boardPosX == x && sprite.boardPosY == y)
				return sprite;
		throw new AssertionError("no sprite on " + x + "," + y);
	}

	/** A private field of the game canvas, read as the game keeps it. */
	static Object canvasField(Nuts nuts, String name) {
		try {
			// getDeclaredField finds only fields declared in NutsGameCanvas itself.
			java.lang.reflect.Field field = NutsGameCanvas.class.getDeclaredField(name);
			field.setAccessible(true);
			// Primitive fields come back boxed, such as Integer or Boolean.
			return field.get(nuts.canvas);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static byte[] settingsRecord() throws Exception {
		// Opened with false, so the store must already exist.
		RecordStore store = RecordStore.openRecordStore("Nuts", false);
		try {
			// Record IDs start at 1; settings use only the first record.
			return store.getRecord(1);
		} finally {
			store.closeRecordStore();
		}
	}

	static void saveSettingsRecord(byte[] data) throws Exception {
		RecordStore store = RecordStore.openRecordStore("Nuts", true);
		// The first addRecord gets ID 1; later calls overwrite it.
		if (store.getNumRecords() == 0)
			store.addRecord(data, 0, data.length);
		else
			store.setRecord(1, data, 0, data.length);
		store.closeRecordStore();
	}
}
