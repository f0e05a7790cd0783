package nuts;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

//Spritetyp und die dazugehÃ¶rige Tabelle mit einer KLASSENVariablen
public class SpriteType
{
  /**
   * Konstanten für die Animationsphasen
   */
  public final static int     MOVESTAND  = 0;
  /**
   * Index values match the order of the phases in the data file and the rows of moveDirMatrix.
   */
  public final static int     MOVEUP     = 3;
  public final static int     MOVEDOWN   = 4;
  public final static int     MOVELEFT   = 2;
  public final static int     MOVERIGHT  = 1;
  public final static int     MOVEDESTROY= 5;

  /**
   * Tile step per phase index: stand, right, left, up, down. The destroy phase (5) has no row
   * here.
   */
  public final static int[][] moveDirMatrix = {{0,0},{1,0},{-1,0},{0,-1},{0,1}};
  
  /**
   * Spezial Images, die evtl. nur fuer zwei Sprites anderer Groaie sind
   */
  public static Image frogDeadImage=null;
  public static Image splashImage=null,dustImage=null;
  public static Image liddleImages=null;
  
  public boolean   moveable;
  public boolean   pushable;
  public boolean   collectable;
  public boolean   moveOn;
  public boolean   pit;
  public boolean   jumper;
  public boolean   randomMove;
  public boolean   isGoal;
  public boolean   isFrog;
  public boolean   isTongue;
  public boolean   dieOn;
  
  /**
   * Bit flags for mask; each boolean of the type sets one bit in initMask().
   */
  public static int MOVABLE     = 1;
  public static int PUSHABLE    = 1<<1;
  public static int COLLECTABLE = 1<<2;
  public static int MOVEON      = 1<<3;
  public static int PIT         = 1<<4;
  public static int JUMPER      = 1<<5;
  public static int RANDOMMOVE  = 1<<6;
  public static int ISGOAL 	    = 1<<7;
  public static int ISFROG      = 1<<8;
  public static int ISTOUNGE    = 1<<9;
  public static int DIEON       = 1<<10;
  
  
  public int       mask;                        //bestimmt wie sich die Figur auf Planken oder Wasser verhaelt
  public int       wait=0;
  
  public Image     image=null;                  //image Referenz des TileSets dieses Sprites
  public int       frameCount=0;                //Anzahl der Frames in der Animation
  public AnimPhase[] animPhases;                //x,y Offset der Animationen, weiter unten
  public int       width;
  public int       height;

  public int       refX;                        //Referenz Punkt
  public int       refY;                        //sonst gilt dx,dy immer ab linker oberer Ecke
  
  /**
   * Erzeugt einen Typ Des angegebenen Strings
   * Typ Objekt hallt das image 
   * @param path
   */
  public SpriteType(String path)
  {
    // The shared images are loaded only once, by the first type created; load errors are ignored
    // and the field stays null.
    try
    {
      if(frogDeadImage==null)
       frogDeadImage = Image.createImage(Helfer.imagePath+"frog_de");
      if(splashImage==null)
       splashImage= Image.createImage(Helfer.imagePath+"splash");
      if(dustImage==null)
       dustImage= Image.createImage(Helfer.imagePath+"dust");
      if(liddleImages==null)
       liddleImages= Image.createImage(Helfer.imagePath+"map_o");
    }catch(IOException ex){}
    this.load(Helfer.dataPath+path);
  }
  
  /**
   * Läd einene SpriteTyp
   * 
   * @param path Format:
   *    AnzahlFrames,ImagePath,imageSizeX,imagesizeY,refX,refY,AnzahlAnimationsPhasen,die Phasen in folgender Reihenfolge:
   *    stehen,rechts,links,oben,unten,kaput
   *    
   *    Herkunft: Matrix     0: stehen
   *                         1: rechts
   *                         2: links
   *                         3: oben
   *                         4: unten
   */
  public void load(String path)
  {
    InputStream is = null;
    
    //Laden der Quelldaten
    is=this.getClass().getResourceAsStream(path);
    
    this.frameCount  = Helfer.readNextValue(is);
    String s = Helfer.readNextString(is);
    String imageFile=Helfer.imagePath+s;
    
    try
    {
      // The string comparison checks identity, not content; an unloadable image leaves image
      // unchanged.
      if(s!="") this.image = Image.createImage(imageFile);
      else this.image=null;
    }catch(IOException ex){}

    this.width=Helfer.readNextValue(is);
    this.height=Helfer.readNextValue(is);

    this.refX=Helfer.readNextValue(is);
    this.refY=Helfer.readNextValue(is);
    
    // Exactly six phases are read in the order stand, right, left, up, down, destroy, so the count
    // in the file must be at least 6.
    this.animPhases = new AnimPhase[Helfer.readNextValue(is)];
    this.animPhases[0]=Helfer.loadAnimPhase(is);
    this.animPhases[1]=Helfer.loadAnimPhase(is);
    this.animPhases[2]=Helfer.loadAnimPhase(is);
    this.animPhases[3]=Helfer.loadAnimPhase(is);
    this.animPhases[4]=Helfer.loadAnimPhase(is);
    this.animPhases[5]=Helfer.loadAnimPhase(is);
    try
    {
      is.close();
    }catch(IOException ex){}
  }
	  
  public int getMask()
  {
    return this.mask;
  }
  
  /**
   * Only adds bits, never clears them; calling it after changing flags keeps old bits set.
   */
  public void initMask()
  {
    if(this.moveable)     mask |= MOVABLE;
    if(this.pushable)     mask |= PUSHABLE;
    if(this.collectable)  mask |= COLLECTABLE;
    if(this.moveOn)       mask |= MOVEON;
    if(this.pit)          mask |= PIT;
    if(this.jumper)       mask |= JUMPER;
    if(this.randomMove)   mask |= RANDOMMOVE;
    if(this.isGoal)       mask |= ISGOAL;
    if(this.isFrog)       mask |= ISFROG;
    if(this.isTongue)     mask |= ISTOUNGE;
    if(this.dieOn)        mask |= DIEON;
  }
  
}
