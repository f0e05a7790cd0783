/*
 * Converts raw platform key codes to negative codes and forwards them to overridable press, repeat
 * and release hooks, and maps those negative codes back to game actions.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class KeyCanvas extends GameCanvas
{
    protected KeyCanvas(boolean suppressKeys)
    {
	super(false);
    }
    
    // Maps game-action style codes (sign ignored) to negative device key codes
    private int keyCodeConvert(int keyCode)
    {
	// Negating first makes a code and its negation map the same way; e.g. -2 becomes 2, which is
	// Canvas.LEFT, and then -3.
	if(keyCode < 0)
	    keyCode = -keyCode;
	switch(keyCode)
	{
	case UP:
	    keyCode = -1;
	    break;
	case LEFT:
	    keyCode = -3;
	    break;
	case RIGHT:
	    keyCode = -4;
	    break;
	case DOWN:
	    keyCode = -2;
	    break;
	case 20:
	    keyCode = -5;
	    break;
	case 21:
	    keyCode = -6;
	    break;
	case 22:
	    keyCode = -7;
	    break;
	}
	// Unlisted codes return their absolute value, e.g. -50 returns 50.
	return keyCode;
    }
    
    /**
     * Each platform callback converts the code before calling its hook, so the hooks receive
     * converted codes.
     */
    protected void keyPressed(int keyCode)
    {
	keyPressee(keyCodeConvert(keyCode));
    }
    
    protected void keyReleased(int keyCode)
    {
	keyReleasee(keyCodeConvert(keyCode));
    }
    
    protected void keyRepeated(int keyCode)
    {
	keyRepeatee(keyCodeConvert(keyCode));
    }
    
    protected void keyPressee(int keyCode)
    {
    }
    
    protected void keyRepeatee(int keyCode)
    {
	
    }
    
    protected void keyReleasee(int keyCode)
    {
	
    }
    
    public int getGameAction(int keyCode)
    {
	// -7 and -6 give 0, meaning no game action; other codes, -1 included, use the platform
	// mapping.
	switch(keyCode)
	{
	case -7:
	    return 0;
	case -6:
	    return 0;
	case -5:
	    return FIRE;
	case -4:
	    return RIGHT;
	case -3:
	    return LEFT;
	case -2:
	    return DOWN;
	default:
	    return super.getGameAction(keyCode);
	}
    }
}
