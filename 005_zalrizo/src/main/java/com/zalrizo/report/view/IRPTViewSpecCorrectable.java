package com.zalrizo.report.view;

/**
 * A view spec that can repair the parts of its structure that checkStructure would reject, and
 * report what it fixed.
 */
public interface IRPTViewSpecCorrectable {

    /**
     * Создает исправленную спецификацию просмотра,
     * при условии того, что объект структурно изначально корректный без учета исправляемых моментов.
     * Реализация должна изменить данную спецификацию структуры.
     *
     * @return результат исправления спецификации
     * @throws RPTViewSpecCorrectionException если невозможно исправить спецификацию
     */
    IRPTViewSpecCorrectionResult createValidSpec() throws RPTViewSpecCorrectionException;
}
