/*
 * Callbacks the engine makes on the current view: enter and leave on each view change, setArea
 * after enter, update on each tick, draw on paint, and the canvas's key, pointer, show and hide
 * events, keys with their game action.
 */
package app.ui.base.core;

import app.data.tree.Node;

import javax.microedition.lcdui.Graphics;

/**
 * A view's screen, driven by the engine.
 */
public interface Screen {

    void enter(int fromX, int fromY, Node to, boolean animated);

    void leave(boolean back);

    void setArea(int x, int y, int w, int h);

    void update();

    void draw(Graphics g);

    void keyPressed(int keyCode, int gameAction);

    void keyReleased(int keyCode, int gameAction);

    void keyRepeated(int keyCode, int gameAction);

    void pointerPressed(int x, int y);

    void pointerReleased(int x, int y);

    void pointerDragged(int x, int y);

    void onShow();

    void onHide();

}
