/*
 * Runs the whole game on one canvas: the loop in run wakes when more than 65 ms have passed,
 * advances whichever screen gameState selects, and repaints through render. The key callbacks turn
 * raw key codes into a single pending keyAction, which the update methods read and then mark as
 * handled through keyConsumed. Most state is static and shared with Board and Helfer, including
 * screen size, level numbers, volume and the player's action code and move state. Menu screens are
 * driven mainly from keyPressee through handleInput, while play and timed screens are driven from
 * run. initGame has to run before anything is drawn, because it creates the Board that every
 * screen paints from; settings are written to a record store after menu choices and after a level
 * is passed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import nuts.Board;
import nuts.Helfer;
import nuts.BoardSprite;

/**
 * run is the frame loop; it keeps going until quitRequested is set and then ends the application
 * through midlet.
 */
public final class NutsGameCanvas extends KeyCanvas implements Runnable
{
    /**
     * Has to be assigned before the frame loop can end, because run calls notifyDestroyed on it
     * once quitRequested is set.
     */
    public MIDlet midlet;
    
    /**
     * Set by the happy-ending screen and by the last main menu entry; run checks it on every pass
     * of its loop.
     */
    private boolean quitRequested = false;

    /**
     * Replaced by a new Board on each loadLevel call. The menus also paint their background
     * through it, so it must exist before render runs.
     */
    private Board board;
    
    /**
     * 1-based; the level list and Board.getLevelName use level - 1 as the index. loadLevel sets it
     * back to 1 when no data resource exists for the requested level.
     */
    public static int level = 1;
    /**
     * Highest unlocked level, 1-based. It is raised when a level is passed and is stored as one
     * byte by saveSettings, so it reads back unchanged only while it stays below 128.
     */
    public static int maxLevel = 1;

    /**
     * These stay 0 until drawTeamScreen copies the canvas size in. centerX and centerY are the
     * halves computed there, and all menu layout and clearScreen depend on them.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static int centerY = 0;
    public static int centerX = 0;
    
    /**
     * The game action now pending: a Canvas game-action constant, softKeyAction or softKeyBack.
     * -1234 means no key, and updateGame treats it as no input.
     */
    public int keyAction = -1234;
    
    /**
     * currentTime and lastTime gate the frame loop. tickCounter counts frames down to the next
     * board.time call, and frameCount drives the blinking time warning.
     */
    public static long currentTime = 0;    
    public static long lastTime = 0;
    public static long tickCounter = 0;
    public static long frameCount = 0;
    
    /**
     * Map scroll in map cells, passed to board.paintMap. Opening the in-game menu centres these on
     * the player's tile, and in map mode the arrow keys keep them between -2 and the upper limit
     * computed in updateGame.
     */
    public int mapOffsetX = 0;
    public int mapOffsetY = 0;
    
    /**
     * Main menu entry, 0 to 5, wrapping at both ends. drawMainMenu shifts the list so that the
     * selected entry sits at centerY.
     */
    private int menuSelection = 0;
    
    /**
     * volume runs from 0 to 10, where 0 means sound off. savedVolume is restored when the sound
     * menu is left by cancelling. saveFlag becomes 1 once the first sound prompt is confirmed;
     * from then on loadSettings restores the volume and the team screen skips the prompt.
     */
    public static int volume = 0;
    public static int savedVolume = 0;
    public static int saveFlag = 0;
    
    /**
     * needsRedraw makes run process a frame even before 65 ms have passed. menuDirty is set by a
     * menu update that handled an unconsumed key. forceRedraw asks for the new screen to be
     * painted after a state change, and lets run call handleInput for menu states without waiting
     * for a key.
     */
    public static boolean needsRedraw = false;
    public static boolean menuDirty = true;
    public static boolean forceRedraw = false;

    /**
     * Player action code. 0 to 3 walk up, down, left and right; 4 to 7 jump; 8 to 11 and 12 to 15
     * push, where only 8 to 11 move the board; 16 to 19 turn in place; 20 to 23 stand facing each
     * direction; 254 means standing with no direction. Every group uses the same order: up, down,
     * left, right.
     */
    public static int evaDirection = 254;
    /**
     * 255 lets a new direction be taken. startEvaAnimation sets 254 while a step runs, and
     * updateGame sets 255 again when the player reaches a stop point with evaJump at 0.
     */
    public static char evaMoveState = 255;
    
    /**
     * Set at the end of every step animation so that the next frame runs the stop-point logic,
     * even when board.isOnMiddle is false.
     */
    public boolean jumpPending = false;

    /**
     * Indexed by direction: 0 up, 1 down, 2 left, 3 right. loadLevel fills the matching axis with
     * half the sprite position and puts 0 on the other axis.
     */
    public static int[] offsetX = new int[4];
    public static int[] offsetY = new int[4];
    
    /**
     * Screen codes: 0 splash, 1 level list, 2 play, 3 level passed, 4 and 14 level result, 5 happy
     * ending, 6 main menu, 7 rules, 8 credits, 9 loading, 10 team screen, 11 first sound prompt,
     * 12 in-game menu, 13 sound menu.
     */
    public static int gameState = 10;
    
    /**
     * updateLevelResult restarts the level when this is not 4, and returns to the level list when
     * it is 4. startLevel sets it to 4, and the in-game restart option sets it to 14.
     */
    public static int resetCounter = 14;
    /**
     * Frames left on a timed screen (team screen, level passed, level result). Because each frame
     * normally waits more than 65 ms, 50 frames last more than 3.25 s.
     */
    public int transitionTimer = 0;

    /**
     * True while the play state shows the scrollable map instead of the play field. Arrow keys
     * then scroll the map, and run stops calling board.time.
     */
    private boolean mapMode = false;
    /**
     * True once keyAction has been handled, so that a single press acts only once. keyPressee
     * clears it, and the update methods set it after they act.
     */
    private boolean keyConsumed = false;
    
    /**
     * Taken once in initGame; clearScreen and the happy-ending sprite draw through it.
     */
    public static Graphics graphics;
    
    /**
     * Scroll positions for Helfer.textOutMulti. The rules move by a page of screenHeight / 16 - 2
     * lines per press, the credits by one line.
     */
    private int rulesScroll = 0;
    private int creditsScroll = 0;
    
    /**
     * Set when textOutMulti drew no lines at the current scroll position. It stops further
     * downward scrolling and hides the scroll hint.
     */
    private boolean endOfText = false;
    
    /**
     * In-game menu entry, 0 to 2, wrapping at both ends.
     */
    private int optionSelection = 0;
    
    /**
     * Cleared while startLevel reloads a level and set again once the load is done.
     */
    private boolean allowTransition = false;

    /**
     * -1230 marks a soft key code that is not known yet; keyPressee learns softKeyTwo on the
     * splash screen. softKeyAction and softKeyBack are the keyAction values for the two soft keys,
     * chosen outside the small range of Canvas game-action constants.
     */
    public static int softKeyOne = -1230;
    public static int softKeyTwo = -1230;
    public static int softKeyAction = 1111;
    public static int softKeyBack = -1111;

    /**
     * anyKeyReleased is set by keyReleasee and when a step ends; while it is false during play,
     * keyPressee swallows a repeat of the pending action. keyLocked makes every key release clear
     * keyAction.
     */
    public static boolean anyKeyReleased = false;
    public static boolean keyLocked = false;

    
    public NutsGameCanvas()
    {
        super(false);

    }

    
    /**
     * The order of steps matters. Settings choose the starting level, the resources supply all
     * screen text, and loadLevel creates the Board that the first screen (the team screen, state
     * 10) paints with.
     */
    public final void initGame ()
    {
		Board.readInitDone = false;
		
		setFullScreenMode(true);
        
        graphics = getGraphics();
        
        quitRequested = false;        
        gameState = 10;
        
        keyConsumed = false;
        // The team screen stays up for 50 frames before updateTeamScreen moves on.
        transitionTimer = 50;

        // loadSettings returns 1 when nothing is stored, so a first run starts at level 1; later
        // runs resume at the highest unlocked level.
        maxLevel = loadSettings();
        level = maxLevel;
        
        // Helfer.text must be filled before render draws any screen.
        loadResources();
        
        this.loadLevel(level);
        
        flushGraphics();
    }

 
    /**
     * Delegates to the canvas's own hideNotify callback.
     */
    public final void pauseGame()
    {
        hideNotify();
    }    
    
    
    /**
     * Key-repeat events are ignored; a held key's action stays in keyAction until the key is
     * released.
     */
    public final void keyRepeatee (int keyCode)
    {        
    }
    
    
    /**
     * Maps the key code to keyAction, then calls handleInput so that menu screens react at once.
     * Play and the timed screens read keyAction on their next frame in run.
     */
    public final void keyPressee (int keyCode)
    {
    	// During play, before a release has been seen, a second press of the action that is still
    	// unhandled is swallowed. keyAction becomes -124, a value none of the update methods react
    	// to.
    	if (gameState == 2 && anyKeyReleased == false)
    	{
    		if (!keyConsumed && getGameAction(keyCode) == this.keyAction)
    		{
                this.keyAction = -124;
    			return;
    		}   			
    	}

        // Soft key codes that are already known map straight to the two soft-key actions; every
        // other key goes through getGameAction.
        if ((keyCode == NutsGameCanvas.softKeyOne) || (keyCode == softKeyTwo))
        {
            if (keyCode == NutsGameCanvas.softKeyTwo)
            {
                keyAction = softKeyBack;
            }
            else
            {
                keyAction = softKeyAction;
            }
        }
        else
        {
        	keyAction = getGameAction(keyCode);
        }
        
        // On the splash screen, the first key that has no game action (getGameAction returned 0)
        // is remembered as softKeyTwo.
        if (gameState == 0)
        {
            if (softKeyTwo == -1230)
            {
                if (keyAction == 0)
                    softKeyTwo = keyCode;
            }
        }
        
        // Once softKeyTwo is known, any key without a game action counts as a soft key: softKeyTwo
        // gives back, and any other such key gives action.
        if ((keyAction == 0) && (NutsGameCanvas.softKeyTwo != -1230))
        {
            if (keyCode == NutsGameCanvas.softKeyTwo)
            {
                keyAction = softKeyBack;
            }
            else
            {
                keyAction = softKeyAction;
            }
        }
                
        // A new press always starts unhandled, even when it repeats the previous action.
        keyConsumed = false;
        
        handleInput();
        
    }
    
    
    /**
     * Only releasing the key whose action is pending clears keyAction. Letting go of an older key
     * while a newer one is held therefore keeps the newer action. The release also marks the
     * action as handled.
     */
    public final void keyReleasee (int keyCode)
    {
		System.gc();

    	// Compares game actions rather than key codes, so a soft-key release does not clear
    	// softKeyAction or softKeyBack here.
    	if (getGameAction(keyCode) == keyAction)
    	{
    		this.keyAction = -1234;
    	}

    	// keyLocked overrides the match check above and clears keyAction on any release.
    	if (NutsGameCanvas.keyLocked)
    		keyAction = -1234;
    	
    	keyConsumed = true;
		NutsGameCanvas.anyKeyReleased = true;
    }

    
 	/**
 	 * Handles the screens that only change on input: level list, main menu, happy ending, rules,
 	 * in-game menu, first sound prompt and sound menu. The other states are advanced by run each
 	 * frame, and run also calls this method for these menu states while forceRedraw is set.
 	 */
 	public final void handleInput()
 	{
 	    if (gameState == 1)
	    {
	        updateLevelSelect();
	        return;
	    }
	    if (gameState == 6)
	    {
	        updateMainMenu();
	        return;
	    }
        if (gameState == 5) // happy ending
        {
            updateHappyEnding();            
            return;
        }
        if (gameState == 7) // rules
        {
            updateRules();
            return;
        }
        if (gameState == 12) // options
        {
            updateMapMode();
            return;
        }
        if (gameState == 11) // sound option (after team screen)
        {
            updateSoundOption();
            return;
        }
        if (gameState == 13) // sound menu
        {
            updateSoundMenu();
            return;
        }
	}
	
	
	/**
	 * Paints the current screen and flushes it. State 9 (loading) draws and flushes nothing, so
	 * the frame startLevel painted stays visible.
	 */
	public final void render()
    {
	    if (gameState != 9)
	    {
	        if (gameState == 2) // game
	        {
	            clearScreen();
	            
                if (mapMode)
                {
                    board.paintMap(mapOffsetX, mapOffsetY);                
                }
                else
                {
                    board.paintScreen();
                }
                
		        // The time warning blinks on odd frames while timeLeft is above 15 and below 20.
		        // With timeLeft 17 it is drawn at frameCount 41 and not at 42.
		        if (Board.timeLeft < 20)
		        {
		            if (Board.timeLeft > 15)
		            {
			            if ((frameCount % 2) == 1)
			            {
			                Helfer.textOut(centerX, screenHeight - 12, Helfer.text[1], Helfer.menuFont, 0);
			            }
		            }
		        }
	        }    
            else if (gameState == 0) // splash screen
            {
                drawSplash();
            }
	        else if (gameState == 1) // level menu
	        {
	            drawLevelSelect();
	        }
	        else if (gameState == 3) // intro
	        {
	            drawLevelIntro();
	        }
	        else if (gameState == 4 || gameState == 14) // result
	        {
	            drawLevelResult();
	        }
            else if (gameState == 5) // happy ending
            {
                drawHappyEnding();
            }
	        else if (gameState == 6) // main menu
	        {
	            drawMainMenu();
	        }
            else if (gameState == 8) // credits
            {
                drawCredits();
            }
            else if (gameState == 7) // rules
            {
                drawRules();
            }
            else if (gameState == 13) // sound menu
            {
                drawVolumeBar();
            }
            else if (gameState == 10) // team screen
            {	
                drawTeamScreen();
            }
            else if (gameState == 11) // sound option (after team screen)
            {
                drawSoundOption();
            }
            else if (gameState == 12) // options
            {
                drawOptions();
            }
	        
	        flushGraphics();
	    }	
    }

	
	/**
	 * Two-line prompt. The line that matches the current sound state (text[49] when volume is 0,
	 * text[48] otherwise) uses style 3, and the other uses style 1.
	 */
	public final void drawSoundOption()
	{
        board.paintTitelScreen();
        Helfer.textOut(centerX, 3, Helfer.text[47], Helfer.menuFont, 4);

        // sound
        if (volume == 0)
        {
            Helfer.textOut(centerX, centerY - 16, Helfer.text[48], Helfer.menuFont, 1);
            Helfer.textOut(centerX, centerY, Helfer.text[49], Helfer.menuFont, 3);
        }
        else
        {
            Helfer.textOut(centerX, centerY - 16, Helfer.text[48], Helfer.menuFont, 3);
            Helfer.textOut(centerX, centerY, Helfer.text[49], Helfer.menuFont, 1);
        }
	}
	
	
	/**
	 * Draws the in-game menu over the map. The list is shifted up by optionSelection * 16 so the
	 * selected entry always sits at centerY; with centerY 100 and entry 2 selected, the entries
	 * land at 68, 84 and 100.
	 */
	public final void drawOptions()
	{
	    clearScreen();
	    board.paintMap(mapOffsetX, mapOffsetY);
	    
	    final int MARGIN = 16;
	    int start = centerY - optionSelection * MARGIN;
	    int x = centerX;

	    Helfer.textOut(centerX, 3, Helfer.text[33], Helfer.menuFont, 4);
	    
	    if (optionSelection == 0)
	        Helfer.textOut(x, start + 0, Helfer.text[34], Helfer.menuFont, 3);
	    else
	        Helfer.textOut(x, start + 0, Helfer.text[34], Helfer.menuFont, 1);
	        
        if (optionSelection == 1)
            Helfer.textOut(x, start + MARGIN, Helfer.text[35], Helfer.menuFont, 3);
        else
            Helfer.textOut(x, start + MARGIN, Helfer.text[35], Helfer.menuFont, 1);

        if (optionSelection == 2)
            Helfer.textOut(x, start + MARGIN * 2, Helfer.text[36], Helfer.menuFont, 3);
        else
            Helfer.textOut(x, start + MARGIN * 2, Helfer.text[36], Helfer.menuFont, 1);
        
	    Helfer.textOut(0, screenHeight - 12, Helfer.text[46], Helfer.smallFont, 4);
	    Helfer.textOut(screenWidth, screenHeight - 12, Helfer.text[43], Helfer.softKeyFont, 0);
	}
    
	
	/**
	 * Title background with one line of text, painted by startLevel before the level data is read.
	 */
	public final void drawLevelEnd()
	{
        board.paintTitelScreen();
        Helfer.textOut(centerX, screenHeight - 12, Helfer.text[2], Helfer.menuFont, 4);
        
        NutsGameCanvas.needsRedraw = false;
	}
	
	
	/**
	 * Advances evaSpriteAdd by one frame per paint. When it reaches the last frame of its
	 * sequence, it jumps to a random position bounded by screen size minus sprite size, so it
	 * stays on screen, and starts over at frame 0.
	 */
	public final void drawHappyEnding()
	{
        board.paintTitelScreen();

        Board.evaSpriteAdd.nextFrame();
        if (Board.evaSpriteAdd.getFrame() >= (Board.evaSpriteAdd.getFrameSequenceLength()-1))
        {
            Board.evaSpriteAdd.setPosition(Helfer.getNextRandomInt(NutsGameCanvas.screenWidth - Board.evaSpriteAdd.getWidth()),
                                           Helfer.getNextRandomInt(NutsGameCanvas.screenHeight - Board.evaSpriteAdd.getHeight()));
            Board.evaSpriteAdd.setFrame(0);
        }
        Board.evaSpriteAdd.paint(NutsGameCanvas.graphics);

        Helfer.textOut(centerX, centerY - 32, Helfer.text[40], Helfer.menuFont, 1);
        Helfer.textOut(centerX, centerY - 16, Helfer.text[41], Helfer.menuFont, 1);
        Helfer.textOut(centerX, centerY, Helfer.text[3], Helfer.menuFont, 1);
        Helfer.textOut(centerX, centerY + 16, Helfer.text[4], Helfer.menuFont, 1);

        Helfer.textOut(centerX, 3, Helfer.text[37], Helfer.menuFont, 4);

        Helfer.textOut(0, screenHeight - 12, Helfer.text[10], Helfer.smallFont, 4);
        Helfer.textOut(screenWidth, screenHeight - 12, Helfer.text[39], Helfer.softKeyFont, 0);
	}
	
	
	/**
	 * Draws over the previous frame without clearing. level still holds the passed level here,
	 * because updateLevelIntro increments it only when its timer ends.
	 */
	public final void drawLevelIntro()
	{
        Helfer.textOut(centerX, screenHeight - 12 - 16, Board.getLevelName(level - 1), Helfer.menuFont, 1); // level name
        Helfer.textOut(centerX, screenHeight - 12, Helfer.text[5], Helfer.menuFont, 1);
	}
	
	
	/**
	 * The headline picks the first matching reason: time at or below 0, then energy at or below 0,
	 * otherwise a default text.
	 */
	public final void drawLevelResult()
	{
        if (Board.timeLeft <= 0)
        {
            Helfer.textOut(centerX, screenHeight - 12 - 16 - 16, Helfer.text[6], Helfer.menuFont, 2); // time over
        }
        else if (Board.evaEnergy <= 0)
        {
            Helfer.textOut(centerX, screenHeight - 12 - 16 - 16, Helfer.text[7], Helfer.menuFont, 2); // eva destroyed
        }
        else
        {
            Helfer.textOut(centerX, screenHeight - 12 - 16 - 16, Helfer.text[8], Helfer.menuFont, 2); // default
        }
        
        Helfer.textOut(centerX, screenHeight - 12 - 16, Board.getLevelName(level - 1), Helfer.menuFont, 2); // level name
        
        Helfer.textOut(centerX, screenHeight - 12, Helfer.text[9], Helfer.menuFont, 2);
	}
	
	
	/**
	 * Rows are 16 pixels apart, and yPos is chosen so that the current level's row lands at
	 * centerY - 16. With centerY 100 and level 3, yPos is 52 and row index 2 is drawn at 84. Rows
	 * at or below screenHeight are skipped.
	 */
	public final void drawLevelSelect()
	{
	    int yPos = centerY - (level * 16);
	    
	    board.paintTitelScreen();
	    
	    for (int levelCount = 0; levelCount < Board.numLevel; ++levelCount)
	    {
	        int calculatedHeight = yPos + (levelCount * 16);

	        if (calculatedHeight < screenHeight)
	        {

	            // Unlocked rows, up to index maxLevel - 1, use style 3 when selected and style 1
	            // otherwise. The branch below applies the same styles to the last unlocked row.
	            if (levelCount < (maxLevel - 1))
	            {
	                if (levelCount == (level - 1))
	                {
                        Helfer.textOut(centerX, yPos + (levelCount * 16), Board.getLevelName(levelCount), Helfer.menuFont, 3);
	                }
	                else
	                {
                        Helfer.textOut(centerX, yPos + (levelCount * 16), Board.getLevelName(levelCount), Helfer.menuFont, 1);
	                }
	            }

                if (levelCount == (maxLevel - 1))
                {
                    if (levelCount == (level - 1))
                    {
                        Helfer.textOut(centerX, yPos + (levelCount * 16), Board.getLevelName(levelCount), Helfer.menuFont, 3);
                    }
                    else
                    {
                        Helfer.textOut(centerX, yPos + (levelCount * 16), Board.getLevelName(levelCount), Helfer.menuFont, 1);
                    }
                }

                // Locked levels are drawn in style 2. They can't become the selection, because
                // updateLevelSelect caps level at maxLevel.
                if (levelCount > (maxLevel - 1))
                {
                    Helfer.textOut(centerX, yPos + (levelCount * 16), Board.getLevelName(levelCount), Helfer.menuFont, 2);
                }
            }
        }
	    
        Helfer.textOut(centerX, 3, Helfer.text[45], Helfer.menuFont, 4);

        Helfer.textOut(0, screenHeight - 12, Helfer.text[10], Helfer.smallFont, 4);
        Helfer.textOut(screenWidth, screenHeight - 12, Helfer.text[42], Helfer.softKeyFont, 0);
	}
	

	/**
	 * Eleven rows, one for each volume from 0 to 10, placed so that the current volume's row sits
	 * at centerY + 16. Row c lands at centerY + (c - volume + 1) * 16 and is drawn only when that
	 * y is above 16 and below screenHeight.
	 */
	public final void drawVolumeBar()
	{
		final int MARGIN = 16;
		int start = centerY - volume * MARGIN;
		int x = centerX;
		
        board.paintTitelScreen();
		
		for (int c = 0; c < 11; ++c)
		{
			if (start + 16 > 16 && start + 16 < screenHeight)
			{
				if (c!=0)
				{
					// Row c shows c '&' characters followed by 10 - c '%' characters, so row 3
					// reads &&&%%%%%%%.
					String volumeBar = "";
					for (int i = 0; i < 10; i++)
					{						
                        if (i < c)
                        {
                            volumeBar += "&";
                        }
                        else
                            volumeBar += "%"; 
					}
					if (volume == c)
					{
                        Helfer.textOut(x, start + MARGIN, volumeBar, Helfer.menuFont, 3);
					}
					else
					{
                        Helfer.textOut(x, start + MARGIN, volumeBar, Helfer.menuFont, 1);
					}
				}
				else
				{
					if (volume == 0)
					{
                        Helfer.textOut(x, start + MARGIN, Helfer.text[14], Helfer.menuFont, 3);
					}
					else
					{
                        Helfer.textOut(x, start + MARGIN, Helfer.text[14], Helfer.menuFont, 1);
					}
				}
			}			
			
			start += MARGIN;
		}

        
        Helfer.textOut(centerX, 3, Helfer.text[13], Helfer.menuFont, 4);

        Helfer.textOut(0, screenHeight - 12, Helfer.text[46], Helfer.smallFont, 4);
        Helfer.textOut(screenWidth, screenHeight - 12, Helfer.text[43], Helfer.softKeyFont, 0);
	}
	
	
    /**
     * Six entries, centred on the selected one like the other menus. Each entry is drawn only if
     * its y is above 16, which keeps it below the title at y 3, and under screenHeight.
     */
    public final void drawMainMenu()
    {
        final int MARGIN = 16;
        int start = centerY - menuSelection * MARGIN;
        int x = centerX;

        board.paintTitelScreen();

        // draw menu
        if ((start + 0 > 16) && (start + 0 < screenHeight))
        {
            if (menuSelection == 0)
            	Helfer.textOut(x, start + 0, Helfer.text[12], Helfer.menuFont, 3);
            else 
            	Helfer.textOut(x, start + 0, Helfer.text[12], Helfer.menuFont, 1);
        }

        if ((start + MARGIN) > 16 && (start + MARGIN) < screenHeight)
        {
        	// With sound on, the entry shows text[13] followed by a 10-character bar with volume
        	// '&' marks. At volume 4 the bar is &&&&%%%%%%.
        	if (volume!=0)
        	{
                String volumeBar = "";
                
                for (int i = 0; i < 10; ++i)
                {
                    if (i < volume)
                    	volumeBar += "&";
                    else 
                        volumeBar += "%";                           
                }

                if (menuSelection == 1)
                {
                	Helfer.textOut(x, start + MARGIN, Helfer.text[13] + " " + volumeBar, Helfer.menuFont, 3);
                }
                else
                {
                	Helfer.textOut(x, start + MARGIN, Helfer.text[13] + " " + volumeBar, Helfer.menuFont, 1);
                }
        	}
        	else
        	{
            	if (menuSelection == 1)
            	{
            		Helfer.textOut(x, start + MARGIN, Helfer.text[14], Helfer.menuFont, 3);
            	}
            	else
            	{
            		Helfer.textOut(x, start + MARGIN, Helfer.text[14], Helfer.menuFont, 1);
            	}
        	}
        }
            
        if ((start + MARGIN * 2) > 16 && (start + MARGIN * 2) < screenHeight)
        {
        	// The label follows Board.deCentralRunning, which confirming entry 2 toggles.
        	if (Board.deCentralRunning == false)
        	{
	            if (menuSelection == 2)
	            {
	                Helfer.textOut(x, start + MARGIN * 2, Helfer.text[16], Helfer.menuFont, 3);
	            }
	            else
	            {
	            	Helfer.textOut(x, start + MARGIN * 2, Helfer.text[16], Helfer.menuFont, 1);
	            }
        	}
        	else
        	{
	            if (menuSelection == 2)
	            {
	                Helfer.textOut(x, start + MARGIN * 2, Helfer.text[17], Helfer.menuFont, 3);
	            }
	            else
	            {
                	Helfer.textOut(x, start + MARGIN * 2, Helfer.text[17], Helfer.menuFont, 1);
	            }
        	}            
        }
            
        if ((start + MARGIN * 3) > 16 && (start + MARGIN * 3) < screenHeight)
        {
            if (menuSelection == 3)
            {
                Helfer.textOut(x, start + MARGIN * 3, Helfer.text[18], Helfer.menuFont, 3);
            }
            else
            {
                Helfer.textOut(x, start + MARGIN * 3, Helfer.text[18], Helfer.menuFont, 1);
            }
        }
                
        if ((start + MARGIN * 4) > 16 && (start + MARGIN * 4) < screenHeight)
        {
            if (menuSelection == 4)
            {
                Helfer.textOut(x, start + MARGIN * 4, Helfer.text[19], Helfer.menuFont, 3);
            }
            else
            {
                Helfer.textOut(x, start + MARGIN * 4, Helfer.text[19], Helfer.menuFont, 1);
            }
        }

        if ((start + MARGIN * 5) > 16 && (start + MARGIN * 5) < screenHeight)
        {
            if (menuSelection == 5)
            {
                Helfer.textOut(x, start + MARGIN * 5, Helfer.text[21], Helfer.menuFont, 3);
            }
            else
            {
                Helfer.textOut(x, start + MARGIN * 5, Helfer.text[21], Helfer.menuFont, 1);
            }
        }
        
        Helfer.textOut(centerX, 3, Helfer.text[11], Helfer.menuFont, 4);
        Helfer.textOut(screenWidth, screenHeight - 12, Helfer.text[43], Helfer.softKeyFont, 4);
     }
	

    /**
     * Title background plus one soft-key label at the bottom right.
     */
    public final void drawSplash()
    {
        board.paintTitelScreen();

        Helfer.textOut(screenWidth, screenHeight - 12, Helfer.text[22], Helfer.softKeyFont, 4);
    }
        
	
    /**
     * Besides painting the team screen on red, this takes the screen size and centre from the
     * canvas. The game starts in state 10, so every later screen uses the values set here.
     */
    public final void drawTeamScreen()
    {  
        getGraphics().setColor(255, 0, 0);
        getGraphics().fillRect(0, 0, getWidth(), getHeight());

        NutsGameCanvas.screenHeight = getHeight();
        NutsGameCanvas.screenWidth = getWidth();
        getGraphics().setClip(0, 0, getWidth(), getHeight());
        NutsGameCanvas.centerY = (getHeight() / 2);
        NutsGameCanvas.centerX = (getWidth() / 2);

        board.paintWMTeam();
 
    }
    
	
    /**
     * Shows Helfer.credits from creditsScroll onward. When textOutMulti reports 0 lines drawn, the
     * text has ended and the right soft-key hint is hidden.
     */
    public final void drawCredits()
    {
        clearScreen();
        
        final int LINES = 19;
        
        final int MARGIN = 6;
        
        int x = centerX;

        endOfText = false;

        // endOfText was reset just above, so it reflects only the current scroll position.
        int lines = Helfer.textOutMulti(MARGIN, LINES, Helfer.credits, Helfer.smallFont, 0, creditsScroll, 1);

        if (lines == 0)
            endOfText = true;
        
        Helfer.textOut(x, 3, Helfer.text[19], Helfer.menuFont, 4);
		Helfer.textOut(0, screenHeight - 12, Helfer.text[46], Helfer.smallFont, 4);
	
        
		if (!endOfText)
		{
		    Helfer.textOut(screenWidth, screenHeight - 12, Helfer.text[32], Helfer.softKeyFont, 0);
		}
	}
    
    
    /**
     * Same layout as drawCredits, but uses Helfer.rules and rulesScroll, and its title is
     * text[31].
     */
    public final void drawRules()
    {
    	clearScreen();
        
        final int LINES = 19;
        
        final int MARGIN = 6;
        
        int x = centerX;

        endOfText = false;

        int lines = Helfer.textOutMulti(MARGIN, LINES, Helfer.rules, Helfer.smallFont, 0, rulesScroll, 1);

        if (lines == 0)
            endOfText = true;

                
        Helfer.textOut(x, 3, Helfer.text[31], Helfer.menuFont, 4);
		Helfer.textOut(0, screenHeight - 12, Helfer.text[46], Helfer.smallFont, 4);

		if (!endOfText)
		{
		    Helfer.textOut(screenWidth, screenHeight - 12, Helfer.text[32], Helfer.softKeyFont, 0);
		}
    }

	

    /**
     * Frame loop. A frame is processed when more than 65 ms have passed since the last one, or
     * when needsRedraw is set. During play outside map mode, every 15th frame calls board.time, so
     * game time advances at most about once per 990 ms (15 × 66 ms).
     */
    public final void run()
    {
        while (!this.quitRequested)
        {
            currentTime = System.currentTimeMillis(); 
            
            if (((currentTime - lastTime) > 65) || (needsRedraw))
            {                
                // tickCounter starts at 0, so the very first frame already counts as a tick.
                if (--tickCounter <= 0)
                {
                    if ((gameState == 2) && (!mapMode))
                    {
                        board.time();
                    }
                    
                    tickCounter = 15;
                }
                
                lastTime = currentTime;

                // Per-frame updates for play and the timed screens. Menu states are updated from
                // here only while forceRedraw is set; otherwise they wait for keyPressee.
                if (gameState == 2)
                    updateGame();
                else if (gameState == 0)
                    updateSplash();
                else if(gameState == 3)
                {
                    // intro level
                      updateLevelIntro();
                }   
                else if (gameState == 4 || gameState == 14)
                    updateLevelResult();
                else if (gameState == 8)
                    updateCredits();
                else if (gameState == 9)
                    resetKeyConsumed();
                else if (gameState == 10) // team screen
                    updateTeamScreen();
                else if (NutsGameCanvas.forceRedraw)
                	handleInput();

                // Any exception from the short wait is discarded so the loop keeps running.
                try
                {
                    wait ( 1 );
                }
                catch (Exception e)
                {
                }
            }
        }
        
        // Reached only after quitRequested is set; ends the application.
        midlet.notifyDestroyed();
    }


    /**
     * Selects sprite sheet anim using Board's per-sheet image, frame size and reference offsets,
     * applies seq and tr, and places the sprite at the screen centre plus those offsets. It then
     * stores dir as the action code, marks the player as moving (254) and sets hAPos to 0, so
     * updateGame steps through the new animation from its first delta.
     */
    public final static void startEvaAnimation (int[] seq, int dir, int tr, int anim)
    {
        Board.aktFile = anim;
        Board.evaSprite.setImage(Board.hI[Board.aktFile], Board.hW[Board.aktFile], Board.hH[Board.aktFile]);

        Board.evaSprite.setFrameSequence(seq);
        Board.evaSprite.setTransform(tr);
        Board.evaSprite.setPosition(centerX + Board.hRPX[Board.aktFile] + Board.dispCorX + Board.aktDeRunX, centerY + Board.hRPY[Board.aktFile] + Board.dispCorY + Board.aktDeRunY);
        NutsGameCanvas.evaDirection = dir;
        NutsGameCanvas.evaMoveState = 254;
        Board.hAPos = 0;
        Board.moveDir = dir;
    }
    
    
    /**
     * Runs in place of a frame update while startLevel has state 9 set.
     */
    private void resetKeyConsumed()
    {
        if (keyConsumed)
        {
            if (allowTransition)
                keyConsumed = true;
        }
    }
    
    
    /**
     * One play frame. In map mode it only scrolls the map. Otherwise it handles death, winning and
     * FIRE, takes a new direction when the player is free at sprite frame 0, and advances the
     * current action by one step, moving the board by that step's animation delta. While the
     * player is dead or has won, only the sprite animation advances.
     */
    private void updateGame()
    {
        if (mapMode)
        {
			// Set every frame in map mode, so keyPressee never swallows repeated presses while the
			// map is shown.
			anyKeyReleased = true;                                	
        	
            if (!keyConsumed)
            {

                if (keyAction == Canvas.FIRE)
                {
                    gameState = 2;
                    mapMode = false;
                    keyConsumed = true;
                }
                if (keyAction == Canvas.LEFT)
                {
                    // The offsets stay between -2 and cellsAcross - Board.width + 3, where
                    // cellsAcross is screenWidth / (blockW / mapScale). Example: a 176-pixel
                    // width, blockW 16, mapScale 4 and width 30 give 44 cells and an upper limit
                    // of 17.
                    if (mapOffsetX < screenWidth / (Board.blockW / Board.mapScale) - Board.width + 3)
                        mapOffsetX++;
                }
                if (keyAction == Canvas.RIGHT)
                {
                    if (mapOffsetX > -2)
                        mapOffsetX--;
                }
                if (keyAction == Canvas.UP)
                {
                    if (mapOffsetY < screenHeight / (Board.blockH / Board.mapScale) - Board.height + 3)
                        mapOffsetY++;
                }
                if (keyAction == Canvas.DOWN)
                {
                    if (mapOffsetY > -2)
                        mapOffsetY--;
                }            
            }
        }
        else
        {        
            // eva death
            if ((Board.dead) && (Board.evaSprite.getFrame() == 0))
            {
                // Death is acted on only once the sprite is back at frame 0, so the death
                // animation finishes first; the result screen then shows for 50 frames.
                NutsGameCanvas.evaDirection = 254;
                gameState = 4;
                transitionTimer = 50;
                
                return;
            }
            else if ((!keyConsumed) && (keyAction == Canvas.FIRE))
            {
                // FIRE opens the in-game menu (state 12) with the map centred on the player:
                // mapOffsetX = -tilePosX + cellsAcross / 2. With 44 cells across and tilePosX 10
                // this gives 12, which puts the player's column at cell 22.
                if (!Board.solved && !Board.dead)
                {
                    mapOffsetX = -Board.tilePosX + (screenWidth / (Helfer.blockWidth / Board. mapScale))/2;
                    mapOffsetY = -Board.tilePosY + (screenHeight / (Helfer.blockHeight / Board. mapScale))/2;
                    keyConsumed = true;
                    board.refreshMap();
                    gameState = 12;
                    optionSelection = 0;
                    NutsGameCanvas.forceRedraw = true;
                }
            }

            // eva wins
            if (Board.solved && (Board.evaSprite.getFrame() == 0))
            {   
                // Winning also waits for frame 0. Before the last level, the level-passed screen
                // runs for 50 frames and updateLevelIntro then unlocks the next level. After the
                // last level, level is pinned to numLevel and the happy ending starts with a new
                // evaSpriteAdd. Example with numLevel 10: level 9 leads to state 3, level 10 leads
                // to state 5.
                if (NutsGameCanvas.level <= Board.numLevel - 1)
                {
                    gameState = 3;
                    transitionTimer = 50;
                }            
                else
                {
                    NutsGameCanvas.level = Board.numLevel;
                    gameState = 5;
                    
                    NutsGameCanvas.forceRedraw = true;
                    
                    Board.evaSpriteAdd = new BoardSprite(Board.happyImage, Board.happyImage.getWidth(), Board.happyImage.getHeight() / 6);
                    Board.evaSpriteAdd.setFrameSequence(Board.happyS);
                    Board.evaSpriteAdd.setPosition(Board.hOPX - 20 + Board.aktDeRunX, Board.hOPY - 35 + Board.aktDeRunY);
                }
            }
            
            // True only on a frame where the player is at a stop point and no jump countdown is
            // left. It enables the blocking checks for the next tile.
            boolean onMiddle = false;
            
            if (!Board.dead && !Board.solved)
            {
            	// While at a stop point, evaJump counts down by one per frame. Example: 3 becomes
            	// 2, then 1, then 0 on the third frame, and the second check below then sets
            	// onMiddle. When evaJump is already 0, both checks set the same values.
            	if (board.isOnMiddle() || jumpPending)
                {
                    if (Board.evaJump == 0)
                    {
                        NutsGameCanvas.evaMoveState = 255;
                        onMiddle = true;
                        jumpPending = false;
                        Board.hAPos = 0;
						anyKeyReleased = true;
                    }
                    else
                    {
                        Board.evaJump--;                            
                    }
                    
                	if (Board.evaJump == 0)
                	{
	                    NutsGameCanvas.evaMoveState = 255;
	                    onMiddle = true;
	                    jumpPending = false;
	                    Board.hAPos = 0;
						anyKeyReleased = true;
                	}
                }
                                        
                // A new direction is taken only at sprite frame 0 while the action is unhandled
                // and not -1234. keyConsumed is not set here, so a held key keeps steering step
                // after step.
                if (!Board.dead && (Board.evaSprite.getFrame() == 0))
                {
                    if ((keyConsumed) || (keyAction == -1234))
                    {
                        ;
                    }
                    else
                    {
						// evaMoveState 254, set by startEvaAnimation, blocks every case below, so
						// a running step can't be redirected.
						switch (keyAction)
						{
							case Canvas.UP:                            
								{
			                        // Accepted when evaMoveState is 255 or the matching value 0.
			                        // With evaJump nonzero, the jump animation (4) starts.
			                        // Otherwise a player already standing up-facing (20) walks,
			                        // and one facing any other way first plays the turn animation
			                        // (16).
			                        if ((evaMoveState == 0) || (evaMoveState == 255))
			                        {
			                            if (Board.evaJump == 0)
			                            {
			                            	// normal state
			                                if (evaDirection == 20)
			                                	startEvaAnimation(Board.hU.phase, 0, 0, Board.AF_UP);			                            	
			                                // top state
			                                else
			                                	startEvaAnimation(Board.hTU.phase, 16, 0, Board.AF_UP);
			                            }
			                            // jumping state
			                            else
			                            {
			                            	startEvaAnimation(Board.hJU.phase, 4, 0, Board.AF_JUMP);
			                            }
			                        }
								}
								break;

							case Canvas.DOWN:
								{
			                        // Same pattern for down: standing at 21 walks, otherwise the
			                        // turn (17) plays; a jump uses code 5.
			                        if ((evaMoveState == 1) || (evaMoveState == 255))
			                        {
			                            if (Board.evaJump == 0)
			                            {
			                            	// normal state
			                                if (evaDirection == 21)
			                                	startEvaAnimation(Board.hD.phase, 1, 0, Board.AF_DOWN);
			                                // top state
			                                else 
			                                	startEvaAnimation(Board.hTD.phase, 17, 0, Board.AF_DOWN);
			                            }
			                            // jumping state
			                            else
			                            {
			                            	startEvaAnimation(Board.hJD.phase, 5, 0, Board.AF_JUMP);
			                            }
			                        }
								}
								break;

							case Canvas.LEFT:
								{
									// Same pattern for left, with every animation mirrored:
									// standing at 22 walks, otherwise the turn (18) plays; a jump
									// uses code 6.
									if ((evaMoveState == 2) || (evaMoveState == 255))
			                        {
			                            if (Board.evaJump == 0)
			                            {
			                            	// normal state
			                                if (evaDirection == 22)
			                                	startEvaAnimation(Board.hL.phase, 2, Sprite.TRANS_MIRROR, Board.AF_LEFT);
			                                // top state
			                                else
			                                	startEvaAnimation(Board.hTL.phase, 18, Sprite.TRANS_MIRROR, Board.AF_LEFT);
			                            }
			                            // jumping state
			                            else
			                            {
			                            	startEvaAnimation(Board.hJL.phase, 6, Sprite.TRANS_MIRROR, Board.AF_JUMP);
			                            }
			                        }
								}
								break;

							case Canvas.RIGHT:
								{
									// Same pattern for right, drawn from the left sheet without
									// mirroring: standing at 23 walks, otherwise the turn (19)
									// plays; a jump uses code 7.
									if ((evaMoveState == 3) || (evaMoveState == 255))
			                        {
			                            if (Board.evaJump == 0)
			                            {
			                            	// normal state
			                                if (evaDirection == 23)
			                                	startEvaAnimation(Board.hR.phase, 3, 0, Board.AF_LEFT);
			                                // top state
			                                else
			                                	startEvaAnimation(Board.hTR.phase, 19, 0, Board.AF_LEFT);
			                            }
			                            // jumping state
			                            else
			                            {
			                            	startEvaAnimation(Board.hJR.phase, 7, 0, Board.AF_JUMP);
			                            }
			                        }
								}
								break;
						}
					}
                }
                
                // Advances the current action by one step. Each group of cases covers one
                // direction across the walk, jump, push and turn codes, and at a stop point it
                // first checks the tile ahead.
                switch (evaDirection)
                {
                    // up
                    case 0:
                    case 4:
                    case 8:
                    case 12:
                    case 16:
                    {
                        // At a stop point, when board.check refuses the tile above, the step ends
                        // if isCubeOn finds nothing there; if there is a cube, the refused push
                        // (12) starts. Next, a tile above that isn't moveOn turns the action into
                        // standing up-facing (20), which stops the player at the edge.
                        if (onMiddle && !board.check(Board.tilePosX, Board.tilePosY - 1, 0, -1))
                        {
                            if (!Board.isCubeOn(Board.tilePosX, Board.tilePosY - 1))
                            {
                                break;
                            }
                            startEvaAnimation(Board.hPU.phase, 12, 0, Board.AF_UP);
                        }

                        // check on middle or when jump just started
                        if (onMiddle && !Board.getBlock(Board.tilePosX, Board.tilePosY - 1).moveOn)
                        {
                            // set stand animation
                            NutsGameCanvas.evaDirection = 20;
                            NutsGameCanvas.evaMoveState = 255;
                            Board.hAPos = 0;
                            break;
                        }

                        // Walk: moves the board by the negated hU delta for the current step.
                        // After the last delta the player stands facing up, and jumpPending makes
                        // the next frame a stop point.
                        if (NutsGameCanvas.evaDirection == 0) // move up
                        {
                            board.move(-Board.hU.deltaX[Board.hAPos], -Board.hU.deltaY[Board.hAPos], NutsGameCanvas.evaDirection);
                            // hAPos indexes the delta arrays. It rises to length - 1 and then
                            // returns to 0, so the index stays in range.
                            if (Board.hAPos < (Board.hU.deltaY.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.hAPos++;
                            }
                            else
                            {
                                Board.evaSprite.nextFrame();                                
                                Board.hAPos = 0;
                                jumpPending = true;
                                NutsGameCanvas.evaDirection = 20;
                            }                                
                        }
                        
                        // Push animations step through hPU on the same hAPos counter as a walk.
                        if ((NutsGameCanvas.evaDirection == 8) || (NutsGameCanvas.evaDirection == 12))
                        {
                            // Only code 8 moves the board; a refused push (12) plays the frames in place.
                            if (NutsGameCanvas.evaDirection == 8)
                            {
                                board.move(-Board.hPU.deltaX[Board.hAPos], -Board.hPU.deltaY[Board.hAPos], NutsGameCanvas.evaDirection);
                            }
                            if (Board.hAPos < (Board.hPU.deltaY.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.hAPos++;
                            }
                            else
                            {
                                Board.evaSprite.nextFrame();
                            
                                Board.hAPos = 0;
                                jumpPending = true;
                                NutsGameCanvas.evaDirection = 20;
                            }                                
                        }
                        
                        // Jump: besides the board move, the sprite is shifted vertically by hornJO
                        // for each step. On landing, evaJump is cleared, checkItemMiddle and
                        // setEvaDust run, and the player stands facing up.
                        if (NutsGameCanvas.evaDirection == 4)
                        {
                            board.move(-Board.hJU.deltaX[Board.hAPos], -Board.hJU.deltaY[Board.hAPos], NutsGameCanvas.evaDirection);
                            if (Board.hAPos < (Board.hJU.deltaY.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.evaSprite.move(0, Board.hornJO[Board.hAPos]);                                    
                                Board.hAPos++;
                                
                                // After the tenth jump step (hAPos 0 to 9) the sprite switches
                                // back to the walk sheet, and its position is set again from that
                                // sheet's reference offsets.
                                if (Board.hAPos == 10)
                                {
                                    Board.aktFile = Board.AF_UP;
                                    Board.evaSprite.setImage(Board.hI[Board.aktFile], Board.hW[Board.aktFile], Board.hH[Board.aktFile]);
                                    Board.evaSprite.setPosition(screenWidth/2 + Board.hRPX[Board.aktFile] + Board.dispCorX + Board.aktDeRunX, centerY + Board.hRPY[Board.aktFile] + Board.dispCorY + Board.aktDeRunY);
                                }
                            }
                            else
                            {
                                Board.evaJump = 0;
                                board.checkItemMiddle();
                                Board.setEvaDust();									
                                Board.evaSprite.nextFrame();                                
                                Board.hAPos = 0;
                                jumpPending = true;
                                NutsGameCanvas.evaDirection = 20;
                                Board.evaJump = 0;
                            }                                
                        }
                        
                        // Turn: plays hTU without moving the board and ends facing up (20), so the
                        // next up press walks.
                        if (NutsGameCanvas.evaDirection == 16)
                        {
                            if (Board.hAPos < (Board.hTU.deltaX.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.hAPos++;
                            }
                            else
                            {
                                Board.evaSprite.nextFrame();
                            
                                Board.hAPos = 0;
                                jumpPending = true;
                                NutsGameCanvas.evaDirection = 20;
                            }                                
                        }
                    }
                    break;

                    // down
                    case 1:
                    case 5:
                    case 9:
                    case 13:
                    case 17:
                    {
                        // Down uses the same order as up, with codes 1, 5, 9, 13 and 17 and stand
                        // code 21.
                        if (onMiddle && !board.check(Board.tilePosX, Board.tilePosY + 1, 0,  1))
                        {
                            if (!Board.isCubeOn(Board.tilePosX, Board.tilePosY + 1))
                            {
                                break;
                            }
                            startEvaAnimation(Board.hPD.phase, 13, 0, Board.AF_DOWN);
                        }

                        // check on middle or when jump just started
                        if (onMiddle && !Board.getBlock(Board.tilePosX, Board.tilePosY + 1).moveOn)
                        {
                            NutsGameCanvas.evaDirection = 21;
                            NutsGameCanvas.evaMoveState = 255;
                            Board.hAPos = 0;
                            break;
                        }

                        if (NutsGameCanvas.evaDirection == 1) // move down
                        {
                            board.move(-Board.hD.deltaX[Board.hAPos], -Board.hD.deltaY[Board.hAPos], NutsGameCanvas.evaDirection);
                            if (Board.hAPos < (Board.hU.deltaY.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.hAPos++;
                            }
                            else
                            {
                                Board.evaSprite.nextFrame();
                            
                                Board.hAPos = 0;
                                jumpPending = true;
                                NutsGameCanvas.evaDirection = 21;
                            }                                
                        }
                        
                        if ((NutsGameCanvas.evaDirection == 9) || (NutsGameCanvas.evaDirection == 13))
                        {
                            // Only code 9 moves the board; a refused push (13) plays the frames in place.
                            if (NutsGameCanvas.evaDirection == 9)
                            {
                                board.move(-Board.hPD.deltaX[Board.hAPos], -Board.hPD.deltaY[Board.hAPos], NutsGameCanvas.evaDirection);
                            }
                            if (Board.hAPos < (Board.hPD.deltaY.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.hAPos++;
                            }
                            else
                            {
                                Board.evaSprite.nextFrame();
                            
                                Board.hAPos = 0;
                                jumpPending = true;
                                NutsGameCanvas.evaDirection = 21;
                            }                                
                        }

                        if (NutsGameCanvas.evaDirection == 5)
                        {
                            board.move(-Board.hJD.deltaX[Board.hAPos], -Board.hJD.deltaY[Board.hAPos], NutsGameCanvas.evaDirection);
                            if (Board.hAPos < (Board.hJD.deltaY.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.evaSprite.move(0, Board.hornJO[Board.hAPos]);
                                Board.hAPos++;
                                
                                if (Board.hAPos == 10)
                                {
                                    Board.aktFile = Board.AF_DOWN;
                                    Board.evaSprite.setImage(Board.hI[Board.aktFile], Board.hW[Board.aktFile], Board.hH[Board.aktFile]);
                                    Board.evaSprite.setPosition(screenWidth/2 + Board.hRPX[Board.aktFile] + Board.dispCorX + Board.aktDeRunX, centerY + Board.hRPY[Board.aktFile] + Board.dispCorY + Board.aktDeRunY);
                                }
                            }
                            else
                            {
                                Board.evaJump = 0;
                                board.checkItemMiddle();
                                Board.setEvaDust();
                                Board.evaSprite.nextFrame();
                                Board.hAPos = 0;
                                jumpPending = true;
                                NutsGameCanvas.evaDirection = 21;
                                Board.evaJump = 0;
                            } 
                        }
                        
                        if (NutsGameCanvas.evaDirection == 17)
                        {
                            if (Board.hAPos < (Board.hTD.deltaX.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.hAPos++;
                            }
                            else
                            {
                                Board.evaSprite.nextFrame();
                            
                                Board.hAPos = 0;
                                jumpPending = true;
                                NutsGameCanvas.evaDirection = 21;
                            }                                
                        }
                    }
                    break;

                    // left
                    case 2:
                    case 6:
                    case 10:
                    case 14:
                    case 18:
                    {
                        // Left uses the same order, with codes 2, 6, 10, 14 and 18 and stand code
                        // 22, and every animation mirrored.
                        if (onMiddle && !board.check(Board.tilePosX - 1, Board.tilePosY, -1,  0))
                        {
                            if (!Board.isCubeOn(Board.tilePosX - 1, Board.tilePosY))
                            {
                                break;
                            }
                            startEvaAnimation(Board.hPL.phase, 14, Sprite.TRANS_MIRROR, Board.AF_LEFT);
                        }

                        // check on middle or when jump just started
                        if (onMiddle && !Board.getBlock(Board.tilePosX - 1, Board.tilePosY).moveOn)
                        {
                            NutsGameCanvas.evaDirection = 22;
                            NutsGameCanvas.evaMoveState = 255;
                            Board.hAPos = 0;
                            break;
                        }

                        if (NutsGameCanvas.evaDirection == 2) // move left
                        {
                            board.move(-Board.hL.deltaX[Board.hAPos], -Board.hL.deltaY[Board.hAPos], NutsGameCanvas.evaDirection);
                            if (Board.hAPos < (Board.hL.deltaX.length - 1))
                            {
                                Board.evaSprite.nextFrame();                                                            
                                Board.hAPos++;
                            }
                            else
                            {
                                Board.evaSprite.nextFrame();
                                Board.hAPos = 0;
                                jumpPending = true;
                                NutsGameCanvas.evaDirection = 22;
                            }                                
                        }
                        
                        if ((NutsGameCanvas.evaDirection == 10) || (NutsGameCanvas.evaDirection == 14)) 
                        {
                            if (NutsGameCanvas.evaDirection == 10)
                            {
                                board.move(-Board.hPL.deltaX[Board.hAPos], -Board.hPL.deltaY[Board.hAPos], NutsGameCanvas.evaDirection);
                            }
                            
                            if (Board.hAPos < (Board.hPL.deltaX.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.hAPos++;
                            }
                            else
                            {
                                Board.evaSprite.nextFrame();
                            
                                Board.hAPos = 0;
                                jumpPending = true;
                                NutsGameCanvas.evaDirection = 22;
                            }                                
                        }

                        if (NutsGameCanvas.evaDirection == 6)
                        {
                            board.move(-Board.hJL.deltaX[Board.hAPos], -Board.hJL.deltaY[Board.hAPos], NutsGameCanvas.evaDirection);
                            if (Board.hAPos < (Board.hJL.deltaX.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.evaSprite.move(0, Board.hornJO[Board.hAPos]);                                    
                                Board.hAPos++;
                                
                                if (Board.hAPos == 10)
                                {
                                    Board.aktFile = Board.AF_LEFT;
                                    // The mirror transform is set again along with the walk sheet
                                    // so the rest of the jump still faces left.
                                    Board.evaSprite.setTransform(Sprite.TRANS_MIRROR);                                        
                                    Board.evaSprite.setImage(Board.hI[Board.aktFile], Board.hW[Board.aktFile], Board.hH[Board.aktFile]);
                                    Board.evaSprite.setPosition(screenWidth/2 + Board.hRPX[Board.aktFile] + Board.dispCorX + Board.aktDeRunX, centerY + Board.hRPY[Board.aktFile] + Board.dispCorY + Board.aktDeRunY);
                                }
                            }
                            else
                            {
                                Board.evaJump = 0;
                                board.checkItemMiddle();
                                Board.setEvaDust();
                                Board.evaSprite.nextFrame();                                
                                Board.hAPos = 0;
                                jumpPending = true;
                                NutsGameCanvas.evaDirection = 22;
                                Board.evaJump = 0;
                            }                 
                        }
                        
                        if (NutsGameCanvas.evaDirection == 18)
                        {
                            if (Board.hAPos < (Board.hTL.deltaX.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.hAPos++;
                            }
                            else
                            {
                                Board.evaSprite.nextFrame();
                            
                                Board.hAPos = 0;
                                jumpPending = true;
                                NutsGameCanvas.evaDirection = 22;
                            }                                
                        }
                    }
                    break;

                    // right
                    case 3:
                    case 7:
                    case 11:
                    case 15:
                    case 19:
                    {
                        // Right uses the same order, with codes 3, 7, 11, 15 and 19 and stand code
                        // 23, drawn from the left sheet without mirroring.
                        if (onMiddle && !board.check(Board.tilePosX + 1, Board.tilePosY, 1,  0))
                        {
                            if (!Board.isCubeOn(Board.tilePosX + 1, Board.tilePosY))
                            {
                                break;
                            }
                            startEvaAnimation(Board.hPR.phase, 15, 0, Board.AF_LEFT);
                        }

                        // check on middle or when jump just started
                        if (onMiddle && !Board.getBlock(Board.tilePosX + 1, Board.tilePosY).moveOn)
                        {
                            NutsGameCanvas.evaDirection = 23;
                            NutsGameCanvas.evaMoveState = 255;
                            Board.hAPos = 0;
                            break;
                        }

                        if (NutsGameCanvas.evaDirection == 3) // move right
                        {
                            board.move(-Board.hR.deltaX[Board.hAPos], -Board.hR.deltaY[Board.hAPos], NutsGameCanvas.evaDirection);
                            if (Board.hAPos < (Board.hR.deltaX.length - 1))
                            {
                                Board.evaSprite.nextFrame();                                
                                Board.hAPos++;
                            }
                            else
                            {
                                Board.evaSprite.nextFrame();                                
                                Board.hAPos = 0;
                                jumpPending = true;                                    
                                NutsGameCanvas.evaDirection = 23;
                            }
                        }
                        
                        if ((NutsGameCanvas.evaDirection == 11) || (NutsGameCanvas.evaDirection == 15))
                        {
                            // Only code 11 moves the board; a refused push (15) plays the frames in place.
                            if (NutsGameCanvas.evaDirection == 11)
                            {
                                board.move(-Board.hPR.deltaX[Board.hAPos], -Board.hPR.deltaY[Board.hAPos], NutsGameCanvas.evaDirection);
                            }
                            if (Board.hAPos < (Board.hPR.deltaX.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.hAPos++;
                            }
                            else
                            {
                                Board.evaSprite.nextFrame();

                                Board.hAPos = 0;
                                jumpPending = true;                                    
                                NutsGameCanvas.evaDirection = 23;
                            }
                        }
                        
                        if (NutsGameCanvas.evaDirection == 7)
                        {
                            board.move(-Board.hJR.deltaX[Board.hAPos], -Board.hJR.deltaY[Board.hAPos], NutsGameCanvas.evaDirection);
                            if (Board.hAPos < (Board.hJR.deltaX.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.evaSprite.move(0, Board.hornJO[Board.hAPos]);
                                        
                                Board.hAPos++;

                                if (Board.hAPos == 10)
                                {
                                    Board.aktFile = Board.AF_LEFT;
                                    Board.evaSprite.setImage(Board.hI[Board.aktFile], Board.hW[Board.aktFile], Board.hH[Board.aktFile]);
                                    Board.evaSprite.setPosition(screenWidth/2 + Board.hRPX[Board.aktFile] + Board.dispCorX + Board.aktDeRunX, centerY + Board.hRPY[Board.aktFile] + Board.dispCorY + Board.aktDeRunY);
                                }
                            }
                            else
                            {
                                Board.evaJump = 0;
                                board.checkItemMiddle();
                                Board.setEvaDust();
                                Board.evaSprite.nextFrame();
                                Board.hAPos = 0;
                                jumpPending = true;                                    
                                NutsGameCanvas.evaDirection = 23;
                                Board.evaJump = 0;
                            }   
                        }
                        
                        if (NutsGameCanvas.evaDirection == 19)
                        {
                            if (Board.hAPos < (Board.hTR.deltaX.length - 1))
                            {
                                Board.evaSprite.nextFrame();
                                Board.hAPos++;
                            }
                            else
                            {
                                Board.evaSprite.nextFrame();
                                
                                Board.hAPos = 0;
                                jumpPending = true;                                    
                                NutsGameCanvas.evaDirection = 23;
                            }                               
                        }
                    }
                    break;
                    
                    // Standing with no direction calls board.move with zero deltas.
                    case 254: // stand
                    {
                        board.move(0, 0, NutsGameCanvas.evaDirection);
                    }
                    break;
                }
            }
            else
            {
                // animate eva
                Board.evaSprite.nextFrame();
            }
        }
        
        // Counts every play frame; render uses its parity to blink the time warning.
        frameCount++;
        
        // Render only while play goes on, or while the death or win animation hasn't returned to
        // frame 0. After that, the screen the checks above switched to takes over drawing.
        if (!Board.solved && !Board.dead)
        {
            render(); //play
        }
        else if (Board.evaSprite.getFrame() != 0)
        {
            render(); //play
        }
    }    
    

    /**
     * In-game menu (state 12). UP and DOWN wrap over three entries, and LEFT or softKeyAction
     * resumes play. FIRE, RIGHT or softKeyBack confirm: entry 0 shows the map, entry 1 restarts
     * the level through board.die, and entry 2 returns to the main menu.
     */
    private void updateMapMode()
    {
        // menuDirty stays false when the key was already handled, so nothing is repainted unless
        // forceRedraw asks for it.
        NutsGameCanvas.menuDirty = false;
        
        if (!keyConsumed)
        {
            NutsGameCanvas.menuDirty = true;
            
            if (keyAction == Canvas.UP)
            {
                keyConsumed = true;
                
                if (optionSelection > 0)
                    optionSelection--;
                else
                    optionSelection = 2;
            }
            if (keyAction == Canvas.DOWN)
            {
                keyConsumed = true;
                
                if (optionSelection < 2)
                    optionSelection++;
                else
                    optionSelection = 0;
            }
            if ((keyAction == Canvas.LEFT) || (keyAction == softKeyAction))
            {
                gameState = 2;
                mapMode = false;
                keyConsumed = true;
            }            
            
            if ((keyAction == Canvas.FIRE) || (keyAction == Canvas.RIGHT) || (keyAction == softKeyBack))
            {
                switch (optionSelection)
                {
                    case 0:
                        gameState = 2;
                        mapMode = true;
                        keyConsumed = true;
                        break;
                    case 1:
                        gameState = 2;
                        mapMode = false;
                        // resetCounter 14 makes updateLevelResult restart this level instead of
                        // returning to the level list.
                        Board.solved = false;
                        board.die();
                        keyConsumed = true;
                        resetCounter = 14;

                        break;
                    case 2:
                        gameState = 6;
                        mapMode = false;
                        Board.solved = false;
                        keyConsumed = true;
                        NutsGameCanvas.forceRedraw = true;

                        // Plays sound resource n as MIDI when returning to the main menu.
                        Helfer.playSound(this.getClass().getResourceAsStream(Helfer.soundPath + "n"), "audio/midi");
                        
                        break;
                }
            }            
        }
        
        if (NutsGameCanvas.menuDirty || NutsGameCanvas.forceRedraw)
        {
            render();
            NutsGameCanvas.forceRedraw = false;
        }
    }
	
	
    /**
     * With sound on, plays the MIDI resource named i_0 followed by getNextRandomInt(3) + 1.
     * startLevel calls it when a level begins.
     */
    public final void playRandomNote()
    {
        if (volume > 0)
        {
            int rnd = (Helfer.getNextRandomInt(3))+1;
                        
            Helfer.playSound(this.getClass().getResourceAsStream(Helfer.soundPath + "i_0" + rnd), "audio/midi");
        }
    }
	
	
    /**
     * Level passed screen. After 50 frames it advances level, raises maxLevel to match, saves and
     * opens the level list. Example: passing level 3 with maxLevel 3 leaves level 4 and maxLevel 4
     * stored. Render runs every frame.
     */
    private void updateLevelIntro()
    {
        --transitionTimer;

        if (transitionTimer == 0)        
        {
            ++level; // next level
            
            if (level >= maxLevel)
            {
                maxLevel = level;
            }
            
            saveSettings();
            
            gameState = 1;
            NutsGameCanvas.forceRedraw = true;
            Helfer.destroyPlayer();
        }
        
        render();
    }
	
	
    /**
     * After 50 frames, either restarts the level or opens the level list, depending on
     * resetCounter; render runs every frame.
     */
    private void updateLevelResult()
    {
        --transitionTimer;

        if (transitionTimer == 0)        
        {            
            // startLevel sets 4, so a plain death or time-out leads back to the list. Only the
            // in-game restart option, which sets 14, reloads the level directly.
            if (resetCounter != 4)
            {
                // restart level
                startLevel();            
            }
            else
            {
                // level menu
                gameState = 1;
                NutsGameCanvas.forceRedraw = true;
            }
        }
        
        render();
    }
    
   
    /**
     * RIGHT, FIRE or softKeyBack quit the game; LEFT or softKeyAction go back to the level list.
     */
    private void updateHappyEnding()
    {
        NutsGameCanvas.menuDirty = false;
        
        if (!keyConsumed)
        {
            NutsGameCanvas.menuDirty = true;
            
            if ((keyAction == Canvas.RIGHT) || (keyAction == Canvas.FIRE) || (keyAction == softKeyBack))
            {
                quitRequested = true;
            }
            if ((keyAction == Canvas.LEFT) || (keyAction == softKeyAction))
            {
                keyConsumed = true;
                gameState = 1;
                NutsGameCanvas.forceRedraw = true;      
                return;
            } 
        }
        
        if (NutsGameCanvas.menuDirty || NutsGameCanvas.forceRedraw)
        {
            render();
        }
    }
    
	
    /**
     * Confirming runs the selected entry: 0 level list, 1 sound menu with the current volume kept
     * for cancel, 2 toggles deCentralRunning, 3 rules from the top, 4 credits, 5 quit.
     */
    private void updateMainMenu()
    {
        NutsGameCanvas.menuDirty = false;
        
        if (!keyConsumed)
        {
            NutsGameCanvas.menuDirty = true;
            
            if ((keyAction == Canvas.RIGHT) || (keyAction == Canvas.FIRE) || (keyAction == softKeyBack))
            {
                keyConsumed = true;
                
                switch (menuSelection)
                {
                    case 0:
                        gameState = 1;
                        NutsGameCanvas.forceRedraw = true;
                    break;
                    case 1:
                        gameState = 13;
                        NutsGameCanvas.forceRedraw = true;
                        
                        savedVolume = volume;
                    break;
                    case 2:
                        Board.deCentralRunning = !Board.deCentralRunning;                    
                    break;
                    case 3:
                        gameState = 7;
                        NutsGameCanvas.forceRedraw = true;
                        
                        rulesScroll = 0;
                    break;
                    case 4:
                        gameState = 8;
                        NutsGameCanvas.forceRedraw = true;
                    break;
                    
                    case 5:
                        quitRequested = true;
                    break;
                }
                
                // Settings are saved after every confirm; this is how the toggle in entry 2 is
                // stored.
                saveSettings();
            }
            
            // UP and DOWN wrap between entries 0 and 5.
            if (keyAction == Canvas.UP)
            {
                keyConsumed = true;
                
                if (menuSelection > 0)
                    menuSelection--;
                else
                    menuSelection = 5;
            }
            if (keyAction == Canvas.DOWN)
            {
                keyConsumed = true;
                
                if (menuSelection < 5)
                    menuSelection++;
                else
                    menuSelection = 0;
            }            
        }
        
        if (NutsGameCanvas.menuDirty || NutsGameCanvas.forceRedraw)
        {
            render();
            NutsGameCanvas.forceRedraw = false;
        }
    }
    
	
    /**
     * UP lowers and DOWN raises volume within 0 to 10, and each change is applied at once through
     * Helfer.setVolume. RIGHT, FIRE or softKeyBack keep the new value and save it. LEFT or
     * softKeyAction restore savedVolume without saving. Both paths return to the main menu.
     */
    private void updateSoundMenu()
    {
        NutsGameCanvas.menuDirty = false;
        
        if (!keyConsumed)
        {
            NutsGameCanvas.menuDirty = true;
            
            if (keyAction == Canvas.UP)
            {
                keyConsumed = true;
                
                if (volume > 0)
                {
                    volume--;
                    
                    Helfer.setVolume(volume);
                }
            }
            if (keyAction == Canvas.DOWN)
            {
                keyConsumed = true;

                if (volume < 10)
                {
                    volume++;
                    
                    // Going from off to volume 1 plays sound n, which makes the change audible.
                    if (volume == 1)
                    {
                        Helfer.playSound(this.getClass().getResourceAsStream(Helfer.soundPath + "n"), "audio/midi");
                    }
                    
                    Helfer.setVolume(volume);
                }
            }            
            if ((keyAction == Canvas.RIGHT) || (keyAction == softKeyBack) || (keyAction == Canvas.FIRE))
            {
                mapMode = false;
                gameState = 6;
                keyConsumed = true;
                
                saveSettings();
            }            
            if ((keyAction == Canvas.LEFT) || (keyAction == softKeyAction))
            {
                // Cancelling restores the volume kept when the menu was opened and applies it
                // again.
                volume = savedVolume;
                
                Helfer.setVolume(volume);                
                
                mapMode = false;
                gameState = 6;
                keyConsumed = true;
            }
        }
        
        if (NutsGameCanvas.menuDirty || NutsGameCanvas.forceRedraw)
        {
            render();
            NutsGameCanvas.forceRedraw = false;
        }
    }
    
    
	/**
	 * Confirming starts the selected level. LEFT or softKeyAction return to the main menu. UP and
	 * DOWN keep level between 1 and the smaller of numLevel and maxLevel.
	 */
	private void updateLevelSelect()
    {
        NutsGameCanvas.menuDirty = false;
        
        if (!keyConsumed)
        {
            NutsGameCanvas.menuDirty = true;
            
            if ((keyAction == Canvas.RIGHT) || (keyAction == Canvas.FIRE) || (keyAction == softKeyBack))
            {
                // startLevel sets keyConsumed, so the confirm acts only once.
                startLevel();
            }        
            if ((keyAction == Canvas.LEFT) || (keyAction == softKeyAction))
            {
                mapMode = false;
                gameState = 6;
                keyConsumed = true;

                // Sound n plays only when volume is exactly 1.
                if (volume == 1)
                {
                        Helfer.playSound(this.getClass().getResourceAsStream(Helfer.soundPath + "n"), "audio/midi");
                }
            }
            
            if (keyAction == Canvas.UP)
            {
                keyConsumed = true;
                
                if (level > 1)
                    --level;
            }
            if (keyAction == Canvas.DOWN)
            {
                keyConsumed = true;
                
                // Both limits apply, so locked levels can't be selected and level never passes
                // numLevel.
                if (level < Board.numLevel && level < maxLevel)
                    ++level;
            }            
        }
        
        if (NutsGameCanvas.menuDirty || NutsGameCanvas.forceRedraw)
        {
            render();
            NutsGameCanvas.forceRedraw = false;
        }
    }    
    

    /**
     * State 9 keeps render and the frame updates away from the board while the loading frame is
     * drawn, flushed and replaced by loadLevel. Play begins in state 2 once the new Board is
     * ready.
     */
    private void startLevel()
    {
        mapMode = false;                        
        gameState = 9;
        NutsGameCanvas.needsRedraw = true;
        allowTransition = false;
        drawLevelEnd();
        
        try
        {
            wait ( 1 );
        }
        catch (Exception e)
        {
        }
        
        flushGraphics();
                                                
        loadLevel(level); // reload level again
        
        // resetCounter 4 marks a normal start, so a later death returns to the level list.
        // keyConsumed stops the confirm key from also acting in play.
        resetCounter = 4;
        keyConsumed = true;
        playRandomNote();
        
        allowTransition = true;
        gameState = 2; 
    }
    
	
	/**
	 * RIGHT, FIRE or softKeyBack open the main menu; render runs every frame.
	 */
	private void updateSplash()
    {
        if (!keyConsumed)
        {
            if ((keyAction == Canvas.RIGHT) || (keyAction == Canvas.FIRE) || (keyAction == softKeyBack))
            {
                gameState = 6;
                keyConsumed = true;
            }
        }
        
        render();
    }
    
		
 	/**
 	 * First sound prompt. UP or DOWN toggle volume between 0 and 1. RIGHT or FIRE confirm: they
 	 * set saveFlag so the prompt is skipped from then on, play sound n if sound is on, save, and
 	 * open the splash screen.
 	 */
 	private void updateSoundOption()
    {
        NutsGameCanvas.menuDirty = false;
        
        if (!keyConsumed)
        {
            NutsGameCanvas.menuDirty = true;
            
            if ((keyAction == Canvas.RIGHT) || (keyAction == Canvas.FIRE))
            {
                saveFlag = 1;
                
                if (volume != 0)
                    Helfer.playSound(this.getClass().getResourceAsStream(Helfer.soundPath + "n"), "audio/midi");                

                keyConsumed = true;
                gameState = 0;
                
                saveSettings();
            }            
            if ((keyAction == Canvas.UP) || (keyAction == Canvas.DOWN))
            {
                keyConsumed = true;
                
                if (volume == 0)
                    volume = 1;
                else
                    volume = 0;                
            }            
        }
        
        if (NutsGameCanvas.menuDirty || NutsGameCanvas.forceRedraw)
        {
            render();
            NutsGameCanvas.forceRedraw = false;
        }
    }
        
 	/**
 	 * Counts down transitionTimer, then leaves the team screen; render runs every frame.
 	 */
 	private void updateTeamScreen()
    {
	    --transitionTimer;
	
	    if (transitionTimer <= 0)        
	    {                    
	        // A stored sound choice goes straight to the splash screen. Otherwise the sound prompt
	        // opens, with the current volume kept in savedVolume.
	        if (saveFlag != 0) // skip sound option
	        {
	            if (volume != 0)
	                Helfer.playSound(this.getClass().getResourceAsStream(Helfer.soundPath + "n"), "audio/midi");                

	            gameState = 0;
	        }
	        else
	        {
	            gameState = 11;
	            savedVolume = volume;
	        }
	    }
	    
	    render();
    }   
    
    
    /**
     * Runs every frame from run. LEFT or softKeyAction return to the main menu. UP scrolls back
     * one line and stops at 0. DOWN, softKeyBack, RIGHT or FIRE scroll forward one line until
     * endOfText is set.
     */
    private void updateCredits()
    {
        if (!keyConsumed)
        {
            if ((keyAction == Canvas.LEFT) || (keyAction == NutsGameCanvas.softKeyAction))
            {
                gameState = 6;
                keyConsumed = true;
            }
            
            if (keyAction == Canvas.UP)
            {                
                endOfText = false;
                keyConsumed = true;
                
                if (creditsScroll > 0)
                    --creditsScroll;
            }
            if ((keyAction == Canvas.DOWN) || (keyAction == NutsGameCanvas.softKeyBack) || (keyAction == Canvas.RIGHT) || (keyAction == Canvas.FIRE))
            {
                keyConsumed = true;
                
                if (!endOfText)
                    ++creditsScroll;
            }            
        }
        
        if (NutsGameCanvas.menuDirty || NutsGameCanvas.forceRedraw)
        {
            render();
        }
    }
    
    
    /**
     * Scrolls by pages of screenHeight / 16 - 2 lines. With screenHeight 208 that is 11, so
     * rulesScroll steps 0, 11, 22 and comes back to exactly 0.
     */
    private void updateRules()
    {
        if (!keyConsumed)
        {
            if ((keyAction == Canvas.LEFT) || (keyAction == NutsGameCanvas.softKeyAction))
            {
                gameState = 6;
                keyConsumed = true;
            }
            
            if (keyAction == Canvas.UP)
            {                
                endOfText = false;
                keyConsumed = true;
                
                // Scrolling up clears endOfText first, so that forward scrolling works again after
                // the text end was reached.
                if (rulesScroll > 0)
                    rulesScroll -= (NutsGameCanvas.screenHeight / 16) - 2;
            }
            if ((keyAction == Canvas.DOWN) || (keyAction == NutsGameCanvas.softKeyBack) || (keyAction == Canvas.RIGHT) || (keyAction == Canvas.FIRE))
            {
                keyConsumed = true;
                
                if (!endOfText)
                    rulesScroll += (NutsGameCanvas.screenHeight / 16) - 2;
            }            
        }
        
        if (NutsGameCanvas.menuDirty || NutsGameCanvas.forceRedraw)
        {
            render();
        }
    }

    
	/**
	 * Replaces the whole store with one 4-byte record. Deleting the store first makes the new
	 * record get id 1 in the new store, which is the id loadSettings reads. Every failure is
	 * ignored.
	 */
	private void saveSettings()
    {
		RecordStore configRS = null;
		byte[] data = new byte[4];
		
		// hasSavedSettings opens and closes the store only to test whether it exists.
		if (hasSavedSettings())
		{
			deleteSettings();
		}
		
		try
		{
			configRS =  javax.microedition.rms.RecordStore.openRecordStore("Nuts", true);
		}
		catch (Exception _ex)
		{
		}
		
        // Layout: byte 0 maxLevel, byte 1 volume, byte 2 saveFlag, byte 3 deCentralRunning as 1 or
        // 0.
        data[0] = (byte)maxLevel;
		data[1] = (byte)volume;
		data[2] = (byte)NutsGameCanvas.saveFlag;
		
		if (Board.deCentralRunning)
	   		data[3] = 1;
		else
		    data[3] = 0;
			
		
        try
		{
			configRS.addRecord(data, 0, data.length);
		}
		catch (Exception _ex)
		{
		}

		try
		{
			configRS.closeRecordStore();
		}
		catch (Exception _ex)
		{
		}
    }
    
    
	/**
	 * Returns the stored maxLevel, or 1 when no store exists or its record can't be read. It also
	 * restores saveFlag and deCentralRunning, and restores volume only when saveFlag is nonzero.
	 */
	private int loadSettings()
    {
        // Without a store, volume, saveFlag and deCentralRunning keep their current values.
        if (!hasSavedSettings()) return 1;

		byte data[];
		
		// This local variable shadows the static level field; only the return value reaches the
		// caller.
		int level = 1;

        data = new byte[4];
        RecordStore configRS = null; 
        InputStream is;
		
        try
        {
            configRS =  RecordStore.openRecordStore("Nuts", false);
        }
        catch (Exception _ex)
        {
        }

        try
        {
            configRS.getRecord(1, data, 0);
            
            level = data[0];
            
            // Volume is taken from the record only after the first sound prompt has been
            // confirmed; before that, the stored byte is ignored.
            NutsGameCanvas.saveFlag = data[2];
            
            if (NutsGameCanvas.saveFlag != 0)
            {
                NutsGameCanvas.volume = data[1];
            }
            
            if (data[3] == 1)
                Board.deCentralRunning = true;
            else
                Board.deCentralRunning = false;
                           
            is = this.getClass().getResourceAsStream(Helfer.dataPath + level);
            // When no data resource exists for the stored level, 1 is returned instead.
            if (is == null)
            {
                level = 1;
            }
            is.close();                
        }
        catch (Exception _ex)
        {
        }

        try
        {
            configRS.closeRecordStore();
        }
        catch (Exception _ex)
        {
        }
        
		return level;
    }
    

    /**
     * Opening without create fails when the store doesn't exist, and that failure is the false
     * result.
     */
    private boolean hasSavedSettings()
    {
		RecordStore configRS = null;		
		
		try
		{
			configRS =  RecordStore.openRecordStore("Nuts", false);
		}
		catch (Exception e)
		{
			return false;
		}
		
		try
		{
			configRS.closeRecordStore();
		}
		catch (Exception _ex)
		{
		}
		
		return true;
    }
    
    
    /**
     * Any RecordStore exception, including the one for a store that doesn't exist, is ignored.
     */
    private void deleteSettings()
    {
    	try
		{
    		javax.microedition.rms.RecordStore.deleteRecordStore("Nuts");
		}
		catch (Exception _ex)
		{
		}
    }
    

	/**
	 * Builds a new Board from data resource levelNumber, or from resource 1 if that one is
	 * missing, in which case level is also set to 1. It then shifts the board so the player stands
	 * on the start tile, resets the step counter, selects the hSD sequence and sets the direction
	 * offsets.
	 */
	private void loadLevel (int levelNumber)
    {
        // The old Board is released before collecting, so its memory can be reclaimed before the
        // new one is allocated.
        board = null;        
        System.gc();
        
        board = new Board();
        
        InputStream stream = null;
        
        try
        {
            // A read failure is ignored and leaves the new Board as far as it got.
            if ((stream = this.getClass().getResourceAsStream(Helfer.dataPath + levelNumber)) != null)                
            {
    			board.read(stream);                
    			stream.close();
            }
            else
            {
                // wrong level number 
                try
                {
                    if ((stream = this.getClass().getResourceAsStream(Helfer.dataPath + "1")) != null)                
                    {
                        board.read(stream);
                        stream.close();

                        level = 1;
                    }
                }
                catch (IOException e)
                {
                }                
            }
        }
        catch (IOException ex)
        {
        }

        // The distance from the sprite to the centre of the start tile, corrected by the current
        // sheet's reference offset. The X term 25 + hRPX - 25 equals hRPX, and the Y term adds 25.
        // Example: blockW 16, startX 5, sprite x 80 and hRPX -10 give 80 - 80 - 8 + 10 = 2.
        int diffX, diffY;
        
        // move eva to startX/startY
        diffX = board.getBlockW() * board.getStartX() -
                Board.evaSprite.getX() -
                (board.getBlockW() / 2) -
                (25 + Board.hRPX[Board.aktFile] - 25);
        diffY = board.getBlockH() * board.getStartY() -
                Board.evaSprite.getY() -
                (board.getBlockH() / 2) -
                (25 + Board.hRPY[Board.aktFile]);

        // As in the step code, board.move receives the negated offset; code 254 is the standing
        // action.
        board.move(-diffX, -diffY, 254);
        Board.hAPos = 0;
        
        // The sequence is set without restarting any step, so hAPos was set to 0 just above.
        Board.evaSprite.setFrameSequence(Board.hSD.phase); 
               
        // initialize offsets
        offsetX[2] = Board.evaSprite.getX()/2;
        // Left (2) and right (3) get plus and minus half the sprite x; up (0) and down (1) get
        // half the sprite y.
        offsetX[3] = -(Board.evaSprite.getX()/2);
        offsetX[0] = 0;
        offsetX[1] = 0;
        
        offsetY[2] = 0;
        offsetY[3] = 0;
        offsetY[0] = Board.evaSprite.getY()/2;
        offsetY[1] = -(Board.evaSprite.getY()/2);
    }


    /**
     * Loads rules, text, credits and the two key tables from data resources into Helfer. It must
     * run before any screen draws Helfer.text.
     */
    private void loadResources()
    {
        Helfer.loadRules(this.getClass().getResourceAsStream(Helfer.dataPath + "rules"));
        Helfer.loadText(this.getClass().getResourceAsStream(Helfer.dataPath + "text"));        
        Helfer.loadCredits(this.getClass().getResourceAsStream(Helfer.dataPath + "credits"));        
        Helfer.loadKeys(this.getClass().getResourceAsStream(Helfer.dataPath + "key"));        
        Helfer.loadKeyInput(this.getClass().getResourceAsStream(Helfer.dataPath + "ski"));        
    }
    
    
    /**
     * Fills the screen black using the size drawTeamScreen stored. Until then screenWidth and
     * screenHeight are 0, so the fill covers nothing.
     */
    public final static void clearScreen ()
    {
        NutsGameCanvas.graphics.setColor(0, 0, 0);        
        NutsGameCanvas.graphics.fillRect(0, 0, NutsGameCanvas.screenWidth, NutsGameCanvas.screenHeight);        
    }
}
