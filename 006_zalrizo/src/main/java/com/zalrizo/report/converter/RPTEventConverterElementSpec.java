package com.zalrizo.report.converter;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElementSpec;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;

import java.util.ArrayList;

/**
 * Defines specification of the {@link RPTEventConverterElement} element.
 *  
 */
public class RPTEventConverterElementSpec extends RPTAbstractElementSpec {

    /**
     * Identifier of the converter that should be used by
     * {@link RPTEventConverterElement}.
     */
    protected Object converterId_;

    /**
     * Constructs new instance of {@link RPTEventConverterElementSpec}.
     * 
     * @param converterId
     *            identifier of the converter that {@link RPTEventConverterElement}
     *            should use.
     */
    public RPTEventConverterElementSpec(Object converterId) {
        super();
        converterId_ = converterId;
    }

    @Override
    protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query) {
        super.addOutgoingEventClasses(eventClasses, query);
        // A converter may emit any event type, so the base RPTEvent class is declared as the
        // output.
        eventClasses.add(RPTEvent.class);
    }

    /**
     * Returns identifier of the converter that {@link RPTEventConverterElement}
     * will use.
     * 
     * @return identifier of the converter.
     */
    public Object getConverterIdentifier() {
        return converterId_;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.report.RPTAbstractElementSpec#checkStructure()
     */
    public void checkStructure() throws RPTElementStructureException {
        // It's ok there is no requirement for this element to have other
        // elements registered.

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.report.RPTAbstractElementSpec#clone()
     */
    @Override
    public Object clone() {
        // Copies only the converter identifier; the identifier object is shared, not duplicated.
        return new RPTEventConverterElementSpec(getConverterIdentifier());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.report.RPTAbstractElementSpec#toString()
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Converter Element Specification: [ ");
        // Example: identifier "sum" gives "Converter Element Specification: [  Converter
        // identifier: sum ]", with two spaces after the bracket.
        buffer.append(" Converter identifier: ").append(converterId_);
        buffer.append(" ]");
        return buffer.toString();
    }
}
