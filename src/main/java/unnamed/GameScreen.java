/*
 * Runs a cow-swinging jump game on a GameCanvas: one thread, started by startLoop, repeats
 * handleInput, then tick (every frameSkip passes), then render until running is cleared. The
 * Walker in cow both animates the character and, through cow.state, picks the screen: 8 is the
 * menu, 0 the round scores, 10 the countdown, 3 and 4 the swing and the flight, 9 the final
 * results, 11 name entry, 12 the submit prompt, 13 high scores, 14 the splash and 15 the pause or
 * status screen. Input handlers change cow.state, tick advances the swing and records each landing
 * in the static roundResults, and render draws the screen that the state names. cow is created
 * only in relayout, and handleInput, tick and render read it without a null check, so relayout
 * must run before the loop. Scores and settings come from two stores loaded in the constructor,
 * and a tournament result can be uploaded through OnlineSession and ScoreUploader.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends GameCanvas implements Runnable {
    /**
     * Count of tournaments started. startNewGame stores it in settings slot 0, and submitScore
     * sends it as the last field of the payload.
     */
    private int gamesStarted = 0;

    /**
     * Switches the gradient drawn by drawBackground on or off. It is toggled by menu id 22 and
     * sent as the second payload field.
     */
    private boolean backgroundOn = true;
    /**
     * The cow.state to restore when the pause or status screen (15) is left. Leaving that screen
     * resets it to 8, so a later exit goes back to the menu.
     */
    private int savedState = 8;
    /**
     * Text centred by drawStatusScreen. It is either "PAUSE" from hideNotify or an upload result
     * from submitScore.
     */
    private String statusText = "";

    /**
     * Glyph order shared by the three fonts: the width tables in the constructor list one width
     * per entry in this order. It is also the cycle that nextChar and previousChar step through
     * during name entry, and both wrap from '_' back to '1'.
     */
    private static final char[] alphabet = new char[] {
        '1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
        'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
        'U', 'V', 'W', 'X', 'Y', 'Z', '!', '?', '+', '_'};

    /**
     * Position in rankOrder of the player whose name is being entered. It starts at 0, which is
     * the top total.
     */
    private int rankIndex = 0;
    /**
     * Name being edited in place. '_' stands for a blank and is turned into a space on save. The
     * constructor replaces this default with settings slot 1.
     */
    public StringBuffer playerName = new StringBuffer("AAA");
    /**
     * Name stored for the top-ranked player. submitScore uploads it and falls back to the first
     * stored high-score name when it is empty.
     */
    public String lastName = "";
    public int cursorPos = 0;
    /**
     * The cursor may go up to this index, so names grow to one more character than this. From
     * "AAA", RIGHT appends '_' each time the cursor is at the end, until cursorPos is 8 and the
     * name has 9 characters.
     */
    public int maxNameLength = 8;

    /**
     * Both arrays are rebuilt with playerCount entries by computeRanking. playerTotals is indexed
     * by player; rankOrder lists player indexes from best total to worst.
     */
    private int[] playerTotals = new int[4];
    private int[] rankOrder = new int[4];

    /**
     * Countdown length in rendered frames. render shows READY at 80, STEADY at 50 and GO at 20,
     * and starts the swing when it reaches 0.
     */
    private static int initialCountdown = 80;
    private int countdown;
    /**
     * Drives the slide-in of names in drawRoundScores. It grows by 10 for each row drawn until it
     * reaches 500, and it is reset to 0 whenever the score list is shown anew.
     */
    public int listSlide = 0;

    private Graphics graphics;
    public static boolean gameActive = false;
    public static boolean practiceMode = true;
    public static int roundNumber = 0;
    public static int currentPlayer = 0;
    public static int playerCount = 1;
    /**
     * Distance scored by each player in each round, as roundResults[player][round]. This gives 4
     * players by 3 rounds, filled by onJumpLanded and cleared by startNewGame.
     */
    public static int[][] roundResults = new int[4][3];

    public static SoundPlayer soundPlayer;
    public static boolean soundOn = false;

    /**
     * Parallel arrays of 10 slots. A null Popup marks a free slot, and floatingLabels[i] holds the
     * text drawn at floatingTexts[i].
     */
    public Popup[] floatingTexts = new Popup[10];
    public String[] floatingLabels = new String[10];
    /**
     * Number of rendered frames during which menu and screen keys are ignored. render lowers it by
     * one per frame, and handlers set it to 5 after a selection or to 3 for repeatable moves such
     * as scrolling or changing a letter.
     */
    public int inputCooldown = 0;
    /**
     * Blocks timing presses until the cow next passes midIndex. tick clears it there, and each
     * accepted press or landing sets it again, so only one press counts per pass.
     */
    public boolean awaitingInput = true;
    public LayerManager layers = new LayerManager();
    public Scenery scenery = null;
    /**
     * Timing value for the player's presses. During a swing render raises it once per frame while
     * the cow is within 3 indexes of either end. In flight it comes from how many arc points
     * remain, and the pointer height in drawJumpIndicator shows it.
     */
    public int jumpPower = 0;
    /**
     * Flat RGB triples: entry i uses indexes 3i, 3i+1 and 3i+2. Only i from 1 to 100 are filled.
     */
    public static int[] gradientColors;
    public ScoreStore scores = new ScoreStore("MCMartha");
    public SettingsStore settings = new SettingsStore("MCMartha2");
    public int[] scoreValues;
    public String[] cowNames;

    /**
     * Key bits for the current pass: the polled getKeyStates value with the last pressed key
     * merged in.
     */
    private int keyStates = -1;
    /**
     * Game action from the latest keyPressed, or -1 if there is none. handleInput uses it once, so
     * a press that is released between two polls still counts.
     */
    private int pendingAction = -1;

    private MCMartha midlet = null;

    public static BitmapFont smallFont = null;
    public static BitmapFont mediumFont = null;
    public static BitmapFont largeFont = null;

    /**
     * baseY is the top of the menu and score lists, and lineSpacing is a third of the small font
     * height. relayout recomputes baseY for the new screen height.
     */
    public static int baseY;
    public static int lineSpacing;

    /**
     * Parallel to menuIds. Labels 12 to 14 are rewritten at run time: "LAST SCORE" becomes
     * "CONTINUE" once a tournament starts, and the sound and background entries show their current
     * state.
     */
    public static final String[] menuLabels = {
        "SWING", "SETTINGS", "HIGHSCORE", "HELP", "ABOUT", "EXIT",
        "TOURNAMENT", "TRAINING", "1X_", "2X_", "3X_", "4X_",
        "LAST SCORE", "SOUND ON", "BACKGROUND ON", "SHOW", "SUBMIT"};

    /**
     * The ids form a tree: the children of id n are the ids strictly between 10n and 10n+9. For
     * example, id 1 has children 11 and 12, and id 11 has children 111 to 115.
     */
    public static final int[] menuIds = {
        1, 2, 3, 4, 5, 6, 11, 12, 111, 112, 113, 114, 115, 21, 22, 31, 32};

    /**
     * 1 on the top level. Otherwise it is ten times the parent id, and drawMenu lists the ids in
     * [menuPage, menuPage+9). Opening id 11 sets it to 110 and shows ids 111 to 115.
     */
    public int menuPage = 1;
    /**
     * Number of items drawn on the current page, counted again by each drawMenu call.
     * handleMenuInput uses it to stop DOWN at the last item.
     */
    public int menuItemCount = 0;
    /**
     * Highlighted menu entry as its id minus one, so 0 selects id 1 and 110 selects id 111.
     */
    public static int selectedItem;
    public boolean running = false;
    /**
     * Target length of a loop pass. run sleeps for the rest of it, or 5 ms when the pass took
     * longer; it stays 0 (so every pass sleeps 5 ms) until drawMenu or the countdown sets 40.
     */
    public long frameDelayMs;
    public int screenWidth;
    public int screenHeight;

    /**
     * These initializers run before the constructor body, and Image.createImage throws IOException
     * for a missing resource; the constructor's throws clause passes that on.
     */
    private final Image smallFontImage = Image.createImage("/font_10.png");
    private final Image mediumFontImage = Image.createImage("/font_12.png");
    private final Image largeFontImage = Image.createImage("/font_14.png");
    private final Image logoImage = Image.createImage("/logo.png");

    public Walker cow = null;
    private Thread gameThread = null;
    /**
     * run calls tick once every frameSkip passes, while input and rendering happen on every pass.
     * tick sets it to 1 or 2 depending on the swing position.
     */
    private int frameSkip = 3;
    private final Image cowImage = Image.createImage("/cow.png");
    public static Sprite pointerSprite = null;
    private long frameEndTime;
    private long frameElapsed;
    private long frameStartTime;
    private OnlineSession onlineSession = new OnlineSession();
    /**
     * Number of arc points computed at launch. render compares it with cow.pathPosition to tell
     * how near the landing is.
     */
    private int arcIndex;

    /**
     * super(false) keeps key events enabled on the GameCanvas, which keyPressed needs in order to
     * be called.
     */
    public GameScreen(MCMartha midletInstance) throws Exception {
        super(false);

        countdown = initialCountdown;
        midlet = midletInstance;
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();

        // One width per glyph in alphabet order. BitmapFont uses the table to measure and place
        // each glyph in the strip image.
        int[] largeWidths = new int[] {
            6, 6, 7, 8, 7, 7, 8, 8, 8, 8,
            9, 9, 8, 11, 8, 8, 10, 11, 5, 6,
            10, 7, 11, 9, 10, 9, 10, 10, 8, 9,
            10, 10, 14, 10, 9, 9, 6, 7, 8, 20};
        largeFont = new BitmapFont(largeFontImage, alphabet, largeWidths, 3);

        int[] mediumWidths = new int[] {
            5, 6, 6, 7, 6, 6, 6, 7, 7, 8,
            7, 8, 7, 10, 7, 7, 8, 9, 5, 5,
            9, 6, 11, 9, 9, 8, 9, 8, 7, 7,
            9, 8, 12, 9, 9, 8, 5, 6, 7, 17};
        mediumFont = new BitmapFont(mediumFontImage, alphabet, mediumWidths, 3);

        // The small font has 43 glyphs, three more than alphabet: '>', '<' and '*', used by
        // footers such as "<BACK", "*SELECT" and "<NO  YES>".
        int[] smallWidths = new int[] {
            4, 5, 5, 6, 5, 5, 5, 6, 6, 6,
            6, 7, 6, 9, 6, 5, 7, 8, 4, 5,
            7, 5, 9, 8, 8, 7, 8, 7, 6, 6,
            8, 6, 10, 7, 6, 6, 4, 5, 5, 20, 12, 12, 12};
        char[] smallChars = new char[] {
            '1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X', 'Y', 'Z', '!', '?', '+', '_', '>', '<', '*'};
        smallFont = new BitmapFont(smallFontImage, smallChars, smallWidths, 3);
        // With this spacing, each list row in drawMenu and drawRoundScores sits a third of a small
        // line below baseY plus a whole number of large-font heights.
        lineSpacing = smallFont.getHeight() / 3;

        // Scenery builds its layers before they are added. LayerManager paints index 0 on top, so
        // the first layer appended is drawn over the second.
        scenery = new Scenery(this.getWidth(), this.getHeight());
        scenery.build();
        layers.append(Scenery.skyLayer());
        layers.append(Scenery.groundLayer());

        // Builds the sky gradient from entry 100 down to 1, starting at (200,200,255). Each step
        // takes 3 from red and green and 1 from blue, and a channel at 3 or below drops to 0.
        // Entry 99 is (197,197,254), red and green reach 0 from entry 33 on, and entry 1 is
        // (0,0,156). Entry 0 stays black.
        int[] gradient = new int[364];
        int red = 200;
        int green = 200;
        int blue = 255;
        for (int i = 100; i > 0; i--) {
            gradient[i * 3] = red;
            gradient[(i * 3) + 1] = green;
            gradient[(i * 3) + 2] = blue;

            if (blue > 3) {
                blue -= 1;
            } else {
                blue = 0;
            }
            if (green > 3) {
                green -= 3;
            } else {
                green = 0;
            }
            if (red > 3) {
                red -= 3;
            } else {
                red = 0;
            }
        }

        gradientColors = gradient;

        selectedItem = 0;
        // Puts the list top three large-font lines above the middle of the screen.
        baseY = screenHeight / 2;
        baseY -= largeFont.getHeight() * 3;

        // The pointer image is cut into 32x32 frames, and frame 7 is the one drawn by
        // drawJumpIndicator.
        pointerSprite = new Sprite(Scenery.pointerImage, 32, 32);
        pointerSprite.setFrame(7);

        // Settings slot 0 holds the games-started count and slot 1 the player name. A missing or
        // non-numeric count is read as 0.
        scores.load();
        settings.load();
        try {
            gamesStarted = Integer.parseInt(settings.values[0]);
        } catch (Exception ignored) {
            gamesStarted = 0;
        }
        playerName = new StringBuffer(settings.values[1]);
        scoreValues = scores.values;
        cowNames = scores.names;
    }

    /**
     * Stores the latest key as a game action for handleInput. getGameAction throws
     * IllegalArgumentException for an invalid key code, which leaves pendingAction at -1.
     */
    public final void keyPressed(int keyCode) {
        pendingAction = -1;
        try {
            pendingAction = getGameAction(keyCode);
        } catch (Exception ex) {
        }
    }

    public final void sizeChanged(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        relayout();
    }

    /**
     * Fits everything to the current screen size. The backdrop is shifted so that its x of 230 is
     * centred and its bottom meets the screen bottom; with a width of 240, offsetX is -110. A new
     * Walker then replaces the existing one in state 8, so a size change always returns to the
     * menu.
     */
    public final void relayout() {
        if (soundOn) {
            menuLabels[13] = "SOUND ON";
        } else {
            menuLabels[13] = "SOUND OFF";
        }

        try {
            graphics = this.getGraphics();
            if (scenery != null) {
                scenery.viewWidth = screenWidth;
                scenery.viewHeight = screenHeight;
                Scenery.offsetX = -(230 - (screenWidth / 2));
                Scenery.offsetY = -(Scenery.backdrop.getHeight() - screenHeight);
                Scenery.scroll(0, 0);
            }

            baseY = screenHeight / 2;
            baseY -= largeFont.getHeight() * 3;
        } catch (Exception ex) {
        }

        try {
            if (cowImage != null) {
                // The Walker is placed at the horizontal centre and given the screen bounds.
                // update followed by setPosition moves its sprite to the position update computes.
                cow = new Walker(cowImage, screenWidth / 2, screenWidth, screenHeight);
                cow.state = 8;
                cow.update();
                cow.setPosition(cow.x, cow.y);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing while sound is off. Otherwise it loads the clip, waits in a loop until the
     * player reports ready, and then plays it. Callers create soundPlayer first, and every failure
     * is swallowed, so a clip that cannot play is simply skipped.
     */
    public static void playSound(String path, byte format, byte mode) {
        if (soundOn) {
            try {
                soundPlayer.load(path, format);
                while (!soundPlayer.isReady()) {
                }
                soundPlayer.play(mode);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Sets running on every call but creates a thread only when none is held, so two calls do not
     * start two loops.
     */
    public final void startLoop() {
        running = true;
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    /**
     * Clearing running ends the while loop in run after its current pass.
     */
    public final void stopLoop() {
        layers = null;
        scenery = null;
        running = false;
        gameThread = null;
    }

    /**
     * Called by the platform when the canvas is hidden, and also by DOWN during play. It frees the
     * sound player and switches to the pause screen, saving the current state so that LEFT or FIRE
     * can resume it. Nothing happens when already paused, so savedState is never overwritten with
     * 15.
     */
    public final void hideNotify() {
        if (soundPlayer != null) {
            soundPlayer.close();
            soundPlayer = null;
        }

        if (cow != null && cow.state != 15) {
            savedState = cow.state;
            statusText = "PAUSE";
            cow.state = 15;
            cow.setFrame(42);
        }
    }

    public final void showNotify() {
    }

    /**
     * Game loop. While the canvas is hidden it only yields; when it is shown, each pass reads
     * input, ticks every frameSkip passes, renders, and then sleeps for the rest of frameDelayMs.
     * For example, with a 40 ms target and a 12 ms pass it sleeps 28 ms, and with a 50 ms pass it
     * sleeps 5 ms. Exceptions are swallowed so that one failing pass does not end the loop.
     */
    public final void run() {
        int stepCounter = 1;
        graphics = this.getGraphics();
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();

        while (running) {
            if (!this.isShown()) {
                // Yields so the spin lets the host run and reads isShown() anew each time.
                Thread.yield();
                continue;
            }

            try {
                Thread.sleep(1L);
                frameStartTime = System.currentTimeMillis();
                handleInput();

                // stepCounter counts passes from 1. With frameSkip at 2, tick runs on every second
                // pass and the counter goes back to 1.
                if (stepCounter >= frameSkip) {
                    tick();
                    stepCounter = 1;
                } else {
                    stepCounter++;
                }

                try {
                    Thread.sleep(1L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                render();
                Thread.sleep(1L);

                frameEndTime = System.currentTimeMillis();
                frameElapsed = frameEndTime - frameStartTime;
                synchronized (this) {
                    Thread.sleep(frameElapsed < frameDelayMs ? frameDelayMs - frameElapsed : 5L);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns the character after value in alphabet, wrapping from '_' to '1'. A character outside
     * alphabet, such as the space, gives '_'.
     */
    private static char nextChar(char value) {
        for (int i = 0; i < alphabet.length; i++) {
            if (alphabet[i] != value) {
                continue;
            }

            if (i < alphabet.length - 1) {
                return alphabet[i + 1];
            }

            return alphabet[0];
        }

        return '_';
    }

    /**
     * Mirror of nextChar: '1' wraps to '_', and a character outside alphabet also gives '_'.
     */
    private static char previousChar(char value) {
        for (int i = 0; i < alphabet.length; i++) {
            if (alphabet[i] != value) {
                continue;
            }

            if (i > 0) {
                return alphabet[i - 1];
            }

            return alphabet[alphabet.length - 1];
        }

        return '_';
    }

    /**
     * Sends the keys to a handler chosen by cow.state: 12 is the submit prompt, 11 name entry, 13
     * and 14 the score and splash screens, 15 pause or status, any other state except 8 is
     * gameplay, and 8 is the menu. The screens from 11 to 15 act only when inputCooldown is 0.
     */
    private final void handleInput() {
        keyStates = this.getKeyStates();

        // merge the last key press into the polled key states
        switch (pendingAction) {
            case UP:
                keyStates |= UP_PRESSED;
                break;
            case LEFT:
                keyStates |= LEFT_PRESSED;
                break;
            case RIGHT:
                keyStates |= RIGHT_PRESSED;
                break;
            case DOWN:
                keyStates |= DOWN_PRESSED;
                break;
            case FIRE:
                keyStates |= FIRE_PRESSED;
                break;
            default:
                break;
        }

        pendingAction = -1;

        // On the submit prompt, LEFT ("NO") saves the name and returns to the menu, and RIGHT
        // ("YES") saves it and uploads. Setting practiceMode makes menu id 115 show the final
        // results instead of resuming play.
        if (inputCooldown == 0 && cow.state == 12) {
            practiceMode = true;

            if ((keyStates & LEFT_PRESSED) != 0) {
                try {
                    settings.set(1, playerName.toString());
                } catch (Exception ex) {
                }

                inputCooldown = 5;
                cow.state = 8;
            }

            if ((keyStates & RIGHT_PRESSED) != 0) {
                try {
                    settings.set(1, playerName.toString());
                } catch (Exception ex) {
                }

                inputCooldown = 5;
                submitScore();
                selectedItem = 0;
                savedState = 8;
                return;
            }
        } else if (inputCooldown == 0 && cow.state == 11) {
            handleNameInput();
            return;
        } else if (inputCooldown == 0 && (cow.state == 14 || cow.state == 13)) {
            if ((keyStates & LEFT_PRESSED) != 0 || (keyStates & FIRE_PRESSED) != 0) {
                cow.state = 8;
                inputCooldown = 5;
                return;
            }
        } else if (inputCooldown == 0 && cow.state == 15) {
            if ((keyStates & LEFT_PRESSED) != 0 || (keyStates & FIRE_PRESSED) != 0) {
                inputCooldown = 5;
                cow.state = savedState >= 0 ? savedState : 8;
                savedState = 8;
                return;
            }
        } else if (cow.state != 8) {
            handleGameplayInput();
            return;
        } else if (inputCooldown == 0) {
            handleMenuInput();
            return;
        }
    }

    /**
     * Gameplay keys. LEFT leaves the round scores (state 0) or the final results (state 9). After
     * a tournament it goes to name entry if scores.find accepts the best total, and otherwise to
     * the submit prompt. RIGHT or FIRE starts the countdown, launches the cow, or scores a timing
     * press. DOWN pauses.
     */
    private final void handleGameplayInput() {
        if ((keyStates & LEFT_PRESSED) != 0) {
            if (cow != null && inputCooldown == 0) {
                if (cow.state == 9) {
                    if (practiceMode) {
                        selectedItem = 111;
                        cow.state = 8;
                    } else {
                        try {
                            computeRanking();
                            rankIndex = 0;
                            if (scores.find(playerTotals[rankOrder[rankIndex]]) >= 0) {
                                cow.state = 11;
                                rankIndex = 0;
                            } else {
                                cow.state = 12;
                            }
                        } catch (Exception ex) {
                            cow.state = 12;
                            ex.printStackTrace();
                        }
                    }
                } else if (cow.state == 0) {
                    selectedItem = 111;
                    cow.state = 8;
                }
            }

            inputCooldown = 5;
        }

        // Launching needs at least swingsToJump swings and the cow past midIndex, which are the
        // conditions under which render shows "JUMP!". Otherwise a press is scored only after the
        // cow has crossed the centre since the last press (awaitingInput clear) and jumpPower is
        // positive; any other press resets jumpPower.
        if ((keyStates & RIGHT_PRESSED) != 0 || (keyStates & FIRE_PRESSED) != 0) {
            if (inputCooldown == 0 && cow != null) {
                if (cow.state == 0) {
                    cow.state = 10;
                } else if (cow.timer >= Walker.swingsToJump && cow.index > cow.midIndex && cow.state == 3) {
                    cow.frameSequence = null;
                    cow.state = 4;
                    cow.timer = 0;
                    // The launch point is kept for the arc and for the distance scored on landing.
                    cow.launchX = cow.x;
                    cow.launchY = cow.y;
                    // The launch angle grows with how far the cow has swung past the centre, so
                    // releasing later gives a steeper angle.
                    cow.launchAngle = 2 * (cow.index - cow.midIndex);
                    cow.pathPosition = 0;
                    // Filling stops at the first point within 60 pixels of the screen bottom.
                    // arcIndex is left holding the number of points, which render uses to time the
                    // landing press.
                    int y = 0;
                    arcIndex = 0;
                    cow.xPath = new int[300];
                    cow.yPath = new int[300];
                    // precompute the flight arc until it drops near the bottom of the screen
                    while (y < screenHeight - 60) {
                        // Point k of the arc. x moves by reach*k*cos/5000, and y rises by
                        // reach*k*sin/5000 while gaining k*k/5 downward, so the climb bends into a
                        // fall. The angle passed to TrigTable is launchAngle, which is twice how
                        // far index has passed midIndex.
                        y = cow.launchY - ((cow.reach * arcIndex) * TrigTable.sin(cow.launchAngle)) / 5000 + ((5 * (arcIndex * arcIndex)) / 25);
                        cow.yPath[arcIndex] = y;
                        cow.xPath[arcIndex] = cow.launchX + ((cow.reach * arcIndex) * TrigTable.cos(cow.launchAngle)) / 5000;
                        arcIndex++;
                    }
                    soundPlayer = new SoundPlayer();

                    Thread th = new Thread(new Runnable() {
                        public final void run() {
                            playSound("/cow1.amr", (byte) 2, (byte) 1);
                        }
                    });
                    th.run();
                } else if (jumpPower > 0 && inputCooldown == 0 && !awaitingInput) {
                    // In flight, the press sets the landing bonus: jumpPower, at most 5 near the
                    // end of the arc, times 5, so up to 25 is added to the distance by
                    // onJumpLanded.
                    if (cow.state == 4) {
                        cow.progress = jumpPower * 5;
                        if (cow.progress < 0) {
                            cow.progress = 0;
                        }

                        awaitingInput = true;
                    } else if (cow.timer <= Walker.swingsToJump) {
                        // Swing boost that peaks when jumpPower is exactly 5: a value of 3 gives
                        // 3, 5 gives 5, 8 gives 2 and 12 gives -2. A negative step still goes to
                        // extendTrack and shows as "+-2".
                        int step = 5 - Math.abs(5 - jumpPower);
                        jumpPower = 0;
                        cow.extendTrack(step);
                        addFloatingText(cow.x - cow.cameraX, cow.y, "+" + step);
                        awaitingInput = true;
                    }
                } else {
                    jumpPower = 0;
                }
            }

            inputCooldown = 5;
        }

        // Name entry is excluded because DOWN there changes a letter, and during the letter
        // cooldown the same held key arrives here.
        if ((keyStates & DOWN_PRESSED) != 0) {
            if (cow.state != 11) {
                hideNotify();
            }
        }
    }

    /**
     * Edits playerName at cursorPos. LEFT and RIGHT move the cursor, with RIGHT at the last
     * character appending '_' until the maximum length is reached. UP and DOWN step the letter
     * through alphabet with the shorter cooldown of 3, so holding a key cycles faster.
     */
    private final void handleNameInput() {
        if ((keyStates & LEFT_PRESSED) != 0) {
            inputCooldown = 5;
            if (cursorPos > 0) {
                cursorPos--;
            }
        }

        if ((keyStates & RIGHT_PRESSED) != 0) {
            inputCooldown = 5;
            if (cursorPos >= playerName.length() - 1) {
                if (cursorPos < maxNameLength) {
                    playerName.append("_");
                    cursorPos++;
                }
            } else {
                cursorPos++;
            }
        }

        if ((keyStates & UP_PRESSED) != 0) {
            inputCooldown = 3;
            playerName.setCharAt(cursorPos, nextChar(playerName.charAt(cursorPos)));
        }

        if ((keyStates & DOWN_PRESSED) != 0) {
            inputCooldown = 3;
            playerName.setCharAt(cursorPos, previousChar(playerName.charAt(cursorPos)));
        }

        // FIRE stores the name with the total of the player at rank rankIndex. It then moves to
        // the next ranked player if scores.find and lastResult both accept that player's total;
        // otherwise it goes to the submit prompt. Only the top-ranked player's name is kept in
        // lastName for the upload.
        if ((keyStates & FIRE_PRESSED) != 0) {
            inputCooldown = 5;
            try {
                // Underscores become spaces and the ends are trimmed, so "AB__" is saved as "AB".
                String name = playerName.toString().replace('_', ' ');
                scores.save(playerTotals[rankOrder[rankIndex]], name.trim());

                if (rankIndex == 0) {
                    lastName = name.trim();
                }
            } catch (Exception ex) {
                cow.state = 12;
                ex.printStackTrace();
            }

            // Once the last ranked player is done, or a later player does not qualify, the flow
            // goes on to the submit prompt.
            if (rankIndex < playerCount - 1) {
                rankIndex++;
                try {
                    if (scores.find(playerTotals[rankOrder[rankIndex]]) < 0) {
                        cow.state = 12;
                        return;
                    }

                    if (scores.lastResult < 0) {
                        cow.state = 12;
                        return;
                    }
                } catch (Exception ex) {
                    cow.state = 12;
                    ex.printStackTrace();
                    return;
                }
            } else {
                cow.state = 12;
            }
        }
    }

    /**
     * Menu keys. UP stops at the first item of a page; the extra test for selectedItem == 1 lets
     * the top page, whose menuPage is 1 but whose first index is 0, go back to 0. On page 10 UP
     * goes from 11 to 10 and stops there.
     */
    private final void handleMenuInput() {
        if ((keyStates & UP_PRESSED) != 0 && (selectedItem - 1 >= menuPage || selectedItem == 1)) {
            inputCooldown = 3;
            selectedItem--;
            return;
        }

        // DOWN stops at the last item drawn. On page 10 with two items, selectedItem 10 can move
        // to 11, but from 11 the test 12 < 12 fails.
        if ((keyStates & DOWN_PRESSED) != 0) {
            if (selectedItem + 1 < menuPage + menuItemCount && menuPage != 1 || menuPage == 1 && selectedItem + 1 < menuItemCount) {
                inputCooldown = 3;
                selectedItem++;
                return;
            }
        }

        // RIGHT or FIRE either opens a submenu or runs a leaf action. Id 1 (selectedItem 0) has
        // children 11 and 12 in the range 10 to 19, so menuPage becomes 10 and id 11 is selected.
        // Id 12 has no ids between 120 and 129, so it runs as a leaf.
        if ((keyStates & RIGHT_PRESSED) != 0 || (keyStates & FIRE_PRESSED) != 0) {
            inputCooldown = 5;
            boolean hasChildren = false;

            // an item whose id has sub-ids in the next decade opens a submenu
            for (int i = 0; i < menuIds.length; i++) {
                if (menuIds[i] > 10 * (selectedItem + 1) && menuIds[i] < 10 * (selectedItem + 1) + 9) {
                    menuPage = (selectedItem + 1) * 10;
                    selectedItem = menuPage;
                    hasChildren = true;
                    break;
                }
            }

            if (!hasChildren) {
                switch (selectedItem + 1) {
                    case 2:
                        return;
                    case 4:
                        midlet.runAlert();
                        return;
                    case 5:
                        cow.state = 14;
                        inputCooldown = 5;
                        return;
                    case 6:
                        midlet.quit();
                        return;
                    // Training: goes to the round-score state with gameActive off, so
                    // drawRoundScores draws nothing and the next FIRE starts the countdown.
                    case 12:
                        cow.state = 0;
                        gameActive = false;
                        System.gc();
                        countdown = initialCountdown;
                        return;
                    case 21:
                        soundOn = !soundOn;
                        if (soundOn) {
                            menuLabels[13] = "SOUND ON";
                            soundPlayer = new SoundPlayer();
                            playSound("/boring.mid", (byte) 0, (byte) -1);
                        } else {
                            menuLabels[13] = "SOUND OFF";
                            if (soundPlayer != null) {
                                soundPlayer.close();
                                soundPlayer = null;
                            }
                        }
                        return;
                    case 22:
                        backgroundOn = !backgroundOn;
                        if (backgroundOn) {
                            menuLabels[14] = "BACKGROUND ON";
                        } else {
                            menuLabels[14] = "BACKGROUND OFF";
                        }
                        return;
                    case 31:
                        cow.state = 13;
                        listSlide = 0;
                        inputCooldown = 5;
                        return;
                    case 32:
                        submitScore();
                        return;
                    // Ids 111 to 114 start a tournament for one to four players.
                    case 111:
                        playerCount = 1;
                        startNewGame();
                        return;
                    case 112:
                        playerCount = 2;
                        startNewGame();
                        return;
                    case 113:
                        playerCount = 3;
                        startNewGame();
                        return;
                    case 114:
                        playerCount = 4;
                        startNewGame();
                        return;
                    // "LAST SCORE" or "CONTINUE": outside a tournament it shows the final results;
                    // during one it returns to the round scores and resets the countdown.
                    case 115:
                        listSlide = 0;
                        if (practiceMode) {
                            cow.state = 9;
                        } else {
                            cow.state = 0;
                            countdown = initialCountdown;
                        }
                        return;
                    default:
                        return;
                }
            }
        } else if ((keyStates & LEFT_PRESSED) != 0) {
            inputCooldown = 5;
            menuPage /= 10;
            if (menuPage < 10) {
                menuPage = 1;
                selectedItem = 0;
            } else {
                menuPage--;
                selectedItem = menuPage;
            }
        }
    }

    /**
     * Uploads the best total of the last tournament and shows the result on the status screen. It
     * resets the session, sets timeout, host, port and a payload of sound flag, background flag
     * and games started (for example "1 0 7"), then hands the session to ScoreUploader. It waits
     * in 5 ms steps until OnlineSession.state is 1 or 3 or an error is set. Every path, including
     * exceptions, ends in state 15.
     */
    private final void submitScore() {
        try {
            if (onlineSession != null) {
                OnlineSession.close();
                OnlineSession.open();
            }

            onlineSession = new OnlineSession();
            OnlineSession.setTimeout(15);
            OnlineSession.setHost("pixelfarm.example");
            OnlineSession.setPort(58);

            String payload = "";
            payload = soundOn ? payload + "1 " : payload + "0 ";
            payload = backgroundOn ? payload + "1 " : payload + "0 ";
            payload = payload + gamesStarted;
            OnlineSession.setPayload(payload);
            new ScoreUploader(onlineSession);

            // rankOrder[0] is the player with the top total.
            int bestIndex = rankOrder[0];
            if (lastName.equals("")) {
                lastName = cowNames[0];
            }

            // Builds "r0/r1/r2  : total"; for rounds of 120, 95 and 140 this is "120/95/140  :
            // 355".
            String details = "" + roundResults[bestIndex][0];
            for (int i = 1; i < 3; i++) {
                details = details + "/" + roundResults[bestIndex][i];
            }
            details = details + "  : " + playerTotals[bestIndex];
            ScoreUploader.upload(lastName, playerTotals[bestIndex], details);

            while (OnlineSession.state != 1 && OnlineSession.state != 3 && OnlineSession.error == 0) {
                try {
                    Thread.sleep(5L);
                } catch (InterruptedException ie) {
                    statusText = "SENDING FAILED!";
                    cow.state = 15;
                }
            }

            statusText = OnlineSession.error > 0 ? "SENDING FAILED!" : "SCORE ONLINE";
            cow.state = 15;

            OnlineSession.close();
            OnlineSession.open();
        } catch (SecurityException ex) {
            statusText = "SENDING FAILED!";
            cow.state = 15;
        } catch (Exception ex) {
            statusText = "SENDING FAILED!";
            cow.state = 15;
        }
    }

    /**
     * Starts a tournament. It stores the raised games-started count, switches from practice to
     * tournament mode, renames the id 115 item to "CONTINUE", zeroes every result and ranks the
     * zero totals so the score list can be drawn at once.
     */
    private void startNewGame() {
        try {
            // gamesStarted is kept in settings slot 0. Slot 1 holds the player name.
            gamesStarted += 1;
            settings.set(0, "" + gamesStarted);
        } catch (Exception ex) {
        }

        System.gc();
        cow.state = 0;
        gameActive = true;
        practiceMode = false;
        menuLabels[12] = "CONTINUE";
        roundNumber = 0;
        currentPlayer = 0;
        countdown = initialCountdown;
        roundResults = new int[4][3];
        computeRanking();
    }

    /**
     * Records a landing. A jump scores its horizontal distance from the launch point plus the
     * landing bonus in progress, and counts only in a tournament. Two popups show the distance and
     * the bonus separately, at y 70 and 90.
     */
    private void onJumpLanded() {
        listSlide = 0;
        cow.reach = 20;
        if (gameActive) {
            roundResults[currentPlayer][roundNumber] = cow.x - cow.launchX + cow.progress;
            computeRanking();
        }

        awaitingInput = true;
        countdown = initialCountdown;
        String distanceText = "+" + (cow.x - cow.launchX);
        addFloatingText((cow.x - cow.cameraX) - smallFont.textWidth(distanceText), 70, distanceText);
        addFloatingText(((cow.x - cow.cameraX) - smallFont.textWidth(distanceText)) + 20, 90, "+" + cow.progress);
    }

    /**
     * Puts the text in the first free slot. When all 10 slots are taken, the text is dropped.
     */
    private void addFloatingText(int x, int y, String text) {
        for (int i = 0; i < floatingTexts.length; i++) {
            if (floatingTexts[i] == null) {
                floatingTexts[i] = new Popup(x, y, (byte) 0);
                floatingLabels[i] = text;
                return;
            }
        }
    }

    /**
     * Moves each popup with update. A popup whose update returns true is cleared instead of drawn,
     * which frees its slot for addFloatingText.
     */
    private final void drawFloatingTexts() {
        for (int i = 0; i < floatingTexts.length; i++) {
            if (floatingTexts[i] != null) {
                if (floatingTexts[i].update()) {
                    floatingTexts[i] = null;
                } else {
                    mediumFont.draw(graphics, floatingLabels[i], floatingTexts[i].x, floatingTexts[i].y, mediumFont.textWidth(floatingLabels[i]), mediumFont.getHeight(), 8);
                }
            }
        }
    }

    /**
     * Draws the timing gauge during a swing while a press can still count. The pointer sits 5
     * pixels higher for each point jumpPower is below 5. On a 320-pixel screen the circle top is
     * at 290, and the pointer y is 289 at power 5, 264 at power 0 and 304 at power 8.
     */
    private final void drawJumpIndicator() {
        if (!awaitingInput && cow.state != 0) {
            if (cow.timer <= Walker.swingsToJump) {
                int x = screenWidth / 2 - 10;
                int y = screenHeight - 30;
                graphics.setColor(220, 220, 220);
                graphics.fillArc(x + 6, y, 20, 20, 0, 360);
                y = (y - 5 * (5 - jumpPower)) - 1;
                pointerSprite.setPosition(x, y);
                pointerSprite.paint(graphics);
            }
        }
    }

    /**
     * Paints 16-pixel bands from the bottom band up. Each band uses a gradient entry 4 lower than
     * the band below it, starting at 99 and clamped at 0. On a 320-pixel screen the bottom band
     * uses entry 99 (197,197,254) and the top band entry 19 (0,0,174).
     */
    private final void drawBackground() {
        if (backgroundOn) {
            int colorIndex = 99;
            int rows = (screenHeight >> 4) + 1;

            while (--rows >= 0) {
                int r = gradientColors[colorIndex * 3];
                int g = gradientColors[(colorIndex * 3) + 1];
                int b = gradientColors[(colorIndex * 3) + 2];

                graphics.setColor(r, g, b);
                graphics.fillRect(0, rows << 4, screenWidth, 16);
                graphics.drawLine(0, (rows << 4) + 18, screenWidth, (rows << 4) + 18);

                colorIndex -= 4;
                if (colorIndex < 0) {
                    colorIndex = 0;
                }
            }
        }
    }

    /**
     * Clears the screen, lowers inputCooldown (so the cooldown counts rendered frames), and draws
     * the screen chosen by cow.state. The gameplay branch also updates jumpPower and drives the
     * countdown.
     */
    private final void render() {
        graphics.setColor(110, 110, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        if (inputCooldown > 0) {
            inputCooldown--;
        }

        if (cow.state == 8) {
            drawBackground();
            layers.paint(graphics, 0, 0);
            drawCow();
            drawMenu();
        } else if (cow.state == 11) {
            drawNameEntry();
        } else if (cow.state == 12) {
            drawSubmitPrompt();
        } else if (cow.state == 14) {
            drawBackground();
            layers.paint(graphics, 0, 0);
            drawCow();
            drawSplash();
        } else if (cow.state == 13) {
            drawHighScores();
        } else if (cow.state == 15) {
            drawStatusScreen();
        } else {
            drawBackground();
            layers.paint(graphics, 0, 0);
            drawCow();
            drawFloatingTexts();

            if (cow.state == 4) {
                // In the last 10 arc points the landing power rises as the end nears: 9 points
                // left gives 5 - 4 = 1, and 0 left gives 5.
                int diff = arcIndex - cow.pathPosition;
                if (diff < 10) {
                    jumpPower = 5 - diff / 2;
                    drawJumpIndicator();
                }
            } else if (cow.state == 0) {
                drawRoundScores();
            } else if (cow.state == 10) {
                // The countdown is lowered once per rendered frame, so the cue popups appear at
                // fixed frames. At 0 the swing starts with a fresh landing bonus and a 40 ms frame
                // target.
                if (countdown > 0) {
                    String cowName = Walker.characterNames[currentPlayer];
                    largeFont.draw(graphics, cowName, 0, 0, largeFont.textWidth(cowName), largeFont.getHeight(), 8);

                    switch (countdown) {
                        case 20:
                            addFloatingText(screenWidth / 2 - 10, screenHeight / 2, "GO");
                            break;
                        case 50:
                            addFloatingText(screenWidth / 2 - 20, screenHeight / 2, "STEADY");
                            break;
                        case 80:
                            addFloatingText(screenWidth / 2 - 30, screenHeight / 2, "READY");
                            break;
                        default:
                            break;
                    }
                } else {
                    cow.state = 3;
                    jumpPower = 0;
                    cow.actionTimer = 40;
                    cow.progress = 0;
                    frameDelayMs = 40L;

                    if (soundPlayer != null) {
                        soundPlayer.close();
                        soundPlayer = null;
                    }

                    System.gc();
                }

                countdown--;
            } else if (cow.state == 9) {
                String finalResult = "FINAL RESULT";
                largeFont.draw(graphics, finalResult, (screenWidth - largeFont.textWidth(finalResult)) / 2, 0,
                        largeFont.textWidth(finalResult), largeFont.getHeight(), 8);
                drawRoundScores();
                String backText = "<BACK";
                smallFont.draw(graphics, backText, (screenWidth >> 1) - (smallFont.textWidth(backText) >> 1),
                        screenHeight - smallFont.getHeight() - 2, smallFont.textWidth(backText), smallFont.getHeight(), 8);
            } else if (cow.timer >= Walker.swingsToJump && cow.index > cow.midIndex) {
                largeFont.draw(graphics, "JUMP!", (screenWidth - largeFont.textWidth("JUMP!")) / 2,
                        screenHeight - largeFont.getHeight() - 10, largeFont.textWidth("JUMP!"), largeFont.getHeight(), 8);
            } else {
                // jumpPower counts the frames spent within 3 indexes of either end of the swing
                // and drops back to 0 in the middle part. A press on the fifth such frame gives
                // the largest step.
                if (cow.index - cow.minIndex < 3) {
                    drawJumpIndicator();
                    jumpPower++;
                } else if (cow.maxIndex - cow.index < 3) {
                    drawJumpIndicator();
                    jumpPower++;
                } else {
                    jumpPower = 0;
                }
            }
        }

        // Copies the off-screen buffer of the GameCanvas to the display. Nothing drawn in this
        // pass is visible before this call.
        this.flushGraphics();
    }

    /**
     * Name entry for the player at rankIndex. It shows that player's three rounds and total, then
     * the name with a carousel of neighbouring letters around the cursor. The cursor letter is
     * drawn in the large font at 15-pixel steps, and the other letters in the medium font at
     * 14-pixel steps.
     */
    private void drawNameEntry() {
        drawBackground();
        layers.paint(graphics, 0, 0);
        drawCow();
        String cowName = Walker.characterNames[rankOrder[rankIndex]];
        largeFont.draw(graphics, cowName, 0, 0, largeFont.textWidth(cowName), largeFont.getHeight(), 8);

        String details = "";
        for (int i = 0; i < 3; i++) {
            details = details + " " + roundResults[rankOrder[rankIndex]][i];
        }

        String score = "" + playerTotals[rankOrder[rankIndex]];
        smallFont.draw(graphics, details, 20, largeFont.getHeight(), smallFont.textWidth(details), smallFont.getHeight(), 8);
        mediumFont.draw(graphics, score, screenWidth - mediumFont.textWidth(score) - 5, largeFont.getHeight(),
                mediumFont.textWidth(score), mediumFont.getHeight(), 8);

        cowName = Walker.characterNames[rankOrder[rankIndex]];
        largeFont.draw(graphics, cowName, 0, 0, largeFont.textWidth(cowName), largeFont.getHeight(), 8);

        char[] chars = playerName.toString().toCharArray();
        for (int i = 0; i < chars.length; i++) {
            String glyph = String.valueOf(chars[i]);
            if (glyph.equals("_")) {
                glyph = " ";
            }

            if (i == cursorPos) {
                largeFont.draw(graphics, glyph, 20 + i * 15, screenHeight / 2, largeFont.textWidth(glyph), largeFont.getHeight(), 8);

                // show the neighbouring characters around the cursor
                char edge = previousChar(chars[i]);
                edge = previousChar(edge);
                edge = previousChar(edge);
                edge = previousChar(edge);

                for (int j = 0; j < 3; j++) {
                    edge = nextChar(edge);
                    glyph = String.valueOf(edge);
                    if (glyph.equals("_")) {
                        glyph = " ";
                    }

                    // The left neighbours are lowered from -3 to +3 pixels as they near the
                    // cursor, and the right ones rise from +3 back to -3, which bends the carousel
                    // around the cursor letter.
                    smallFont.draw(graphics, glyph, -9 + i * 15 + j * 10, screenHeight / 2 - smallFont.getHeight() - (3 - j * 3),
                            smallFont.textWidth(glyph), smallFont.getHeight(), 8);
                }

                edge = nextChar(edge);
                for (int j = 1; j < 4; j++) {
                    edge = nextChar(edge);
                    glyph = String.valueOf(edge);
                    if (glyph.equals("_")) {
                        glyph = " ";
                    }

                    smallFont.draw(graphics, glyph, 20 + i * 15 + j * 10, screenHeight / 2 - smallFont.getHeight() - (j - 2) * 3,
                            smallFont.textWidth(glyph), smallFont.getHeight(), 8);
                }
            } else {
                mediumFont.draw(graphics, glyph, 20 + i * 14, screenHeight / 2, largeFont.textWidth(glyph), mediumFont.getHeight(), 8);
            }
        }

        String finishText = "*FINISH";
        // The shift binds looser than the subtraction, so the x is (screenWidth - width) / 2,
        // which centres the text.
        smallFont.draw(graphics, finishText, screenWidth - smallFont.textWidth(finishText) >> 1, screenHeight - smallFont.getHeight(),
                smallFont.textWidth(finishText), smallFont.getHeight(), 8);
    }

    /**
     * Same header as name entry, with a question whose "<NO  YES>" hint matches the LEFT and RIGHT
     * handling of state 12 in handleInput.
     */
    private void drawSubmitPrompt() {
        drawBackground();
        layers.paint(graphics, 0, 0);
        drawCow();
        String cowName = Walker.characterNames[rankOrder[rankIndex]];
        largeFont.draw(graphics, cowName, 0, 0, largeFont.textWidth(cowName), largeFont.getHeight(), 8);

        String details = "";
        for (int i = 0; i < 3; i++) {
            details = details + " " + roundResults[rankOrder[rankIndex]][i];
        }

        String score = "" + playerTotals[rankOrder[rankIndex]];
        smallFont.draw(graphics, details, 20, largeFont.getHeight(), smallFont.textWidth(details), smallFont.getHeight(), 8);
        mediumFont.draw(graphics, score, screenWidth - mediumFont.textWidth(score) - 5, largeFont.getHeight(),
                mediumFont.textWidth(score), mediumFont.getHeight(), 8);

        String submitPrompt = "SUBMIT?";
        mediumFont.draw(graphics, submitPrompt, (screenWidth >> 1) - (mediumFont.textWidth(submitPrompt) >> 1), screenHeight >> 1,
                mediumFont.textWidth(submitPrompt), mediumFont.getHeight(), 8);

        String yesNo = "<NO  YES>";
        smallFont.draw(graphics, yesNo, (screenWidth >> 1) - (smallFont.textWidth(yesNo) >> 1), screenHeight - smallFont.getHeight() - 2,
                smallFont.textWidth(yesNo), smallFont.getHeight(), 8);
    }

    /**
     * Advances the cow by one step. At the centre of the swing it reopens timing presses and, in
     * state 2, counts one more swing toward swingsToJump. A landing (state 5) is scored once and
     * then moved to state 6; in a tournament the turn passes to the next player, and after the
     * last player the round number rises.
     */
    private final void tick() {
        cow.update();

        if (cow.index == cow.midIndex) {
            awaitingInput = false;
            if (cow.state == 2) {
                cow.timer++;
            }
        }

        if (cow.state == 5) {
            onJumpLanded();
            cow.state = 6;
            cow.frameSequence = null;

            if (gameActive) {
                currentPlayer++;
                if (currentPlayer >= playerCount) {
                    currentPlayer = 0;
                    roundNumber++;
                }
            }
        } else if (cow.state == 4) {
            frameSkip = 1;
        } else {
            // Far from the centre the cow updates less often: a distance of 5 gives 1 and 10 gives
            // 2. A track with maxIndex under 30 always uses 2, and any value of 3 or more is
            // capped at 2.
            int distance = Math.abs(cow.index - cow.midIndex);
            if (distance >= 4) {
                frameSkip = distance >> 2;
            } else {
                frameSkip = 1;
            }

            if (cow.maxIndex < 30) {
                frameSkip = 2;
            }

            if (frameSkip < 3) {
                return;
            }

            frameSkip = 2;
        }
    }

    private final void drawCow() {
        cow.render(graphics);
    }

    /**
     * Draws the current page each frame and counts its items for handleMenuInput. The selected id
     * is drawn in the large font and the other ids of the page in the small font. The footer says
     * "<BACK" on any submenu page, since those pages start at 10.
     */
    private final void drawMenu() {
        frameDelayMs = 40L;
        menuItemCount = 0;

        for (int i = 0; i < menuLabels.length; i++) {
            if (menuIds[i] == selectedItem + 1) {
                largeFont.draw(graphics, menuLabels[i], (screenWidth - largeFont.textWidth(menuLabels[i])) / 2,
                        baseY + menuItemCount * largeFont.getHeight() + lineSpacing, largeFont.textWidth(menuLabels[i]), largeFont.getHeight(), 8);
                menuItemCount++;
            } else if (menuIds[i] < menuPage + 9 && menuIds[i] >= menuPage) {
                smallFont.draw(graphics, menuLabels[i], (screenWidth - smallFont.textWidth(menuLabels[i])) / 2,
                        baseY + menuItemCount * largeFont.getHeight() + lineSpacing, smallFont.textWidth(menuLabels[i]), smallFont.getHeight(), 8);
                menuItemCount++;
            }
        }

        String footer = menuPage >= 9 ? "<BACK" : "*SELECT";
        smallFont.draw(graphics, footer, screenWidth - smallFont.textWidth(footer) >> 1, screenHeight - smallFont.getHeight(),
                smallFont.textWidth(footer), smallFont.getHeight(), 8);
    }

    /**
     * Sums each player's three rounds, then ranks each player by how many others have a strictly
     * higher total. The player is placed in the first slot from that rank onward that still holds
     * 0. With totals [50, 80, 30], the ranks are 1, 0 and 2, giving rankOrder [1, 0, 2].
     */
    private final void computeRanking() {
        rankOrder = new int[playerCount];
        playerTotals = new int[playerCount];

        for (int i = 0; i < playerCount; i++) {
            for (int j = 0; j < 3; j++) {
                playerTotals[i] += roundResults[i][j];
            }
        }

        for (int i = 0; i < playerCount; i++) {
            int rank = 0;

            for (int j = 0; j < playerCount; j++) {
                if (j != i && playerTotals[j] > playerTotals[i]) {
                    rank++;
                }
            }

            for (int j = rank; j < playerCount; j++) {
                if (rankOrder[j] == 0) {
                    rankOrder[j] = i;
                    break;
                }
            }
        }
    }

    /**
     * Splash for the about item: "BY" above a logo centred 62 pixels left of the middle, with a
     * text line drawn in its place if drawImage throws.
     */
    private final void drawSplash() {
        String prefix = "BY";
        largeFont.draw(graphics, prefix, (screenWidth >> 1) - (largeFont.textWidth(prefix) >> 1), (screenHeight >> 1) - 18,
                largeFont.textWidth(prefix), largeFont.getHeight(), 8);

        try {
            graphics.drawImage(logoImage, (screenWidth >> 1) - 62, screenHeight >> 1, 0);
        } catch (Exception ex) {
            String studioName = "PIXEL FARM";
            largeFont.draw(graphics, studioName, screenWidth - largeFont.textWidth(studioName) >> 1, screenHeight >> 1,
                    largeFont.textWidth(studioName), largeFont.getHeight(), 8);
        }
    }

    /**
     * Pause or upload result over the scenery. LEFT or FIRE leaves it and restores savedState.
     */
    private final void drawStatusScreen() {
        drawBackground();
        layers.paint(graphics, 0, 0);
        drawCow();

        if (statusText != null) {
            mediumFont.draw(graphics, statusText, (screenWidth >> 1) - (mediumFont.textWidth(statusText) >> 1), screenHeight >> 1,
                    mediumFont.textWidth(statusText), mediumFont.getHeight(), 8);
        }

        String backText = "<BACK";
        smallFont.draw(graphics, backText, screenWidth - smallFont.textWidth(backText) >> 1, screenHeight - smallFont.getHeight(),
                smallFont.textWidth(backText), smallFont.getHeight(), 8);
    }

    /**
     * Lists the first three stored names, each with its score on the line below. The block is
     * centred vertically using the number of stored names and moved 15 pixels down below the
     * title.
     */
    private final void drawHighScores() {
        drawBackground();
        layers.paint(graphics, 0, 0);
        drawCow();

        String title = "FAMOUS COWS";
        largeFont.draw(graphics, title, screenWidth - largeFont.textWidth(title) >> 1, 0,
                largeFont.textWidth(title), largeFont.getHeight(), 8);

        String[] names = cowNames;
        int blockHeight = largeFont.getHeight() * names.length * 2 + (names.length * 2 - 2) * lineSpacing;
        int top = ((this.getHeight() - blockHeight) / 2) + 15;

        for (int i = 0; i < 3; i++) {
            largeFont.draw(graphics, names[i], (screenWidth - largeFont.textWidth(names[i])) / 2,
                    top + i * largeFont.getHeight() * 2, largeFont.textWidth(names[i]), largeFont.getHeight(), 8);

            String scoreLine = "" + scoreValues[i];
            smallFont.draw(graphics, scoreLine, (screenWidth - smallFont.textWidth(scoreLine)) / 2,
                    top + i * largeFont.getHeight() * 2 + largeFont.getHeight(), smallFont.textWidth(scoreLine), smallFont.getHeight(), 8);
        }

        String backText = "<BACK";
        smallFont.draw(graphics, backText, screenWidth - smallFont.textWidth(backText) >> 1, screenHeight - smallFont.getHeight(),
                smallFont.textWidth(backText), smallFont.getHeight(), 8);
    }

    /**
     * Draws during a tournament or on the final results. There is one row group per player in rank
     * order, with the current player's name prefixed by '_'. Only the name slides in from the
     * right edge; the rounds and the total are drawn in place.
     */
    private final void drawRoundScores() {
        if (!gameActive && cow.state != 9) {
            return;
        }

        for (int i = 0; i < playerCount; i++) {
            int cowIndex = rankOrder[i];
            String cowName = Walker.characterNames[cowIndex];

            String title;
            if (cowIndex == currentPlayer) {
                title = "_" + cowName;
            } else {
                title = "  " + cowName;
            }

            String details = "";
            for (int j = 0; j < 3; j++) {
                details = details + " " + roundResults[cowIndex][j];
            }

            String score = "" + playerTotals[cowIndex];
            int slideOffset = 0;

            // slide the names in from the right edge
            if (listSlide < 500) {
                listSlide += 10;
                slideOffset = screenWidth - (listSlide / 2);
                if (slideOffset < 2) {
                    slideOffset = 0;
                }
            }

            largeFont.draw(graphics, title, slideOffset, baseY + i * 2 * largeFont.getHeight() + lineSpacing,
                    largeFont.textWidth(title), largeFont.getHeight(), 8);
            smallFont.draw(graphics, details, 20, baseY + (i * 2 + 1) * largeFont.getHeight() + lineSpacing,
                    smallFont.textWidth(details), smallFont.getHeight(), 8);
            mediumFont.draw(graphics, score, screenWidth - mediumFont.textWidth(score) - 5,
                    baseY + (i * 2 + 1) * largeFont.getHeight() + lineSpacing, mediumFont.textWidth(score), mediumFont.getHeight(), 8);
        }
    }
}
