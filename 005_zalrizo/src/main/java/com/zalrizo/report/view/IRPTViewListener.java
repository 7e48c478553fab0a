package com.zalrizo.report.view;

import java.util.EventListener;

/**
 *    Интерфейс, предназначенный для обработки событий отображения.
 */
public interface IRPTViewListener extends EventListener {
    /**
     * Called once for each view event. Use getAction() to tell the kinds apart.
     */
    void processViewEvent(RPTViewEvent event);
}
