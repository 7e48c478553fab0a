/*
 * Holds an ordered chain of element specifications under one report name, and the chain acts as a
 * single report spec. Parameter handling goes to the last element that accepts parameters.
 * Outgoing event classes come from the element chosen by getIndexOfUpdatingElementSpec, which is
 * the last one by default. Chain order matters in several places: equality compares elements
 * position by position, and checking and correction visit the report name first and then each
 * element in order. Within this class, elements are added only by the constructors, through
 * addElementSpec.
 */
package com.zalrizo.report.chainreport;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementSpecCorrectable;
import com.zalrizo.report.IRPTParameterizedElementSpec;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractReportSpec;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.RPTSpecCorrectionResult;
import com.zalrizo.report.util.correction.RPTSpecCorrectionProblemContainer;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Vector;

public class RPTChainReportSpec 
    extends RPTAbstractReportSpec
    implements IRPTElementSpecCorrectable, IRPTParameterizedElementSpec 
{
    static final long serialVersionUID = 2937450156276225370L;
    //-----------------------------------------------------------------------
    //                          Attributes
    //-----------------------------------------------------------------------
    /**
     * list of element specifications (IRPTElementSpec)
     */
    protected Vector elementSpecs_ = new Vector(10);
    //-----------------------------------------------------------------------
    //                          Constructors
    //-----------------------------------------------------------------------
    public RPTChainReportSpec() {
        // The name is null, so checkUncorrectablePart rejects this spec in both checkStructure and
        // createValidSpec until a real name is supplied.
        super(null);
    }
    //-----------------------------------------------------------------------
    public RPTChainReportSpec(String reportName, IRPTElementSpec[] elementSpecs) {
        // Array order becomes chain order. A null array fails at length, and null entries are
        // stored as they are.
        super(reportName);
        int count = elementSpecs.length;
        for (int i = 0; i < count; i++) {
            addElementSpec(elementSpecs[i]);
        }
    }
    //-----------------------------------------------------------------------
    public RPTChainReportSpec(RPTChainReportSpec spec) {
        // Shares the same element objects as the source and copies no meta info, unlike clone,
        // which clones every element and copies meta info.
        this(spec.getReportName(), spec.getElementSpecs());
    }
    //-----------------------------------------------------------------------
    //                          Methods
    //-----------------------------------------------------------------------
    /**
     * parameters are sent to the last element in the chain
     * implementing IRPTParameterizedElementSpec
     */
    public void setParameters(IParametersContainer params) {
        // If no element implements the interface, the parameters are dropped silently. A nested
        // chain counts as a parameterized element, so the call can recurse into it.
        IRPTParameterizedElementSpec elSpec = getParameterizedSpec();    
        if (elSpec != null) {
            elSpec.setParameters(params);
        }
    }
    //-----------------------------------------------------------------------
    public String[] getAllParameterNames() {
        IRPTParameterizedElementSpec elSpec = getParameterizedSpec();
        // Returns an empty array rather than null when no element accepts parameters.
        return (elSpec != null) ? elSpec.getAllParameterNames() : EmptyArrays.STRING_ARRAY;
    }
    //-----------------------------------------------------------------------
    public Value getParameterValue(String name) {
        IRPTParameterizedElementSpec elSpec = getParameterizedSpec();
        // Returns null when no element accepts parameters, as well as whatever that element
        // returns for an unknown name.
        return (elSpec != null) ? elSpec.getParameterValue(name) : null;
    }
    //-----------------------------------------------------------------------
    /**
     * @return Last element spec implementing IRPTParameterizedElementSpec
     */ 
    protected IRPTParameterizedElementSpec getParameterizedSpec() {
        return findLastElementSpecOfClass(IRPTParameterizedElementSpec.class);
    }
    //-----------------------------------------------------------------------
    //                          Methods from RPTAbstractReportSpec
    //-----------------------------------------------------------------------
    protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query) {
        super.addOutgoingEventClasses(eventClasses, query);
        
        // An empty chain yields -1 here, so only the superclass event classes are reported.
        int updatingElementIdx = getIndexOfUpdatingElementSpec();
        Class[] elementEvents = (updatingElementIdx >= 0) 
                ? getElementSpecAt(updatingElementIdx).getOutgoingEventClasses(query) 
                : new Class[] {};
        
        int count = elementEvents.length;
        for (int i = 0; i < count; i++) {
            Class eventClass = elementEvents[i];
            // Skips classes already listed, so the superclass entries stay first and each new
            // class is added once, in the element's order.
            if (!eventClasses.contains(eventClass)) {
                eventClasses.add(eventClass);
            }
        }
    }
    //-----------------------------------------------------------------------
    /**
     * @return index of the element whose outgoing events are reported by the chain (the last one)
     */
    public int getIndexOfUpdatingElementSpec() {
        // With three elements this returns 2, and with none it returns -1. It is public and not
        // final, so a subclass can point addOutgoingEventClasses at another element.
        return getElementSpecCount() - 1;
    }
    //-----------------------------------------------------------------------
    //                          Chain methods
    //-----------------------------------------------------------------------
    /**
     * Adds spec to the chain
     */
    protected void addElementSpec(IRPTElementSpec elementSpec) {
        // Appends to the end; duplicates and null are accepted.
        elementSpecs_.addElement(elementSpec);
    }
    //-----------------------------------------------------------------------
    public int getElementSpecCount() {
        return elementSpecs_.size();
    }
    //-----------------------------------------------------------------------
    public IRPTElementSpec[] getElementSpecs() {
        // The array is new on each call, but the element objects are shared, so changing one also
        // changes this chain.
        IRPTElementSpec[] specs = new IRPTElementSpec[getElementSpecCount()];
        for (int i = 0; i < getElementSpecCount(); i++) {
            specs[i] = this.getElementSpecAt(i);
        }
        return specs;
    }
    //-----------------------------------------------------------------------
    public IRPTElementSpec getElementSpecAt(int index) {
        // An index outside 0 to count-1 makes Vector throw ArrayIndexOutOfBoundsException.
        return (IRPTElementSpec)(elementSpecs_.elementAt(index));
    }
    //-----------------------------------------------------------------------
    public int getIndexOfElementSpec(IRPTElementSpec elementSpec) {
        // Uses equals and returns the first match, or -1 when there is none.
        return elementSpecs_.indexOf(elementSpec);
    }
    //-----------------------------------------------------------------------
    /**
     * @return last (greater index) element spec of specified class 
     * or <code>null</code> if <code>elementSpecClass</code> is not found
     */
    public <T extends IRPTElementSpec> T findLastElementSpecOfClass(Class<T> elementSpecClass) {
        T foundSpec = null;
        int count = getElementSpecCount();
        // Scans backwards so the first hit is the highest index. isAssignableFrom also matches
        // subclasses and implementers, so for the chain [A, P1, B, P2], where both P elements
        // implement the interface, P2 is returned.
        for (int i = count - 1; i >= 0; i--) {
            IRPTElementSpec elSpec = getElementSpecAt(i);
            if (elementSpecClass.isAssignableFrom(elSpec.getClass())) {
                // The cast is unchecked, but isAssignableFrom has just confirmed the type.
                foundSpec = (T)elSpec;
                break;
            }
        }
        return foundSpec;
    }
    //-----------------------------------------------------------------------
    //                          Methods from object
    //-----------------------------------------------------------------------
    public boolean equals(Object obj) {
        boolean equal = false;
        // Because instanceof is used, a subclass instance can equal a plain chain. Two null names
        // count as equal through Objects.equals, and meta info is not compared.
        if (obj instanceof RPTChainReportSpec) {
            RPTChainReportSpec spec = (RPTChainReportSpec)obj;
            int count = getElementSpecCount();
            if (Objects.equals(spec.getReportName(), this.getReportName())
                    && spec.getElementSpecCount() == count)
            {
                equal = true;
                for (int i = 0; i < count; i++) {
                    // The comparison is position by position, so [A, B] does not equal [B, A] even
                    // though they hold the same elements.
                    if (!this.getElementSpecAt(i).equals(spec.getElementSpecAt(i))) {
                        equal = false;
                        break;
                    }
                }	
            }
        }
        return equal;
    }	
    //-----------------------------------------------------------------------
    public Object clone() {
        // Deep-copies each element. The result is always a plain RPTChainReportSpec, even when
        // this object is a subclass.
        IRPTElementSpec[] specs = new IRPTElementSpec[elementSpecs_.size()];
        for (int i = 0; i < specs.length; i++) {
            specs[i] = (IRPTElementSpec)getElementSpecAt(i).clone();
        }
        RPTChainReportSpec result = new RPTChainReportSpec(this.getReportName(), specs);
        result.setMetaInfo(this);
        return result;
    }
    //-----------------------------------------------------------------------
    protected void checkUncorrectablePart() throws RPTElementStructureException {
        // A name made only of whitespace is rejected too. This is the one problem that
        // createValidSpec cannot correct.
        if (getReportName() == null || "".equals(getReportName().trim())) {
            throw RPTElementStructureException.createReportNameIsEmpty();
        }    
    }
    //-----------------------------------------------------------------------
    //                  IRPTElementSpec methods implementation
    //-----------------------------------------------------------------------
    public void checkStructure() throws RPTElementStructureException {
        // The name is checked first, and the check stops at the first element that throws.
        checkUncorrectablePart();
        int count = getElementSpecCount();
        for (int i = 0; i < count; i++) {
            getElementSpecAt(i).checkStructure();
        }
    }
    //-----------------------------------------------------------------------
    public IRPTSpecCorrectionResult createValidSpec() throws RPTSpecCorrectionException {
        try {
            // A bad name has no correction, so it is rethrown as a correction failure before any
            // element is examined.
            checkUncorrectablePart();
        }
        catch (RPTElementStructureException ex) {
            throw new RPTSpecCorrectionException(ex);
        }
        RPTSpecCorrectionProblemContainer problemContainer = new RPTSpecCorrectionProblemContainer();
        int count = getElementSpecCount();
        IRPTElementSpec[] elementSpecs = new IRPTElementSpec[count];
        for (int i = 0; i < count; i++) {
            IRPTElementSpec elSpec = getElementSpecAt(i);
            try {
                // Elements that pass are reused, not copied, so the corrected spec shares them
                // with this one.
                elSpec.checkStructure();
                elementSpecs[i] = elSpec;
            }
            catch (RPTElementStructureException ex) {
                // A correctable element is replaced by its corrected copy and its problems are
                // collected. Any non-correctable failure aborts the whole correction, and this
                // spec is never modified.
                if (elSpec instanceof IRPTElementSpecCorrectable) {
                    IRPTSpecCorrectionResult elementCorrectionResult 
                            = ((IRPTElementSpecCorrectable)elSpec).createValidSpec();
                    elementSpecs[i] = elementCorrectionResult.getCorrectedSpec();
                    problemContainer.addAllProblems(elementCorrectionResult.getProblems());
                }
                else {
                    throw new RPTSpecCorrectionException(ex);
                }
            }
        }
        // The new chain has the same length and order, with corrected elements in their original
        // positions.
        RPTChainReportSpec validReportSpec = new RPTChainReportSpec(getReportName(), elementSpecs);
        validReportSpec.setMetaInfo(this);
        return new RPTSpecCorrectionResult(validReportSpec,
                problemContainer.getAllProblems());
    }
    //-----------------------------------------------------------------------
    /**
     * @return full textual representation of spec.
     */
    public String toString() {
        // Produces several lines: a header, the name, one line per element, and the
        // originalResource meta value.
        StringBuffer buffer = new StringBuffer("Report Specification\n");
        buffer.append("Name: ");
        buffer.append(getReportName());
        buffer.append("\n");
        buffer.append("Elements:\n");
        for (int i = 0; i < getElementSpecCount(); i++) {
            buffer.append(getElementSpecAt(i).toString());
            buffer.append('\n');
        }
        buffer.append("Original resource:");
        buffer.append(getMetaValue("originalResource"));
        buffer.append("\n");
        return buffer.toString();
    }

}
