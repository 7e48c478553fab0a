/*
 * Empty abstract ComponentUI base that declares no members of its own.
 */
package com.zalrizo.view.plaf;

import javax.swing.plaf.ComponentUI;

public abstract class DirectoryChooserUI extends ComponentUI {
}
