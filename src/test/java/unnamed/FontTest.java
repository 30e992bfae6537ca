/*
 * Wraps help string 10 to the menu frame's text width, then checks that every line fits and that
 * the lines, rejoined, hold the same words once whitespace runs are collapsed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import main.MainCanvas;

public class FontTest {

  @BeforeClass
  public static void start() {
    GameDriver.start();
  }

  @Test
  public void theHelpTextWrapsInsideTheMenuFrame() {
    String help = MainCanvas.getString(10);
    Vector lines = TextRenderer.wrapText(help, MainCanvas.font, MainCanvas.frame.textWidth);
    StringBuffer words = new StringBuffer();
    for (int i = 0; i < lines.size(); i++) {
      String line = (String) lines.elementAt(i);
      assertTrue(line, MainCanvas.font.stringWidth(line) <= MainCanvas.frame.textWidth);
      words.append(line).append(' ');
    }
    // Newlines become spaces, so only the words and their order are compared.
    assertEquals(help.replace('\n', ' ').replaceAll(" +", " ").trim(), words.toString().replaceAll(" +", " ").trim());
  }
}
