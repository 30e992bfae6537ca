/*
 * Opens the exit question from the main menu twice: the right soft key returns to the main menu
 * with the MIDlet still current, the left soft key quits it.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import static unnamed.GameDriver.FIRE;
import static unnamed.GameDriver.SOFT_LEFT;
import static unnamed.GameDriver.SOFT_RIGHT;
import static unnamed.GameDriver.UP;
import static unnamed.GameDriver.press;
import static unnamed.GameDriver.waitFor;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.ExeMIDlet;

public class ExitTest {

  @Test
  public void exitAsksFirstNoGoesBackYesQuits() {
    GameDriver.startToMainMenu();
    // UP wraps the highlight from the first item round to the last, where the test expects exit.
    press(UP);
    press(FIRE);
    waitFor("the exit question", () -> LevelScreen.state == 9);
    press(SOFT_RIGHT);
    waitFor("the main menu", () -> LevelScreen.state == 4);
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof ExeMIDlet);
    press(UP);
    press(FIRE);
    waitFor("the exit question", () -> LevelScreen.state == 9);
    press(SOFT_LEFT);
    waitFor("the MIDlet to quit", () -> !(MIDletBridge.getCurrentMIDlet() instanceof ExeMIDlet));
  }
}
