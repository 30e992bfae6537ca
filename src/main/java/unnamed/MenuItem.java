package unnamed;

/**
 * One entry of a Menu: a label and the action number that Menu.selectedAction returns for it.
 */
public final class MenuItem {

  /**
   * Label shown on the select bar or as a soft-key label.
   */
  String text = null;

  /**
   * Action number, -1 for an inert item.
   */
  final int action;

  // ********************************** METHODS **********************************

  /**
   * Creates a menu item.
   *
   * @param menu the menu that shows the item; the item needs nothing from it
   * @param text the label
   * @param action the action number, -1 for an inert item
   */
  public MenuItem(final Menu menu, final String text, final int action) {
    // The menu argument is not stored.
    this.text = text;
    // An action of -1 makes Menu fall back to the left soft-key item on fire.
    this.action = action;
  }
}
