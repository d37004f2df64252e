/*
 * Draws a view as a menu: its text lines centred, then item rows that scroll to keep the selection
 * in sight. Items are the children view.N.1, view.N.2 and so on, counted on enter; UP and DOWN
 * move the selection, and FIRE or a press and release on one row selects it. Selecting applies the
 * item's set, url and view attributes, and positions come from the sz-menu-* keys.
 */
package app.ui.base.menu;

import app.data.tree.Node;
import app.ui.base.core.Engine;
import app.ui.base.core.Screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A menu view: the view's text, then its items (children 1, 2, ... that have a text).
 */
public class BaseMenu implements Screen {

    private Node node;

    private int items, selected, first;

    /**
     * Row height, visible rows and the top of the first row, as last drawn; pointer presses are
     * matched against them.
     */
    private int rowHeight = 1, rows = 0, rowsTop = 0;

    private int pressedRow = -1;

    public void enter(int fromX, int fromY, Node to, boolean animated) {
        node = to;
        // Counting stops at the first child without text, so texts on items 1, 2 and 4 give two
        // items; selection and scroll reset on each enter.
        items = 0;
        while (Engine.getAttribute(to.child(items + 1), "text") != null) items++;
        selected = 0;
        first = 0;
    }

    public void leave(boolean back) {
    }

    public void setArea(int x, int y, int w, int h) {
    }

    public void update() {
    }

    // the node's attribute, or the value that it names
    private static String value(Node node, String name) {
        // If the attribute is itself a key in the store, that key's value is used, else the text;
        // a text of str.back shows that string.
        String value = Engine.getAttribute(node, name);
        return value == null ? null : Engine.getOrDefault(value, value);
    }

    public void draw(Graphics g) {
        int lineHeight = g.getFont().getHeight();
        int menuX = Engine.getInt("sz-menu-x", 0), menuW = Engine.getInt("sz-menu-w", Engine.width);
        String top = value(node, "y");
        int y = top == null ? Engine.getInt("sz-menu-y", 0) : Integer.parseInt(top);
        g.setColor(0xffffff);
        String text = value(node, "text");
        if (text != null) {
            text += "||";
            // "A||B" becomes "A||B||", drawing A and then B one font height lower.
            for (int start = 0, end; (end = text.indexOf("||", start)) >= 0; start = end + 2, y += lineHeight) {
                g.drawString(text.substring(start, end), Engine.width / 2, y, Graphics.TOP | Graphics.HCENTER);
            }
        }
        rowsTop = y;
        rowHeight = Engine.getInt("sz-menu-h", lineHeight);
        // sz-menu-fh 75 over sz-menu-h 25 gives 3 rows.
        rows = Engine.getInt("sz-menu-fh", rowHeight) / rowHeight;
        // scrolled to keep the selected row in sight
        if (selected < first) first = selected;
        // With 3 rows, selected 4 and first 0, first becomes 2, so rows 2 to 4, the children 3 to
        // 5, show.
        if (selected >= first + rows) first = selected - rows + 1;
        for (int i = first; i < items && i < first + rows; i++, y += rowHeight) {
            if (i == selected) g.drawImage(Engine.getImage("/stdmenu_on.png"), menuX, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(value(node.child(i + 1), "text"), menuX + menuW / 2, y + (rowHeight - lineHeight) / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void keyPressed(int keyCode, int gameAction) {
        if (gameAction == Canvas.UP && selected > 0) selected--;
        if (gameAction == Canvas.DOWN && selected < items - 1) selected++;
        if (gameAction == Canvas.FIRE) select(selected);
    }

    public void keyReleased(int keyCode, int gameAction) {
    }

    public void keyRepeated(int keyCode, int gameAction) {
    }

    // the item row under the point, or -1
    private int rowAt(int x, int y) {
        int menuX = Engine.getInt("sz-menu-x", 0);
        if (y < rowsTop || x < menuX || x >= menuX + Engine.getInt("sz-menu-w", Engine.width)) return -1;
        // With rowsTop 85, rowHeight 25 and first 0, y 120 falls in row 1; points above the rows,
        // beside the menu or past the last shown item give -1.
        int row = first + (y - rowsTop) / rowHeight;
        return row < items && row < first + rows ? row : -1;
    }

    public void pointerPressed(int x, int y) {
        pressedRow = rowAt(x, y);
    }

    public void pointerReleased(int x, int y) {
        // Only a release on the row that was pressed selects, so moving off it cancels.
        if (pressedRow >= 0 && rowAt(x, y) == pressedRow) select(pressedRow);
        pressedRow = -1;
    }

    public void pointerDragged(int x, int y) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    // selects an item, or the view itself when it has none
    private void select(int i) {
        // A view without items uses its own node. A set attribute stores the value attribute under
        // that key with notify, so sys.* choices are saved; a view attribute is taken on the next
        // tick.
        Node item = items > 0 ? node.child(i + 1) : node;
        if (Engine.getInt("sound.item-select", 0) == 1) Engine.playSound("snd.select");
        String set = Engine.getAttribute(item, "set");
        if (set != null) Engine.put(set, Engine.getAttribute(item, "value"), true);
        String url = value(item, "url");
        if (url != null && url.length() > 0) {
            try {
                Engine.midlet.platformRequest(url);
            } catch (Exception e) {
                System.out.println("can't open " + url);
            }
        }
        String view = value(item, "view");
        if (view != null) Engine.goTo(Integer.parseInt(view));
    }

}
