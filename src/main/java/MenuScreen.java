/*
 * A menu screen built on BaseMenu. Each frame clears to black, draws the hud background and then
 * the base menu. The background is skipped for nodes whose menu-style contains "message".
 */
import app.data.tree.Node;
import app.ui.base.core.Engine;
import app.ui.base.menu.BaseMenu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseMenu {

    private Image hudImage;

    // message style menus get no hud background
    public final void enter(int fromX, int fromY, Node to, boolean animated) {
        String mstyle = Engine.getAttribute(to, "menu-style");
        // A missing or empty style counts as not a message style.
        if ( mstyle == null || mstyle.length() <= 0 || mstyle.indexOf("message") == -1 ) {
            hudImage = Engine.loadImage("/hud.png", true);
        } else {
            hudImage = null;
        }
        // The background is chosen before the base menu runs its own enter.
        super.enter(fromX, fromY, to, animated);
    }

    public final void pointerPressed(int x, int y){
        super.pointerPressed(x, y);
    }
    public final void pointerReleased(int x, int y){
        super.pointerReleased(x, y);
    }

    public final void draw(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Engine.width, Engine.height);
        if ( hudImage != null ) g.drawImage(hudImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Drawn last so the menu items sit over the background.
        super.draw(g);
    }

}
