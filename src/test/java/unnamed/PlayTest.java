/*
 * Opens the level at index 2 once, then sends key events to the running MIDlet and waits on the
 * dog's direction, action and column and on the engine's scroll and state. The two tests share one
 * engine through the static field, so the dog and the view carry over from one test to the other.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static unnamed.GameDriver.FIRE;
import static unnamed.GameDriver.RIGHT;
import static unnamed.GameDriver.SOFT_RIGHT;
import static unnamed.GameDriver.pressUntil;
import static unnamed.GameDriver.waitFor;

import org.junit.BeforeClass;
import org.junit.Test;

import main.MainCanvas;

/** Play on the third level (12x16, so the view scrolls), through the running MIDlet's keys. */
public class PlayTest {
  private static GameEngine engine;

  @BeforeClass
  public static void start() {
    engine = GameDriver.play(2);
  }

  @Test
  public void theDogTurnsWalksJumpsAndDashesAndTheViewFollows() {
    Actor dog = engine.game.cursor;
    assertEquals(1, dog.getColumn());
    // The first RIGHT only turns the dog to direction 1, so its column stays 1. A second press
    // starts action 1, which moves it one cell to column 2.
    pressUntil(RIGHT, () -> dog.direction == 1);
    waitFor("the turn to end", () -> dog.action == 0);
    assertEquals(1, dog.getColumn());
    pressUntil(RIGHT, () -> dog.action == 1);
    waitFor("one cell", () -> dog.action == 0 && GameMap.isAligned(dog));
    assertEquals(2, dog.getColumn());
    // FIRE goes through actions 2 and 6 and lands two cells on, at column 4.
    pressUntil(FIRE, () -> dog.action == 2);
    waitFor("the jump", () -> dog.action == 6);
    waitFor("the landing", () -> dog.action == 0);
    assertEquals(4, dog.getColumn());
    // FIRE is held for 400 ms by direct keyPressed and keyReleased calls. The charge turns into
    // action 3 and ends two cells on, at column 6, with scrollX set to dog.x minus 64.
    MainCanvas.instance.keyPressed(FIRE);
    waitFor("the charge", () -> dog.action == 2);
    GameDriver.sleep(400);
    MainCanvas.instance.keyReleased(FIRE);
    waitFor("the dash", () -> dog.action == 3);
    waitFor("the dash to end", () -> dog.action == 0);
    assertEquals(6, dog.getColumn());
    assertEquals(dog.x - 64, engine.game.scrollX);
  }

  @Test
  public void theRightSoftKeyOpensTheMapViewWhoseArrowsScroll() {
    // SOFT_RIGHT switches GameEngine.state to 2. RIGHT then moves selCol at least 4 columns, which
    // must scroll the view, and SOFT_RIGHT returns to state 1.
    pressUntil(SOFT_RIGHT, () -> GameEngine.state == 2);
    int col = engine.game.selCol;
    pressUntil(RIGHT, () -> engine.game.selCol >= col + 4);
    assertTrue(engine.game.scrollX > 0);
    pressUntil(SOFT_RIGHT, () -> GameEngine.state == 1);
  }
}
