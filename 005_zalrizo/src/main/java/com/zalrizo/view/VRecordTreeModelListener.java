/*
 * Callback contract through which listeners receive VRecordTreeModelEvent objects via dataChanged.
 */
package com.zalrizo.view;

import java.util.EventListener;

public interface VRecordTreeModelListener extends EventListener {
    public void dataChanged(VRecordTreeModelEvent e);
}
