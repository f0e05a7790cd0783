/*
 * Moves one board piece across a tile grid, one animation frame at a time, on top of the MIDP
 * Sprite. Each piece's behaviour comes from Board.gSTL[type], which supplies frame sequences,
 * per-step pixel deltas, a reference point and flags. moveTo accepts a target tile and starts a
 * walk. After that, each doMove call spends one step of the current phase and derives
 * boardPosX/boardPosY from the new pixel position. doMove has separate branches for pushable,
 * moveable (sliding) and randomly moving types. When a move ends, addSprite may receive a splash
 * or dust effect sprite with its offset. A done sprite hides itself once its remaining steps reach
 * zero.
 */
package nuts;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.NutsGameCanvas;

public class BoardSprite extends Sprite
{       
    /**
     * Index into Board.gSTL; it selects the type whose animations, reference point and flags drive
     * every method here.
     */
    public byte        type;                      //SpriteType
    private int        targetX, targetY;         //Ort zu dem die Figur wandert
	/**
	 * moveTo stores current tile minus target, so the moveable branch finds the next tile as
	 * boardPos minus dir. For example, at (4,2) heading to (5,2), dirX is -1 and the next x is
	 * 4-(-1)=5. Random moves instead take dir from moveDirMatrix and add it.
	 */
	private int        dirX,dirY;	               //Richtung wohin sich die Figur bewegen wird
    /**
     * Remaining animation steps. The delta index is length minus moveSteps, so the first step uses
     * delta 0.
     */
    public int         moveSteps;                 //Schritte, bis Ort erreicht ist
    /**
     * Index into animPhases, using the SpriteType constants MOVESTAND to MOVEDESTROY.
     */
    private int        phaseIndex;                //Bewegungsrichtung
    /**
     * Tile coordinates, recomputed from pixel position by setBoardPos after each step.
     */
    public int         boardPosX,boardPosY;       //Tile Position
    public int         wait;                      //Wartezeit
    public boolean     done;                      //Figur ist fertig und wird ausgeblendet
    /**
     * Effect sprite created when a push or slide ends; this class only creates it and sets its
     * offset in addSpriteX/addSpriteY.
     */
    public BoardSprite addSprite;                 //Sprite welches dem Sprite beigefügt wird
    public int         addSpriteX,addSpriteY;     //Ort des Add Sprites
    public boolean     flipped;                   //ist das Sprite gespiegelt?
    /**
     * Copied from the type's mask in the constructor.
     */
    public int         bitMask;                   //bestimmt wie sich die Figur auf Planken oder Wasser verhält
    public int         spriteNo;
    public int         nextSprite;
    public int         prevSprite;
    
  public void setBoardPos(int boardPosX,int boardPosY)
  {
    // The bounds check runs on the old position before assignment, so the new coordinates are only
    // checked on a later call.
    this.checkIsOnBoard();
    this.boardPosX = boardPosX;
    this.boardPosY = boardPosY;
  }

  
  public void setBoardPos()
  {
    this.checkIsOnBoard();
    // Pixel to tile: remove the reference offset and the grid origin, then add half a block so the
    // division rounds to the nearest tile. With refX 0, tilePosX 0 and blockWidth 16, x=40 gives
    // (40+8)/16=3.
    this.boardPosX = (-Board.gSTL[this.type].refX + this.getX() - Helfer.tilePosX + Helfer.halfBlockWidth) / Helfer.blockWidth;
    this.boardPosY = (-Board.gSTL[this.type].refY + this.getY() - Helfer.tilePosY + Helfer.halfBlockHeight) / Helfer.blockHeight;
  }


  public void setBoardPosNoC()
  {
    // Same conversion, but with no bounds check, so a sprite outside the board stays visible.
    this.boardPosX = (-Board.gSTL[this.type].refX + this.getX() - Helfer.tilePosX + Helfer.halfBlockWidth) / Helfer.blockWidth;
    this.boardPosY = (-Board.gSTL[this.type].refY + this.getY() - Helfer.tilePosY + Helfer.halfBlockHeight) / Helfer.blockHeight;
  }

  
  public int getMask()
  {
    return this.bitMask;
  }

  /**
   * Returns true for a hidden sprite, for a random mover that may enter, or when a walk or stand
   * begins. Returns false for zero dx/dy, a cube on the target, a target it cannot enter, or a
   * walk still running. dx and dy only serve as a non-zero test.
   */
  public boolean moveTo(int targetX,int targetY,int dx,int dy)
  {
    if(!this.isVisible()) return true;
    if(dx != 0 || dy != 0)
    {
      if(Board.isCubeOn(targetX,targetY)) return false;
      // A tile counts as enterable when it allows moveOn, or when it is a wall and this type is
      // moveable. The following else binds to the inner randomMove if.
      if(Board.getBlock(targetX,targetY).moveOn || (Board.getBlock(targetX,targetY).isWall && Board.gSTL[this.type].moveable))
       if(Board.gSTL[this.type].randomMove) return true;//Random Tiere machen ihre Bewegung selbst
		//Diese Tiere nehmen den neuen Zielpunkt an
		else if(this.moveSteps<=0)
		{
            // A new target is taken only after the previous animation has used up its steps.
            this.targetX = targetX; this.targetY = targetY;
            this.dirX=this.boardPosX-this.targetX; this.dirY=this.boardPosY-this.targetY;

            //wird nach rechts gelaufen?
            if(targetX>this.boardPosX)
            {
                // Horizontal targets are tested first, so a target that differs in both x and y
                // walks sideways. Each direction passes its own player turn phase and turn
                // arguments along.
                this.setNewFrameSequence(Board.hPR.phase,11,SpriteType.MOVERIGHT,Board.gSTL[this.type].animPhases[SpriteType.MOVERIGHT].phase,0,Board.AF_LEFT);
            }  
            //wird nach links gelaufen?
            else if(targetX<this.boardPosX)
            {
                // The left turn is drawn with the mirror transform.
                this.setNewFrameSequence(Board.hPL.phase,10,SpriteType.MOVELEFT,Board.gSTL[this.type].animPhases[SpriteType.MOVELEFT].phase,Sprite.TRANS_MIRROR,Board.AF_LEFT);
            }  
            else if(targetY>this.boardPosY)
            {
                this.setNewFrameSequence(Board.hPD.phase,9,SpriteType.MOVEDOWN,Board.gSTL[this.type].animPhases[SpriteType.MOVEDOWN].phase,0,Board.AF_DOWN);
            }
            else if(targetY<this.boardPosY)
            {
                this.setNewFrameSequence(Board.hPU.phase,8,SpriteType.MOVEUP,Board.gSTL[this.type].animPhases[SpriteType.MOVEUP].phase,0,Board.AF_UP);
            }    
            else
            {
                // The target equals the current tile: the sprite stands with no steps, and moveTo
                // still returns true.
                this.moveSteps=0;
                this.setFrameSequence(Board.gSTL[this.type].animPhases[SpriteType.MOVESTAND].phase);
                this.phaseIndex=0;
            }  
            return true;
		}
    }
	return false;
  }

  
  public void setNewFrameSequence(int[] turnFrames,int turnDir,int newPhaseIndex,int[] frames,int turnTransform,int turnSheet)
  {
    //Animation der Figur
    this.setFrameSequence(frames);
    // One doMove call is spent per frame, so the walk takes exactly frames.length calls.
    this.moveSteps=frames.length;
    //PlayerAnim muss noch kurz gespielt werden
    NutsGameCanvas.startEvaAnimation(turnFrames,turnDir,turnTransform,turnSheet);
    this.phaseIndex=newPhaseIndex;
  }
  
   /**
    * Führt einen Bewegungsschritt aus, hier geschieht die ganze Magie für die Bewegung der Tiere
    */
   public void doMove(int spriteIndex)
   {
     // Used by the random branch: holds the surviveOn flag of the neighbouring tile.
     boolean noBlock;
     // Reused: first as the neighbour's x, then as the step index into the delta arrays.
     int next;
     //Passiert immer
     if(this.done && this.moveSteps==0) 
    {
      // A finished sprite hides here but still runs the rest of this call.
      this.setVisible(false);
    }
     
     if(Board.gSTL[this.type].pushable)
     {
       //pushables bewegen sich immer in die Richtung in die sie geschoben werden.
       if(this.moveSteps>0)
       {
         // Step index example: with 4 deltas and moveSteps 4 it is 0, and when moveSteps is 1 it
         // is 3.
         next=Board.gSTL[this.type].animPhases[this.phaseIndex].deltaX.length-this.moveSteps;
         this.move
         (
          Board.gSTL[this.type].animPhases[this.phaseIndex].deltaX[next],
          Board.gSTL[this.type].animPhases[this.phaseIndex].deltaY[next]
         );
         // Keeps the tile in step with the pixels; this may hide the sprite if it has left the
         // board.
         this.setBoardPos();
         this.moveSteps--;
		 //Animation zu Ende? Dann muss das Sprite entfernt werden
		 if(this.moveSteps==0)
        {
        	// A push ending on tile type 3 adds a splash, a sheet cut into 8 equal frames, and
        	// hides the pushed sprite. Any other tile adds dust, a sheet cut into 4 frames.
        	if(Board.getBlock(this.boardPosX,this.boardPosY).type==3)
    	    {
    	      this.addSprite=new BoardSprite
    		  (
    			 SpriteType.splashImage,
    			 SpriteType.splashImage.getWidth()/8,
    			 SpriteType.splashImage.getHeight()
    		  );
      		 this.addSpriteX=1;
      		 this.addSpriteY=-13;
      		 this.setVisible(false);
    	    }  	
    	    else
    	    {
          this.addSprite=new BoardSprite
    		  (			
    			SpriteType.dustImage,
    			SpriteType.dustImage.getWidth()/4,SpriteType.dustImage.getHeight()
    		  );
      		 this.addSpriteX=-5;
      		 this.addSpriteY=8;
    	    }
    	 } 	
       }
       else
       {
         // An idle pushable shows its standing frames on every call.
         this.setFrameSequence(Board.gSTL[this.type].animPhases[SpriteType.MOVESTAND].phase);
       }
     } 
	 else if(Board.gSTL[this.type].moveable)
	 {
	  //Bewegliche Objekte gleiten weiter in ihre Richtung
	  next=this.boardPosX-this.dirX;
      // In the last steps of a slide (moveSteps 2, 1 or 0), a wall under the sprite is turned into
      // walkable ground. Its cell index moves up by one, the wall flag clears, moveOn is set and
      // the block type increments.
      if(this.moveSteps<3&&Board.getBlock(boardPosX,boardPosY).isWall)
      {
    	  Board.tiles.setCell(boardPosX,boardPosY,Board.tiles.getCell(boardPosX,boardPosY)+1);
    	  Board.getBlock(boardPosX,boardPosY).isWall=false;
    	  Board.getBlock(boardPosX,boardPosY).moveOn=true;
    	  Board.getBlock(boardPosX,boardPosY).type++;
      }
      // A new slide segment starts only when idle and not on a pit, and only if the next tile in
      // the same direction can be entered without a cube, or is a wall.
      if(this.moveSteps==0&&!Board.getBlock(this.boardPosX,this.boardPosY).isPit&&(Board.getBlock(next,boardPosY-this.dirY).moveOn&&!Board.isCubeOn(next,boardPosY-this.dirY)||Board.getBlock(next,boardPosY-this.dirY).isWall))
      {
       //No anim, dann bereit für eine neue Richtung. Wenn überhaupt ein Block vorhanden ist.
       //Neue Richtung angeben
       if(next > this.boardPosX)
       {
         this.moveSteps=Board.gSTL[this.type].animPhases[SpriteType.MOVERIGHT].phase.length;
		 this.phaseIndex=SpriteType.MOVERIGHT;
       }  
       else if(next < this.boardPosX)
       {
         this.moveSteps=Board.gSTL[this.type].animPhases[SpriteType.MOVELEFT].phase.length;
		 this.phaseIndex=SpriteType.MOVELEFT;
       } 
       else if(boardPosY-this.dirY > this.boardPosY)
       {
         this.moveSteps=Board.gSTL[this.type].animPhases[SpriteType.MOVEUP].phase.length;
     	 this.phaseIndex=SpriteType.MOVEDOWN;
       }
       else if(boardPosY-this.dirY < this.boardPosY)
       {
         this.moveSteps=Board.gSTL[this.type].animPhases[SpriteType.MOVEUP].phase.length;
     	 this.phaseIndex=SpriteType.MOVEUP;
       }	 
       else
       {
       	 this.moveSteps=0;
       	 this.phaseIndex=SpriteType.MOVESTAND;
       } 

       // Snaps to the exact pixel position of the tile before the first step, so leftover offsets
       // from earlier steps cannot build up.
       this.setPosition
        (
         Board.animOffsetX+Board.gSTL[this.type].refX+Helfer.tilePosX+this.boardPosX*Helfer.blockWidth,
         Board.animOffsetY+Board.gSTL[this.type].refY+Helfer.tilePosY+this.boardPosY*Helfer.blockHeight
        );
       //Animation definieren
       next=Board.gSTL[this.type].animPhases[this.phaseIndex].deltaX.length-this.moveSteps;
       // The first step is taken within the same call that starts the segment.
       this.move
       (
        Board.gSTL[this.type].animPhases[this.phaseIndex].deltaX[next], //Beim ersten schritt, bereits bewegen
        Board.gSTL[this.type].animPhases[this.phaseIndex].deltaY[next]
       );
       this.setBoardPos();
       this.moveSteps--;
      }
      else if(this.moveSteps>0)
      {
      next=Board.gSTL[this.type].animPhases[this.phaseIndex].deltaX.length-this.moveSteps;
      this.move
       (
        Board.gSTL[this.type].animPhases[this.phaseIndex].deltaX[next],
        Board.gSTL[this.type].animPhases[this.phaseIndex].deltaY[next]
       );
      this.setBoardPos();
      this.moveSteps--;
      if(this.moveSteps==0)
      {
    	// After the last step, the sprite snaps to its tile again and the next tile is recomputed
    	// from the new position.
    	this.setPosition
        (
         Board.animOffsetX+Board.gSTL[this.type].refX+Helfer.tilePosX+this.boardPosX*Helfer.blockWidth,
         Board.animOffsetY+Board.gSTL[this.type].refY+Helfer.tilePosY+this.boardPosY*Helfer.blockHeight
        );
		this.setBoardPos();   
		next=this.boardPosX-this.dirX;
    	
    	
           // Sliding onto tile type 3 adds a splash and hides the slider.
           if(Board.getBlock(this.boardPosX,this.boardPosY).type==3)
    	   {
    	      this.addSprite=new BoardSprite
    		  (
    			 SpriteType.splashImage,
    			 SpriteType.splashImage.getWidth()/8,
    			 SpriteType.splashImage.getHeight()
    		  );
    		  this.setVisible(false);
    		  this.addSpriteX=1;
    		  this.addSpriteY=-13;
    	   }  	
           else if(Board.getBlock(this.boardPosX,this.boardPosY).isPit
        		   ||(!Board.getBlock(next,boardPosY-this.dirY).moveOn||Board.isCubeOn(next,boardPosY-this.dirY))
        		       &&!Board.getBlock(next,boardPosY-this.dirY).isWall
                   )
    	   {
    	     // Stops with dust when the slider sits on a pit, or when the next tile cannot be
    	     // entered (or holds a cube) and is not a wall. Clearing dir keeps the slide from
    	     // starting again.
    	     this.addSprite=new BoardSprite
    		 (
    		     SpriteType.dustImage,
    		     SpriteType.dustImage.getWidth()/4,
    		     SpriteType.dustImage.getHeight()
    	     );
    	     this.addSpriteX=-4;
    	     this.addSpriteY=8;
             this.moveSteps=0;
             this.phaseIndex=SpriteType.MOVESTAND;
             this.dirX=0;
             this.dirY=0;
    	   }
       } 
    }
      else
      {
        // The slide cannot continue. On a tile that cannot be survived on, the object fills it:
        // the cell index moves up, the tile becomes survivable and stops being a pit, its type
        // comes from blockTypes, and the sprite is retired.
        if(!Board.getBlock(this.boardPosX,this.boardPosY).surviveOn)
        {
			Board.tiles.setCell(this.boardPosX,this.boardPosY,Board.tiles.getCell(this.boardPosX,this.boardPosY)+1);
			Board.getBlock(this.boardPosX,this.boardPosY).surviveOn=true;
			Board.getBlock(this.boardPosX,this.boardPosY).isPit=false;
            Board.getBlock(this.boardPosX,this.boardPosY).type=(byte)Board.blockTypes[Board.tiles.getCell(this.boardPosX,this.boardPosY)-1];
            this.setVisible(false);
            this.done=true;
        }
        this.setFrameSequence(Board.gSTL[this.type].animPhases[SpriteType.MOVESTAND].phase);
      }
    }
    else if(Board.gSTL[this.type].randomMove)
    {
      //Zufaellig gehende Tiere -> nur nicht für fertige Sprites
      if(!this.done)
      {
        int newDirX=0;
        int newDirY=0;
        
      // Random movers plan only after the current steps are spent.
      if(this.moveSteps<=0)
      {
        //zufälligen Reiseplan holen
        //Ziel Block
        //evtl. Plan anpassen
      	next=this.boardPosX+this.dirX;
      	noBlock=Board.getBlock(next,boardPosY+dirY).surviveOn;
        // The current direction is kept unless the neighbour cannot be survived on or entered, is
        // the same tile (zero direction), or is refused by canSpiderMoveOn. In any of those cases
        // a random phase is drawn from Helfer.getNextRandomInt(5).
        if(!noBlock||!Board.getBlock(next,boardPosY+dirY).moveOn||(next==boardPosX&&boardPosY+dirY==boardPosY)||!Board.canSpiderMoveOn(next,boardPosY+dirY))
        {
            phaseIndex=Helfer.getNextRandomInt(5);
        }
        
        // Each case sets frames, direction and step count through startMove. Moving right draws
        // the image mirrored and marks the sprite as flipped.
        switch(this.phaseIndex)
        {
          case SpriteType.MOVESTAND: 
          	//Dem Tier noch eine kurze Verschnaufpause geben
          	startMove(0,0,0);
          	this.flipped=false;
          	break;
          case SpriteType.MOVERIGHT: 
          	startMove(1,0,Sprite.TRANS_MIRROR);
          	this.flipped=true;
          	break;
          case SpriteType.MOVELEFT: 
          	startMove(-1,0,0);
          	this.flipped=false;
          	break;
          case SpriteType.MOVEUP: 
          	startMove(0,-1,0);
          	this.flipped=false;
          	break;
          case SpriteType.MOVEDOWN: 
          	startMove(0,1,0);
          	this.flipped=false;
          	break;
        }
        
        next=this.boardPosX+this.dirX;
        // The chosen direction is checked again; if it is blocked, the animal stands for one phase
        // instead.
        noBlock=Board.getBlock(next,this.boardPosY+this.dirY).surviveOn;
        //Dürfen wir die planmäßig nehmen -> sonst Frog stehenlassen
        if(!noBlock||!Board.getBlock(next,this.boardPosY+this.dirY).moveOn||(next==this.boardPosX&&this.boardPosY+this.dirY==this.boardPosY)||!Board.canSpiderMoveOn(next,boardPosY+dirY))
        {
          this.phaseIndex=SpriteType.MOVESTAND;
          startMove(0,0,0);
          this.flipped=false;
        }
      }
      //Animation definieren
      next=Board.gSTL[this.type].animPhases[this.phaseIndex].deltaX.length-this.moveSteps;
      this.move
       (
        Board.gSTL[this.type].animPhases[this.phaseIndex].deltaX[next],
        Board.gSTL[this.type].animPhases[this.phaseIndex].deltaY[next]
       );
      this.setBoardPos();
      }
      // Decremented even for done sprites, so a die animation counts down and is then hidden on
      // the next line.
      this.moveSteps--;
      //Animation zu Ende? Dann muss das Sprite entfernt werden
      if(this.moveSteps==0&&this.done) this.setVisible(false);
    }
   }
   
   /**
    * phaseIndex must already be set by the caller. It decides the step count, the direction from
    * moveDirMatrix and the frames, and the sprite then snaps to its tile.
    */
   private void startMove(int dx,int dy,int transform)
   {
     this.setTransform(transform);
     this.moveSteps=Board.gSTL[type].animPhases[phaseIndex].phase.length;
     this.dirX=SpriteType.moveDirMatrix[phaseIndex][0];
     this.dirY=SpriteType.moveDirMatrix[phaseIndex][1];
     this.setFrameSequence(Board.gSTL[type].animPhases[phaseIndex].phase);
     this.setPosition
     (
      Board.animOffsetX+Board.gSTL[type].refX+Helfer.tilePosX+boardPosX*Helfer.blockWidth,
      Board.animOffsetY+Board.gSTL[type].refY+Helfer.tilePosY+boardPosY*Helfer.blockHeight
     );
   }
   
   
   public boolean checkIsOnBoard()
   {
    // The valid x range is 0 to width-2, so the last column and the last row count as off board.
    // With width 10, x may be 0 to 8.
    if(this.boardPosX>Board.width-2||this.boardPosX<0
       ||this.boardPosY>Board.height-2||this.boardPosY<0)
    {
      this.setVisible(false);
      return false;
    }   
    return true;
   }
   
   public boolean mustBePainted()
   {
    // True when the type's width/height box touches the screen, with both edges inclusive.
    return (this.getX()+Board.gSTL[this.type].width>=0&&this.getX()<=NutsGameCanvas.screenWidth
           &&this.getY()+Board.gSTL[this.type].height>=0&&this.getY()<=NutsGameCanvas.screenHeight)?true:false;
   }
   

   public void die()
   {
    // A frog switches to the dead image, cut into frames of 24 by 30.
    if(Board.gSTL[this.type].isFrog) 
    {
      this.setImage(SpriteType.frogDeadImage,24,30);
    }
    this.setFrameSequence(Board.gSTL[this.type].animPhases[SpriteType.MOVEDESTROY].phase);
    this.setFrame(0);
    this.phaseIndex=SpriteType.MOVESTAND;
    // done together with the destroy step count lets doMove play the destroy frames and then hide
    // the sprite.
    this.moveSteps=Board.gSTL[this.type].animPhases[SpriteType.MOVEDESTROY].phase.length;
    this.done=true;
   }
   
    /**
     * Sprite Konstruktor, normaler Sprite, wird auf den Ziel bitmasken aktualisiert
     * 
     */

   public BoardSprite(Image image,int sizeX,int sizeY)
   {
    // The type table in Board.gSTL must be filled before any BoardSprite is built, because the
    // constructor reads it for the mask.
    super(image,sizeX,sizeY);

    wait=0;
    done=false;
    addSprite=null;
    addSpriteX=0;
    addSpriteY=0;
    flipped=false;
    //Den Maskenwert kann man nun aus den einzelnen Werten des Typs zusammensetzen
    this.bitMask=Board.gSTL[type].getMask();
   }

}
