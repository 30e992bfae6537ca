/*
 * Moves the dog in parked frames from (5,8) to the right into state 4. The FIRE press then goes
 * through the running MIDlet, which must open the level list with two levels unlocked, listed and
 * saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static unnamed.GameDriver.FIRE;
import static unnamed.GameDriver.RIGHT;
import static unnamed.GameDriver.press;
import static unnamed.GameDriver.waitFor;

import org.junit.Test;

import main.MainCanvas;

public class WinTest {

  @Test
  public void reachingHomeWinsAndFireUnlocksAndSavesTheNextLevel() {
    GameEngine engine = GameDriver.play(0);
    GameDriver.parked(() -> {
      GameDriver.put(engine, 5, 8, 1);
      GameDriver.key(engine, RIGHT, 3);
      assertEquals(4, GameEngine.state);
    });
    // Pressed after parked returns, so the running MIDlet, not a stepped frame, handles FIRE.
    press(FIRE);
    waitFor("the level list", () -> LevelScreen.state == 5);
    assertEquals(2, MainCanvas.unlockedLevels);
    assertEquals(2, ((java.util.Vector) GameDriver.field(GameDriver.menu(), "items")).size());
    assertTrue(MainCanvas.hasSaveGame);
  }
}
