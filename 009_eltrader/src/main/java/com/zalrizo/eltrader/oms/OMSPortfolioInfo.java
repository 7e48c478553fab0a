/*
 * Represents one node of a portfolio hierarchy: a category (a level in the hierarchy) paired with
 * a value, plus an optional instrument list and a map of trades. Each constructor sets the
 * category first, then stores instruments. The category is given directly, copied from another
 * info, or looked up by name or level in OMSystem's portfolio hierarchy. This order matters
 * because setInstruments stores nothing without a category. Two nullable Boolean flags override
 * the category's rules on whether child portfolios and instruments are allowed, and null leaves
 * the choice to the category. canAddNode applies those rules to gate addChild, and fieldValues
 * turns the node into six values for the portfolio setup table.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.data.IRecordData;

import java.util.Collection;
import java.util.HashMap;
import java.util.StringTokenizer;

public class OMSPortfolioInfo extends Node implements IRecordData
    {
    /**
     * Leaves both override flags null, so the category alone decides what the node may hold.
     */
    public OMSPortfolioInfo(OMSPortfolioCategory category, String categoryValue)
    {
        this(category, categoryValue, null, null);
    }
    
    /**
     * Boxes the primitive flags, so they always override the category.
     */
    public OMSPortfolioInfo(OMSPortfolioCategory category, String categoryValue, boolean canIncludePortfolios, boolean canIncludeTransactions)
    {
        this(category, categoryValue, new Boolean(canIncludePortfolios), new Boolean(canIncludeTransactions));
    }

    public 
    OMSPortfolioInfo(OMSPortfolioCategory category, 
                     String categoryValue,
                     Boolean canIncludePortfolios,
                     Boolean canIncludeTransactions)
        {
        // Unlike the other constructors, this one stores the value with setName rather than
        // setFullName and sets no instruments, so instruments_ stays null.
        if (null == category || null == categoryValue)
            throw new IllegalArgumentException("Both category and catgoryValue must be specified");
        category_ = category;
        canIncludePortfolios_ = canIncludePortfolios;
        canIncludeTransactions_ = canIncludeTransactions;
        setName(categoryValue);
        setLevelId(category_.level());
        }

    /**
     * Copies category, name, instruments and id but resets both flags to null, so the copy follows
     * the category's rules; trades and parentId_ are not copied.
     */
    public OMSPortfolioInfo(OMSPortfolioInfo src)
        {
        this(src, null, null);
        }

    public OMSPortfolioInfo(OMSPortfolioInfo src, boolean canIncludePortfolios, boolean canIncludeTransactions)
        {
        this(src, new Boolean(canIncludePortfolios), new Boolean(canIncludeTransactions));
        }

    public OMSPortfolioInfo(OMSPortfolioInfo src, Boolean canIncludePortfolios, Boolean canIncludeTransactions)
        {
        if (null == src) 
            throw new IllegalArgumentException("Source info must be specified");
        category_ = src.category();
        canIncludePortfolios_ = canIncludePortfolios;
        canIncludeTransactions_ = canIncludeTransactions;
        setFullName(src.levelName(), src.categoryValue());
        setLevelId(category_.level());
        // getInstruments returns null when the source may not hold instruments, so the copy gets
        // none then; setInstruments then applies this node's own flags.
        setInstruments(src.getInstruments());
        setId(src.id());
        }

    public OMSPortfolioInfo(int parentId, String categoryName, String categoryValue, String instruments)
        {
        this(parentId, categoryName, categoryValue, instruments, null, null);
        }

    public OMSPortfolioInfo(int parentId, 
                            String categoryName, 
                            String categoryValue, 
                            String instruments,
                            boolean canIncludePortfolios, 
                            boolean canIncludeTransactions)
        {
        this(parentId, categoryName, categoryValue, instruments, new Boolean(canIncludePortfolios), new Boolean(canIncludeTransactions));
        }

    public OMSPortfolioInfo(int parentId, 
                            String categoryName, 
                            String categoryValue, 
                            String instruments,
                            Boolean canIncludePortfolios, 
                            Boolean canIncludeTransactions)
        {
        parentId_ = parentId;
        canIncludePortfolios_ = canIncludePortfolios;
        canIncludeTransactions_ = canIncludeTransactions;
        setFullName(categoryName, categoryValue);
        // Looked up by category name; an unknown name leaves null and aborts construction with
        // IllegalArgumentException.
        category_ = OMSystem.portfolioHierarchy().categoryOf(categoryName);
        if (null == category_)
            throw new IllegalArgumentException("No category found for " + categoryValue);
        setLevelId(category_.level());
        // Runs last because it needs both category_ and canIncludeTransactions_ set; without a
        // category it returns false and stores nothing.
        setInstruments(instruments);
        }

    public OMSPortfolioInfo(int parentId, 
                            int categoryLevel, 
                            String categoryValue,
                            String instruments)
        {
        this(parentId, categoryLevel, categoryValue, instruments, null, null);
        }

    public OMSPortfolioInfo(int parentId, 
                            int categoryLevel, 
                            String categoryValue,
                            String instruments,
                            boolean canIncludePortfolios,
                            boolean canIncludeTransactions)
        {
        this(parentId, categoryLevel, categoryValue, instruments, new Boolean(canIncludePortfolios), new Boolean(canIncludeTransactions));
        }

    public OMSPortfolioInfo(int parentId, 
                            int categoryLevel, 
                            String categoryValue,
                            String instruments,
                            Boolean canIncludePortfolios,
                            Boolean canIncludeTransactions)
        {
        parentId_ = parentId;
        // Resolved by level number; the level id is then taken from the argument rather than from
        // category_.level().
        category_ = OMSystem.portfolioHierarchy().categoryAt(categoryLevel);
        canIncludePortfolios_ = canIncludePortfolios;
        canIncludeTransactions_ = canIncludeTransactions;
        if (null == category_)
            throw new IllegalArgumentException("No category found for categoryLevel");
        setLevelId(categoryLevel);
        setFullName(category_.name(), categoryValue);
        setInstruments(instruments);
        }

    public String[] fieldNames()
        { return OMS.TBL_PORTFOLIO_SETUP_FIELDNAMES; }
    
    public int numberOfFields()
        { return OMS.TBL_PORTFOLIO_SETUP_FIELDNAMES.length; }

    // UserId, ParentId, ChildId, categoryName, categoryValue, instruments
    public String[] fieldValues()
        {
        if (null == category_)
            return null;    // Cant resolve field values
        String[] values = new String[6];
        // Inside a tree, the owning tree is an OMSPortfolioSetup whose user id is used; a detached
        // node falls back to the current session's user ticket.
        if (null != tree())
            values[0] = quote(((OMSPortfolioSetup)tree()).userId());   // User id
        else
            values[0] = quote(GlobalSystem.getUserTicket().getUserId());   // User id
        // Ids are numeric, so they are written without quotes.
        values[1] = String.valueOf(parent().id());  // ParentId
        values[2] = String.valueOf(id());           // Id
        values[3] = quote(category_.name());        // Category type
        values[4] = quote(categoryValue());         // Category value
        // Instruments are joined with commas and no spaces, e.g. {"IBM","MSFT"} gives 'IBM,MSFT';
        // a null array becomes ''.
        values[5] = quote(arrayToCsString(instruments_)); // Instruments
        return values;
        }

    // Wraps a value as a quoted SQL literal, doubling embedded single quotes
    private static String quote(Object value)
        { return "'" + String.valueOf(value).replace("'", "''") + "'"; }
    
    /**
     * Replacing the category does not revisit stored instruments; getInstruments re-checks the
     * rules on each read.
     */
    public void setCategory(OMSPortfolioCategory cat) { category_ = cat; }
    
    public void setCanIncludePortfolios(Boolean canIncludePortfolios) { canIncludePortfolios_ = canIncludePortfolios; }
    
    public void setCanIncludeTransactions(Boolean canIncludeTransactions) { canIncludeTransactions_ = canIncludeTransactions; }
    
    public boolean setInstruments(String[] instruments)
        {
        if (null == category_)
            return false;   // If there is no category, you cant set instruments
        // A non-null transaction flag takes precedence over the category: the array is stored
        // when the flag is true, cleared when it is false, and the flag itself is returned.
        if (null != canIncludeTransactions_) 
            {
            instruments_ = canIncludeTransactions_.booleanValue() ? instruments : null;
            return canIncludeTransactions_; // Instruments overridden if canIncludeTransactions_ provided
            }
        // With no override, the category decides; a category that forbids instruments clears any
        // earlier list.
        if (!category_.canIncludeInstr())
            {
            instruments_ = null;
            return false;
            }
        else
            {
            instruments_ = instruments;
            return true;
            }
        }

    /**
     * Parses a comma-separated string, trimming each entry, e.g. "IBM, MSFT" becomes
     * {"IBM","MSFT"}; null or empty text leads to storing null.
     */
    private boolean setInstruments(String instruments)
        { return setInstruments(csStringToArray(instruments)); }
    
    public void addChild(OMSPortfolioInfo node) 
        {
        if (null == node) return;
        // A child that canAddNode rejects is dropped without any signal to the caller.
        if (canAddNode(node))
            super.addChild(node);
        }
    
    public OMSPortfolioCategory category()
        { return category_; }

    public String portfolioInfoId() 
        { return fullName(); }

    public String categoryValue()
        { return name(); }

    String categoryName()
        { return levelName(); }

    public boolean canIncludePf()
        { 
        // Explicit flag first, then the category's rule, else false when neither is set.
        if (null != canIncludePortfolios_) 
            return canIncludePortfolios_;
        else if (null != category_)
            return category_.canIncludePf(); 
        else 
            return false;
        }

    public boolean canIncludeInstr()
        {
        // Same precedence as canIncludePf, using the transaction flag.
        if (null != canIncludeTransactions_) 
            return canIncludeTransactions_;
        else if (null != category_)
            return category_.canIncludeInstr(); 
        else 
            return false;
        }

    public String[] getInstruments()
        { 
        // Filters on every read, so a list stored earlier is hidden if the rules now forbid
        // instruments.
        if (!canIncludeInstr())
            return null;
        return instruments_;
        }

    int parentId()
        { return parentId_; }

    public boolean canAddNode(OMSPortfolioInfo node)
        {
        // A child is refused when this node allows neither portfolios nor instruments, or when the
        // child allows something this node does not. Example: this node allows portfolios only and
        // the child allows instruments, so the third clause rejects it. node must be non-null.
        if (!canIncludePf() && !canIncludeInstr() || 
            (!canIncludePf() && node.canIncludePf()) || 
            (!canIncludeInstr() && node.canIncludeInstr()))
            {
            return false;
            }
        return true;
        }

    public void setId(int id)
        { super.setId(id); }

    /**
     * Matches on equal categories plus a case-insensitive value, so "ABC" and "abc" in one
     * category match; ids and instruments are ignored.
     */
    public boolean equalsOld(Object obj)
        {
        if (!(obj instanceof OMSPortfolioInfo))
            return false;
        OMSPortfolioInfo info = (OMSPortfolioInfo)obj;
        if (!category_.equals(info.category()))
            return false;
        if (!categoryValue().equalsIgnoreCase(info.categoryValue()))
            return false;
        return true;
        }

    public String toString()
        {
        // Example: instruments {"A","B"} yield fullName + ", \t[A, B, ]", since every entry,
        // including the last, gets a trailing separator.
        String sInstr = "\t[";
        if (null != instruments_)
            for (int i=0; i < instruments_.length; 
                 sInstr += (instruments_[i++] + ", "));
        else
            sInstr += "no instr";
        sInstr += "]";
        return fullName() + ", " + sInstr;
        }
    
    private static String arrayToCsString(final String[] ss)
        {
        StringBuffer css = new StringBuffer(32);
        // Null yields an empty string, which csStringToArray maps back to null, so a null list
        // round-trips.
        if (null == ss)
            return "";
        for (int i = 0; i < ss.length; ++i)
            {
            css.append(ss[i]);
            if (i < ss.length - 1)
                css.append(",");
            }
        return css.toString();
        }
    
    private static String[] csStringToArray(final String s)
        {
        if (null == s || 0 == s.length())
            return null;
        StringTokenizer st = new StringTokenizer(s, ",");
        // Text made only of commas, e.g. ",,", has no tokens and also yields null; blank entries
        // such as " " become empty strings after trim.
        if (0 == st.countTokens())
            return null;
        String[] ss = new String[st.countTokens()];
        for (int i = 0; st.hasMoreTokens(); ++i)
            ss[i] = st.nextToken().trim();
        return ss;
        }
    
    /**
     * Null means no override: canIncludeInstr and setInstruments defer to the category.
     */
    private Boolean canIncludeTransactions_ = null;            

    /**
     * Null means canIncludePf defers to the category.
     */
    private Boolean canIncludePortfolios_ = null;            

    private OMSPortfolioCategory category_ = null;

    /**
     * Null whenever instruments are not allowed or none were given.
     */
    private String[] instruments_ = null;

    private boolean individualExecutions_ = true;

    /**
     * Set only by the constructors taking a parent id; the others leave it 0.
     */
    private int parentId_;

    void setUserId(String userId)
        { userId_ = userId; }

    private String userId_;

    /**
     * Created on the first addTrade and keyed by trade id.
     */
    private HashMap trades_ = null;

    Collection getTrades()
        { 
        // Returns null rather than an empty collection until a trade has been added; after that, a
        // live view of the map's values.
        if (trades_ == null)
            return null;
        else
            return trades_.values();
        }

    void addTrade(OMSTrade trade)
        { 
        if (trades_ == null)
            trades_ = new HashMap(31);
        // A trade with an id already present replaces the earlier entry.
        trades_.put(trade.tradeId(), trade);                     
        }

    void removeTrade(String tradeId)
        { 
        // Nothing to remove before the first trade is added.
        if (trades_ == null)
            return;
        trades_.remove(tradeId); 
        }

    OMSTrade getTrade(String tradeId)
        { 
        if (trades_ == null)
            return null;
        // Null when the id is unknown or no trades exist.
        return (OMSTrade)trades_.get(tradeId);
        }
    }
