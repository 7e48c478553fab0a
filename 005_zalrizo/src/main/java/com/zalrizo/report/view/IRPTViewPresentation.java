package com.zalrizo.report.view;

import javax.swing.Icon;

/**
 *  Представляет информацию об отображении конкретной спецификации отображения.
 */
public interface IRPTViewPresentation {
    /**
     * Возвращает класс спецификации класса отображения.
     *
     * @return класс спецификации класса отображения
     */
    Class getViewSpecClass();

    /**
     * Возвращает название спецификации.
     *
     * @return название спецификации
     */
    String getName();

    /**
     * Возвращает описание спецификации.
     *
     * @return описание спецификации
     */
    String getDescription();

    /**
     * Возвращает иконку спецификации.
     */
    Icon getIcon();
}
