/*
 * Supplies default-initializer configuration: one view system provider plus five indexed
 * collections, each read through a count method and index getter.
 */
package com.zalrizo.report.view.system;

import com.zalrizo.report.view.IRPTElementPresentation;
import com.zalrizo.report.view.IRPTReportType;
import com.zalrizo.report.view.IRPTViewPresentation;

public interface IRPTViewSystemDefaultInitializerConfigProvider {

    IRPTViewSystemConfigProvider getViewSystemProvider();

    int getElementViewSystemCount();

    /**
     * Shares the element view system count with the provider getter below.
     */
    Class getElementViewSystemClassAt(int index);

    IRPTElementViewSystemConfigProvider getElementViewSystemProviderAt(int index);

    int getElementViewTypeCount();

    /**
     * Bounded by the element view type count, as is the spec class getter.
     */
    String getElementViewTypeAt(int index);

    Class getElementViewSpecClassAt(int index);

    int getElementPresentationCount();

    IRPTElementPresentation getElementPresentationAt(int index);

    int getViewPresentationCount();

    IRPTViewPresentation getViewPresentationAt(int index);

    int getReportTypeCount();

    IRPTReportType getReportTypeAt(int index);

}
