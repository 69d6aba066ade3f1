/*
 * Animates one 32x32 sprite through a state machine in update: swinging on a precomputed arc,
 * flying along xPath and yPath, landing, and playing idle or result animations. The constructor
 * fills pathXs and pathYs around the anchor (margin, baseline). The swing states move index along
 * this arc. Each update also scrolls cameraX and Scenery together, and render then draws the
 * sprite with two lines from the anchor, offset by that cameraX.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Walker extends Sprite {
	public int progress;
	public int pathIndex;
	public static int swingsToJump = 3;
	public static final String[] characterNames = {
		"MARTHA",
		"BETTY",
		"MALLORY",
		"SUSI"
	};
	public int[] frameSequence;
	/**
	 * Paces animation: below 5 it grows by 2 (0, 2, 4, 6), so a frame advances on every fourth
	 * update, and setting it to 5 advances on the next one.
	 */
	public int timer;
	public int sequenceIndex;
	public int reach;
	public int pathPosition;
	public int launchX;
	public int launchY;
	public int actionTimer;
	/**
	 * Selects the branch of update, which acts on 0, 2, 3, 4, 6, 8 and 9; any other value leaves x
	 * and y unchanged.
	 */
	public int state;
	private int frameStep;
	private int speed;
	public int x;
	public int y;
	public int[] xPath;
	public int[] yPath;
	private int initialX;
	private int initialY;
	private int margin;
	private int baseline;
	public int cameraX;
	public int pathY;
	private int screenWidth;
	private int groundY;
	private int pathHeight;
	public int launchAngle;
	public final int pathLength;
	public final int midIndex;
	private int[] pathXs;
	private int[] pathYs;
	/**
	 * Swing bounds for index in states 2 and 3, starting at 12 and 21; extendTrack widens them and
	 * landing restores them.
	 */
	public int minIndex;
	public int maxIndex;
	public int index;

	public Walker(final Image image, final int centerX, final int width, final int height) throws IOException {
		super(image, 32, 32);
		progress = 0;
		pathIndex = 0;
		frameSequence = null;
		timer = 5;
		sequenceIndex = 0;
		reach = 20;
		pathPosition = 1;
		launchX = 0;
		launchY = 0;
		actionTimer = 40;
		state = 3;
		frameStep = 3;
		speed = 1;
		initialX = 30;
		initialY = 156;
		cameraX = 0;
		pathY = 0;
		margin = centerX - initialX;
		// This field is relative to the initial y of 156. groundY keeps the raw height.
		this.baseline = height - initialY;
		screenWidth = width;
		groundY = height;
		pathHeight = 80;
		launchAngle = 2;
		// With frameStep 3 there are 36 arc points, and midIndex is 17, the lowest point, where
		// fxPath is 0 and fyPath is 1000.
		pathLength = 12 * frameStep;
		midIndex = (pathLength >> 1) - 1;
		pathXs = new int[pathLength];
		pathYs = new int[pathLength];
		minIndex = midIndex - 5;
		maxIndex = midIndex + 4;
		index = midIndex;
		buildPath();
	}

	private final void buildPath() {
		/* Arc x and y offsets multiplied by 1000 */
		final int[] fxPath = {-996, -984, -965, -939, -906, -866, -819,
				-766, -707, -642, -573, -500, -422, -342, -258, -173, -87, 0,
				87, 173, 258, 342, 422, 499, 573, 642, 707, 766, 819, 866,
				906, 939, 965, 984, 996, 1000};
		final int[] fyPath = {87, 173, 258, 342, 422, 499, 573, 642, 707,
				766, 819, 866, 906, 939, 965, 984, 996, 1000, 996, 984, 965,
				939, 906, 866, 819, 766, 707, 642, 573, 500, 422, 342, 258, 173,
				87, 0};
		for (int i = 0; i < pathLength; i++) {
			// Scaling by the radius of 80 truncates toward zero; for i = 0, x is margin - 79 (80 *
			// -996 / 1000) and y is baseline + 6.
			pathXs[i] = margin + (pathHeight * fxPath[i] / 1000);
			pathYs[i] = baseline + (pathHeight * fyPath[i] / 1000);
		}
	}

	public final void update() {
		switch (state) {
			case 0:
				if (GameScreen.soundOn && (GameScreen.soundPlayer == null)) {
					GameScreen.soundPlayer = new SoundPlayer();
					GameScreen.playSound("/boring.mid", (byte) 0, (byte) -1);
				}

				// Null means a new idle animation is needed; it is nulled again once played
				// through, so each cycle draws a fresh one.
				if (frameSequence == null) {
					// The remainder lies in -2..2, so its absolute value is 0..2 and the default
					// is never reached.
					switch (Math.abs(new Random().nextInt() % 3)) {
						case 0:
							frameSequence = new int[]{6, 6, 5, 6, 6};
							break;
						case 1:
							frameSequence = new int[]{12, 12, 12, 13, 13, 12, 13, 6};
							break;
						case 2:
							frameSequence = new int[]{14, 14, 14, 6, 6};
							break;
						default:
							frameSequence = new int[]{6};
					}
					// Timer 5 makes the step below advance in this same call, so sequenceIndex
					// ends at 1.
					sequenceIndex = 0;
					setFrame(frameSequence[sequenceIndex]);
					timer = 5;
				}

				if (timer < 5) {
					timer += 2;
				} else {
					timer = 0;
					if (sequenceIndex >= frameSequence.length) {
						sequenceIndex = 0;
						frameSequence = null;
					} else {
						setFrame(frameSequence[sequenceIndex]);
						sequenceIndex++;
					}
				}

				x = pathXs[index];
				y = pathYs[index];

				if (actionTimer > 0) {
					actionTimer--;
				} else {
					actionTimer = 50;
				}
				break;

			case 2:
				// The state flips on reaching a bound, so with speed 1 index swings between 12 and
				// 21 unless widened, and frames index / 3 run from 4 to 7.
				index -= speed;

				if (index <= minIndex) {
					state = 3;
				}

				x = pathXs[index];
				y = pathYs[index];
				setFrame(index / frameStep);
				break;

			case 3:
				index += speed;

				if (index >= maxIndex) {
					state = 2;
				}

				x = pathXs[index];
				y = pathYs[index];
				setFrame(index / frameStep);
				break;

			case 4:
				if (frameSequence == null) {
					// Gives 0..11, so the default is never reached. This sequence repeats rather
					// than being dropped. sequenceIndex wraps before each use, so the shorter {24}
					// below stays in range.
					switch (Math.abs(new Random().nextInt() % 12)) {
						case 0:
							frameSequence = new int[]{21, 22};
							break;
						case 1:
							frameSequence = new int[]{23};
							break;
						case 2:
							frameSequence = new int[]{25, 26, 27, 26};
							break;
						case 3:
							frameSequence = new int[]{28};
							break;
						case 4:
							frameSequence = new int[]{29};
							break;
						case 5:
							frameSequence = new int[]{33, 34, 35, 34};
							break;
						case 6:
							frameSequence = new int[]{36};
							break;
						case 7:
							frameSequence = new int[]{37, 38};
							break;
						case 8:
							frameSequence = new int[]{39, 40};
							break;
						case 9:
							frameSequence = new int[]{17};
							break;
						case 10:
							frameSequence = new int[]{41};
							break;
						case 11:
							frameSequence = new int[]{43};
							break;
						default:
							frameSequence = new int[]{21, 22};
					}
				}

				if (timer < 5) {
					timer += 2;
				} else {
					timer = 0;
					if (sequenceIndex >= frameSequence.length) {
						sequenceIndex = 0;
					}

					setFrame(frameSequence[sequenceIndex]);
					sequenceIndex++;
				}

				if (index > midIndex) {
					index -= speed;
				}

				// xPath and yPath must be assigned and long enough for pathPosition to reach the
				// landing test, or this read throws.
				x = xPath[pathPosition];
				y = yPath[pathPosition];

				if (baseline > (y + 25)) {
					frameSequence = new int[]{24};
				}

				// Landing returns the arc to its lowest point and resets the swing bounds to 12
				// and 21, dropping any widening from extendTrack.
				if (y >= (groundY - 60)) {
					index = midIndex;
					state = 5;
					minIndex = midIndex - 5;
					maxIndex = midIndex + 4;
				}
				pathPosition++;
				break;

			case 6:
				if (GameScreen.soundPlayer != null) {
					GameScreen.soundPlayer.stop();
					GameScreen.soundPlayer = null;
				}

				// Result animation is chosen by progress: 0 or less plays frames 30 to 32, 1 to 15
				// alternates 15 and 16, and above 15 plays 18 to 20.
				if (frameSequence == null) {
					if (progress <= 0) {
						frameSequence = new int[]{30, 31, 32, 32, 32, 32, 32, 32, 32, 32, 32};
					} else if (progress <= 15) {
						frameSequence = new int[]{15, 16, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16};
					} else {
						// Any int % 1 is 0, so case 0 is always chosen.
						switch (Math.abs(new Random().nextInt() % 1)) {
							case 0:
								frameSequence = new int[]{18, 18, 19, 19, 20, 19};
								break;
							default:
								frameSequence = new int[]{18};
						}
					}
					sequenceIndex = 0;
					setFrame(frameSequence[sequenceIndex]);
					timer = 5;
				}

				if (timer < 5) {
					timer += 2;
				} else {
					timer = 0;
					if (sequenceIndex >= frameSequence.length) {
						sequenceIndex = 0;
						frameSequence = null;
					} else {
						setFrame(frameSequence[sequenceIndex]);
						sequenceIndex++;
					}
				}

				// When actionTimer runs out, a third finished round goes to state 9 with the final
				// score label, an earlier round to 0, and an inactive game to 8; the sprite
				// returns to the arc point at index.
				if (actionTimer > 0) {
					actionTimer--;
				} else {
					frameSequence = null;
					setFrame(6);

					if (GameScreen.gameActive) {
						if (GameScreen.roundNumber >= 3) {
							GameScreen.roundNumber = 0;
							state = 9;
							GameScreen.menuLabels[12] = "FINAL SCORE";
						} else {
							state = 0;
						}
					} else {
						state = 8;
					}

					actionTimer = 40;
					x = pathXs[index];
					y = pathYs[index];
				}
				break;

			case 8:
			case 9:
				if (GameScreen.soundOn && (GameScreen.soundPlayer == null)) {
					GameScreen.soundPlayer = new SoundPlayer();
					GameScreen.playSound("/boring.mid", (byte) 0, (byte) -1);
				}

				if (frameSequence == null) {
					switch (Math.abs(new Random().nextInt() % 3)) {
						case 0:
							frameSequence = new int[]{6, 6, 5, 6, 6};
							break;
						case 1:
							frameSequence = new int[]{12, 12, 12, 13, 13, 12, 13, 6};
							break;
						case 2:
							frameSequence = new int[]{14, 14, 14, 6, 6};
							break;
						default:
							frameSequence = new int[]{6};
					}
					sequenceIndex = 0;
					setFrame(frameSequence[sequenceIndex]);
					timer = 5;
				}

				if (timer < 5) {
					timer += 2;
				} else {
					timer = 0;
					if (sequenceIndex >= frameSequence.length) {
						sequenceIndex = 0;
						frameSequence = null;
					} else {
						setFrame(frameSequence[sequenceIndex]);
						sequenceIndex++;
					}
				}

				x = pathXs[index];
				y = pathYs[index];

				if (actionTimer > 0) {
					actionTimer--;
				} else {
					actionTimer = 50;
				}
				break;
		}

		// Scroll the view to keep the sprite inside the screen
		if ((x - cameraX) < 20) {
			// Near the left edge the view moves only 5 pixels per update, so it catches up over
			// several frames.
			cameraX -= 5;
			Scenery.scroll(5, 0);
		} else if ((x - cameraX) > (screenWidth - 50)) {
			// deltaX is how far the sprite passes screenWidth - 50 on screen; with screenWidth
			// 176, cameraX 0 and x 140 it is 14, leaving the sprite at 126, while Scenery moves
			// the opposite way.
			final int deltaX = -(screenWidth - x - 50 + cameraX);
			cameraX += deltaX;
			Scenery.scroll(-deltaX, 0);
		}
	}

	public final void render(final Graphics g) {
		setPosition(x - cameraX, y + pathY);

		// Here both lines and the small rectangle end at the arc point for index, not the sprite,
		// and painting between the lines puts the sprite over the first and under the second.
		if ((state == 4)
				|| (state == 6)
				|| (state == 15)
				|| (state == 9)
				|| (state == 5)) {
			g.setColor(90, 90, 90);
			g.drawLine(margin + 16 - cameraX, baseline + 16, pathXs[index] + 16 - cameraX, pathYs[index] + 16);
			g.setColor(126, 119, 77);
			g.fillRect(pathXs[index] + 13 - cameraX, pathYs[index] + 15, 8, 4);
			paint(g);
			g.setColor(90, 90, 90);
			g.drawLine(margin + 2 + 17 - cameraX, baseline + 19, pathXs[index] + 17 - cameraX, pathYs[index] + 19);
		} else {
			g.setColor(90, 90, 90);
			g.drawLine(margin + 16 - cameraX, baseline + 16, x + 16 - cameraX, y + 16);
			paint(g);
			if (state == 8) {
				g.drawLine(margin + 2 + 17 - cameraX, baseline + 19, x + 14 - cameraX, y + 26);
			} else {
				g.drawLine(margin + 2 + 17 - cameraX, baseline + 19, x + 16 - cameraX, y + 16);
			}
		}
	}

	public final void extendTrack(final int pixels) {
		if (pixels > 0) {
			reach += pixels;

			if (maxIndex < pathLength) {
				// Bounds are clamped to the array: pixels 10 moves 12 and 21 to 2 and 31, and
				// another 10 moves them to 0 and 35.
				maxIndex += pixels;

				if (maxIndex >= (pathLength - 1)) {
					maxIndex = pathLength - 1;
				}
			}
			if (minIndex > 0) {
				minIndex -= pixels;
				if (minIndex < 0) {
					minIndex = 0;
				}
			}
		}
	}
}
