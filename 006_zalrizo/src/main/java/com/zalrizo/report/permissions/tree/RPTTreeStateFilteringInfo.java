package com.zalrizo.report.permissions.tree;

import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.operations.OrBooleanOperation;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Restriction information for the tree report state permissions.
 * Saves all restrictions for all available levels and metadata objects. Restrictions
 * are in the form of a {@link BoolExpr}.
 * 
 * @see RPTTreeReportStatePermission
 */
public class RPTTreeStateFilteringInfo implements Serializable, Cloneable {

	/**
     * {@link #serialVersionUID} - The serial version UID.
     */
    private static final long serialVersionUID = -6321090676861612391L;

    /**
     * This is a default value for a level reference used to get the default level expression for a metadata object.
     * 
     * @see #getDefaultLevelExpression(Object)
     */
    public static final String ANY_LEVEL = "*";

    /**
     * Restriction information.
     */
    RPTLevelRestrictionInfo[] restrictionInfos_;

    /**
     * Creates a new info object.
     * 
     * @param restrictionInfos - a restriction information;
     * @throws IllegalArgumentException if the argument is <code>null</code>.
     */
    public RPTTreeStateFilteringInfo(RPTLevelRestrictionInfo[] restrictionInfos) {
        // Rejecting null lets every loop read restrictionInfos_.length without a check. An empty
        // array is accepted and means no restrictions.
        if (restrictionInfos == null) {
            throw new IllegalArgumentException("An array of level restriction info cannot be null");
        }
        // The array is kept as given, not copied, so later writes to it by the caller show
        // through.
        restrictionInfos_ = restrictionInfos;
    }

    /**
     * Returns a list of level ids for which the restrictions exist. For the metadata object
     * specified by the given metadata id.
     * 
     * @param reportMetaDataId a report metadata id;
     * @return a list of levels that have at least one defined restriction for the given metadata
     * id. The result is guaranteed to be not <code>null</code>.
     */
    public String[] getRestrictedLevelIds(Object reportMetaDataId) {
        ArrayList levelList = new ArrayList();
        for (int i = 0; i < restrictionInfos_.length; i++) {
            // Every entry needs a non-null metadata id, or this throws NullPointerException. The
            // result follows array order, and a level listed twice appears twice.
            if (restrictionInfos_[i].getMetaDataId().equals(reportMetaDataId)) {
                levelList.add(restrictionInfos_[i].getLevelId());
            }
        }
        String[] result = new String[levelList.size()];
        levelList.toArray(result);
        return result;
    }

    /**
     * Returns a filter expression for the combination of metadata id and level id.
     * 
     * @param reportMetaDataId - a report metadata id for which the expression is required;
     * @param levelId - a level id for which the expression is required
     * @return a filter expression. Can be <code>null</code> if there is no filter expression
     * associated with the given parameters.
     */
    public BoolExpr getExpression(Object reportMetaDataId, String levelId) {
        BoolExpr expression = null;
        for (int i = 0; i < restrictionInfos_.length; i++) {
            // The first matching entry wins and later duplicates are ignored. Each entry's level
            // id must be non-null.
            if (restrictionInfos_[i].getMetaDataId().equals(reportMetaDataId)
                    && restrictionInfos_[i].getLevelId().equals(levelId)) {
                // This may parse the stored string on first use. If parsing fails, it returns
                // null.
                expression = restrictionInfos_[i].getExpression();
                break;
            }
        }
        return expression;
    }

    /**
     * Tells whether a restriction is stored for the metadata id and level id but its string
     * cannot be parsed; such a restriction lets no node through.
     */
    public boolean isExpressionUnparsable(Object reportMetaDataId, String levelId) {
        for (int i = 0; i < restrictionInfos_.length; i++) {
            if (restrictionInfos_[i].getMetaDataId().equals(reportMetaDataId)
                    && restrictionInfos_[i].getLevelId().equals(levelId)) {
                return restrictionInfos_[i].isUnparsable();
            }
        }
        return false;
    }

    /**
     * Returns the default expression for the specified metadata.
     * 
     * @param metaDataId - a metadata id for which the expression is required
     * @return a default expression. Can be <code>null</code> if there is no filter expression
     * associated with this metadata.
     */
    public BoolExpr getDefaultLevelExpression(Object metaDataId) {
        // The "*" entry acts as the fallback for levels that have no entry of their own.
        return getExpression(metaDataId, ANY_LEVEL);
    }
    
    /**
     * Merges this restriction info with the one specified in the parameters.
     * 
     * @param info - a restriction information that must be merged with this info.
     */
    public void merge(RPTTreeStateFilteringInfo info) {
        ArrayList infoItems = new ArrayList();
        RPTLevelRestrictionInfo[] thatInfos = info.restrictionInfos_;
        // Each entry of the given info is matched against this info by its metadata id and level
        // id pair.
        for (int i = 0; i < thatInfos.length; i++) {
            int index = -1;
            for (int j = 0; j < restrictionInfos_.length; j++) {
                if (restrictionInfos_[j].getMetaDataId().equals(thatInfos[i].getMetaDataId())
                        && restrictionInfos_[j].getLevelId().equals(thatInfos[i].getLevelId())) {
                    index = j;
                    break;
                }
            }
            if (index != -1) {
                // A restriction that cannot be parsed lets nothing through, so OR-ing it with the
                // other side leaves the other side's restriction.
                if (restrictionInfos_[index].isUnparsable()) {
                    infoItems.add(thatInfos[i]);
                    continue;
                } else if (thatInfos[i].isUnparsable()) {
                    infoItems.add(restrictionInfos_[index]);
                    continue;
                }
                BoolExpr thatExpression = thatInfos[i].getExpression();
                if (thatExpression == null) {
                    thatExpression = info.getDefaultLevelExpression(thatInfos[i].getMetaDataId());
                }
                BoolExpr thisExpression = restrictionInfos_[index].getExpression();
                // Combining needs a non-empty expression on both sides.
                if (thatExpression == null || thatExpression.isEmpty() 
                        || thisExpression == null || thisExpression.isEmpty()) {
                    continue;
                }
                // The clone keeps later changes to the combined expression from reaching the given
                // info's expression object.
                BoolExpr clonedThatExpr = cloneExpression(thatExpression);
                if (clonedThatExpr == null) {
                    break;
                }
                // The expression is changed in place, so the old entry holding it changes too. For
                // example, "a>0" here and "b<1" there become a>0 OR'ed with b<1.
                thisExpression.addOperation(OrBooleanOperation.VALUE);
                thisExpression.addElement(clonedThatExpr);
                // The new entry's string is rebuilt from the combined expression, so serialization
                // writes the combined form.
                infoItems.add(new RPTLevelRestrictionInfo(thatInfos[i].getMetaDataId(),
                        thatInfos[i].getLevelId(), thisExpression));
            } else {
                // Entries with no counterpart here are taken over as the same object, not a copy.
                infoItems.add(thatInfos[i]);
            }
        }
        // The array is rebuilt from the collected items, in the order of the given info's entries.
        restrictionInfos_ = (RPTLevelRestrictionInfo[])infoItems.
                toArray(new RPTLevelRestrictionInfo[infoItems.size()]);
    }

    /**
     * Returns a string representation of this info.
     * 
     * @return the string.
     */
    public String toString() {
        int restrictionCount = 0;
        for (int i = 0; i < restrictionInfos_.length; i++) {
            // Only entries with a non-empty expression are counted, which may trigger parsing of
            // stored strings.
            if (restrictionInfos_[i].getExpression() != null
                    && !restrictionInfos_[i].getExpression().isEmpty()) {
                ++restrictionCount;
            }
        }
        return restrictionCount + " restriction(s)";
    }
    
    /**
     * Returns debugging information about this object as a string.
     * 
     * @return the information string.
     */
    public String debugInfo() {
        StringBuilder result = new StringBuilder();
        result.append("Restriction count:");
        // Unlike toString, this counts every entry, including those without an expression, and
        // prints the stored strings without parsing them.
        result.append(restrictionInfos_.length);
        result.append('\n');
        for (int i = 0; i < restrictionInfos_.length; i++) {
            result.append(restrictionInfos_[i].debugInfo());
            result.append('\n');
        }
        return result.toString();
    }
    
    /**
     * Creates and returns a clone of this object.
     * 
     * @return created cloned object.
     */
    public Object clone() {
        // Entries are copied one by one because merge changes expressions in place. A clone can
        // then be merged without touching this info.
        RPTLevelRestrictionInfo[] newItems = new RPTLevelRestrictionInfo[restrictionInfos_.length];
        for (int i = 0; i < restrictionInfos_.length; i++) {
            newItems[i] = (RPTLevelRestrictionInfo)restrictionInfos_[i].clone();
        }
        return new RPTTreeStateFilteringInfo(newItems);
    }

    /**
     * Clones the specified expression.
     * 
     * @param expr - expression to be cloned.
     * @return the cloned expression.
     */
    private static BoolExpr cloneExpression(BoolExpr expr) {
        BoolExpr result = null;
        try {
            // If cloning is unsupported, the result falls back to sharing the original expression
            // rather than failing.
            result = expr != null ? (BoolExpr)expr.clone() : null;
        } catch (CloneNotSupportedException ex) {
            GlobalSystem.getLogFacility().error().write("Cannot clone expression: " + ex.getMessage());
            result = expr;   // Use the original expression as the result instead of
                             // throwing an exception.
        }
        return result;
    }
        
    /**
     * Information about the restriction.
     */
    public static class RPTLevelRestrictionInfo implements Serializable, Cloneable {
        
        /**
         * {@link #serialVersionUID} - The serial version UID.
         */
        private static final long serialVersionUID = 3698572575233426939L;
        
        /**
         * Report hierarchy meta data id.
         */
        Object metaDataId_;
        
        /**
         * Hierarchy level id.
         */
        String levelId_;
        
        /**
         * Restriction expression string.
         */
        String exprString_;
        
        /**
         * Restriction expression. Stored only to exclude converting.
         */
        BoolExpr expression_;
        
        /**
         * Creates a restriction info object.
         * 
         * @param metaDataId - report hierarchy meta data id.
         * @param levelId - hierarchy level id;
         * @param exprString - restriciton expression string representation.
         */
        public RPTLevelRestrictionInfo(Object metaDataId, String levelId, String exprString) {
            metaDataId_ = metaDataId;
            levelId_ = levelId;
            exprString_ = exprString;
        }
        
        /**
         * Creates a restriction info object.
         * 
         * @param metaDataId - report hierarchy meta data id.
         * @param levelId - hierarchy level id;
         * @param expression - restriciton expression.
         */
        public RPTLevelRestrictionInfo(Object metaDataId, String levelId, BoolExpr expression) {
            // Both forms agree at construction. Later in-place changes to the expression are not
            // reflected in exprString_.
            this(metaDataId, levelId, 
                    expression != null ? expression.toSQLString() : null);
            expression_ = expression;
        }
        
        /**
         * Returns the report hierarchy meta data id.
         * 
         * @return metaDataId.
         */
        public Object getMetaDataId() {
            return metaDataId_;
        }
        
        /**
         * Returns the hierarchy level id.
         * 
         * @return level tag.
         */
        public String getLevelId() {
            return levelId_;
        }
        
        /**
         * Getter for the {@link #expression_} property. Lazy initializes the property
         * from {@link #exprString_} if necessary.
         * 
         * @return the property value.
         */
        public BoolExpr getExpression() {
            // A failed parse leaves expression_ null, so every later call tries to parse again.
            if (expression_ == null && exprString_ != null) {
                expression_ = createBoolExpr(metaDataId_, exprString_);
            }
            return expression_;
        }
        
        boolean isUnparsable() {
            return exprString_ != null && getExpression() == null;
        }

        /**
         * Creates and returns a clone of this object.
         * 
         * @return created cloned object.
         */
        public Object clone() {
            // An unparsed entry shares only the immutable string, so no copy of the expression is
            // needed.
            return expression_ != null // Expression objects are cloned, as that property can be modified.
                    ? new RPTLevelRestrictionInfo(metaDataId_, levelId_, cloneExpression(expression_))
                    : new RPTLevelRestrictionInfo(metaDataId_, levelId_, exprString_); 
        }

        /**
         * Creates a boolean expression from the given string representation.
         * 
         * @param metaDataId - metadata id for which the expression must be created (it is
         * used to create field meta data);
         * @param expression - an expression string.
         * @return created boolean expression.
         */
        private BoolExpr createBoolExpr(Object metaDataId, String expression) {
            BoolExpr result = null;
            try {
                // The fields meta data is null when the metadata id is not registered. It is
                // passed on as null.
                result = new BoolExpr(getFieldsMetaData(metaDataId), expression);
            } catch (ExprException ex) {
                GlobalSystem.getLogFacility().error().write("Cannot create expression for level restriction: " + ex.getMessage());
            }
            return result;
        }

        /**
         * Save the state of this info to a stream.
         * 
         * @param s - object output stream used for writing the fields.
         * 
         * @throws IOException if an I/O exception occures.
         */
        private void writeObject(ObjectOutputStream s) throws IOException {
            // Only the id, level and string are written, never the parsed expression. After
            // reading, the expression is rebuilt from the string on first getExpression. The write
            // order must match readObject.
            s.writeObject(metaDataId_);
            UtilityFunctions.writeString(s, levelId_);
            UtilityFunctions.writeString(s, exprString_);
        }

        /**
         * Restore the state of this object from a stream.
         * 
         * @param s - object input stream from that the fields must be read.
         * 
         * @throws IOException if an I/O exception occures.
         * @throws ClassNotFoundException if a class for one of the deserialized objects cannot be found.
         */
        private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
            // Fields are read in the same order writeObject wrote them.
            metaDataId_ = s.readObject();
            StringBuilder reusableBuffer = new StringBuilder();
            levelId_ = UtilityFunctions.readString(s, reusableBuffer);
            exprString_ = UtilityFunctions.readString(s, reusableBuffer);
        }
        
        /**
         * Returns the fields meta data for the specified meta data object.
         * 
         * @param metaDataId - a metadata id for which the meta data object is required.
         * @return the fields meta data. Can be <code>null</code> if the metadata object
         * cannot be extracted.
         */
        private IFieldsMetaData getFieldsMetaData(Object metaDataId) {
            IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(metaDataId);
            return metaData != null ? metaData.getFieldsMetaData() : null;
        }

        /**
         * Returns debugging information about this object as a string.
         * 
         * @return the information string.
         */
        private String debugInfo() {
            return "Metadata: " + metaDataId_ 
                    + "; Level:" + levelId_
                    + "; Expression:" + exprString_;
        }
    }
    
    public static void main(String[] args) {
        RPTTreeStateFilteringInfo info1 = null;
        RPTTreeStateFilteringInfo info2 = null;
        try {
            info1 = new RPTTreeStateFilteringInfo(
                    new RPTLevelRestrictionInfo[] {
                            new RPTLevelRestrictionInfo("metadata1", "111", new BoolExpr((IFieldsMetaData)null, "a>0"))
                    });
            info2 = new RPTTreeStateFilteringInfo(
                    new RPTLevelRestrictionInfo[] {
                            new RPTLevelRestrictionInfo("metadata1", "111", new BoolExpr((IFieldsMetaData)null, "b<1"))
                    });
        } catch (Throwable t) {
            t.printStackTrace();
        }
        ParameterContainer params = new ParameterContainer();
        params.setParameterValue("info", info1);
        RPTTreeReportStatePermission t1 = new RPTTreeReportStatePermission("", "", params);
        RPTTreeReportStatePermission t2 = (RPTTreeReportStatePermission)t1.clone();
        System.out.println("hashcode1 = " + ((RPTTreeStateFilteringInfo)t1.getParameters().getParameterValue("info"))
                .getExpression("metadata1", "111").hashCode());
        System.out.println("hashcode2 = " + ((RPTTreeStateFilteringInfo)t2.getParameters().getParameterValue("info"))
                .getExpression("metadata1", "111").hashCode());
        RPTTreeStateFilteringInfo info1_copy = (RPTTreeStateFilteringInfo)info1.clone();
        System.out.println("info1:" + info1.debugInfo());
        System.out.println("info2:" + info2.debugInfo());
        // merge changes info1 in place. info1_copy was cloned before, so it still holds the
        // unmerged expression for the second merge.
        info1.merge(info2);
        System.out.println("merge result 1 <<< 2:\n" + info1.debugInfo());
        info2.merge(info1_copy);
        System.out.println("merge result 2 >>> 1:\n" + info2.debugInfo());
    }
       
}
