/*
 * Plays level 0 and works the in-game menu, GameEngine state 6, through LevelScreen's states: a
 * pause of the app or the left soft key opens menu 13, whose items lead to help (17), the quit
 * question (15) and the exit question (16); the right soft key goes back, the left one confirms.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import static unnamed.GameDriver.DOWN;
import static unnamed.GameDriver.FIRE;
import static unnamed.GameDriver.SOFT_LEFT;
import static unnamed.GameDriver.SOFT_RIGHT;
import static unnamed.GameDriver.UP;
import static unnamed.GameDriver.press;
import static unnamed.GameDriver.waitFor;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.ExeMIDlet;
import main.MainCanvas;

public class InGameMenuTest {

  private static void menuState(int state) {
    // Both states are required, so a menu state reached outside the level does not count.
    waitFor("menu state " + state, () -> GameEngine.state == 6 && LevelScreen.state == state);
  }

  @Test
  public void pauseAndTheLeftSoftKeyOpenTheMenuWhoseItemsResumeHelpAndQuit() throws Exception {
    GameDriver.play(0);
    // Pausing and restarting the app the way the platform does brings the level back in menu state
    // 13.
    MIDletBridge.getMIDletAccess().pauseApp();
    MIDletBridge.getMIDletAccess().startApp();
    menuState(13);
    press(FIRE);
    waitFor("play again", () -> GameEngine.state == 1);

    press(SOFT_LEFT);
    menuState(13);
    press(DOWN);
    press(FIRE);
    menuState(17);
    assertEquals(MainCanvas.getString(9), ((MenuItem) GameDriver.field(GameDriver.menu(), "right")).text);
    press(SOFT_RIGHT);
    menuState(13);
    press(DOWN);
    press(DOWN);
    press(FIRE);
    menuState(15);
    press(SOFT_RIGHT);
    menuState(13);
    press(DOWN);
    press(DOWN);
    press(FIRE);
    menuState(15);
    press(SOFT_LEFT);
    waitFor("the main menu", () -> LevelScreen.state == 4 && GameDriver.engine() == null);
  }

  @Test
  public void exitAsksFirstNoGoesBackToTheMenuYesQuits() {
    GameDriver.play(0);
    press(SOFT_LEFT);
    menuState(13);
    press(UP);
    press(FIRE);
    menuState(16);
    press(SOFT_RIGHT);
    menuState(13);
    press(UP);
    press(FIRE);
    menuState(16);
    press(SOFT_LEFT);
    waitFor("the MIDlet to quit", () -> !(MIDletBridge.getCurrentMIDlet() instanceof ExeMIDlet));
  }
}
