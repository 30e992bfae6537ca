/*
 * Each test opens a level through play, which runs inside GameDriver.parked. play resets lives to
 * 5, switches MainCanvas to screen 3, and steps frames until GameEngine.state is 1. The test body
 * then places the dog with put, presses keys through key or Input, and steps frames with frames or
 * until. It checks actions, cells, lives, pickup counts and engine state. The shared static level
 * holds the current engine, so play must run before any helper that reads it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static unnamed.GameDriver.DOWN;
import static unnamed.GameDriver.FIRE;
import static unnamed.GameDriver.RIGHT;
import static unnamed.GameDriver.frames;
import static unnamed.GameDriver.key;
import static unnamed.GameDriver.put;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

import main.MainCanvas;

/**
 * The rules of play on the shipped levels, one frame at a time: each test opens its level as the
 * level list does, then drives the frames itself.
 */
public class RulesTest {

  @BeforeClass
  public static void start() {
    GameDriver.start();
  }

  private static GameEngine level;

  /**
   * number is zero-based: play(3) opens the level that the test comments call Level 4. Lives start
   * at 5, so a loss shows as 4 and a gained life as 6.
   */
  private static void play(int number, Runnable body) {
    GameDriver.parked(() -> {
      MainCanvas.lives = 5;
      MainCanvas.currentLevel = number;
      MainCanvas.instance.switchScreen(3, -1);
      level = GameDriver.engine();
      // At most 20 frames are stepped to reach state 1. The assertion fails the test if the level
      // never gets there.
      for (int i = 0; i < 20 && GameEngine.state != 1; i++) {
        frames(level, 1);
      }
      assertEquals(1, GameEngine.state);
      body.run();
    });
  }

  /** Runs frames, about as fast as the game does, until done. */
  private static void until(BooleanSupplier done) {
    for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
      frames(level, 1);
      GameDriver.sleep(15);
    }
    assertTrue(done.getAsBoolean());
  }

  private static Actor piece(int index) {
    return level.game.pieces[index];
  }

  /**
   * FIRE is held for a single frame, then frames run until the dog's action returns to 0.
   */
  private static void tapFire() {
    Input.press(FIRE);
    frames(level, 1);
    Input.release(FIRE);
    until(() -> level.game.cursor.action == 0);
  }

  @Test
  public void canMoveToFollowsWallsMarkersAndPieces() {
    // Level 4: launcher (2,3) facing right, block (5,3), redirector (9,3) facing up, marker 0 at (3,8).
    play(3, () -> {
      Actor dog = put(level, 1, 1, 1);
      GameMap map = level.game;
      // Column 0 and column -1 are refused, while the launcher cell (2,3) can be entered. Action
      // 12 opens the marker and the block, and action 15 opens the redirector only while the
      // direction is not 2.
      assertFalse(map.canMoveTo(dog, (byte) 0, (byte) 1));
      assertFalse(map.canMoveTo(dog, (byte) -1, (byte) 1));
      assertTrue(map.canMoveTo(dog, (byte) 2, (byte) 1));
      assertTrue(map.canMoveTo(dog, (byte) 2, (byte) 3));
      assertFalse(map.canMoveTo(dog, (byte) 3, (byte) 8));
      assertFalse(map.canMoveTo(dog, (byte) 5, (byte) 3));
      assertFalse(map.canMoveTo(dog, (byte) 9, (byte) 3));
      dog.setAction((byte) 12);
      assertTrue(map.canMoveTo(dog, (byte) 3, (byte) 8));
      assertTrue(map.canMoveTo(dog, (byte) 5, (byte) 3));
      dog.setAction((byte) 15);
      assertTrue(map.canMoveTo(dog, (byte) 9, (byte) 3));
      dog.setDirection((byte) 2);
      assertFalse(map.canMoveTo(dog, (byte) 9, (byte) 3));
    });
  }

  @Test
  public void aStoneIsPushedIntoAHoleAndFillsItAndRoughGroundStopsIt() {
    // Level 2: stone (4,3) above the hole (4,4).
    play(1, () -> {
      Actor dog = put(level, 4, 2, 2);
      Actor stone = piece(1);
      key(level, DOWN, 2);
      until(() -> stone.action == 14);
      // The hole's cell is row times cols plus column, here 4 * cols + 4. Its first slot is
      // emptied once the stone fills it, and the dog then walks onto (4,4) without losing a life.
      assertEquals(-1, level.game.cellIndex[4 * level.game.cols + 4][0]);
      key(level, DOWN, 2);
      assertEquals(4, dog.getRow());
      assertEquals(0, dog.action);
      assertEquals(5, MainCanvas.lives);
    });
    // Level 5: stone (4,7), rough ground at (6,7).
    play(4, () -> {
      Actor dog = put(level, 3, 7, 1);
      key(level, RIGHT, 2);
      key(level, RIGHT, 2);
      // The second push moves the stone only to column 5, next to the rough ground at 6, so the
      // dog stops at column 4.
      assertEquals(5, piece(4).getColumn());
      assertEquals(4, dog.getColumn());
    });
  }

  @Test
  public void iceCracksWhenLandedOnThenBreaksAndTheDogComesBackAtTheCheckpoint() {
    // Level 2: checkpoint (7,9), ice on a hole at (5,9).
    play(1, () -> {
      Actor dog = put(level, 7, 9, 3);
      // One frame on the checkpoint records column 7 as respawnCol.
      frames(level, 1);
      assertEquals(7, level.game.respawnCol);
      tapFire();
      // The jump lands two columns over, on the ice at column 5. The ice takes action 1 but still
      // covers the hole until it breaks, and the dog then respawns at (7,9) with one life less.
      assertEquals(5, dog.getColumn());
      assertEquals(1, piece(4).action);
      assertFalse(level.game.isOverHole(dog));
      until(() -> dog.action == -1);
      assertEquals(4, MainCanvas.lives);
      assertEquals(7, dog.getColumn());
      assertEquals(9, dog.getRow());
    });
  }

  @Test
  public void pickupsCountAndGiveALifeAtFiftyAndTheExtraLifeAddsOne() {
    // Level 1: pickups at (5,1) and (1,3).
    play(0, () -> {
      put(level, 4, 1, 1);
      key(level, RIGHT, 2);
      assertEquals(1, level.game.pickupCount);
      // Set to 49, the next pickup brings the count to exactly 50, which gives a sixth life.
      level.game.pickupCount = 49;
      put(level, 1, 2, 2);
      key(level, DOWN, 2);
      assertEquals(50, level.game.pickupCount);
      assertEquals(6, MainCanvas.lives);
    });
    // Level 2: the extra life at (4,5).
    play(1, () -> {
      put(level, 3, 5, 1);
      key(level, RIGHT, 2);
      assertEquals(4, level.game.cursor.getColumn());
      assertEquals(6, MainCanvas.lives);
    });
  }

  @Test
  public void aSignShowsItsMessageUntilFireClosesIt() {
    // Level 1: the sign at (1,6) shows message 0, string 26.
    play(0, () -> {
      put(level, 1, 5, 2);
      key(level, DOWN, 2);
      assertEquals(3, GameEngine.state);
      // Only the first wrapped line is compared. The wrap width is 128 - 10 - 16 = 102.
      assertEquals(TextRenderer.wrapText(MainCanvas.getString(26), MainCanvas.font, 128 - 10 - 16).elementAt(0),
          ((java.util.Vector) GameDriver.field(level, "lines")).elementAt(0));
      // FIRE is pressed up to 10 times, which leaves room for a message that spans several pages
      // before state 3 closes.
      for (int i = 0; i < 10 && GameEngine.state == 3; i++) {
        Input.press(FIRE);
        frames(level, 1);
        Input.release(FIRE);
      }
      assertEquals(1, GameEngine.state);
    });
  }

  @Test
  public void aLauncherSlidesTheDogThroughABlockAndARedirectorTurnsIt() {
    // Level 4: launcher (2,3), block (5,3), redirector (9,3), marker 1 at (9,8) ends the slide.
    play(3, () -> {
      Actor dog = put(level, 1, 3, 1);
      key(level, RIGHT, 2);
      // The slide passes through the block, which ends with action 14, and is turned by the
      // redirector at (9,3). It stops at (9,7), just above marker 1.
      until(() -> dog.action == 0);
      assertEquals(14, piece(2).action);
      assertEquals(9, dog.getColumn());
      assertEquals(7, dog.getRow());
    });
  }

  @Test
  public void springsAndSpeedPadsLaunchTheDogOverMarkers() {
    // Level 2: spring (3,7); the dog lands past the markers at (4,7) and (5,7).
    play(1, () -> {
      Actor dog = put(level, 1, 7, 1);
      // A single tap on the spring carries the dog from column 1 over the markers, landing at
      // column 6.
      tapFire();
      assertEquals(6, dog.getColumn());
    });
    // Level 3: speed pad (3,3) facing right, entered by a dash.
    play(2, () -> {
      Actor dog = put(level, 1, 3, 1);
      // FIRE is held for about 300 ms, so the dog charges and dashes onto the speed pad before
      // stopping aligned at column 7.
      Input.press(FIRE);
      frames(level, 1);
      GameDriver.sleep(300);
      Input.release(FIRE);
      until(() -> dog.action == 0 && GameMap.isAligned(dog));
      assertEquals(7, dog.getColumn());
    });
  }

  @Test
  public void theBearCostsALifeUnlessADashKnocksItOut() {
    // Level 3: the bear is piece 2.
    play(2, () -> {
      Actor bear = piece(2);
      Actor dog = put(level, bear.getColumn(), bear.getRow(), 1);
      // Placing the dog on the bear's cell gives action 9 within one frame, then action -1 and a
      // lost life.
      frames(level, 1);
      assertEquals(9, dog.action);
      until(() -> dog.action == -1);
      assertEquals(4, MainCanvas.lives);
      until(() -> dog.action == 0);
      // Placed again on the bear with action 3, the action that PlayTest's dash reaches: the bear
      // takes action 14 and lives stay at 4.
      put(level, bear.getColumn(), bear.getRow(), 1).setAction((byte) 3);
      frames(level, 1);
      assertEquals(14, bear.action);
      assertEquals(4, MainCanvas.lives);
    });
  }

  @Test
  public void aBearWalksAPathThatTurnsACornerBackAndForth() {
    // Level 3: the bear, piece 2, is given a path that turns up at (5,7).
    play(2, () -> {
      byte[][] path = {{3, 7}, {4, 7}, {5, 7}, {5, 6}};
      // The replacement bear borrows the old piece's sprite and walks a four-cell path that ends
      // at the corner (5,6). Reaching row 6 and then column 3 on row 7 shows that it went out and
      // came back.
      Actor bear = new Actor(level, (byte) 1, (byte) 0, (byte) 0, new byte[] {1, 1}, path, (byte) 2);
      bear.sprite = piece(2).sprite;
      level.game.pieces[2] = bear;
      put(level, 1, 1, 1);
      until(() -> bear.getRow() == 6);
      until(() -> bear.getColumn() == 3);
      assertEquals(7, bear.getRow());
    });
  }

  @Test
  public void aSwitchTogglesItsSpikesAndTheViewScrollsToThem() {
    // Level 5: spikes (9,3) are piece 2, raised; the switch at (2,9) is piece 5.
    play(4, () -> {
      Actor spikes = piece(2);
      // Walking up into the raised spikes at (9,3) costs a life.
      Actor dog = put(level, 9, 4, 0);
      key(level, GameDriver.UP, 2);
      until(() -> dog.action == -1);
      assertEquals(4, MainCanvas.lives);
      until(() -> dog.action == 0);
      put(level, 1, 9, 1);
      // RIGHT is held across frames until the switch at (2,9) puts the engine in state 7 with the
      // spikes selected. The engine then returns to state 1 with the spikes at action 0.
      Input.press(RIGHT);
      until(() -> GameEngine.state == 7);
      Input.release(RIGHT);
      assertEquals(spikes, level.game.selected);
      until(() -> GameEngine.state == 1 && spikes.action == 0);
    });
  }

  @Test
  public void aTreeThrowsBallsThatCostALife() {
    // Level 5: the tree at (10,12) throws balls to its left.
    play(4, () -> {
      Actor dog = put(level, 9, 12, 3);
      // The first wait ends on either a ball in extraPieces or a hit (action 9). The second waits
      // for the loss.
      until(() -> level.game.extraPieces.size() > 0 || dog.action == 9);
      until(() -> dog.action == -1);
      assertEquals(4, MainCanvas.lives);
    });
  }
}
