/*
 * Registers a MicroEmulator Message listener, picks the main-menu entry reached by three DOWN
 * presses, and then waits for two things: the MIDlet is no longer an ExeMIDlet, and a message
 * containing "following URL" has been collected.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import static unnamed.GameDriver.DOWN;
import static unnamed.GameDriver.FIRE;
import static unnamed.GameDriver.press;
import static unnamed.GameDriver.waitFor;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import main.ExeMIDlet;

public class MoreGamesTest {

  @Test
  public void moreGamesAsksThePlatformToOpenThePageThenQuits() {
    Vector shown = new Vector();
    // Registered before the MIDlet starts, so any message shown afterwards is collected.
    Message.addListener((level, title, text, error) -> shown.addElement(title + text));
    GameDriver.startToMainMenu();
    for (int i = 0; i < 3; i++) {
      press(DOWN);
    }
    press(FIRE);
    waitFor("the MIDlet to quit", () -> !(MIDletBridge.getCurrentMIDlet() instanceof ExeMIDlet));
    waitFor("the platform request", () -> !shown.isEmpty());
    assertTrue(shown.toString().contains("following URL"));
  }
}
