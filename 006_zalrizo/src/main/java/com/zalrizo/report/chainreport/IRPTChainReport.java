/*
 * Declares a report made of an ordered chain of elements, with lookup by index, search for the
 * last element of a given class, buffer flushing and direct event firing.
 */
package com.zalrizo.report.chainreport;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTEvent;

public interface IRPTChainReport extends IRPTReport {
    
    int getIndexOfElement(IRPTElement element);

    int getReportElementCount();

    <T> T findLastElementOfClass(Class<? extends IRPTElement> elementClass);

    IRPTElement getReportElementAt(int index);     
    
    void flushBuffers();

    void fireRPTEvent(RPTEvent event);

}
