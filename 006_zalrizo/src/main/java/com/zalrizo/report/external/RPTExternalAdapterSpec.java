/*
 * Holds the settings for one external adapter report: a type string, the report name kept by the
 * superclass, and an ordered map from parameter name to value. Parameters are read back by
 * position through getParameterCount and getParameterNameAt, or by name through getParameterValue,
 * and toString walks them in that order. Copies made by the copy constructor or by clone get their
 * own clones of the parameter map and the inherited metadata map.
 */
package com.zalrizo.report.external;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractReportSpec;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecordEvent;
import com.zalrizo.util.map.OrderedMap;

import java.util.ArrayList;

public class RPTExternalAdapterSpec extends RPTAbstractReportSpec
{
    static final long serialVersionUID = -7404653537740844706L;

    private String type_;
    /**
     * Set only by addParameters or copyFrom. After the protected no-argument constructor it stays
     * null until one of them runs.
     */
    private OrderedMap parameters_; // <String|, String|>

    protected RPTExternalAdapterSpec()
    {
        super(null);
    }

    public RPTExternalAdapterSpec(String type, String reportName, String[] paramNames,
        String[] paramValues)
    {
        super(reportName);
        setType(type);
        setReportName(reportName);
        addParameters(paramNames, paramValues);
    }

    public RPTExternalAdapterSpec(RPTExternalAdapterSpec sourceSpec)
    {
        // Delegates to copyFrom, so the new spec does not share its parameter map with sourceSpec.
        copyFrom(sourceSpec);
    }

    protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query)
    {
        super.addOutgoingEventClasses(eventClasses, query);

        // These are added after the superclass's classes, so the list ends with the plain record
        // and time-series record event classes.
        eventClasses.add(RPTRecordEvent.class);
        eventClasses.add(RPTTimeSeriesRecordEvent.class);
    }

    protected void copyFrom(RPTExternalAdapterSpec sourceSpec)
    {
        setType(sourceSpec.type_);
        setReportName(sourceSpec.getReportName());

        // sourceSpec must already have a parameter map, because it is cloned here without a null
        // check.
        parameters_ = (OrderedMap) sourceSpec.parameters_.clone();

        // Copy "by value"
        metaInfoMap_ = (OrderedMap) sourceSpec.metaInfoMap_.clone();
    }

    public String getType()
    {
        return type_;
    }

    protected void setType(String type)
    {
        type_ = type;
    }

    public int getParameterCount()
    {
        return parameters_.size();
    }

    public String getParameterNameAt(int index)
    {
        return (String) parameters_.getKey(index);
    }

    public String getParameterValue(String paramName)
    {
        return (String) parameters_.get(paramName);
    }

    protected void addParameters(String[] paramNames, String[] paramValues)
    {
        int count = paramNames.length;
        // Names and values are paired by index. A mismatch, such as two names with one value, is
        // rejected before any parameter is stored, and a null array throws NullPointerException on
        // this line.
        if (paramValues.length != count)
        {
            throw new IllegalArgumentException("Param names and values arrays cannot have different lengths");
        }

        // Any parameters already held are replaced by a fresh map, not merged.
        parameters_ = new OrderedMap(count + 5);

        for (int i = 0; i < count; i++)
        {
            this.addParameter(paramNames[i], paramValues[i]);
        }
    }

    public void addParameter(String paramName, String paramValue)
    {
        parameters_.put(paramName, paramValue);
	}

    protected void clear()
    {
        // Empties the existing map rather than replacing it, so addParameters or copyFrom must
        // have run first.
        setType(null);
        setReportName(null);
        parameters_.clear();
	}

	public Object clone()
    {
        // Goes through the copy constructor instead of Object.clone, so the result gets its own
        // cloned parameter and metadata maps.
        return new RPTExternalAdapterSpec(this);
	}

    public void checkStructure() throws RPTElementStructureException
    {
        // A name that trims to empty, such as "  ", counts as missing, just like null.
        if (getReportName() == null || getReportName().trim().equals(""))
        {
            throw RPTElementStructureException.createReportNameIsEmpty();
        }
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("External Adapter Specification");

        int count = this.getParameterCount();
        // Walks the parameters by position, so the lines follow map order. For example, one
        // parameter reply=r.xml prints the heading, a line break, then "reply = r.xml".
        for (int i = 0; i < count; i++)
        {
            String name = this.getParameterNameAt(i);
            String value = this.getParameterValue(name);
            buffer.append('\n');
            buffer.append(name);
            buffer.append(" = ");
            buffer.append(value);
        }
        return buffer.toString();
    }
}
