/*
 * Defines fixed key strokes for file, clipboard and search commands as interface constants, so
 * every implementer shares the same KeyStroke objects. Most pair a letter with Ctrl.
 */
package com.zalrizo.eltrader.view.engine.framework;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public interface IELTDefaultEngineActionAccelerators
{
    /**
     * KeyStroke.getKeyStroke accepts the older CTRL_MASK modifier and maps it to its extended
     * form.
     */
    KeyStroke NEW_FILE_ACTION_ACCELERATOR = KeyStroke.getKeyStroke(
        KeyEvent.VK_N, InputEvent.CTRL_MASK);
    KeyStroke OPEN_FILE_ACTION_ACCELERATOR = KeyStroke.getKeyStroke(
        KeyEvent.VK_O, InputEvent.CTRL_MASK);
    KeyStroke SAVE_FILE_ACTION_ACCELERATOR = KeyStroke.getKeyStroke(
        KeyEvent.VK_S, InputEvent.CTRL_MASK);
    KeyStroke COPY_DATA_ACTION_ACCELERATOR = KeyStroke.getKeyStroke(
        KeyEvent.VK_C, InputEvent.CTRL_MASK);
    KeyStroke CUT_DATA_ACTION_ACCELERATOR = KeyStroke.getKeyStroke(
        KeyEvent.VK_X, InputEvent.CTRL_MASK);
    KeyStroke PASTE_DATA_ACTION_ACCELERATOR = KeyStroke.getKeyStroke(
        KeyEvent.VK_V, InputEvent.CTRL_MASK);
    KeyStroke FIND_ACTION_ACCELERATOR = KeyStroke.getKeyStroke(KeyEvent.VK_F,
        InputEvent.CTRL_MASK);
    /**
     * A modifier of zero means F3 alone, with no key held; Shift+F3 below steps the other way.
     */
    KeyStroke FIND_NEXT_ACTION_ACCELERATOR = KeyStroke.getKeyStroke(
        KeyEvent.VK_F3, 0);
    KeyStroke FIND_PREV_ACTION_ACCELERATOR = KeyStroke.getKeyStroke(
        KeyEvent.VK_F3, InputEvent.SHIFT_MASK);
}
