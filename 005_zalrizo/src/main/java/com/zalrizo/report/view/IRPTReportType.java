package com.zalrizo.report.view;

import com.zalrizo.report.IRPTReportSpec;

import javax.swing.Icon;

/**
 *    Представляет информацию о типе отчета.
 */
public interface IRPTReportType {
    /**
     * Возвращает наименование типа отчета.
     *
     * @return наименование типа отчета
     */
    String getName();

    /**
     * Возвращает описание типа отчета.
     *
     * @return описание типа отчета
     */
    String getDescription();

    /**
     * Возвращает иконку типа отчета.
     *
     * @return иконку типа отчета
     */
    Icon getIcon();

    /**
     * Возвращает спецификацию типа отчета.
     *
     * @return спецификацию типа отчета
     */
    IRPTReportSpec getReportSpec();
}
