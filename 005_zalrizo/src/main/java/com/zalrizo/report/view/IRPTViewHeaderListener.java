package com.zalrizo.report.view;

import java.util.EventListener;

/**
 *  Интерфейс для обработки событий заголовка просмотра.
 */
public interface IRPTViewHeaderListener extends EventListener {

    /**
     * Вызывается при изменении признака активности заголовка просмотра.
     */
    void activeStatusChanged(RPTViewHeaderEvent event);
}
