/*
 * Loads one level from resource streams into static fields, then draws and updates it through
 * paintScreen, move and the check methods. On its first run, read() parses level.ini through
 * readLevelInit and map.ini through readInit, which set block and object type tables, flag tables,
 * sprite types, images and animations. read() then builds the tile layers, the blocks array and
 * the sprite list sL for one level. paintScreen eases a view offset, moves the tiles, sprites and
 * evaSprite by the same per-frame delta, and paints them in the y order that sortSpritesY keeps in
 * sL's linked list. move, check, checkItem and checkItemMiddle are driven from outside; they
 * change tilePosX/Y, evaEnergy, dead and solved, which hit, die and time also change.
 */
package nuts;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import unnamed.NutsGameCanvas;

/**
 * Nearly every field is static, so all Board instances share one board, sprite list and image set;
 * blinkingTime and BLINKINGDURATION are the only per-instance fields, so hit's blinking belongs to
 * the instance it is called on.
 */
public class Board {
    /**
     * The AF_ values index the five-entry arrays hI, hW, hH, hRPX and hRPY. readInit fills them in
     * this order, looping from AF_LEFT to AF_SMILE, and aktFile holds the one in use.
     */
    public static final int        AF_LEFT           = 0;
    public static final int        AF_UP             = 1;
    public static final int        AF_DOWN           = 2;
    public static final int        AF_JUMP           = 3;
    public static final int        AF_SMILE          = 4;
    /**
     * readInit assigns these AnimPhase fields in stream order: the S, plain, P, G, J and T groups
     * each in R, L, U, D order, with hA between G and J. That order differs from the order they
     * are declared in here.
     */
    public static AnimPhase        hSR;                          // Hornie
                                                                // Animation
    public static AnimPhase        hSL;
    public static AnimPhase        hSD;
    public static AnimPhase        hSU;
    public static AnimPhase        hR;
    public static AnimPhase        hL;
    public static AnimPhase        hD;
    public static AnimPhase        hU;
    public static AnimPhase        hPR;
    public static AnimPhase        hPL;
    public static AnimPhase        hPD;
    public static AnimPhase        hPU;
    public static AnimPhase        hJR;
    public static AnimPhase        hJL;
    public static AnimPhase        hJD;
    public static AnimPhase        hJU;
    public static AnimPhase        hGR;
    public static AnimPhase        hGL;
    public static AnimPhase        hGD;
    public static AnimPhase        hGU;
    public static AnimPhase        hA;
    public static AnimPhase        hTR;
    public static AnimPhase        hTL;
    public static AnimPhase        hTD;
    public static AnimPhase        hTU;
    /**
     * Frame sequence for the happyImage overlay that a goal starts; happyImage is cut into six
     * frames stacked vertically, so the indices here must stay within 0 to 5.
     */
    public static int[]            happyS            = { 0, 1, 2, 3, 2, 3, 2, 3, 2, 3, 2, 4, 5 };
    /**
     * Frame sequence for the hitImage overlay; hit cuts that image into five frames side by side,
     * matching indices 0 to 4.
     */
    public static int[]            hitS              = { 0, 1, 2, 3, 4 };
    public static int[]            hornJO            = { -15, -7, -3, 0, 0, 0, 3, 7, 15, 0, 0 };
    /**
     * isOnMiddle runs checkItemMiddle only while this is 0.
     */
    public static int              hAPos;
    /**
     * Pixel anchor that effect overlays (dust, splash, hit, happy) are placed from; read() sets it
     * to the screen center plus dispCorX/dispCorY.
     */
    public static int              hOPX              = 0;
    public static int              hOPY              = 0;
    /**
     * Per-AF_ image, frame width and frame height; five entries each, one for every AF_ constant.
     */
    public static Image[]          hI                = new Image[5];
    public static int[]            hW                = new int[5];
    public static int[]            hH                = new int[5];
    public static Sprite           evaSprite;
    /**
     * One-shot overlay played over evaSprite. paintHorn advances it one frame per paint and drops
     * it when its frame wraps back to 0.
     */
    public static Sprite           evaSpriteAdd      = null;
    /**
     * Nonzero while a jump runs: checkItemMiddle sets it to the jump phase length plus 1, and
     * checkItem and checkItemMiddle do nothing while it is nonzero.
     */
    public static int              evaJump           = 0;
    /**
     * Reference offsets per AF_ value, added to evaSprite's size to find the cell under it and to
     * place it in read().
     */
    public static int[]            hRPX              = new int[5];
    public static int[]            hRPY              = new int[5];
    public static int              aktFile           = AF_DOWN;
    public static int              score             = 0;
    /**
     * Counted down by time(); drawTime shows it as value/60 followed by two digits of value % 60.
     */
    public static int              timeLeft          = 0;
    public static boolean          dead;
    /**
     * Row-major, width*height entries; read() fills only cells whose value is in range, so cells
     * with value 0 stay null.
     */
    public static Block[]          blocks;
    /**
     * Filled by readLevelInit; read() indexes it with the tile value minus 1.
     */
    public static int[]            blockTypes;                         // tile gfx ->
                                                                    // block type
    public static int[]            objectTypes;                         // object no ->
                                                                    // object type
    public static int              width;
    public static int              height;
    /**
     * Set only when an object maps to type 1; a level without one keeps the previous value,
     * starting from 0.
     */
    private static int             startX;
    private static int             startY;
    /**
     * Pixel size of one board cell, read in readInit and copied to the Helfer fields.
     */
    public static int              blockW;
    public static int              blockH;
    /**
     * Indexed by block type, typeCount entries each; read() copies them into every Block it
     * creates.
     */
    private static boolean[]       moveOnFlags;
    private static boolean[]       surviveOnFlags;
    private static boolean[]       pitFlags;
    private static boolean[]       wallFlags;
    private static int             typeCount;
    /**
     * Sprite type list from readInit; BoardSprite.type indexes it for flags, images, animation
     * phases and wait.
     */
    public static SpriteType[]     gSTL;
    /**
     * Capacity 256, allocated in readInit; the first spriteCount entries are in use and are also
     * linked by nextSprite and prevSprite, starting at firstSpriteIndex.
     */
    public static BoardSprite[]    sL;
    private static int             spriteCount       = 0;
    private static int             firstSpriteIndex  = 0;
    /**
     * tilesImage is loaded once only, on the first readInit, while mapImage is reassigned on every
     * readInit call.
     */
    private static Image           tilesImage        = null;
    private static Image           mapImage          = null;
    public static TiledLayer       tiles;
    public static TiledLayer       mapTiles;
    /**
     * Cell coordinates (not pixels) of the point under evaSprite, recomputed by move and
     * paintScreen and read by checkItem, checkItemMiddle, die and paintMap.
     */
    public static int              tilePosX          = 0;
    public static int              tilePosY          = 0;
    public static boolean          solved            = false;
    /**
     * read() sets 0xFE as a no-move marker, and paintScreen's easing waits until it changes. Code
     * elsewhere uses moveDir % 4 as a direction index and compares exact values 0 to 3 for goals.
     */
    public static int              moveDir           = 0;
    public static int              numLevel          = 0;
    public static int[]            levelTimes;
    /**
     * The overview map draws each cell at blockW / mapScale by blockH / mapScale pixels; with
     * 24-pixel blocks that is 8.
     */
    public static int              mapScale          = 3;
    public static boolean          readInitDone      = false;
    public static Image            energyImage       = null;
    public static Image            energyBarImage    = null;
    public static Image            timeImage         = null;
    public static Image            timeNumbersImage  = null;
    public static Image            happyImage        = null;
    public static Image            hitImage          = null;
    public static Image            titleLogoImage    = null;
    public static Image            titleHornImage    = null;
    public static Image            titleLogoBackImage= null;
    public static Image            wmTeamLogo        = null;
    /**
     * Energy runs 0 to EVAMAXENERGY. From 10, four hits of LOOSEENERGY give 7, 4, 1 and -2, and
     * the last of these calls die(); a collectable adds FINDENERGY, capped at 10.
     */
    public static final int        LOOSEENERGY       = 3;
    public static final int        FINDENERGY        = 5;
    public static final int        EVAMAXENERGY      = 10;
    public static int              evaEnergy         = EVAMAXENERGY;
    /**
     * When true, paintScreen eases the view offset aktDeRunX/Y and shifts tiles, sprites and
     * evaSprite by the per-frame change in it.
     */
    public static boolean          deCentralRunning  = false;
    public static boolean          titleScreenOn     = true;
    /**
     * aktDeRunX/Y is the current view offset, oldDeRunX/Y the offset being faded out,
     * aktDeRunXR/YR the previous frame's value and aktDeRunXD/YD the change since then.
     */
    public static int              aktDeRunX         = 0;
    public static int              aktDeRunY         = 0;
    public static int              oldDeRunX         = 0;
    public static int              oldDeRunY         = 0;
    public static int              aktDeRunXD        = 0;
    public static int              aktDeRunYD        = 0;
    public static int              aktDeRunXR        = 0;
    public static int              aktDeRunYR        = 0;
    /**
     * 20 only until the constructor recomputes it from the screen size.
     */
    public static int              DERUNSTEPS        = 20;
    public static int              deRunCounter      = 1;
    public static int              oldMoveDirMod4    = 0;
    /**
     * True means paintScreen must reset the easing state on the first frame whose moveDir is not
     * 0xFE.
     */
    public static boolean          deRunI            = false;
    /**
     * Set to BLINKINGDURATION by hit and decremented once per paintScreen; while it is above 0,
     * hit does no further damage.
     */
    public int                     blinkingTime      = 0;
    public int                     BLINKINGDURATION  = 20;
    /**
     * Upward pixel lift applied to evaSprite while it stands on a jumper; checkItem sets -5, and
     * checkItemMiddle moves the sprite back and clears it.
     */
    public static int              evaUpOffset       = 0;
    public static int              dispCorX          = 0;
    public static int              dispCorY          = 0;
    /**
     * Read as the first value of level.ini; when it equals 0x4A, read() takes cell and object
     * values with readNextInt2 instead of readNextInt and reads one extra value after the map
     * type.
     */
    public static int              levelDataDepth16  = 0x4A;   // 'J'
    public static int              animOffsetX       = 0;      // Versatz beim Einrasten auf die Kachel,
    public static int              animOffsetY       = 0;      // beim dezentralen Laufen aktDeRunXD/YD

    /**
     * Stores cell coordinates only; the TiledLayer position is left unchanged.
     */
    public void setTilePos(int x, int y) {
            tilePosX = x;
            tilePosY = y;
    }

    /**
     * Moves only the tile layer; sprites, mapTiles and tilePosX/Y are not updated.
     */
    public void setPosition(int x, int y) {
            tiles.setPosition(x, y);
    }

    /**
     * Each image is loaded only while its static field is still null, so later Boards reuse them;
     * the title images load only while titleScreenOn is set. A failed load ends the try and leaves
     * the rest of the fields null, which paintTitelScreen and paintWMTeam test before drawing.
     */
    public Board() {
        try {
            if (happyImage == null) {
                happyImage = Image.createImage(Helfer.imagePath + "happy");
            }
            if (hitImage == null) {
                hitImage = Image.createImage(Helfer.imagePath + "hit");
            }
            if (titleScreenOn) {
                if (titleLogoImage == null) {
                    titleLogoImage = Image.createImage(Helfer.imagePath + "title_l");
                }
                if (titleHornImage == null) {
                    titleHornImage = Image.createImage(Helfer.imagePath + "title");
                }
                if (titleLogoBackImage == null) {
                    titleLogoBackImage = Image.createImage(Helfer.imagePath + "title_b");
                }
                if (wmTeamLogo == null) {
                    wmTeamLogo = Image.createImage(Helfer.imagePath + "wm");
                }
            }
        } catch (IOException e) {
        }
        // Easing length in frames is taken from the screen size. Example: NutsGameCanvas.screenHeight=208 and NutsGameCanvas.screenWidth=176 give
        // (17 + 14) / 2 = 15. Starting the counter at DERUNSTEPS+1 means the first step has a zero
        // ramp.
        DERUNSTEPS = (NutsGameCanvas.screenHeight / 12 + NutsGameCanvas.screenWidth / 12) / 2;
        // deRunI and the counter reset here mean the first paintScreen frame with a real move
        // starts the easing from a zero offset.
        deRunI = true;
        oldDeRunX = 0;
        oldDeRunY = 0;
        deRunCounter = DERUNSTEPS + 1;
        aktDeRunXR = 0;
        aktDeRunYR = 0;
        aktDeRunXD = 0;
        aktDeRunYD = 0;
        aktDeRunX = 0;
        aktDeRunY = 0;
    }

    /**
     * Changes only the type byte; the moveOn, surviveOn, isPit and isWall copies made in read()
     * keep their values. The cell must be on the board and hold a Block.
     */
    public void set(int x, int y, int type) {
        blocks[cellIndex(x, y)].type = (byte) type;
    }

    public int get(int x, int y) {
        return blocks[cellIndex(x, y)].type;
    }

    /**
     * Row-major index; with width 10, (3, 2) gives 23. Off-board coordinates give -1, and set,
     * get, getBlock and checkItemMiddle index blocks with the result directly, so they need
     * on-board coordinates.
     */
    private static int cellIndex(int x, int y) {
        if (x < 0 || x >= width || y < 0 || y >= height)
            return (-1);
        else
            return (y * width + x);
    }

    /**
     * Parses map.ini in strict order: a leading value, five evaSprite image records, tile and map
     * image names, four HUD image names, block size, type count, four flag tables, sprite type
     * records and 25 AnimPhases. Every value is consumed in sequence, so adding or removing a
     * field shifts everything after it.
     */
    public void readInit(InputStream is) {
        int tmp;
        // Set before parsing, so read() never calls readInit again, even if loading here fails
        // partway.
        readInitDone = true;
        tmp = Helfer.readNextInt(is);
        try {
            for (int i = 0; i <= AF_SMILE; i++) {
                // Each record is: image name, one value that is not used, frame width, frame
                // height and the reference offsets stored in hRPX and hRPY.
                String imageFile = Helfer.imagePath + Helfer.readNextString(is);
                tmp = Helfer.readNextInt(is);
                hW[i] = Helfer.readNextValue(is);
                hH[i] = Helfer.readNextValue(is);
                hRPX[i] = Helfer.readNextValue(is); // X
                hRPY[i] = Helfer.readNextValue(is); // Y
                hI[i] = Image.createImage(imageFile);
            }
            // evaSprite starts on the AF_DOWN image, with frames of hW[AF_DOWN] by hH[AF_DOWN]
            // pixels.
            evaSprite = new Sprite(hI[AF_DOWN], hW[AF_DOWN], hH[AF_DOWN]);
        } catch (IOException e) {
        }
        try {
            // The first name is the tile image and the second the overview map image; the map
            // image is read first so it is replaced on every call, while tilesImage is kept once
            // set.
            String filename = Helfer.imagePath + Helfer.readNextString(is);
            String filename2 = Helfer.imagePath + Helfer.readNextString(is);
            mapImage = Image.createImage(filename2);
            if (tilesImage == null) {
                tilesImage = Image.createImage(filename);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            energyImage = Image.createImage(Helfer.imagePath + Helfer.readNextString(is));
            energyBarImage = Image.createImage(Helfer.imagePath + Helfer.readNextString(is));
            timeImage = Image.createImage(Helfer.imagePath + Helfer.readNextString(is));
            timeNumbersImage = Image.createImage(Helfer.imagePath + Helfer.readNextString(is));
        } catch (IOException e) {
        }
        blockW = Helfer.readNextValue(is);
        blockH = Helfer.readNextValue(is);
        // Helfer receives copies and halves of the block size, so Helfer code uses the same cell
        // size as this board.
        Helfer.blockHeight = blockH;
        Helfer.halfBlockHeight = blockH / 2;
        Helfer.blockWidth = blockW;
        Helfer.halfBlockWidth = blockW / 2;
        // One array is allocated here and reused by every read(), which starts filling it again
        // from index 0.
        sL = new BoardSprite[256];

        typeCount = Helfer.readNextValue(is);
        moveOnFlags = new boolean[typeCount];
        surviveOnFlags = new boolean[typeCount];
        pitFlags = new boolean[typeCount];
        wallFlags = new boolean[typeCount];

        // Each flag table starts with one header value that is discarded, followed by typeCount
        // entries. An entry is true only when it equals 0x4A; any other value gives false.
        tmp = Helfer.readNextInt(is); // MOVEON
        for (int i = 0; i < typeCount; i++) {
            tmp = Helfer.readNextInt(is);
            if (tmp == 0x4A) {
                moveOnFlags[i] = true;
            } else {
                moveOnFlags[i] = false;
            }
        }
        tmp = Helfer.readNextInt(is); // SURVIVEON
        for (int i = 0; i < typeCount; i++) {
            tmp = Helfer.readNextInt(is);
            if (tmp == 0x4A) {
                surviveOnFlags[i] = true;
            } else {
                surviveOnFlags[i] = false;
            }
        }
        tmp = Helfer.readNextInt(is); // ISPIT
        for (int i = 0; i < typeCount; i++) {
            tmp = Helfer.readNextInt(is);
            if (tmp == 0x4A) {
                pitFlags[i] = true;
            } else {
                pitFlags[i] = false;
            }
        }
        tmp = Helfer.readNextInt(is); // ISWALL
        for (int i = 0; i < typeCount; i++) {
            tmp = Helfer.readNextInt(is);
            if (tmp == 0x4A) {
                wallFlags[i] = true;
            } else {
                wallFlags[i] = false;
            }
        }
        // A sprite record is a name, then a value that, if it equals 0x20, is followed by the
        // pushable value. Ten flags follow in fixed order (moveable, collectable, moveOn, pit,
        // jumper, randomMove, isGoal, isFrog, isTongue, dieOn) and then one trailing value. When
        // the first value is not 0x20 it is consumed, pushable is not assigned, and the record is
        // one value shorter.
        tmp = Helfer.readNextInt(is); // Sprites
        gSTL = new SpriteType[Helfer.readNextValue(is)];
        for (int i = 0; i < gSTL.length; i++) {
            String spriteFile = Helfer.readNextString(is);
            gSTL[i] = new SpriteType(spriteFile);
            tmp = Helfer.readNextInt(is); // Sprite
            if (tmp == 0x20) {
                tmp = Helfer.readNextInt(is); // Sprite
                if (tmp == 0x4A) {
                    gSTL[i].pushable = true;
                } else {
                    gSTL[i].pushable = false;
                }
            }
            tmp = Helfer.readNextInt(is); // Sprite
            if (tmp == 0x4A) {
                gSTL[i].moveable = true;
            } else {
                gSTL[i].moveable = false;
            }
            tmp = Helfer.readNextInt(is); // Sprite
            if (tmp == 0x4A) {
                gSTL[i].collectable = true;
            } else {
                gSTL[i].collectable = false;
            }
            tmp = Helfer.readNextInt(is); // Sprite
            if (tmp == 0x4A) {
                gSTL[i].moveOn = true;
            } else {
                gSTL[i].moveOn = false;
            }
            tmp = Helfer.readNextInt(is); // Sprite
            if (tmp == 0x4A) {
                gSTL[i].pit = true;
            } else {
                gSTL[i].pit = false;
            }
            tmp = Helfer.readNextInt(is); // Sprite
            if (tmp == 0x4A) {
                gSTL[i].jumper = true;
            } else {
                gSTL[i].jumper = false;
            }
            tmp = Helfer.readNextInt(is); // Sprite
            if (tmp == 0x4A) {
                gSTL[i].randomMove = true;
            } else {
                gSTL[i].randomMove = false;
            }
            tmp = Helfer.readNextInt(is); // Sprite
            if (tmp == 0x4A) {
                gSTL[i].isGoal = true;
            } else {
                gSTL[i].isGoal = false;
            }
            tmp = Helfer.readNextInt(is); // Sprite
            if (tmp == 0x4A) {
                gSTL[i].isFrog = true;
                // wait is the number of paintScreen frames between animation cycles; frog and
                // tongue types pause 20 frames before each new cycle.
                gSTL[i].wait = 20;
            } else {
                gSTL[i].isFrog = false;
            }
            tmp = Helfer.readNextInt(is); // Sprite
            if (tmp == 0x4A) {
                gSTL[i].isTongue = true;
                gSTL[i].wait = 20;
            } else {
                gSTL[i].isTongue = false;
            }
            tmp = Helfer.readNextInt(is); // Sprite
            if (tmp == 0x4A) {
                gSTL[i].dieOn = true;
            } else {
                gSTL[i].dieOn = false;
            }
            tmp = Helfer.readNextInt(is); // Sprite
            gSTL[i].initMask();
        }

        // The read order here, not the declaration order, must match map.ini: each group is stored
        // R, L, U, D.
        hSR = Helfer.loadAnimPhase(is);
        hSL = Helfer.loadAnimPhase(is);
        hSU = Helfer.loadAnimPhase(is);
        hSD = Helfer.loadAnimPhase(is);
        hR = Helfer.loadAnimPhase(is);
        hL = Helfer.loadAnimPhase(is);
        hU = Helfer.loadAnimPhase(is);
        hD = Helfer.loadAnimPhase(is);
        hPR = Helfer.loadAnimPhase(is);
        hPL = Helfer.loadAnimPhase(is);
        hPU = Helfer.loadAnimPhase(is);
        hPD = Helfer.loadAnimPhase(is);
        hGR = Helfer.loadAnimPhase(is);
        hGL = Helfer.loadAnimPhase(is);
        hGU = Helfer.loadAnimPhase(is);
        hGD = Helfer.loadAnimPhase(is);
        hA = Helfer.loadAnimPhase(is);
        hJR = Helfer.loadAnimPhase(is);
        hJL = Helfer.loadAnimPhase(is);
        hJU = Helfer.loadAnimPhase(is);
        hJD = Helfer.loadAnimPhase(is);
        hTR = Helfer.loadAnimPhase(is);
        hTL = Helfer.loadAnimPhase(is);
        hTU = Helfer.loadAnimPhase(is);
        hTD = Helfer.loadAnimPhase(is);
        dispCorX = (getBlockW()-2*(NutsGameCanvas.screenWidth % getBlockW()))-getBlockW()/2;
        dispCorY = (getBlockH()-2*(NutsGameCanvas.screenHeight % getBlockH()))-getBlockH()/2;
        dispCorX = -12;
        dispCorY = -12;
        // The stream is closed here, so callers pass a fresh stream and must not reuse it.
        try {
            is.close();
        } catch (IOException e) {
        }
    }

    /**
     * Parses level.ini: the depth flag, the level count, a player count and one time per level.
     * Only the first level's record also carries a name offset, a name length, the object type
     * table and the block type table.
     */
    public void readLevelInit(InputStream is) {
        levelDataDepth16 = Helfer.readNextInt(is);
        numLevel = Helfer.readNextInt(is);
        int numPlayers = Helfer.readNextInt(is);
        // One entry per level; read() looks up entry level - 1.
        levelTimes = new int[numLevel];
        for (int l = 0; l < numLevel; l++) {
            levelTimes[l] = (int) Helfer.readNextInt2(is);
            if (l == 0) {
                // Name offset, name length and the masks are read only to step over them in the
                // stream.
                long nameoffset = Helfer.readNextInt2(is);
                long nameLength = Helfer.readNextInt2(is);
                long numObjects = Helfer.readNextInt2(is);
                long objectMask = Helfer.readNextInt(is);
                objectTypes = new int[(int)numObjects];
                for (int i=0;i<numObjects;i++) {
                    // Values are cast through byte, so any entry above 127 becomes negative; for
                    // example 200 becomes -56.
                    objectTypes[i]= (byte)Helfer.readNextInt(is);
                }
                numObjects = Helfer.readNextInt2(is);
                objectMask = Helfer.readNextInt(is);
                blockTypes = new int[(int)numObjects];
                for (int i=0;i<numObjects;i++) {
                    blockTypes[i]= (byte)Helfer.readNextInt(is);
                }
            }
        }
        try {
            is.close();
        } catch (IOException e) {
        }
    }

    /**
     * Sets up one level from is, after resetting moveDir, energy, dead, solved, spriteCount and
     * aktFile. It reads the tile layer, a map type, an optional extra value, the object list and
     * an optional furniture section, then places evaSprite and links the sprites.
     */
    public void read(InputStream is) { // TileMap
        moveDir = 0xFE;
        evaEnergy = EVAMAXENERGY;
        dead = false;
        solved = false;
        spriteCount = 0;
        aktFile = AF_DOWN;
        // level.ini comes first because the cell loop below needs levelDataDepth16 and blockTypes,
        // and map.ini supplies the flag tables and sprite types that the loop and the object list
        // also need.
        if (readInitDone == false) {
            readLevelInit(getClass().getResourceAsStream("level.ini"));
            readInit(getClass().getResourceAsStream("map.ini"));
        }
        // NutsGameCanvas.level is used as a 1-based level number. Level 1 reads levelTimes[0].
        timeLeft = levelTimes[NutsGameCanvas.level - 1];
        long bitmask = 0;
        long val = 0;
        int mask = 0;
        // First header value; the later map-type read replaces it before it is tested.
        bitmask = Helfer.readNextInt2(is);

        // Leveldaten
        width = Helfer.readNextInt(is);
        height = Helfer.readNextInt(is);
        mask = Helfer.readNextInt(is);
        int cnt = 0;

        // width and height above come from the tile section header. mapTiles uses the same grid
        // with cells mapScale times smaller, for example 24 / 3 = 8 pixels.
        blocks = new Block[width * height];
        tiles = new TiledLayer(width, height, tilesImage, getBlockW(), getBlockH());
        mapTiles = new TiledLayer(width, height, mapImage, getBlockW() / mapScale, getBlockH() / mapScale);

        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                // Cells are read row by row, x fastest, so the stream order must match the
                // row-major blocks index.
                if (levelDataDepth16 == 0x4A) {
                    val = Helfer.readNextInt2(is);
                } else {
                    val = Helfer.readNextInt(is);
                }
                int cIndex = cellIndex(x, y);
                // A value of 0, or one outside 1 to blockTypes.length, leaves the tile cell at 0
                // and the blocks entry null. Otherwise the value is the tile image index, and
                // value - 1 selects the block type; for example a value of 3 with blockTypes[2] =
                // 1 gives type 1 and the flags of entry 1, so every block type must be below
                // typeCount.
                if (val != 0) {
                    if (val > 0 && val <= blockTypes.length) {
                        tiles.setCell(x,y,(int)val);
                        blocks[cIndex] = new Block();
                        blocks[cIndex].type = (byte) blockTypes[(int)(val-1)];
                        blocks[cIndex].moveOn = moveOnFlags[blocks[cIndex].type];
                        blocks[cIndex].surviveOn = surviveOnFlags[blocks[cIndex].type];
                        blocks[cIndex].isPit = pitFlags[blocks[cIndex].type];
                        blocks[cIndex].isWall = wallFlags[blocks[cIndex].type];
                    }
                }
            }

        // Map type; a value above 2 means a furniture section follows the object list.
        bitmask = Helfer.readNextInt2(is); // Maptyp

        // This value exists only in the wide format and is discarded.
        if (levelDataDepth16 == 0x4A) {
                mask = Helfer.readNextInt(is);
        }
        // Objects
        mask = Helfer.readNextInt(is);
        // The object section has its own width and height header, and these replace the board size
        // used from here on.
        width = Helfer.readNextInt(is);
        height = Helfer.readNextInt(is);
        mask = Helfer.readNextInt(is);
        int x, y;
        long j = 0;
        long type;
        // Objects come as (cell index, type) pairs, with the type stored one higher than the
        // objectTypes index. The list ends when the adjusted type is 0xFE or the index is 0xFFFF.
        j = Helfer.readNextInt2(is);

        if (levelDataDepth16 == 0x4A) {
            type = Helfer.readNextInt2(is) - 1;
        } else {
            type = Helfer.readNextInt(is) - 1;
        }
        while (type != 0xFE && j != 0xFFFF) {
            // Row-major decode with the object section width: with width 10, index 23 gives x 3, y
            // 2.
            x = (int) (j % width);
            y = (int) (j / width);
            // Starthoernchen
            type = objectTypes[(int)type];
            // After mapping through objectTypes, 1 marks the start cell and any other value minus
            // 2 is a gSTL index; for example a mapped 6 becomes sprite type 4.
            if (type == 1) {
                startX = x;
                startY = y;
            } else {
                type -= 2;
                // Types 4, 7 and 10 reuse the image of gSTL[11] rotated or mirrored, and type 5
                // reuses gSTL[9] mirrored. Every other type uses its own image, while the type
                // number and so the flags stay those of the original type.
                if (type >= 0 && type <= gSTL.length) {
                    if (type == 4) {
                        int w = gSTL[11].image.getWidth() / gSTL[11].width;
                        int h = gSTL[11].image.getHeight() / gSTL[11].height;
                        sL[spriteCount] = new BoardSprite(gSTL[11].image, gSTL[11].image.getWidth()
                                / w, gSTL[11].image.getHeight() / h);
                        sL[spriteCount].setTransform(Sprite.TRANS_ROT90);

                    } else {
                        if (type == 7) {
                            int w = gSTL[11].image.getWidth() / gSTL[11].width;
                            int h = gSTL[11].image.getHeight() / gSTL[11].height;
                            sL[spriteCount] = new BoardSprite(gSTL[11].image, gSTL[11].image.getWidth()
                                    / w, gSTL[11].image.getHeight() / h);
                            sL[spriteCount].setTransform(Sprite.TRANS_MIRROR_ROT180);
                        } else {
                            if (type == 10) {
                                int w = gSTL[11].image.getWidth()
                                        / gSTL[11].width;
                                int h = gSTL[11].image.getHeight()
                                        / gSTL[11].height;
                                sL[spriteCount] = new BoardSprite(gSTL[11].image,
                                        gSTL[11].image.getWidth() / w,
                                        gSTL[11].image.getHeight() / h);
                                sL[spriteCount].setTransform(Sprite.TRANS_MIRROR_ROT270);
                            } else {
                                if (type == 5) {
                                    int w = gSTL[9].image.getWidth() / gSTL[9].width;
                                    int h = gSTL[9].image.getHeight() / gSTL[9].height;
                                    sL[spriteCount] = new BoardSprite(gSTL[9].image,
                                            gSTL[9].image.getWidth()
                                            / w, gSTL[9].image.getHeight() / h);
                                    sL[spriteCount].setTransform(Sprite.TRANS_MIRROR);
                                } else {
                                    // w is the number of frames across, and width / w gives the
                                    // frame width back; a 96-pixel image with width 24 gives 4
                                    // frames of 24, and a 100-pixel image gives 4 frames of 25
                                    // because of integer division.
                                    int w = gSTL[(int)type].image.getWidth()
                                            / gSTL[(int)type].width;
                                    int h = gSTL[(int)type].image.getHeight()
                                            / gSTL[(int)type].height;
                                    sL[spriteCount] = new BoardSprite(
                                            gSTL[(int)type].image,
                                            gSTL[(int)type].image.getWidth() / w,
                                            gSTL[(int)type].image.getHeight() / h);

                                }
                            }
                        }
                    }
                    // The original type index is kept even when the image was borrowed, so
                    // getMask, refX/refY and animPhases below come from gSTL[type].
                    sL[spriteCount].type = (byte) (type);
                    sL[spriteCount].bitMask = gSTL[(int)type].getMask();

                    // Pixel position is the cell times the block size plus the type's reference
                    // offset; cell (3, 2) with 24-pixel blocks and refX 0, refY -8 gives (72, 40).
                    sL[spriteCount].setPosition(x * getBlockW() + gSTL[(int)type].refX, y
                            * getBlockH() + gSTL[(int)type].refY);
                    sL[spriteCount].setBoardPos(x, y);
                    sL[spriteCount].moveTo(x, y, 0, 0);
                    // Each sprite starts on the first animation phase of its type.
                    sL[spriteCount].setFrameSequence(gSTL[sL[spriteCount].type].animPhases[0].phase);
                    spriteCount++;
                }
            }
            j = Helfer.readNextInt2(is);

            if (levelDataDepth16 == 0x4A) {
                type = Helfer.readNextInt2(is) - 1;
            } else {
                type = Helfer.readNextInt(is) - 1;
            }
        }
        // Moebel
        if (bitmask > 2) {
            // Furniture values are read only to advance the stream; none of them is stored.
            width = Helfer.readNextInt(is);
            height = Helfer.readNextInt(is);
            mask = Helfer.readNextInt(is);
            j = Helfer.readNextInt2(is);

            if (levelDataDepth16 == 0x4A) {
                j = Helfer.readNextInt2(is);
            } else {
                j = Helfer.readNextInt(is);
            }
        }
        evaSprite.setRefPixelPosition(0, 0);

        // evaSprite sits at the screen center offset by the AF_DOWN reference point; the view
        // scrolls the tiles and sprites around it instead of moving it.
        evaSprite.setPosition(NutsGameCanvas.centerX + hRPX[AF_DOWN], NutsGameCanvas.centerY + hRPY[AF_DOWN]);
        NutsGameCanvas.startEvaAnimation(hSD.phase, 0x15, 0, AF_DOWN);
        hOPX = evaSprite.getX();
        hOPY = evaSprite.getY();
        // These values replace the getX/getY reads above, so the effect anchor uses
        // dispCorX/dispCorY instead of the sprite's position.
        hOPX = NutsGameCanvas.centerX + dispCorX;
        hOPY = NutsGameCanvas.centerY + dispCorY;
        evaSprite.setVisible(true);
        // Links the sprites in index order, ready for sortSpritesY on the first paint.
        initSpriteList();
    }

    /**
     * Per frame: counts down blinking, runs one sort pass, updates the view easing, scrolls and
     * paints tiles, then walks the sprites in list order. It handles deaths between frogs or
     * random movers and dieOn sprites, and paints sprites and their overlays, with evaSprite drawn
     * among them. The energy bar and time are drawn last.
     */
    public void paintScreen() {
        boolean paintHornie = false;
        if (blinkingTime > 0) {
            blinkingTime--;
        }
        // One bubble pass per frame; an out-of-order list can take several frames to settle, so
        // the order used below is close to, but not always exactly, y order.
        sortSpritesY();
        // Direction index for the offset tables; while moveDir is 0xFE this is 254 % 4 = 2, which
        // is why the reset waits for moveDir to change.
        int moveDirMod4 = moveDir % 4;
        if (deCentralRunning) {
            if (deRunI) {
                if (moveDir != 0xFE) {
                    deRunI = false;
                    oldDeRunX = 0;
                    oldDeRunY = 0;
                    deRunCounter = DERUNSTEPS + 1;
                    oldMoveDirMod4 = moveDirMod4;
                    aktDeRunXR = 0;
                    aktDeRunYR = 0;
                    aktDeRunXD = 0;
                    aktDeRunYD = 0;
                    aktDeRunX = 0;
                    aktDeRunY = 0;
                }
            } else {
                // On a direction change the current offset becomes the part that fades out, and
                // the counter restarts so the new target grows in from near zero.
                if (moveDirMod4 != oldMoveDirMod4) {
                    oldDeRunX = aktDeRunX;
                    oldDeRunY = aktDeRunY;
                    deRunCounter = DERUNSTEPS + 1;
                    oldMoveDirMod4 = moveDirMod4;
                }
            }
            if (deCentralRunning && (deRunI == false)) {
                aktDeRunXR = aktDeRunX;
                aktDeRunYR = aktDeRunY;
                if (solved == false) {
                    // The old offset shrinks linearly to 0. With DERUNSTEPS 15 and oldDeRunX 30
                    // the step factor is 3000/15 = 200, giving 30 at counter 16, 30 - 200*8/100 =
                    // 14 at counter 8 and 0 at counter 1.
                    aktDeRunX = oldDeRunX - ((oldDeRunX * 100) / DERUNSTEPS)
                            * (DERUNSTEPS - (deRunCounter - 1)) / 100;
                    aktDeRunY = oldDeRunY - ((oldDeRunY * 100) / DERUNSTEPS)
                            * (DERUNSTEPS - (deRunCounter - 1)) / 100;
                    // Adds the target offset for the current direction, growing from about 0 when
                    // deRunCounter is DERUNSTEPS+1 to the full NutsGameCanvas.offsetX entry when deRunCounter is 1.
                    // The term NutsGameCanvas.offsetX/DERUNSTEPS is truncated, so the start value is only near zero.
                    aktDeRunX = aktDeRunX
                            + NutsGameCanvas.offsetX[moveDirMod4]
                            - (NutsGameCanvas.offsetX[moveDirMod4] / DERUNSTEPS)
                            * (deRunCounter - 1);
                    // Continuing the example with offsetX 45: the target term is 45 - 3*15 = 0 at
                    // counter 16, 45 - 3*7 = 24 at counter 8 and 45 at counter 1, so aktDeRunX
                    // goes 30, 38, 45.
                    aktDeRunY = aktDeRunY
                            + NutsGameCanvas.offsetY[moveDirMod4]
                            - (NutsGameCanvas.offsetY[moveDirMod4] / DERUNSTEPS)
                            * (deRunCounter - 1);
                    // The counter stops at 1, so once easing ends the offset holds at the full
                    // target.
                    if (deRunCounter > 1) {
                        deRunCounter--;
                    }
                } else {
                    // Once solved, only the old offset fades and no target is added, so the view
                    // settles back to a zero offset.
                    aktDeRunX = oldDeRunX - ((oldDeRunX * 100) / DERUNSTEPS)
                            * (DERUNSTEPS - (deRunCounter - 1)) / 100;
                    aktDeRunY = oldDeRunY - ((oldDeRunY * 100) / DERUNSTEPS)
                            * (DERUNSTEPS - (deRunCounter - 1)) / 100;
                    if (deRunCounter > 1) {
                        deRunCounter--;
                    }
                }
                // Per-frame change as previous minus current; moving things by -XD shifts them by
                // current minus previous, for example -(38 - 30) = -8 when aktDeRunX grows from 30
                // to 38.
                aktDeRunXD = aktDeRunXR - aktDeRunX;
                aktDeRunYD = aktDeRunYR - aktDeRunY;
            } else {
                // Until the first real move, the offset stays zero, so nothing is shifted.
                aktDeRunXR = 0;
                aktDeRunYR = 0;
                aktDeRunXD = 0;
                aktDeRunYD = 0;
            aktDeRunX = 0;
            aktDeRunY = 0;
            }
        }
        // Sprites snapped to their tile in doMove are moved by -aktDeRunXD/YD afterwards, like
        // the tiles here.
        animOffsetX = aktDeRunXD;
        animOffsetY = aktDeRunYD;
        if (deCentralRunning) {
            // Tiles are shifted by the same delta as the sprites and evaSprite, which keeps them
            // aligned on screen.
            tiles.move(-aktDeRunXD, -aktDeRunYD);
        }
        // Cell under evaSprite: the pixel point relative to the tile layer origin, divided by the
        // block size. With centerX 88, dispCorX -12, sprite width 24, hRPX 0, tiles at x -48,
        // offset 0 and 24-pixel blocks: (88 - 12 + 12 + 48) / 24 = 136 / 24 = 5.
        setTilePos((NutsGameCanvas.centerX + dispCorX + ((evaSprite.getWidth() / 2) + hRPX[aktFile])
                - tiles.getX() + aktDeRunX)
                / getBlockW(), (NutsGameCanvas.centerY + dispCorY + ((evaSprite.getHeight() / 2) + hRPY[aktFile])
                - tiles.getY() + aktDeRunY)
                / getBlockH());
        // Helfer receives the layer's pixel position, not the cell coordinates stored just above.
        Helfer.setTilePos(tiles.getX(), tiles.getY());
        tiles.paint(NutsGameCanvas.graphics);
        int i=0;
        int spriteIndex = 0;
        // Walks the linked list, not the array, so sprites are painted in the sorted order and
        // sprites lower on screen cover higher ones.
        for (i = 0; i < spriteCount; i++) {
            if (i == 0) {
                spriteIndex = firstSpriteIndex;
            } else {
                spriteIndex = sL[spriteIndex].nextSprite;
            }
            byte j= sL[spriteIndex].type;
            // Tongues, frogs and random movers are tested against every other sprite that is
            // neither a tongue nor a frog. If that sprite is on the same cell and its type is
            // dieOn, a tongue is hidden for this frame, while a frog or random mover dies; frog
            // types 5, 6, 9 and 12 also remove the tongue on the cell to their left, below, right
            // or above.
            if (gSTL[j].isTongue || gSTL[j].isFrog || gSTL[j].randomMove) {
                if (!sL[spriteIndex].done) {
                    // Made visible again each frame, so a tongue hidden by a dieOn sprite
                    // reappears once that sprite leaves its cell.
                    sL[spriteIndex].setVisible(true);
                    int ii = firstSpriteIndex;
                    for (int k = 0; k < spriteCount; k++) {
                        if (k == 0) {
                            ii = firstSpriteIndex;
                        } else {
                            ii = sL[ii].nextSprite;
                        }
                        byte jj = sL[ii].type;
                        if (!gSTL[jj].isTongue && !gSTL[jj].isFrog) {
                            if (ii != spriteIndex && !sL[spriteIndex].done && !sL[ii].done) {
                                if (sL[spriteIndex].boardPosY == sL[ii].boardPosY) {
                                    if (sL[spriteIndex].boardPosX == sL[ii].boardPosX) {
                                        if (gSTL[jj].dieOn) {
                                            if (gSTL[j].isTongue) {
                                                sL[spriteIndex].setVisible(false);
                                                break;
                                            } else {
                                                sL[spriteIndex].die();
                                                if (j == 5) {
                                                    removeTounge(sL[spriteIndex].boardPosX - 1,
                                                            sL[spriteIndex].boardPosY);
                                                }
                                                if (j == 6) {
                                                    removeTounge(sL[spriteIndex].boardPosX,
                                                            sL[spriteIndex].boardPosY + 1);
                                                }
                                                if (j == 9) {
                                                    removeTounge(sL[spriteIndex].boardPosX + 1,
                                                            sL[spriteIndex].boardPosY);
                                                }
                                                if (j == 12) {
                                                    removeTounge(sL[spriteIndex].boardPosX,
                                                            sL[spriteIndex].boardPosY - 1);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Hidden sprites without an overlay are neither painted nor moved, except tongues,
            // which below keep scrolling with the view and keep their wait and frame cycle
            // running, so they reappear in place and in step.
            if ((!sL[spriteIndex].isVisible())
                    && (sL[spriteIndex].addSprite == null)) {
                if (gSTL[j].isTongue) {
                    // move
                    if (sL[spriteIndex].isVisible()) {
                        sL[spriteIndex].doMove(spriteIndex);
                    }
                    if (deCentralRunning) {
                        sL[spriteIndex].move(-aktDeRunXD, -aktDeRunYD);
                    }
                    sL[spriteIndex].setBoardPos();
                    // wait counts frames between animation cycles. When the frame wraps back to 0,
                    // wait is reloaded from the type. Sprites flagged done are hidden at that point
                    // instead of starting a new cycle.
                    if ((sL[spriteIndex].wait == 0) || (sL[spriteIndex].done)) {
                        sL[spriteIndex].nextFrame();
                        if (sL[spriteIndex].getFrame() == 0) {
                            if (gSTL[j].wait != 0) {
                                sL[spriteIndex].wait = gSTL[j].wait;
                                if (sL[spriteIndex].done) {
                                    sL[spriteIndex].setVisible(false);
                                }
                            }
                        }
                    } else {
                        sL[spriteIndex].wait--;
                    }
                }
            } else {
                // Visible sprites move first; a hidden sprite still playing an overlay is handled
                // here too so the overlay finishes.
                if (sL[spriteIndex].isVisible()) {
                    sL[spriteIndex].doMove(spriteIndex);
                }
                if (sL[spriteIndex].checkIsOnBoard()) {
                    // evaSprite is painted once, just before the first visible sprite whose top
                    // lies more than 10 pixels below evaSprite's y, which places it behind that
                    // sprite and all later ones in the list.
                    if (sL[spriteIndex].isVisible() && paintHornie == false){
                        if ((sL[spriteIndex].getY() - sL[spriteIndex].getHeight()/2) > (evaSprite.getY()+10)){
                            paintHorn(); // painted behind this sprite
                            paintHornie = true;
                        }
                    }
                    if (deCentralRunning) {
                        sL[spriteIndex].move(-aktDeRunXD, -aktDeRunYD);
                    }
                    sL[spriteIndex].setBoardPosNoC();
                    if (sL[spriteIndex].mustBePainted() && sL[spriteIndex].isVisible()) {
                        sL[spriteIndex].paint(NutsGameCanvas.graphics);
                    }
                    // The overlay follows its sprite at addSpriteX/addSpriteY, advances one frame
                    // per paint and is dropped when its frame wraps to 0, so it plays exactly
                    // once.
                    if (sL[spriteIndex].addSprite != null) {
                        sL[spriteIndex].addSprite
                                .setPosition(sL[spriteIndex].getX()
                                        + sL[spriteIndex].addSpriteX,
                                        sL[spriteIndex].getY()
                                                + sL[spriteIndex].addSpriteY);
                        sL[spriteIndex].addSprite.paint(NutsGameCanvas.graphics);
                        sL[spriteIndex].addSprite.nextFrame();
                        if (sL[spriteIndex].addSprite.getFrame() == 0) {
                            sL[spriteIndex].addSprite = null;
                        }
                    }
                    // Only visible sprites advance frames here, but wait counts down even for a
                    // hidden sprite that reaches this branch.
                    if ((sL[spriteIndex].wait == 0) || (sL[spriteIndex].done))
                    {
                        if (sL[spriteIndex].isVisible()) {
                            sL[spriteIndex].nextFrame();
                            // danach wait>0 oder Startwert wait (bei letzter
                            // Animation=0, also kein neuer Zyklus)
                            if (sL[spriteIndex].getFrame() == 0) {
                                if (gSTL[j].wait != 0) {
                                    sL[spriteIndex].wait = gSTL[j].wait;
                                    if (sL[spriteIndex].done) {
                                        sL[spriteIndex].setVisible(false);
                                    }
                                }
                            }
                        }
                    } else {
                        sL[spriteIndex].wait--;
                    }
                }
            }
        }
        if (paintHornie == false) paintHorn(); // painted on top
        // Energy bar width is computed with integer division first: a 50-pixel bar at energy 7
        // shows 5 * 7 = 35 pixels, and a 45-pixel bar shows 4 * 7 = 28; at negative energy the bar
        // is not drawn.
        NutsGameCanvas.graphics.drawImage(energyImage,3,3,0);
        if (evaEnergy>=0){
            NutsGameCanvas.graphics.drawRegion(energyBarImage, 0,0, (energyBarImage.getWidth()/EVAMAXENERGY * evaEnergy),energyBarImage.getHeight(),0,14,10,0);
        }
        drawTime();
    }
    /**
     * Links sL[0..spriteCount-1] in index order, with -1 before the head and -2 after the tail,
     * and sets spriteNo to each index; with no sprites nothing is linked and the head stays 0.
     */
    public void initSpriteList(){
        int i;
        firstSpriteIndex=0;
        for (i=0;i<spriteCount;i++){
            if (i == 0) {
                sL[i].prevSprite=-1;
            }else{
                sL[i].prevSprite=i-1;
            }
            if (i == spriteCount-1) {
                sL[i].nextSprite=-2;
            }else{
                sL[i].nextSprite=i+1;
            }
            sL[i].spriteNo = i;
        }
    }

    /**
     * Walks the list once and swaps a node with its successor when its y is larger; after a swap
     * it jumps past the moved node. Example with y values A 30, B 10, C 20: the first frame swaps
     * A and B, gets B, A, C and stops; the next frame swaps A and C, giving B, C, A.
     */
    public void sortSpritesY() {
        int i = 0;
        int ii = 0;
        for (i = 0; i < spriteCount - 1; i++) {
            if (ii >=0){
                if (i == 0) {
                    ii = firstSpriteIndex;
                }else{
                    ii = sL[ii].nextSprite;
                }
                if (ii >= 0){
                    if (sL[ii].nextSprite >= 0) {
                        if (sL[ii].getY() > sL[sL[ii].nextSprite].getY()) {
                            int ppp=-1;
                            int pp=-1;
                            int p=sL[ii].nextSprite;
                            int prev=sL[ii].prevSprite;
                            if (p >= 0) {
                                ppp=sL[p].nextSprite;
                                pp=ii;
                            }
                            if (sL[ii].prevSprite >= 0) {
                                sL[sL[ii].prevSprite].nextSprite=p;
                            }
                            sL[ii].nextSprite=ppp;
                            sL[ii].prevSprite=p;
                            if (ppp >= 0) {
                                sL[ppp].prevSprite=ii;
                            }
                            if (p >= 0) {
                                sL[p].nextSprite=pp;
                                sL[p].prevSprite=prev;
                            }
                            // Only a swap at the first step can involve the head, so only then
                            // does firstSpriteIndex change.
                            if (i == 0) {
                                firstSpriteIndex = p;
                            }
                            ii=ppp;
                        }
                    }
                }
            }
        }
    }

    /**
     * Shifts evaSprite and its overlay by the same view delta as the tiles. While blinking, the
     * sprite is skipped when blinkingTime % 3 is 2; over the values 19 to 0 seen after
     * paintScreen's decrement, that hides it on 17, 14, 11, 8, 5 and 2.
     */
    public void paintHorn() {
        if (deCentralRunning) {
            evaSprite.move(-aktDeRunXD, -aktDeRunYD);
        }
        if (blinkingTime %3 <=1) evaSprite.paint(NutsGameCanvas.graphics);
        if (evaSpriteAdd != null) {
            if (deCentralRunning) {
                evaSpriteAdd.move(-aktDeRunXD, -aktDeRunYD);
            }
            evaSpriteAdd.paint(NutsGameCanvas.graphics);
            evaSpriteAdd.nextFrame();
            if (evaSpriteAdd.getFrame() == 0) {
                evaSpriteAdd = null;
            }
        }
    }

    /**
     * Draws three digits to the right of the time icon: timeLeft 125 gives 125/60 = 2, (5 - 5)/10
     * = 0 and 5, shown as 2, 0, 5.
     */
    public void drawTime() {
        NutsGameCanvas.graphics.drawImage(timeImage,NutsGameCanvas.screenWidth-timeImage.getWidth()-3,3,0);
        drawNumber(timeLeft/60,NutsGameCanvas.screenWidth-timeImage.getWidth()+4-3,9);
        drawNumber(((timeLeft % 60)-(timeLeft % 10))/10,NutsGameCanvas.screenWidth-timeImage.getWidth()+12-3,9);
        drawNumber(timeLeft % 10,NutsGameCanvas.screenWidth-timeImage.getWidth()+16-3,9);
    	
        
    }
    
    /**
     * Digits are 4 by 6 pixel cells in a horizontal strip; digit 7 is taken from x 28.
     */
    public void drawNumber(int zahl,int posX,int posY) {
       NutsGameCanvas.graphics.drawRegion(timeNumbersImage,zahl*4,0,4,6,0,posX,posY,0);
        
    }
    
    
    /**
     * Copies every non-empty tile cell into the overview map; empty cells keep their current map
     * value.
     */
    public void refreshMap() {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (tiles.getCell(x, y) > 0) {
                    mapTiles.setCell(x, y, tiles.getCell(x, y));
                }
            }
        }
    }

    /**
     * On the overview map, goals and the player marker show only while NutsGameCanvas.frameCount % 10 > 5, which is 4 of
     * every 10 ticks.
     */
    public void paintMap(int x, int y) {
        // x and y are offsets in map cells, so the map origin moves by whole mini cells.
        mapTiles.setPosition(x * (Helfer.blockWidth / mapScale),
                y * (Helfer.blockHeight / mapScale));
        mapTiles.paint(NutsGameCanvas.graphics);
        for (int i = 0; i < spriteCount; i++) {
            // liddleImages holds one mini icon per sprite type at column type + 1, with column 0
            // used for the marker at tilePosX/Y; with 8-pixel mini cells, type 3 is taken from x
            // 32.
            int xx = (sL[i].type + 1) * (Helfer.blockWidth / mapScale);
            int yy = 0;
            if (sL[i].isVisible()) {
                if ((!gSTL[sL[i].type].isGoal)
                        || (NutsGameCanvas.frameCount % 10 > 5)) {
                    NutsGameCanvas.graphics.drawRegion(SpriteType.liddleImages,
                            xx,
                            yy,
                            Helfer.blockWidth / mapScale,
                            Helfer.blockHeight / mapScale,
                            0,
                            Helfer.blockWidth / mapScale * (sL[i].boardPosX + x),
                            Helfer.blockHeight / mapScale * (sL[i].boardPosY + y),
                            0);
                }
            }
        }
        // The marker blinks in step with the goals, showing while frameCount % 10 is 6 to 9.
        if (NutsGameCanvas.frameCount % 10 > 5) {
            NutsGameCanvas.graphics.drawRegion(SpriteType.liddleImages, 0, 0,
                Helfer.blockWidth / mapScale,
                Helfer.blockHeight / mapScale, 0,
                Helfer.blockWidth / mapScale * (tilePosX + x),
                Helfer.blockHeight / mapScale * (tilePosY + y), 0);
        }
    }

    /**
     * Records the direction, scrolls the tile layer and every sprite by the same pixel amount,
     * then recomputes tilePosX/Y and each sprite's board cell so later checks use the new
     * positions.
     */
    public void move(int _x, int _y, int dir) {
        int i;
        moveDir = dir;
        tiles.move(_x, _y);
        setTilePos((NutsGameCanvas.centerX + dispCorX + ((evaSprite.getWidth() / 2) + hRPX[aktFile])
                - tiles.getX() + aktDeRunX)
               / getBlockW(), (NutsGameCanvas.centerY + dispCorY + ((evaSprite.getHeight() / 2) + hRPY[aktFile])
               - tiles.getY() + aktDeRunY)
               / getBlockH());
        Helfer.setTilePos(tiles.getX(),tiles.getY());
        
        for (i = 0; i < spriteCount; i++) {
            sL[i].move(_x, _y);
            sL[i].setBoardPosNoC();
        }
    }

    /**
     * Tests stepping onto (x, y) with direction (_x, _y); the cell must be on the board and hold a
     * Block. A wall cell costs LOOSEENERGY but does not block. Each sprite there that is not
     * moveOn is asked to move one cell onward at four times the step; if one cannot, the step is
     * refused, and a moveable or pushable sprite that is idle and has no overlay gets a dust
     * overlay.
     */
    public boolean check(int x, int y, int _x, int _y) {
        int i;
        if (getBlock(x, y).isWall) {
            hit(LOOSEENERGY);
        }
        for (i = 0; i < spriteCount; i++) {
            if ((x == sL[i].boardPosX) && (y == sL[i].boardPosY)) {
                if (!gSTL[sL[i].type].moveOn) {
                    if (!sL[i].moveTo(x + _x, y + _y, _x * 4, _y * 4)) {
                        if (gSTL[sL[i].type].moveable
                                || gSTL[sL[i].type].pushable) {
                            if ((sL[i].addSprite == null)
                                    &&(sL[i].moveSteps == 0)) {
                                sL[i].addSprite = new BoardSprite(SpriteType.dustImage, SpriteType.dustImage.getWidth() / 4, SpriteType.dustImage.getHeight());
                                sL[i].addSpriteX = -5;
                                sL[i].addSpriteY = 8;
                            }
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True only for a visible sprite on the cell that is not moveOn and not in the middle of a
     * move; sprites still moving do not block.
     */
    public static boolean isSpriteOn(int x, int y) {
        int i;
        for (i = 0; i < spriteCount; i++) {
            if ((sL[i].isVisible()) && (x == sL[i].boardPosX) && (y == sL[i].boardPosY)) {
                if (!gSTL[sL[i].type].moveOn){
                    if (sL[i].moveSteps == 0)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false if any visible sprite on the cell is not a random mover; an empty cell, or one
     * holding only random movers, returns true.
     */
    public static boolean canSpiderMoveOn(int x, int y) {
        int i;
        for (i = 0; i < spriteCount; i++) {
            if (sL[i].isVisible()) {
                if ((x == sL[i].boardPosX) && (y == sL[i].boardPosY)) {
                    if (!gSTL[sL[i].type].randomMove)
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * True when a visible sprite on the cell is pushable, moveable, a goal, a jumper or
     * collectable; any other visible sprite there does not count.
     */
    public static boolean isCubeOn(int x, int y) {
        int i;
        for (i = 0; i < spriteCount; i++) {
            if (sL[i].isVisible()) {
                if ((x == sL[i].boardPosX) && (y == sL[i].boardPosY)) {
                    if (gSTL[sL[i].type].pushable || gSTL[sL[i].type].moveable 
                            || gSTL[sL[i].type].isGoal || gSTL[sL[i].type].jumper ||gSTL[sL[i].type].collectable)
                        return true;

                }
            }
        }
        return false;
    }

    /**
     * Counts a sprite as on screen while any of it could show: with width 24, x of -24 counts and
     * -25 does not; the right and bottom edges allow x up to screenWidth and y up to screenHeight.
     */
    public boolean isSpriteOnScreen(int i) {
        if ((sL[i].getX() >= -sL[i].getWidth())
                && (sL[i].getY() >= -sL[i].getHeight())
                && (sL[i].getX() <= NutsGameCanvas.screenWidth) && (sL[i].getY() <= NutsGameCanvas.screenHeight))
            return true;
        else
            return false;
    }

    /**
     * checkItem runs on every call, and the middle-of-cell checks run only when hAPos is 0; the
     * result tells the caller which case ran.
     */
    public boolean isOnMiddle() {
        if (hAPos == 0) {
            checkItem();
            checkItemMiddle();
            return true;
        } else {
            checkItem();
            return false;
        }
    }

    /**
     * Swaps sL slots directly, leaving nextSprite, prevSprite and spriteNo as they were, then
     * applies the same tongue hiding and frog or random mover deaths as paintScreen, comparing
     * sprites by board cell.
     */
    public void sortTileList() {
        for (int i = 0; i < spriteCount; i++) {
            if (sL[i].mustBePainted()) {
                for (int ii = 0; ii < spriteCount; ii++) {
                    if (i != ii) {
                        if (sL[i].boardPosY < sL[ii].boardPosY) {
                            BoardSprite s1 = sL[i];
                            sL[i] = sL[ii];
                            sL[ii] = s1;
                        }
                        if (gSTL[sL[i].type].isTongue) {
                            if (sL[i].done == false) {
                                sL[i].setVisible(true);
                                if (sL[i].boardPosY == sL[ii].boardPosY) {
                                    if (sL[i].boardPosX == sL[ii].boardPosX) {
                                        if (gSTL[sL[ii].type].dieOn) {
                                            sL[i].setVisible(false);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (sL[i].boardPosY == sL[ii].boardPosY) {
                                if (sL[i].boardPosX == sL[ii].boardPosX) {
                                    if (gSTL[sL[i].type].dieOn) {
                                        if (sL[i].isVisible()) {
                                            if (sL[ii].done == false) {
                                                if (gSTL[sL[ii].type].randomMove) {
                                                    sL[ii].die();
                                                }
                                                if (gSTL[sL[ii].type].isFrog) {
                                                    sL[ii].die();
                                                    if (sL[ii].type == 5) {
                                                        removeTounge(sL[ii].boardPosX - 1,
                                                                sL[ii].boardPosY);
                                                    }
                                                    if (sL[ii].type == 6) {
                                                        removeTounge(sL[ii].boardPosX,
                                                                sL[ii].boardPosY + 1);
                                                    }
                                                    if (sL[ii].type == 9) {
                                                        removeTounge(sL[ii].boardPosX + 1,
                                                                sL[ii].boardPosY);
                                                    }
                                                    if (sL[ii].type == 12) {
                                                        removeTounge(sL[ii].boardPosX,
                                                                sL[ii].boardPosY - 1);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hiding alone is not enough: done also stops the tongue's later cycles from showing it again.
     */
    public void removeTounge(int x, int y) {
        // Every tongue on that cell is removed; other sprite types on it are left alone.
        for (int i = 0; i < spriteCount; i++) {
            if (sL[i].boardPosX == x && sL[i].boardPosY == y) {
                if (gSTL[sL[i].type].isTongue) {
                    sL[i].setVisible(false);
                    sL[i].done = true;
                }
            }
        }
    }

    /**
     * Runs with evaSprite centered on a cell and not jumping. The block under it decides survival:
     * surviveOn is safe, moveOn blocks of type other than 3 end in a dust death, and any other
     * block goes to die(). It then resets jumpers not under evaSprite and handles a collectable,
     * jumper or goal on its cell.
     */
    public void checkItemMiddle() {
        if (evaJump == 0) {
            // The cell must hold a Block; cells read as 0 have none.
            if (blocks[cellIndex(tilePosX, tilePosY)].surviveOn) {

            } else {
                if (blocks[cellIndex(tilePosX, tilePosY)].moveOn) {
                    if (blocks[cellIndex(tilePosX, tilePosY)].type != 3) {
                        evaSpriteAdd = new BoardSprite(SpriteType.dustImage, SpriteType.dustImage.getWidth()/4 , SpriteType.dustImage.getHeight());
                        evaSpriteAdd.setPosition(hOPX-4+ aktDeRunX, hOPY + 18 + aktDeRunY);
                        evaSprite.setVisible(false);
                        NutsGameCanvas.startEvaAnimation(hA.phase, 253, 0, AF_DOWN);
                        dead = true;
                        NutsGameCanvas.evaDirection = 253;
                        evaSprite.nextFrame();
                        solved = false;
                    } else {
                        die();
                    }
                } else {
                    die();
                }
            }
            for (int j = 0; j < spriteCount; j++) {
                if (gSTL[sL[j].type].jumper){
    			    if ((tilePosX != sL[j].boardPosX) || (tilePosY != sL[j].boardPosY)){
                        sL[j].setFrameSequence(gSTL[sL[j].type].animPhases[0].phase);
    			    }
                }
                if (tilePosX == sL[j].boardPosX && tilePosY == sL[j].boardPosY) {
                    if (gSTL[sL[j].type].collectable && sL[j].isVisible()) {
                        sL[j].setVisible(false);
			            // Energy is capped: at 7, a collectable gives 12, which is cut back to 10.
			            evaEnergy = evaEnergy + FINDENERGY;
			            if (evaEnergy > EVAMAXENERGY) evaEnergy = EVAMAXENERGY;
                    }
                    if (gSTL[sL[j].type].jumper) {
                    	// Removes checkItem's lift before the jump starts, so the jump begins from
                    	// the normal height.
                    	if (evaUpOffset != 0){
                    		evaSprite.move(0,-evaUpOffset);
        					evaUpOffset=0;
                    	}
        				sL[j].setFrameSequence(gSTL[sL[j].type].animPhases[2].phase);
        				// Each case group shares one value of moveDir % 4 and starts the matching
        				// jump animation; any other moveDir value starts no jump and leaves
        				// evaJump at 0.
        				switch (moveDir) {
						case 0:
						case 4:
						case 20:
        					NutsGameCanvas.startEvaAnimation(hJU.phase, 4, 0, AF_JUMP);
        					evaJump=hJU.phase.length+1;
        					break;
						case 1:
						case 5:
						case 21:
        					NutsGameCanvas.startEvaAnimation(hJD.phase, 5, 0, AF_JUMP);
        					evaJump=hJD.phase.length+1;
        					break;
						case 2:
						case 6:
						case 22:
        					NutsGameCanvas.startEvaAnimation(hJL.phase, 6, Sprite.TRANS_MIRROR, AF_JUMP);
        					evaJump=hJL.phase.length+1;
        					break;
						case 3:
						case 7:
						case 23:
        					NutsGameCanvas.startEvaAnimation(hJR.phase, 7, 0, AF_JUMP);
        					evaJump=hJR.phase.length+1;
        					break;
        				}
                    }                
                    // A goal ends the level as solved, which also blocks any later die(); the
                    // smile animation is picked by an exact moveDir of 0 to 3, so other values
                    // start none.
                    if (gSTL[sL[j].type].isGoal) {
                        sL[j].setVisible(false);
                        solved = true;
                        if (moveDir == 0) {
                            NutsGameCanvas.startEvaAnimation(hGU.phase, 253, 0, AF_SMILE);
                        }
                        if (moveDir == 1) {
                            NutsGameCanvas.startEvaAnimation(hGD.phase, 253, 0, AF_SMILE);
                        }
                        if (moveDir == 2) {
                            NutsGameCanvas.startEvaAnimation(hGL.phase, 253, Sprite.TRANS_MIRROR, AF_SMILE);
                        }
                        if (moveDir == 3) {
                            NutsGameCanvas.startEvaAnimation(hGR.phase, 253, 0, AF_SMILE);
                        }
                        evaSprite.nextFrame();
                        // happyImage is cut into six rows, matching the indices in happyS.
                        evaSpriteAdd = new BoardSprite(happyImage, happyImage.getWidth(),
                                happyImage.getHeight() / 6);
                        evaSpriteAdd.setFrameSequence(happyS);
                        evaSpriteAdd.setPosition(hOPX - 20 + aktDeRunX,
                                hOPY - 35 + aktDeRunY);
                    }
                }
            }
        }
    }

    /**
     * Handles contact at any point of a move: jumpers lift evaSprite by 5 pixels once, dieOn
     * sprites kill, pits and active tongues cost energy, and a goal solves the level. Hidden
     * dieOn, pit and tongue sprites are ignored, but jumpers and goals are checked without a
     * visibility test.
     */
    public void checkItem() {
        if (evaJump == 0) {
            for (int i = 0; i < spriteCount; i++) {
                if (tilePosX == sL[i].boardPosX && tilePosY == sL[i].boardPosY) {
                    if (gSTL[sL[i].type].jumper && evaUpOffset == 0) {
                        evaUpOffset = -5;
                        evaSprite.move(0, evaUpOffset);
                    }
                    
                    if (gSTL[sL[i].type].dieOn && sL[i].isVisible()) {
                        die();
                    }
                    if (gSTL[sL[i].type].pit && sL[i].isVisible()) {
						hit(LOOSEENERGY);
                    }
                    if (gSTL[sL[i].type].isGoal) {
                        sL[i].setVisible(false);
                        solved = true;
                        if (moveDir == 0) {
                            NutsGameCanvas.startEvaAnimation(hGU.phase, 253, 0, AF_SMILE);
                        }
                        if (moveDir == 1) {
                            NutsGameCanvas.startEvaAnimation(hGD.phase, 253, 0, AF_SMILE);
                        }
                        if (moveDir == 2) {
                            NutsGameCanvas.startEvaAnimation(hGL.phase, 253, Sprite.TRANS_MIRROR, AF_SMILE);
                        }
                        if (moveDir == 3) {
                            NutsGameCanvas.startEvaAnimation(hGR.phase, 253, 0, AF_SMILE);
                        }
                        evaSprite.nextFrame();
                        evaSpriteAdd = new BoardSprite(happyImage, happyImage
                                .getWidth(), happyImage.getHeight() / 6);
                        evaSpriteAdd.setFrameSequence(happyS);
                        evaSpriteAdd.setPosition(hOPX - 20 + aktDeRunX, hOPY
                                - 35 + aktDeRunY);
                    }
                    if (gSTL[sL[i].type].isTongue) {
                        if (sL[i].isVisible()) {
                            // A tongue hurts only while its cycle runs (wait is 0) and its frame
                            // is past 1; the wait pause and the first two frames are harmless.
                            if (sL[i].wait==0 && sL[i].getFrame() >1) {
	                            	hit(LOOSEENERGY);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes one unit per call; at 0 or below it calls die(), which does nothing once the level is
     * solved.
     */
    public void time() {
        timeLeft--;
        if (timeLeft<=0) die();
        
    }
    /**
     * Damage and a new hit overlay apply only when not already blinking, so repeated hits within
     * BLINKINGDURATION frames cost nothing. The energy test runs either way, so energy already at
     * 0 or below still ends in die() while blinking.
     */
    private void hit(int damage){
        if (blinkingTime==0){
          evaSpriteAdd = new BoardSprite(hitImage, hitImage.getWidth()/5,hitImage.getHeight());
          evaSpriteAdd.setFrameSequence(hitS);
          evaSpriteAdd.setPosition(hOPX+(Helfer.getNextRandomInt(10))- 10+ aktDeRunX,hOPY+(Helfer.getNextRandomInt(10))+ aktDeRunY);
          evaEnergy = evaEnergy - damage;
          blinkingTime = BLINKINGDURATION;
      }
      if ((evaEnergy <= 0)&&(dead==false)) {
          die();
      } 
    }
    public void die() {
        if (solved == false) {
            // On a type 3 cell, evaSprite is hidden and a splash overlay plays; on any other cell
            // the collapse animation plays on the visible sprite. Both paths mark dead and set
            // evaDirection 253.
            if (getBlock(tilePosX,tilePosY).type != 3) {
                NutsGameCanvas.startEvaAnimation(hA.phase, 253, 0, AF_DOWN);
                dead = true;
                NutsGameCanvas.evaDirection = 253;
                evaSprite.nextFrame();
                solved = false;
            } else {
                evaSprite.setVisible(false);
                setEvaSplash();
                NutsGameCanvas.startEvaAnimation(hA.phase, 253, 0, AF_DOWN);
                dead = true;
                NutsGameCanvas.evaDirection = 253;
                evaSprite.nextFrame();
            }
        }
    }

    /**
     * Tiles the background image over the whole screen, then places the title images. Below 200
     * pixels of height, the horn image is centered and the logo sits at the bottom. Otherwise, if
     * the gap above a centered horn exceeds the logo height, the horn moves down by half the logo
     * and the logo sits just above it: screen 320, horn 200 and logo 40 give horn y 80 and logo y
     * 20.
     */
    public void paintTitelScreen() {
        if (titleLogoBackImage != null) {
            for (int yy = 0;yy<NutsGameCanvas.screenHeight;yy=yy+titleLogoBackImage.getHeight()){
                for (int xx = 0;xx<NutsGameCanvas.screenWidth;xx=xx+titleLogoBackImage.getWidth()){
                    NutsGameCanvas.graphics.drawRegion(titleLogoBackImage, 0,0, titleLogoBackImage.getWidth(),titleLogoBackImage.getHeight(),0,xx,yy,0);
                }
            }      
        }
        if (titleScreenOn) {
            if (titleHornImage != null) {
                if (NutsGameCanvas.screenHeight<200){
                    NutsGameCanvas.graphics.drawImage(titleHornImage,(NutsGameCanvas.screenWidth-titleHornImage.getWidth())/2,(NutsGameCanvas.screenHeight-titleHornImage.getHeight())/2,0);
                }else{
                    if ((NutsGameCanvas.screenHeight-titleHornImage.getHeight())/2>titleLogoImage.getHeight()){
                        NutsGameCanvas.graphics.drawImage(titleHornImage,(NutsGameCanvas.screenWidth-titleHornImage.getWidth())/2,(NutsGameCanvas.screenHeight-titleHornImage.getHeight()+titleLogoImage.getHeight())/2,0);
                    }else{
                        NutsGameCanvas.graphics.drawImage(titleHornImage,(NutsGameCanvas.screenWidth-titleHornImage.getWidth())/2,NutsGameCanvas.centerY-titleHornImage.getHeight()/2+titleLogoImage.getHeight()/2,0);
                    }
                } 
            }
            if (titleLogoImage != null) {
                if (NutsGameCanvas.screenHeight<200){
                    NutsGameCanvas.graphics.drawImage(titleLogoImage,(NutsGameCanvas.screenWidth-titleLogoImage.getWidth())/2,NutsGameCanvas.screenHeight-titleLogoImage.getHeight(),0);
                }else{
                    if ((NutsGameCanvas.screenHeight-titleHornImage.getHeight())/2>titleLogoImage.getHeight()){
                        NutsGameCanvas.graphics.drawImage(titleLogoImage,(NutsGameCanvas.screenWidth-titleLogoImage.getWidth())/2,(NutsGameCanvas.screenHeight-titleHornImage.getHeight())/2-titleLogoImage.getHeight(),0);
                    }else{
                        NutsGameCanvas.graphics.drawImage(titleLogoImage,(NutsGameCanvas.screenWidth-titleLogoImage.getWidth())/2,titleLogoImage.getHeight()/2,0);
                    }
                }
            }
        }
    }

    /**
     * Clears the screen first, so only the centered logo shows; nothing is drawn after the clear
     * when titleScreenOn is false.
     */
    public void paintWMTeam() {
        NutsGameCanvas.clearScreen();
        if (titleScreenOn){
            if (wmTeamLogo!= null) NutsGameCanvas.graphics.drawImage(wmTeamLogo,(NutsGameCanvas.screenWidth-wmTeamLogo.getWidth())/2,(NutsGameCanvas.screenHeight-wmTeamLogo.getHeight())/2,0);
        }
    }

    /**
     * Starts a four-frame dust overlay only if none is playing, so it never cuts off another
     * overlay.
     */
    public static void setEvaDust() {
        if (evaSpriteAdd == null) {
            evaSpriteAdd = new BoardSprite(SpriteType.dustImage, SpriteType.dustImage.getWidth()/4, SpriteType.dustImage.getHeight());
            evaSpriteAdd.setPosition(hOPX-6+aktDeRunX, hOPY+14+aktDeRunY);
        }
    }

    /**
     * Replaces any overlay already playing with an eight-frame splash.
     */
    public static void setEvaSplash() {
        evaSpriteAdd = new BoardSprite(SpriteType.splashImage, SpriteType.splashImage.getWidth()/8, SpriteType.splashImage.getHeight());
        evaSpriteAdd.setPosition(hOPX+aktDeRunX + 1, hOPY - 4+aktDeRunY);
    }

    /**
     * num is 0-based and split into groups of ten: 0 gives text[23] with 1, 12 gives text[24] with
     * 3, and 25 gives text[25] with 6; numbers from 30 up keep counting in the third group.
     */
    public static String getLevelName(int num) {
        String lvlName = "";
        if (num < 10) {
            lvlName = Helfer.text[23] + " " + (num + 1);
        } else if (num < 20) {
            lvlName = Helfer.text[24] + " " + (num  - 9);
        } else {
            lvlName = Helfer.text[25] + " " + (num - 19);
        }
        return lvlName;
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getBlockW() {
        return blockW;
    }

    public int getBlockH() {
        return blockH;
    }

    /**
     * Returns null for cells read as 0, and needs on-board coordinates because cellIndex's -1 is
     * used as the index directly.
     */
    public static Block getBlock(int x, int y) {
        return blocks[cellIndex(x, y)];
    }
}
