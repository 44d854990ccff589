/*
 * Runs a box-pushing puzzle on a tile grid. runGame steps through levels 1 to 50, loadLevel
 * decodes each level from Levels into grid, boxPos and playerPos, and playLevel reads keys,
 * animates moves and pushes, and ends the level when all three boxes sit on targets. All drawing
 * goes into the shared GameCanvas.buffer through graphics, and flush puts each finished frame on
 * screen before the next step. A pause menu from runMenu can restart, resume or quit the level.
 * Progress is kept as one byte, the next level to play, in a record store named Contriver.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameScreen {
    public byte level = 1;
    public int width = 0;
    public int height = 0;
    public int offsetY = 0;
    public int offsetX = 0;
    public int levelX;
    public int stepX;
    public int countX;
    /**
     * Direction code: 0 up, 1 down, 2 left, 3 right. It also picks the player's frames facing*3 to
     * facing*3+2 in the sprite strip.
     */
    public int facing = 2;
    /**
     * Cycles 0, 1, 2 during a move and is reset to 0 when the move ends.
     */
    public int animFrame = 0;
    /**
     * Pixels the player moves per animation frame; setMoveSpeed sets it.
     */
    public int moveStep = 0;
    /**
     * Pixel offset of the player, and of the pushed box, from its cell while a move animates; 0 at
     * rest.
     */
    public int moveOffsetY = 0;
    public int moveOffsetX = 0;
    /**
     * Index into boxPos of the box being pushed in the current move, or -1 when there is none.
     */
    public int pushedBox = -1;
    public Image crateImage;
    public Image crateOnTargetImage;
    public Image targetImage;
    public Image levelLabel;
    public Image stepsLabel;
    public Image countsLabel;
    public Image playerImage;
    /**
     * Indexed [x][y] and holds cell codes. Boxes are marked here too (2 or 5), so a box also
     * blocks a push into its cell.
     */
    public int grid[][];
    /**
     * Exactly three boxes, each stored as {x, y}.
     */
    public int boxPos[][];
    /**
     * Player cell as {x, y}; the player is never written into grid.
     */
    public int playerPos[];
    public Graphics graphics;
    /**
     * When true, the next paint also draws wall cells; paint clears it.
     */
    public boolean needsRedraw;
    public int columnX;
    public int rowY[];

    // UI
    public DigitPainter levelCounter;
    public DigitPainter stepCounter;
    public DigitPainter restartCounter;

    public GameScreen() {
        new Random(System.currentTimeMillis());
        needsRedraw = true;
        // Every draw targets the off-screen buffer; nothing shows until flush.
        graphics = GameCanvas.buffer.getGraphics();

        // If an image fails to load, the trace is printed and that field stays null.
        try {
            crateImage = Image.createImage("/bxs.png");
            crateOnTargetImage = Image.createImage("/bxh.png");
            targetImage = Image.createImage("/plc.png");
            playerImage = Image.createImage("/pf.png");
            Image.createImage("/dgts.png");
            levelLabel = Image.createImage("/lvl.png");
            stepsLabel = Image.createImage("/stps.png");
            countsLabel = Image.createImage("/cnts.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setMoveSpeed(false);
        levelCounter = new DigitPainter(true);
        stepCounter = new DigitPainter(false);
        restartCounter = new DigitPainter(true);
        // The HUD is a centred 120 px strip with 36 px slots for level, restarts and steps. For
        // screenWidth 176, levelX is 28, countX 64 and stepX 100.
        levelX = (ScreenConfig.screenWidth - 120) / 2;
        countX = levelX + 36;
        stepX = countX + 36;
        rowY = new int[3];
        columnX = (ScreenConfig.screenWidth - ScreenConfig.itemWidth) / 2;
        // Centres the three menu rows. For example, screenHeight 208 and itemHeight 20 give rows at
        // 74, 94 and 114, so the block spans 74..134 around 104.
        rowY[0] = ScreenConfig.screenHeight / 2 - ScreenConfig.itemHeight - ScreenConfig.itemHeight / 2;

        for (int i = 0; i < 2; i++) {
            rowY[i + 1] = rowY[i] + ScreenConfig.itemHeight;
        }
    }

    /**
     * Each menu image is a vertical strip of item-tall bands. Clipping to the row and drawing the
     * image k item heights above it shows band k, so row 0 shows band 8, row 1 band 1 and row 2
     * band 7. highlighted 0 takes the Down image and any other value the Up image. Language 0 uses
     * the ru images and every other value the eng images.
     */
    public final void drawMenuItem(int index, int highlighted) {
        graphics.setClip(columnX, rowY[index], ScreenConfig.itemWidth, ScreenConfig.itemHeight);

        if (ScreenConfig.language == 0) {
            if (index == 0) {
                graphics.drawImage(highlighted == 0 ? GameCanvas.ruDownImage : GameCanvas.ruUpImage, columnX, rowY[0] - ScreenConfig.itemHeight * 8, 0);
            }
            if (index == 1) {
                graphics.drawImage(highlighted == 0 ? GameCanvas.ruDownImage : GameCanvas.ruUpImage, columnX, rowY[1] - ScreenConfig.itemHeight, 0);
            }
            if (index == 2) {
                graphics.drawImage(highlighted == 0 ? GameCanvas.ruDownImage : GameCanvas.ruUpImage, columnX, rowY[2] - ScreenConfig.itemHeight * 7, 0);
            }
        } else {
            if (index == 0) {
                graphics.drawImage(highlighted == 0 ? GameCanvas.engDownImage : GameCanvas.engUpImage, columnX, rowY[0] - ScreenConfig.itemHeight * 8, 0);
            }
            if (index == 1) {
                graphics.drawImage(highlighted == 0 ? GameCanvas.engDownImage : GameCanvas.engUpImage, columnX, rowY[1] - ScreenConfig.itemHeight, 0);
            }
            if (index == 2) {
                graphics.drawImage(highlighted == 0 ? GameCanvas.engDownImage : GameCanvas.engUpImage, columnX, rowY[2] - ScreenConfig.itemHeight * 7, 0);
            }
        }
    }

    /**
     * Blocks until fire is pressed and returns the chosen row, 0..2. Up and down wrap around. The
     * press flags are cleared first so that a stale press cannot pick or move an item at once.
     */
    public final int runMenu(int index) {
        GameCanvas.firePressed = false;
        GameCanvas.upPressed = false;
        GameCanvas.downPressed = false;
        GameCanvas.instance.fillTiles();
        boolean chosen = false;
        boolean needsUpdate = true;

        while (!chosen) {
            GameCanvas.instance.delay(20);

            if (GameCanvas.upPressed) {
                index = index == 0 ? 2 : index - 1;
                needsUpdate = true;
                GameCanvas.upPressed = false;
            }

            if (GameCanvas.downPressed) {
                index = index == 2 ? 0 : index + 1;
                needsUpdate = true;
                GameCanvas.downPressed = false;
            }

            if (GameCanvas.firePressed) {
                chosen = true;
                GameCanvas.firePressed = false;
            }

            // All three rows are redrawn only after a change; the current row gets highlighted 1.
            if (needsUpdate) {
                for (int i = 0; i < 3; i++) {
                    if (index == i) {
                        drawMenuItem(i, 1);
                    } else {
                        drawMenuItem(i, 0);
                    }
                }
                flush();
                needsUpdate = false;
            }

            GameCanvas.instance.delay(20);
        }

        return index;
    }

    /**
     * lvl is 1-based. The old arrays are released and gc runs before the new ones are allocated,
     * so two levels are never held at once. A level must hold exactly three box cells (codes 2 or
     * 5), because boxPos has three slots. It must also be ringed by walls, since moves read cells
     * up to two steps from the player.
     */
    public final void loadLevel(int lvl, boolean newTiles) {
        needsRedraw = true;
        grid = boxPos = null;
        playerPos = null;
        System.gc();

        if (newTiles) {
            GameCanvas.instance.scrollTiles();
        }

        width = Levels.sizes[lvl - 1][0];
        height = Levels.sizes[lvl - 1][1];

        grid = new int[width][height];
        boxPos = new int[3][2];
        playerPos = new int[2];

        int boxCount = 0;
        int dataIndex = 0;

        // cell codes: 0 floor, 1 wall, 2 box, 3 target, 4 player start, 5 box on target
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Cells are stored row by row; with width 7, cell (2, 3) is at index 3*7+2 = 23.
                int data = Levels.cells[lvl - 1][y * width + x];

                switch (data) {
                    case 2:
                        grid[x][y] = 2;
                        boxPos[boxCount][0] = x;
                        boxPos[boxCount][1] = y;
                        boxCount++;
                        break;

                    case 5:
                        grid[x][y] = 5;
                        boxPos[boxCount][0] = x;
                        boxPos[boxCount][1] = y;
                        boxCount++;
                        break;

                    case 4:
                        // The start cell becomes plain floor, and the player is tracked only in
                        // playerPos.
                        grid[x][y] = 0;
                        playerPos[0] = x;
                        playerPos[1] = y;
                        break;

                    case 3:
                        grid[x][y] = 3;
                        break;

                    default:
                        grid[x][y] = data;
                        break;
                }
            }
        }

        // The top margin is a third of the free height, which leaves more room below for the HUD.
        // With screenHeight 208, 8 rows and tileSize 16, offsetY is (208-128)/3 = 26.
        offsetY = (ScreenConfig.screenHeight - (height * ScreenConfig.tileSize)) / 3;
        offsetX = (ScreenConfig.screenWidth - (width * ScreenConfig.tileSize)) / 2;
    }

    /**
     * Draws board, boxes, player and HUD over the buffer without clearing it. Floor under codes 0,
     * 2, 3 and 5 is drawn on every call, which wipes out where the player and a box stood in the
     * last frame. Walls are drawn only when needsRedraw is set; otherwise their earlier drawing
     * stays in the buffer.
     */
    public final void paint() {
        graphics.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (grid[x][y] == 0 || grid[x][y] == 2) {
                    graphics.drawImage(GameCanvas.tileImage, x * ScreenConfig.tileSize + offsetX, y * ScreenConfig.tileSize + offsetY, 0);
                }

                if (grid[x][y] == 3 || grid[x][y] == 5) {
                    graphics.drawImage(GameCanvas.tileImage, x * ScreenConfig.tileSize + offsetX, y * ScreenConfig.tileSize + offsetY, 0);
                    graphics.drawImage(targetImage, x * ScreenConfig.tileSize + offsetX, y * ScreenConfig.tileSize + offsetY, 0);
                }

                if (grid[x][y] == 1 && needsRedraw) {
                    graphics.drawImage(GameCanvas.tileTopImage, x * ScreenConfig.tileSize + offsetX, y * ScreenConfig.tileSize + offsetY, 0);
                }
            }
        }

        for (int i = 0; i < 3; i++) {
            // The box image follows the cell code. The pushed box gets the same move offset as the
            // player, so both slide together.
            Image img = grid[boxPos[i][0]][boxPos[i][1]] == 5 ? crateOnTargetImage : crateImage;
            graphics.drawImage(img, boxPos[i][0] * ScreenConfig.tileSize + offsetX + (pushedBox == i ? moveOffsetX : 0),
                    boxPos[i][1] * ScreenConfig.tileSize + offsetY + (pushedBox == i ? moveOffsetY : 0),
                    0);
        }

        // Player frames sit side by side in one strip. Clipping to a single tile and shifting the
        // strip left by frame times tileSize shows one frame. For example, facing 3 and animFrame
        // 1 give frame 10, shifted by 10*tileSize.
        graphics.setClip(playerPos[0] * ScreenConfig.tileSize + offsetX + moveOffsetX,
                playerPos[1] * ScreenConfig.tileSize + offsetY + moveOffsetY,
                ScreenConfig.tileSize, ScreenConfig.tileSize);

        graphics.drawImage(playerImage, (playerPos[0] * ScreenConfig.tileSize) + offsetX - (ScreenConfig.tileSize * (facing * 3 + animFrame)) + moveOffsetX,
                (playerPos[1] * ScreenConfig.tileSize) + offsetY + moveOffsetY,
                0);

        needsRedraw = false;
        graphics.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        // HUD labels sit 14 px above the bottom, and each number is drawn 12 px right of its
        // label.
        graphics.drawImage(levelLabel, levelX, ScreenConfig.screenHeight - 14, 0);
        graphics.drawImage(countsLabel, countX, ScreenConfig.screenHeight - 14, 0);
        graphics.drawImage(stepsLabel, stepX, ScreenConfig.screenHeight - 14, 0);
        levelCounter.drawNumber(graphics, levelX + 12, ScreenConfig.screenHeight - 14);
        restartCounter.drawNumber(graphics, countX + 12, ScreenConfig.screenHeight - 14);
        stepCounter.drawNumber(graphics, stepX + 12, ScreenConfig.screenHeight - 14);
    }

    /**
     * serviceRepaints blocks until the pending paint has run, so each animation frame is on screen
     * before the next one is drawn.
     */
    public final void flush() {
        GameCanvas.instance.repaint();
        GameCanvas.instance.serviceRepaints();
    }

    /**
     * hasProgress resumes from the saved level; otherwise play starts at 1. The loop ends once
     * level reaches 51 after the last level, or when playLevel returns false, either from Quit or
     * from the 100th restart.
     */
    public final void runGame(boolean hasProgress) {
        boolean exit = false;
        if (hasProgress) {
            level = loadProgress();
        } else {
            level = 1;
        }

        while (!exit && level < 51) {
            restartCounter.value = 0;
            levelCounter.value = level;
            stepCounter.value = 0;

            loadLevel(level, true);
            GameCanvas.instance.drawBackground();

            boolean completed = playLevel();

            if (!completed) {
                exit = true;
            }

            // Runs after every level, including one left through the menu.
            GameCanvas.instance.showLoading();
            System.gc();
        }
    }

    /**
     * The frame count per move is tileSize/moveStep. With tileSize 24, the slow step is 8 px (3
     * frames) and the fast push step 3 px (8 frames). tileSize must be at least 8 so that neither
     * step is 0.
     */
    public final void setMoveSpeed(boolean fast) {
        if (fast) {
            moveStep = ScreenConfig.tileSize / 8;
        } else {
            moveStep = ScreenConfig.tileSize / 3;
        }
    }

    /**
     * Returns true only when all boxes reach targets. Quit, or a 100th restart, returns false. The
     * input loop polls about every 50 ms.
     */
    public final boolean playLevel() {
        boolean done = false;
        boolean canMove = true;
        boolean success = false;

        paint();
        flush();

        while (!done) {
            int key = GameCanvas.instance.getLastKey();

            // The menu opens on star, on pound, or whenever Contriver.self.state is 2. It starts
            // on row 1 for that state, row 0 for star and row 2 for pound.
            if (key == Canvas.KEY_STAR || key == Canvas.KEY_POUND || Contriver.self.state == 2) {
                int startRow;
                if (Contriver.self.state == 2) {
                    startRow = 1;
                } else {
                    if (key == Canvas.KEY_STAR) {
                        startRow = 0;
                    } else {
                        startRow = 2;
                    }
                }

                switch (runMenu(startRow)) {
                    // Restart reloads the same level without scrolling tiles and counts the
                    // restart. The 100th restart ends the level with false.
                    case 0:
                        GameCanvas.instance.showLoading();
                        loadLevel(level, false);
                        GameCanvas.instance.drawBackground();
                        restartCounter.value++;

                        if (restartCounter.value == 100) {
                            done = true;
                        }

                        stepCounter.value = 0;
                        paint();
                        flush();
                        break;

                    case 1:
                        // The background is drawn over the board, so needsRedraw is set to get the
                        // walls painted again.
                        GameCanvas.instance.drawBackground();
                        needsRedraw = true;
                        paint();
                        flush();
                        break;

                    case 2:
                        done = true;
                        GameCanvas.instance.showLoading();
                        break;
                }
            }

            if (!done) {
                int action = GameCanvas.instance.getLastAction();

                // Facing is set even when the move is blocked.
                switch (action) {
                    // y grows downward. The UP, RIGHT and LEFT cases below follow the same steps
                    // along their own axis.
                    case Canvas.DOWN:
                        facing = 1;

                        if (grid[playerPos[0]][playerPos[1] + 1] != 1) {
                            boolean pushBox = true;

                            // A box in the target cell turns the move into a fast push. The push
                            // is allowed only if the cell beyond is floor (0) or an empty target
                            // (3), so a wall, a box or a box on a target behind it blocks the
                            // move.
                            for (int i = 0; i < 3; i++) {
                                if (boxPos[i][0] == playerPos[0] && boxPos[i][1] == playerPos[1] + 1) {
                                    setMoveSpeed(true);
                                    pushedBox = i;

                                    if (grid[playerPos[0]][playerPos[1] + 2] == 0 || grid[playerPos[0]][playerPos[1] + 2] == 3) {
                                        pushBox = true;
                                    } else {
                                        pushBox = false;
                                    }
                                }
                            }

                            if (!pushBox) {
                                canMove = false;
                            }

                            // Position and offsets change only after the animation, so each frame
                            // paints from the old cell plus the growing offset. With tileSize 24
                            // at slow speed, that is three frames of 8 px each, with a 30 ms pause
                            // between frames.
                            if (canMove) {
                                for (int i = 0; i < ScreenConfig.tileSize / moveStep; i++) {
                                    moveOffsetY += moveStep;
                                    animFrame = animFrame == 2 ? 0 : animFrame + 1;
                                    paint();
                                    flush();
                                    pause();
                                }

                                moveOffsetY = 0;
                                animFrame = 0;
                                playerPos[1]++;
                                stepCounter.value++;

                                if (pushedBox != -1) {
                                    // The cell left behind goes back from 5 to 3 or from 2 to 0,
                                    // and the cell entered becomes 5 if it was a target, else 2.
                                    // For example, a box pushed off a target onto floor turns 5,0
                                    // into 3,2.
                                    grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] = grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] == 5 ? 3 : 0;
                                    boxPos[pushedBox][1]++;
                                    grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] = grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] == 3 ? 5 : 2;
                                }
                            }

                            // Cleared whether or not the player moved, including when a blocked
                            // push had set it.
                            pushedBox = -1;
                        }

                        // Slow speed and canMove are restored so the next key starts fresh.
                        setMoveSpeed(false);
                        canMove = true;
                        paint();
                        flush();
                        break;

                    case Canvas.UP:
                        // Mirrors DOWN with y decreasing.
                        facing = 0;

                        if (grid[playerPos[0]][playerPos[1] - 1] != 1) {
                            boolean pushBox = true;

                            for (int i = 0; i < 3; i++) {
                                if (boxPos[i][0] == playerPos[0] && boxPos[i][1] == playerPos[1] - 1) {
                                    setMoveSpeed(true);
                                    pushedBox = i;

                                    if (grid[playerPos[0]][playerPos[1] - 2] == 0 || grid[playerPos[0]][playerPos[1] - 2] == 3) {
                                        pushBox = true;
                                    } else {
                                        pushBox = false;
                                    }
                                }
                            }

                            if (!pushBox) {
                                canMove = false;
                            }

                            if (canMove) {
                                for (int i = 0; i < ScreenConfig.tileSize / moveStep; i++) {
                                    moveOffsetY -= moveStep;
                                    animFrame = animFrame == 2 ? 0 : animFrame + 1;
                                    paint();
                                    flush();
                                    pause();
                                }

                                moveOffsetY = 0;
                                animFrame = 0;
                                playerPos[1]--;
                                stepCounter.value++;

                                if (pushedBox != -1) {
                                    grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] = grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] == 5 ? 3 : 0;
                                    boxPos[pushedBox][1]--;
                                    grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] = grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] == 3 ? 5 : 2;
                                }
                            }

                            pushedBox = -1;
                        }

                        setMoveSpeed(false);
                        canMove = true;
                        paint();
                        flush();
                        break;

                    case Canvas.RIGHT:
                        // Mirrors DOWN with x increasing.
                        facing = 3;

                        if (grid[playerPos[0] + 1][playerPos[1]] != 1) {
                            boolean pushBox = true;

                            for (int i = 0; i < 3; i++) {
                                if (boxPos[i][0] == playerPos[0] + 1 && boxPos[i][1] == playerPos[1]) {
                                    setMoveSpeed(true);
                                    pushedBox = i;

                                    if (grid[playerPos[0] + 2][playerPos[1]] == 0 || grid[playerPos[0] + 2][playerPos[1]] == 3) {
                                        pushBox = true;
                                    } else {
                                        pushBox = false;
                                    }
                                }
                            }

                            if (!pushBox) {
                                canMove = false;
                            }

                            if (canMove) {
                                for (int i = 0; i < ScreenConfig.tileSize / moveStep; i++) {
                                    moveOffsetX += moveStep;
                                    animFrame = animFrame == 2 ? 0 : animFrame + 1;
                                    paint();
                                    flush();
                                    pause();
                                }

                                setMoveSpeed(false);
                                moveOffsetX = 0;
                                animFrame = 0;
                                playerPos[0]++;
                                stepCounter.value++;

                                if (pushedBox != -1) {
                                    grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] = grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] == 5 ? 3 : 0;
                                    boxPos[pushedBox][0]++;
                                    grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] = grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] == 3 ? 5 : 2;
                                }
                            }

                            pushedBox = -1;
                        }

                        setMoveSpeed(false);
                        canMove = true;
                        paint();
                        flush();
                        break;

                    case Canvas.LEFT:
                        // Mirrors DOWN with x decreasing.
                        facing = 2;

                        if (grid[playerPos[0] - 1][playerPos[1]] != 1) {
                            boolean pushBox = true;

                            for (int i = 0; i < 3; i++) {
                                if (boxPos[i][0] == playerPos[0] - 1 && boxPos[i][1] == playerPos[1]) {
                                    setMoveSpeed(true);
                                    pushedBox = i;

                                    if (grid[playerPos[0] - 2][playerPos[1]] == 0 || grid[playerPos[0] - 2][playerPos[1]] == 3) {
                                        pushBox = true;
                                    } else {
                                        pushBox = false;
                                    }
                                }
                            }

                            if (!pushBox) {
                                canMove = false;
                            }

                            if (canMove) {
                                for (int i = 0; i < ScreenConfig.tileSize / moveStep; i++) {
                                    moveOffsetX -= moveStep;
                                    animFrame = animFrame == 2 ? 0 : animFrame + 1;
                                    paint();
                                    flush();
                                    pause();
                                }

                                moveOffsetX = 0;
                                animFrame = 0;
                                playerPos[0]--;
                                stepCounter.value++;

                                if (pushedBox != -1) {
                                    grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] = grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] == 5 ? 3 : 0;
                                    boxPos[pushedBox][0]--;
                                    grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] = grid[boxPos[pushedBox][0]][boxPos[pushedBox][1]] == 3 ? 5 : 2;
                                }
                            }

                            pushedBox = -1;
                        }

                        setMoveSpeed(false);
                        canMove = true;
                        paint();
                        flush();
                        break;
                }

                // Checked after every poll. The level number is raised before saving, so the save
                // holds the next level to play. Finishing level 50 makes it 51, which is not
                // saved, so the save stays at 50.
                if (allBoxesOnTargets()) {
                    if (level < 51) {
                        level++;
                        if (level != 51) {
                            saveProgress(level);
                        }
                    }
                    GameCanvas.instance.showMessageAndWait();
                    success = true;
                    done = true;
                }

                GameCanvas.instance.delay(50);
            }
        }

        return success;
    }

    /**
     * The store is deleted first so the new one holds a single record with ID 1, which is the
     * record loadProgress reads. Deleting fails when no store exists yet, and every failure here
     * is ignored, which leaves progress unsaved.
     */
    public final void saveProgress(byte data) {
        try {
            RecordStore.deleteRecordStore("Contriver");
        } catch (Exception e) {
        }

        byte[] array = new byte[1];
        try {
            RecordStore store = RecordStore.openRecordStore("Contriver", true);
            array[0] = data;
            store.addRecord(array, 0, 1);
            store.closeRecordStore();
        } catch (Exception e) {
        }
        System.gc();
    }

    /**
     * Opening with true creates an empty store when none exists. Record 1 is read only if it is
     * exactly one byte; in any other case the result is 1. Closing sits in its own try so it still
     * runs after a failed read.
     */
    public final byte loadProgress() {
        byte result = 1;
        RecordStore store = null;

        try {
            byte[] buffer = new byte[1];
            store = RecordStore.openRecordStore("Contriver", true);

            if (store.getNumRecords() > 0 && store.getRecordSize(1) == 1 && store.getRecord(1, buffer, 0) == 1) {
                result = buffer[0];
            }
        } catch (Exception e) {
        }

        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        System.gc();
        return result;
    }

    /**
     * Busy-waits about 30 ms between animation frames, spinning on the clock rather than sleeping.
     */
    public final void pause() {
        long start = System.currentTimeMillis();
        long end = start + 30L;

        while (start < end) {
            start = System.currentTimeMillis();

        }
    }

    /**
     * Counts boxes standing on code 5 cells. Each such box sets needsRedraw, so the next paint
     * also redraws walls. The result is true only when all three count.
     */
    public final boolean allBoxesOnTargets() {
        int count = 0;
        for (int i = 0; i < 3; i++) {
            if (grid[boxPos[i][0]][boxPos[i][1]] == 5) {
                count++;
                needsRedraw = true;
            }
        }

        if (count == 3) {
            return true;
        } else {
            return false;
        }
    }
}
