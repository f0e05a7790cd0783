package nuts;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.NutsGameCanvas;

/**
 * Expertenklasse. Übernimmt eine Reihe von Hilfsfunktionen:
 * 
 * - Zufallszahl (getNextRandomInt)
 * - Daten lesen und konvertieren (intToDWord, readEmptyChars, readNextValue, readNextString,
 *   readNextStringPlain, readNextLong, readNextInt2, readNextDummys)
 * - Kachelposition setzen (setTilePos)
 * - Debugausgabe, inaktiv (debugOut)
 * - Text ausgeben (textOutMulti, drawCharBack, drawChar, textOut, countWordsWidth)
 * - Texte laden (loadText, loadRules, loadCredits)
 * - Animationsfolge laden (loadAnimPhase)
 * - Soundausgabe (playSound)
 * - Tastenbelegung einlesen (loadKeys, loadKeyInput)
 */
public class Helfer {
	public static int smallFont = 0;
	public static int softKeyFont = 1;
	public static int menuFont = 2;
	
	private static Player player = null;
	public static int blockWidth = 0;
	public static int blockHeight = 0;
	public static int halfBlockWidth = 0;
	public static int halfBlockHeight = 0;
	public static int tilePosX = 0;
	public static int tilePosY = 0;
	public static Random rand = new Random();
	public static Image fontImage = null;
	public static Image fontBackImage = null;
	// Breite der einzelnen verwendeten Buchstaben für die vorliegende Schriftart
	public static int spacing[] = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 3, 0, 0, 0, 4, 4, 0,
		10, 10, 5, 5, 4, 5, 3, 0, 6, 5, 6, 6, 6, 6, 6, 6, 6, 6, 3, 5,
		6, 5, 6, 6, 0, 6, 6, 6, 6, 6, 6, 6, 6, 3, 6, 6, 5, 6, 6, 6,
		6, 6, 6, 6, 5, 6, 6, 6, 6, 6, 6
	};
	// Startposition der einzelnen verwendeten Buchstaben auf der vorliegenden Grafik
	public static int charPositions[] = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 240, 0, 0, 0, 324, 330, 0,
		264, 276, 258, 318, 222, 228, 216, 0, 156, 162, 168, 174, 180,
		186, 192, 198, 204, 210, 288, 294, 246, 294, 252, 234, 0, 0, 6,
		12, 18, 24, 30, 36, 42, 48, 54, 60, 66, 72, 78, 84, 90, 96,
		102, 108, 114, 120, 126, 132, 138, 144, 150
	};
	// Pfade der Ressourcen
	public static String imagePath = "/i/";
	public static String dataPath = "/d/";
	public static String soundPath = "/s/";
	public static String rules[];
	public static String credits[];
	public static String text[];
	
	public static void setTilePos(int x, int y) {
		tilePosX = x;
		tilePosY = y;
	}
	
	// Erzeugen einer Zufallszahl mit Max
	public static int getNextRandomInt(int max) {
		// Uses the clock, not rand, so calls within the same millisecond return the same value.
		// max must be positive, or % throws ArithmeticException.
		int z = (int)System.currentTimeMillis();
		z = Math.abs(z);
		return z % max;
	}
	
	/*
	 * Lesen eines Bytes ab der aktuellen Cursorposition
	 */
	public static int readNextInt(InputStream inStream) {
		int i=0;
		try {
			i = inStream.read();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	/*
	 * Lesen und Wandeln einer Zahl aus 4 Bytes, niederwertiges zuerst
	 */
	public static long readNextLong(InputStream inStream) {
		// Bytes are little-endian, since 16 * 16 = 256. For example, bytes 0x01, 0x02, 0, 0 give 1
		// + 2 * 256 = 513.
		long l=0;
		try {
			l = inStream.read()
				+ inStream.read() * 16 * 16
				+ inStream.read() * 16 * 16 * 16 * 16
				+ inStream.read() * 16 * 16 * 16 * 16 * 16 * 16;
		} catch(IOException e) {
			e.printStackTrace();
		}
		return l;
	}
	
	/*
	 * Lesen und Wandeln einer Zahl aus 2 Bytes, niederwertiges zuerst
	 */
	public static long readNextInt2(InputStream inStream) {
		long l = 0;
		try {
			// Two bytes, low byte first. For example, 0x10, 0x01 give 16 + 256 = 272.
			l = inStream.read()
				+ inStream.read() * 16 * 16;
		} catch(IOException e) {
			e.printStackTrace();
		}
		return l;
	}

	/*
	 * Dummys durchlaufen
	 */
	public static void readNextDummys(InputStream inStream, int numberOfDummys) {
		// Skips exactly numberOfDummys bytes. A read failure on one byte does not stop the loop.
		for (int i = 0; i < numberOfDummys; i++) {
			try {
				inStream.read();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * Lesen eines Strings in Anführungszeichen. Beginnt er nicht
	 * mit einem Anführungszeichen, wird ein Leerstring zurückgegeben.
	 */
	public static String readNextString(InputStream inStream) {
		String result = "";
		int currentByte = readEmptyChars(inStream);
		// 34 is the double quote. Any other first non-blank byte returns "" and that byte is
		// consumed.
		if (currentByte == 34) {
			// Reads until the closing quote. Only the low byte of each value becomes a char.
			for (currentByte = readNextInt(inStream); currentByte != 34; currentByte = readNextInt(inStream)) {
				result += (char) intToDWord(currentByte)[0];
			}
		}
		return result;
	}	

	/*
	 * Lesen eines Strings ohne Anführungszeichen bis zum nächsten
	 * Leerzeichen oder Zeilenende
	 */
	public static String readNextStringPlain(InputStream inStream) {
		String result = "";
		// Starting at 32 forces at least one call to readEmptyChars before the word is collected.
		int currentByte = 32;
		while (currentByte == 32) currentByte = readEmptyChars(inStream);
		// The word ends at a space, LF, CR or the end of the stream. That terminating byte is
		// consumed and not returned.
		while (currentByte != 32 && currentByte != -1 && intToDWord(currentByte)[0] != 0x000A && intToDWord(currentByte)[0] != 0x000D) {
			result += (char) intToDWord(currentByte)[0];
			currentByte = readNextInt(inStream);
		}
		return result;
	}
	
	/*
	 * Lesen einer ganzen Zahl in Textform, optional mit Minus,
	 * bis zum nächsten Leerzeichen oder Zeilenende.
	 */
	public static int readNextValue(InputStream inStream) {
		int result = 0;
		// currentDigit is 1 only before the first digit, so the first multiply keeps 0. For
		// example, "-12" gives 1, then 12, then -12.
		int currentDigit = 1;
		int currentByte = readEmptyChars(inStream);
		boolean positive = true;
		while(currentByte != 32 && currentByte != -1 && intToDWord(currentByte)[0] != 0x000A && intToDWord(currentByte)[0] != 0x000D) {
			// A '-' anywhere in the token negates the result. It does not have to come first.
			if (currentByte == 45) {
				positive = false;
			} else {
				result = result * currentDigit;
				// Subtracting 48 maps '0' to 0. Other characters are not checked.
				result += intToDWord(currentByte)[0] - 48;
				currentDigit = 10;
			}
			currentByte = readNextInt(inStream);
		}
		if (!positive) {
			result = -result;
		}
		return result;
	}
	
	/*
	 * Leerzeichen und Zeilenumbrüche überspringen und das
	 * nächste Zeichen zurückgeben.
	 */
	public static int readEmptyChars(InputStream inStream) {
		int result = readNextInt(inStream);
		// Skips spaces, LF and CR, compared on the low byte only.
		while (result == 32 || intToDWord(result)[0] == 0x000A || intToDWord(result)[0] == 0x000D) {
			result = readNextInt(inStream);
		}
		return result;
	}
	
	/*
	 * Int in vier Bytes zerlegen, niederwertiges zuerst.
	 */
	public static byte[] intToDWord(int i) {
		byte[] result = new byte[4];
		// Index 0 holds the low byte. The readers compare only this byte against 10 and 13.
		result[0] = (byte) (i & 0x000000FF);
		result[1] = (byte) ((i >> 8) & 0x000000FF);
		result[2] = (byte) ((i >> 16) & 0x000000FF);
		result[3] = (byte) ((i >> 24) & 0x000000FF);
		return result;
	}
	
	/*
	 * Lesen einer Animationsfolge: Name überspringen, dann Anzahl
	 * und je Schritt Phase sowie Versatz in x und y.
	 */
	public static AnimPhase loadAnimPhase(InputStream inStream) {
		// The quoted name is read and discarded.
		Helfer.readNextString(inStream);
		AnimPhase animPhase = new AnimPhase();
		animPhase.phase = new int[Helfer.readNextValue(inStream)];
		animPhase.deltaX = new int[animPhase.phase.length];
		animPhase.deltaY = new int[animPhase.phase.length];
		for (int i = 0; i < animPhase.phase.length; i++) {
			// Phases are stored one lower than in the file, so a file value of 1 becomes index 0.
			animPhase.phase[i] = readNextValue(inStream) - 1;
			animPhase.deltaX[i] = readNextValue(inStream);
			animPhase.deltaY[i] = readNextValue(inStream);
		}
		return animPhase;
	}
	
	/*
	 * Schriftgrafiken bei Bedarf laden.
	 * Je nach Ausrichtung (Align) wird um die halbe oder ganze
	 * Textbreite verschoben. Hintergrund und Zeichen werden gezeichnet,
	 * zurückgegeben wird die X-Position hinter dem Text.
	 */	
	public static int textOut(int x, int y, String text, int align, int backColor) {
		// The font images are loaded once, on first use. A load failure is ignored and leaves them
		// null.
		if (fontImage == null) {
			try {
				fontImage = Image.createImage(Helfer.imagePath + "font");
				fontBackImage = Image.createImage(Helfer.imagePath + "font_b");
			} catch (java.io.IOException e) {
			}
		}
		int offsetX = x;
		if (align == menuFont) {
			offsetX = offsetX - countWordsWidth(text)/2;
		}
		if (align == softKeyFont) {
			offsetX = offsetX - countWordsWidth(text);
		}
		// The background is sized as 6 pixels per character and 16 pixels high, whatever the real
		// glyph widths.
		drawCharBack(offsetX, y, text.length() * 6, 16, backColor);
		for(int i = 0; i < text.length(); i++) {
			// Each glyph advances by its width minus 1, so neighbouring glyphs overlap by one
			// pixel. countWordsWidth uses the same rule.
			offsetX += drawChar(text.charAt(i), offsetX, y) - 1;
		}
		return offsetX;
	}
	
	public static int countWordsWidth(String text) {
		int result = 0;
		for (int i = 0; i < text.length(); i++) {
			// Characters past the spacing table count as 5 pixels wide.
			if (text.charAt(i) >= spacing.length) {
				result = result + 5;
			} else {
				result = result + spacing[text.charAt(i)] - 1;
			}
		}
		return result;
	}

	/*
	 * Wörter mehrzeilig ausgeben. "$" erzwingt einen Zeilenumbruch,
	 * "#" setzt Hintergrund 2 für das folgende Wort. Ist der Bildschirm
	 * voll, wird eine Zeilennummer zum Weiterblättern geliefert, sonst 0.
	 */
	public static int textOutMulti(int offsetX, int offsetY, String text[], int align, int indent, int start, int lines) {
		if (fontImage == null) {
			try {
				fontImage = Image.createImage(Helfer.imagePath + "font");
				fontBackImage = Image.createImage(Helfer.imagePath + "font_b");
			} catch (java.io.IOException e) {
			}
		}
		int screenX = offsetX;
		int posY = offsetY;
		int textLength = 0;
		for (int i = 0; i < text.length; i++) {
			int currentIndent = 0;
			// The indent applies only to the first word of a line.
			if (screenX == offsetX) {
				currentIndent = indent;
			}
			// "#" is a marker, not a word. It skips to the next word and passes 2 as backColor for
			// that word.
			if (text[i].compareTo("#") == 0) {
				currentIndent = 2;
				i++;
			}
			// A word wraps when its estimated width of 5 pixels per character reaches NutsGameCanvas.screenWidth, or when
			// the word is "$".
			if (screenX + text[i].length() * 5 >= NutsGameCanvas.screenWidth || text[i].compareTo("$") == 0) {
				screenX = offsetX;
				// The word starts a new line: it takes indent, unless "#" gave it 2.
				if (currentIndent == 0) currentIndent = indent;
				posY += 16;
				// Once the page is full, this returns the line index from which to continue. A
				// return of 0 means everything fit.
				if (posY > NutsGameCanvas.screenHeight - lines * 16 + start * 16) {
					return start + posY / 16 - 1;
				}
				if (text[i].compareTo("$") != 0) {
					// Lines before start are drawn at y = -16, above the visible area. They are
					// only laid out so that screenX advances correctly.
					if (posY <= start * 16) {
						screenX = textOut(screenX, -16, text[i] + " ", align, currentIndent);
					} else {
						screenX = textOut(screenX, posY - start * 16, text[i] + " ", align, currentIndent);
					}
				}
			} else {
				if (posY <= start * 16) {
					screenX = textOut(screenX, -16, text[i] + " ", align, currentIndent);
				} else {
					screenX = textOut(screenX, posY - start * 16, text[i] + " ", align, currentIndent);
				}
			}
		}
		return 0;
	}
	
	/*
	 * Texthintergrund über die ganze Bildschirmbreite zeichnen.
	 * backColor wählt den Streifen aus der Hintergrundgrafik.
	 */
	public static void drawCharBack(int x, int y, int width, int height, int backColor) {
		// backColor 0 draws no background. Values from 1 upward pick a 64-pixel-wide strip from
		// font_b.
		if (backColor > 0 && width > 0) {
			// Tiles 64-pixel copies across the width NutsGameCanvas.screenWidth, with one extra tile to cover any
			// remainder. The strip starts 3 pixels above y.
			for (int i = 0; i < NutsGameCanvas.screenWidth / 64 + 1; i++) {
				NutsGameCanvas.graphics.drawRegion(fontBackImage, (backColor - 1) * 64, 0, 64, height, 0, i * 64, y - 3, 0);
			}
		}
	}

	/*
	 * Zeichnen eines Zeichens.
	 * Leerzeichen, Zeichen aus der Tabelle oder Umlaut (6 Punkte breit)
	 * wird ausgewählt und dargestellt; zurückgegeben wird die Breite.
	 */
	public static int drawChar(int character, int x, int y) {
		// A space takes its width from the table and draws nothing.
		if (character != 32) {
			if (character < charPositions.length) {
				NutsGameCanvas.graphics.drawRegion(fontImage, charPositions[character], 0, spacing[character], 11, 0, x, y, 0);
				return spacing[character];
			} else {
				if (character == 65476) {
					NutsGameCanvas.graphics.drawRegion(fontImage, 300, 0, 6, 11, 0, x, y, 0);
					return 6;
				} else if (character == 65494) {
					NutsGameCanvas.graphics.drawRegion(fontImage, 306, 0, 6, 11, 0, x, y, 0);
					return 6;
				} else if (character == 65500) {
					NutsGameCanvas.graphics.drawRegion(fontImage, 312, 0, 6, 11, 0, x, y, 0);
					return 6;
				}
				// Characters not in the table and not handled above draw nothing and have width 0.
				return 0;
			}
		} else {
			return spacing[character];
		}
	}
	
	/*
	 * Spielregeln laden
	 * Die entsprechenden Wörter dem Objekt 'rules' hinzufügen.
	 */
	public static void loadRules(InputStream inStream) {
		int num = readNextValue(inStream);
		// The file's count is one more than the number of words read.
		rules = new String[num - 1];
		for(int i = 0; i < num - 1; i++) {
			rules[i] = readNextStringPlain(inStream);
		}
	}

	/*
	 * Credits laden
	 * Die entsprechenden Wörter dem Objekt 'credits' hinzufügen.
	 */
	public static void loadCredits(InputStream inStream) {
		int num = readNextValue(inStream);
		credits = new String[num - 1];
		for(int i = 0; i < num - 1; i++) {
			credits[i] = readNextStringPlain(inStream);
		}
	}
	
	/*
	 * Text laden
	 * Die entsprechenden Strings dem Objekt 'text' hinzufügen.
	 */
	public static void loadText(InputStream inStream) {
		int num = readNextValue(inStream);
		// Unlike rules and credits, the count here equals the number of quoted strings.
		text = new String[num];
		for(int i = 0; i < num; i++) {
			text[i] = readNextString(inStream);
		}
	}
	
	public static void loadKeys(InputStream inKeysStream) {
		// A missing key file leaves NutsGameCanvas.softKeyOne and NutsGameCanvas.softKeyTwo unchanged.
		if (inKeysStream != null) {
			NutsGameCanvas.softKeyOne = readNextValue(inKeysStream);
			NutsGameCanvas.softKeyTwo = readNextValue(inKeysStream);
		}
	}

	public static void loadKeyInput(InputStream inKeysStream) {
		if (inKeysStream != null) {
			NutsGameCanvas.keyLocked = true;
		}
	}

	public static void debugOut(String o) {
	}
	public static void playSound(InputStream inStream, String soundType) {
		// Does nothing while NutsGameCanvas.volume or NutsGameCanvas.saveFlag is 0. Any previous sound is released before the new one is
		// created.
		if (NutsGameCanvas.volume != 0) {
			if (NutsGameCanvas.saveFlag != 0) {
				destroyPlayer();
				createPlayer(inStream,soundType);
				if(player == null) {
					return;
				}
				setVolume(NutsGameCanvas.volume);
				startPlayer();
			}
		}
	}

	public static void playerUpdate(Player player, String event, Object eventData){
	}

	public static void destroyPlayer() {
		if(player == null) {
			return;
		}
		try {
			// Errors from stop are caught so that deallocate and close still run.
			player.stop();
		} catch(Exception e) {
			e.printStackTrace();
		}
		player.deallocate();
		player.close();
		player = null;
	}
	
	public static void startPlayer() {
		try {
			player.start();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	 	
	public static void createPlayer(InputStream inStream, String soundType) {
		// After this method, player is either fully prefetched or null. Each failure releases what
		// was already acquired.
		try {
			player = Manager.createPlayer(inStream , soundType);
		} catch(Exception e) {
			e.printStackTrace();
			player = null;
			return;
		}
		try {
			player.realize();
		} catch(Exception e) {
			e.printStackTrace();
			player.deallocate();
			player.close();
			player = null;
			return;
		}
		try {
			player.prefetch();
		} catch(Exception e) {
			e.printStackTrace();
			player.deallocate();
			player.close();
			player = null;
			return;
		}
	}
	
	public static void setVolume(int value) {
		if(player != null) {
			VolumeControl vc;
			try {
				vc = (VolumeControl) player.getControl("VolumeControl");
				// Level is (NutsGameCanvas.volume + 1) * 10; for example, NutsGameCanvas.volume of 4 gives 50. Values of 10 or above
				// leave the level unchanged.
				if (NutsGameCanvas.volume == 0) {
					vc.setLevel(0);
				} else if (NutsGameCanvas.volume < 10) {
					vc.setLevel((NutsGameCanvas.volume + 1) * 10);
				}
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
}
