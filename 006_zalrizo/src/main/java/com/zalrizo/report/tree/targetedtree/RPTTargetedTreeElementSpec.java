/*
 * Describes a targeted tree report element: the ordinary tree specification (levels, header level
 * count, interceptor, builder and node factory classes) plus a targeting buffering threshold. Its
 * two level-spec factory methods return targeted level specs, and equality and copying both take
 * the threshold into account. The default creator of RPTTargetedTreeElement casts the spec it
 * receives to this type.
 */
package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;

public abstract class RPTTargetedTreeElementSpec extends RPTTreeElementSpec {

//===========================================================================
//== Static data members ==

  static final long serialVersionUID = 2754935170451758820L;

  /**
   * Used whenever a constructor is not given a threshold, and as the field's starting value.
   */
  public final static int DEFAULT_TARGETING_BUFFERING_THRESHOLD = 10;

//===========================================================================
//== Data members ==

  private int bufferingThreshold_ = DEFAULT_TARGETING_BUFFERING_THRESHOLD;

//===========================================================================
//== Life cycle management ==

  public RPTTargetedTreeElementSpec(RPTLevelSpec[] levelSpecs,
                                    int levelCountInHeader,
                                    Object[] levelCountFieldIdentifiers,
                                    Object treeMetaDataIdentifier, 
                                    Class interceptorClass,
                                    Class treeBuilderClass,
                                    Class nodeFactoryClass) {
    // Delegates to the full constructor with the default threshold of 10, so both constructors end
    // in the same super call.
    this(levelSpecs, levelCountInHeader, levelCountFieldIdentifiers, treeMetaDataIdentifier, interceptorClass, treeBuilderClass, nodeFactoryClass, DEFAULT_TARGETING_BUFFERING_THRESHOLD);
  }
  
  public RPTTargetedTreeElementSpec(RPTLevelSpec[] levelSpecs,
                                    int levelCountInHeader,
                                    Object[] levelCountFieldIdentifiers,
                                    Object treeMetaDataIdentifier, 
                                    Class interceptorClass,
                                    Class treeBuilderClass,
                                    Class nodeFactoryClass,
                                    int bufferingThreshold) {
    super(levelSpecs, levelCountInHeader, levelCountFieldIdentifiers, treeMetaDataIdentifier, interceptorClass, treeBuilderClass, nodeFactoryClass);
    // Stored as given, with no range check, so zero or negative values are kept.
    bufferingThreshold_ = bufferingThreshold;
  }

  public RPTTargetedTreeElementSpec(RPTTreeElementSpec treeElementSpec) {
    super(treeElementSpec);
    }

//===========================================================================
//== RPTTargetedTreeElementSpec implementation ==
  
  public int getTargetingBufferingThreshold() {
    return bufferingThreshold_;
  }

//===========================================================================
//==  Overridden methods ==
  
  public String toString() {
    // Writes each level spec after a newline, then the tree meta data identifier; the buffering
    // threshold is not printed, so two specs that differ only in it print the same.
    StringBuffer buffer = new StringBuffer();
    buffer.append("Targeted Tree Specification:\n");
    int count = getLevelCount();
    for (int i = 0; i < count; i++) {
      buffer.append('\n');
      buffer.append(getLevelSpecAt(i));
    }
    buffer.append("\nTree meta data name: ");
    buffer.append(getTreeMetaDataIdentifier());
    return buffer.toString();
  }
  
  /**
   * Equal only when o is also a targeted spec, the inherited comparison holds and the thresholds
   * match; a plain tree spec is never equal to this one, even with identical levels.
   */
  public boolean equals(Object o) {
    if ((o instanceof RPTTargetedTreeElementSpec)
    && super.equals(o)
    ) {
      return bufferingThreshold_ == ((RPTTargetedTreeElementSpec) o).bufferingThreshold_;
    }
    else {
      return false;
    }
  }
  
  public void copyFrom(RPTTreeElementSpec elementSpec) {
    super.copyFrom(elementSpec);
    // A plain tree spec carries no threshold, so copying from one leaves the current threshold
    // unchanged.
    if (elementSpec instanceof RPTTargetedTreeElementSpec) {
      bufferingThreshold_ = ((RPTTargetedTreeElementSpec) elementSpec).bufferingThreshold_;
    }
  }

  protected RPTLevelSpec createLevelSpec(Object levelIdentifier, 
                                         Object treeMetaDataId,
                                         Object[] variableFieldIds,
                                         boolean sharedFieldValues) {
    // Level specs built through this factory come out as targeted level specs.
    return new RPTTargetedTreeLevelSpec(levelIdentifier, treeMetaDataId, variableFieldIds, sharedFieldValues);
  }

  protected RPTLevelSpec createLevelSpec(RPTLevelSpec levelSpec) {
    // A spec that is already targeted is returned as the same object; any other is passed to the
    // RPTTargetedTreeLevelSpec constructor.
    return levelSpec instanceof RPTTargetedTreeLevelSpec ? 
             levelSpec : new RPTTargetedTreeLevelSpec(levelSpec);
  }

} //class RPTTargetedTreeElementSpec
