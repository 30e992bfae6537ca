package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.FrameBox;
import main.MainCanvas;
import main.SelectBar;

/**
 * The menu of LevelScreen: lines of text in the menu frame, a row of items of which the
 * highlighted one is shown on a select bar, and a left and a right soft-key item.
 */
public final class Menu {

  /**
   * The screen whose offsetX/offsetY place the frame and panelX/panelY the select bar.
   */
  private final LevelScreen screen;

  /**
   * Text lines (Strings) shown in the frame.
   */
  private Vector lines = new Vector();

  /**
   * Index of the first line shown.
   */
  private int firstLine = 0;

  /**
   * Items (MenuItems) of the select bar.
   */
  private Vector items = new Vector();

  /**
   * Index of the highlighted item.
   */
  private int selected = 0;

  /**
   * Soft-key items, or null.
   */
  private MenuItem left = null;
  private MenuItem right = null;

  // ********************************** METHODS **********************************

  /**
   * Creates an empty menu.
   *
   * @param screen the screen that shows it
   */
  public Menu(final LevelScreen screen) {
    this.screen = screen;
  }

  /**
   * Removes the lines, the items and the soft-key items.
   */
  public final void clear() {
    // New vectors are made rather than emptied ones, because setLines and setItems keep the
    // caller's vectors and those are left untouched.
    this.lines = new Vector();
    this.firstLine = 0;
    this.items = new Vector();
    this.selected = 0;
    this.left = null;
    this.right = null;
  }

  /**
   * Sets the text lines, shown from the first.
   *
   * @param lines the lines, as TextRenderer.wrapText returns them
   */
  public final void setLines(final Vector lines) {
    // The vector is kept, not copied, so later changes to it show up here.
    this.lines = lines;
    this.firstLine = 0;
  }

  /**
   * Adds an item after the others.
   *
   * @param item the item
   */
  public final void addItem(final MenuItem item) {
    this.items.addElement(item);
  }

  /**
   * Sets the items and highlights the first.
   *
   * @param items the items (MenuItems)
   */
  public final void setItems(final Vector items) {
    // The vector is kept, so addItem appends to the caller's vector.
    this.items = items;
    this.selected = 0;
  }

  /**
   * Sets the left soft-key item.
   *
   * @param item the item
   */
  public final void setLeft(final MenuItem item) {
    this.left = item;
  }

  /**
   * Sets the right soft-key item.
   *
   * @param item the item
   */
  public final void setRight(final MenuItem item) {
    this.right = item;
  }

  /**
   * Rewrites an item's label in place.
   *
   * @param text the new label
   * @param index the item's index
   */
  public final void setItemText(final String text, final int index) {
    ((MenuItem) this.items.elementAt(index)).text = text;
  }

  /**
   * Returns the highlighted item's index.
   *
   * @return the index
   */
  public final int selectedIndex() {
    return this.selected;
  }

  /**
   * Reads this frame's keys. The arrows move the highlight, wrapping around at either end, or,
   * with no items, scroll the lines, stopping at the first and the last.
   *
   * @return the chosen action, -1 if none
   */
  public final int selectedAction() {
    int step = 0;
    // Masks 1 and 4 are up and left, 2 and 8 are down and right, so each pair steps the same way.
    if (Input.wasPressed(1) || Input.wasPressed(4)) {
      step = -1;
    }
    else if (Input.wasPressed(2) || Input.wasPressed(8)) {
      step = 1;
    }

    final int count = this.items.size();
    if (step != 0) {
      if (count > 0) {
        // Adding count before the modulo keeps the sum non-negative, so the highlight wraps. With
        // 3 items, up from 0 gives (0 - 1 + 3) % 3 = 2, and down from 2 gives 0.
        this.selected = (this.selected + step + count) % count;
      }
      else {
        // The upper bound is negative when every line fits, and max then pins it to 0. With 12
        // lines and 5 visible, firstLine stays within 0..7.
        this.firstLine = Math.max(0, Math.min(this.firstLine + step, 
            this.lines.size() - this.visibleLines()));
      }
    }

    // Fire (262144) and the left soft key (65536) both choose. The highlighted item's action comes
    // first.
    if (Input.wasPressed(262144) || Input.wasPressed(65536)) {
      int action = -1;
      if (count > 0) {
        action = ((MenuItem) this.items.elementAt(this.selected)).action;
      }
      // With no items, or an inert one (-1), the choice falls through to the left soft-key item.
      if (action == -1 && this.left != null) {
        action = this.left.action;
      }
      return action;
    }

    // This is checked after fire, so fire or the left soft key wins when the right key is pressed
    // in the same frame.
    if (Input.wasPressed(131072) && this.right != null) {
      return this.right.action;
    }
    return -1;
  }

  /**
   * Paints the frame with its lines, the select bar and the soft-key labels.
   *
   * @param graphics the graphics context
   */
  public final void paint(final Graphics graphics) {
    final FrameBox frame = MainCanvas.frame;

    if (this.lines.size() > 0) {
      final int x = this.screen.offsetX;
      final int y = this.screen.offsetY;
      // Lines and arrows are centred across the content area.
      final int centerX = x + frame.innerX + (frame.textWidth >> 1);
      frame.draw(graphics, x, y);

      // Clamped to the size so a short last page never indexes past the end.
      final int last = Math.min(this.lines.size(), this.firstLine + this.visibleLines());
      for (int i = this.firstLine; i < last; i++) {
        TextRenderer.drawText(graphics, (String) this.lines.elementAt(i), MainCanvas.font, 
            centerX, y + frame.headerHeight + (i - this.firstLine) * MainCanvas.font.lineHeight(),
            Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
      }

      // The arrows sit in the arrow rows just above and below the content area.
      if (this.firstLine > 0) {
        MainCanvas.instance.drawArrow(graphics, 2, centerX, y + frame.headerHeight, 
            Graphics.BOTTOM | Graphics.HCENTER);
      }
      // The down arrow shows only while lines remain below the last one drawn.
      if (last < this.lines.size()) {
        MainCanvas.instance.drawArrow(graphics, 3, centerX, 
            y + frame.headerHeight + frame.contentHeight, Graphics.TOP | Graphics.HCENTER);
      }
    }

    if (this.items.size() > 0) {
      // The bar is rebuilt on each paint so its width follows the current label.
      final SelectBar bar = new SelectBar(((MenuItem) this.items.elementAt(this.selected)).text);
      final int x = this.screen.panelX;
      final int y = this.screen.panelY;
      bar.draw(graphics, x, y);

      if (this.items.size() > 1) {
        // Side arrows sit one pixel outside each half of the bar, and only with two or more items,
        // since wrapping one item changes nothing.
        final int half = bar.totalWidth >> 1;
        MainCanvas.instance.drawArrow(graphics, 0, x - half - 1, y, 
            Graphics.VCENTER | Graphics.RIGHT);
        MainCanvas.instance.drawArrow(graphics, 1, x + half + 1, y, 
            Graphics.VCENTER | Graphics.LEFT);
      }
    }

    if (this.left != null) {
      // These are fixed positions. BOTTOM anchoring makes the labels grow upward from y 158.
      TextRenderer.drawText(graphics, this.left.text, MainCanvas.font, 2, 158, 
          Graphics.BOTTOM | Graphics.LEFT, 0xFFFFFF);
    }
    if (this.right != null) {
      TextRenderer.drawText(graphics, this.right.text, MainCanvas.font, 126, 158, 
          Graphics.BOTTOM | Graphics.RIGHT, 0xFFFFFF);
    }
  }

  /**
   * Returns how many lines fit in the frame's content area.
   *
   * @return the line count
   */
  private int visibleLines() {
    // Integer division drops a partial line. With an 18-pixel line height, a 60-pixel content area
    // holds 3.
    return MainCanvas.frame.contentHeight / MainCanvas.font.lineHeight();
  }
}
