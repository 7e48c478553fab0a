/*
 * Reads, holds and writes a mapping from portfolio paths to portfolio sets, where each set splits
 * character codes 1 to 255 into contiguous ranges called responsibilities. readData parses the
 * portfolio_sets property with fillTables, which reads each set's ranges and paths through
 * placeRanges, getRange and placeKeys. buildAllTrees then turns each range list into a tree whose
 * leaves are the ranges in ascending order, and setDefaultPortfolioSet gives every unassigned path
 * from the portfolio tree to the set marked "*". Three hashtables share the state, and saveData
 * writes the same properties back.
 */
package com.zalrizo.eltrader.oms.util;

import com.zalrizo.eltrader.oms.OMSPortfolioSetup;
import com.zalrizo.eltrader.oms.Tree;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.CharacterRange;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.NoSuchPropertyException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Instances built with the no-argument or Configurator-only constructor have null tables until
 * clear or readData runs, so call one of those before any mutator or query.
 */
public class OMSResponsibilitySet {

    /**
     * Property holding the set list in the form name,count;name,count.
     */
    private static final String  PF_SETS                          = "portfolio_sets";
    /**
     * Infix of range property names: set name, this infix, then a number from 1.
     */
    private static final String  RESPONSIBILITY                    = "_responsibility_";

    private static final String  DELIM_FOR_NAMES                  = ",;";
    private static final String  DELIM_FOR_RANGES                 = "-'";

    private static final String  DEFAULT_RESPONSIBILITIES          = "*";

    private Configurator         configurator_;
    /**
     * Set name to its responsibilities: a Vector of CharacterRange while fillTables runs, replaced
     * by the root DefaultMutableTreeNode once buildAllTrees has run; most getters cast to the tree
     * form.
     */
    private Hashtable            pfSetList_;
    /**
     * Portfolio path to the name of its set; a path may belong to one set only, which
     * addPortfolioPath enforces.
     */
    private Hashtable            keyList_;
    /**
     * Set name to the Vector of its paths, kept in step with keyList_.
     */
    private Hashtable            pfPathsList_;
    private String               nameOfDefaultPortfolioSet_;
    /**
     * Message of the last load failure; while non-null, toString returns it and hasNoErrors is
     * false.
     */
    private String               errorMessage_;
    /**
     * Sum of the range counts passed to addResponsibilities since the last clear.
     */
    private int                totalResponsibilityNumber_ = 0;
    protected OMSPortfolioSetup portfolioTree_;

    public OMSResponsibilitySet()
    {
    }

    public OMSResponsibilitySet(Configurator configurator)
    {
        configurator_ = configurator;
    }

    /**
     * Only loads the file into the configurator; sets are parsed when readData runs.
     */
    public OMSResponsibilitySet(String fName)
    {
        setConfigurator(fName);
    }

    /**
     * Loads at once, so a bad configuration throws BadConfigInfoException from the constructor,
     * with the tables left empty by clear.
     */
    public OMSResponsibilitySet(Configurator configurator,
                                OMSPortfolioSetup portfolioTree)
    {
        configurator_ = configurator;
        portfolioTree_ = portfolioTree;
        readData();
    }

    public OMSResponsibilitySet(String fName,
                                OMSPortfolioSetup portfolioTree)
    {
        setConfigurator(fName);
        portfolioTree_ = portfolioTree;
        readData();
    }

    /**
     * Collects the leaves of the set's tree left to right, which buildTree orders by ascending
     * lower bound, so element i is the range that getResponsibilityIndex reports as index i. An
     * unknown set yields an empty Vector.
     */
    public Vector getResponsibilities(String pfSetName) {
        DefaultMutableTreeNode node = getTreeByPortfolioSet(pfSetName);
        Vector ranges = new Vector(node != null ? node.getLeafCount() : 0);
        if (node != null) {
            node = node.getFirstLeaf();
            for (int i = 0; node != null; i++) {
                CharacterRange range = (CharacterRange) node
                        .getUserObject();
                ranges.addElement(range);
                node = node.getNextLeaf();
            }
        }
        return ranges;
    }

    /**
     * buildTree runs before put, so a list with a gap or overlap throws and leaves the set's
     * previous entry and the count unchanged. Replacing an existing set still adds the new size to
     * the total.
     */
    public void addResponsibilities(String pfSetName,
                                    Vector ranges) {
        if (pfSetName != null && pfSetName.length() > 0) {
            pfSetList_.put(pfSetName, buildTree(ranges));
            totalResponsibilityNumber_ += ranges.size();
        } else
            throw new BadConfigInfoException("Empty portfolio set name");
    }

    public void setPortfolioPaths(String pfSetName,
                                  Vector pfPaths) {
        // Null arguments are ignored without error.
        if (pfSetName == null || pfPaths == null)
            return;
        // Old paths are dropped first so each new path passes the duplicate check; if a later path
        // then fails, the paths added before it stay.
        removeAllPortfolioPaths(pfSetName);
        for (int i = 0; i < pfPaths.size(); i++)
            addPortfolioPath(pfSetName, (String) pfPaths.elementAt(i));
    }

    public void addPortfolioPath(String pfSetName,
                                 String pfPath) {
        // Checks in order: a non-empty path, a set already present in pfSetList_, and a path not
        // yet held by any set, this one included; each failure throws BadConfigInfoException
        // before anything changes.
        if (pfPath != null && pfPath.length() > 0)
            if (pfSetList_.containsKey(pfSetName)) {
                if (!keyList_.containsKey(pfPath)) {
                    keyList_.put(pfPath, pfSetName);
                    Vector pfPaths = getPortfolioPaths(pfSetName);
                    // The first path of a set creates its Vector.
                    if (pfPaths == null) {
                        pfPaths = new Vector();
                        pfPathsList_.put(pfSetName, pfPaths);
                    }
                    pfPaths.addElement(pfPath);
                } else
                    throw new BadConfigInfoException(
                            "Duplicate portfolio path " + pfPath);
            } else
                throw new BadConfigInfoException(
                        "There is no responsibility for portfolio set " + pfSetName);
        else
            throw new BadConfigInfoException(
                    "Empty portfolio path in portfolio set " + pfSetName);
    }

    /**
     * Works for any set, the default included; an unknown path changes nothing.
     */
    public void removePortfolioPath(String pfPath) {
        String pfSetName = getNameOfPortfolioSet(pfPath);
        if (pfSetName != null) {
            Vector pfPaths = getPortfolioPaths(pfSetName);
            if (pfPaths != null)
                pfPaths.removeElement(pfPath);
        }
        keyList_.remove(pfPath);
    }

    /**
     * Frees each path of the set in keyList_ so addPortfolioPath can assign it again, then drops
     * the set's list; a set without paths is left as is.
     */
    public void removeAllPortfolioPaths(String pfSetName) {
        Vector pfPaths = getPortfolioPaths(pfSetName);
        if (pfPaths == null)
            return;
        for (int i = 0; i < pfPaths.size(); i++)
            keyList_.remove(pfPaths.elementAt(i));
        pfPathsList_.remove(pfSetName);
    }

    /**
     * The for header runs in an unusual order: the body reads the next name into curName, then the
     * update clause calls addResponsibilities for it, replacing that set's Vector with its tree.
     * curName still names the failing set when the catch adds it to the message.
     */
    private void buildAllTrees() {
        Enumeration order = pfSetList_.keys();
        String curName = "";
        try {
            for (; order.hasMoreElements(); 
				addResponsibilities(curName, (Vector) pfSetList_.get(curName)))
                curName = (String) order.nextElement();
        } catch (BadConfigInfoException e) {
            throw new BadConfigInfoException(e.getMessage() + " in the "
                    + curName + " definition");
        }
    }

    /**
     * Requires the ranges to cover codes 1 to 255 exactly once. Each pass scans a clone for ranges
     * starting at curLetter; a match is removed, placed under a new root spanning from the old
     * root's lower bound to the match's upper bound, and moves curLetter past it, so several
     * ranges can chain in one pass. The caller's Vector is not changed.
     */
    public static DefaultMutableTreeNode buildTree(Vector ranges) {
        Vector v = (Vector) ranges.clone();
        char curLetter = '\1';
        DefaultMutableTreeNode cur = null;
        DefaultMutableTreeNode previousRoot = null;


        // Example with [65-255, 1-64]: pass one skips 65-255, takes 1-64 as the lone node and sets
        // curLetter to 65; pass two puts 65-255 under a new root 1-255, curLetter becomes 256, the
        // copy is empty and 256 - 1 == 255, so the root returns with leaves 1-64 then 65-255.
        do {
            boolean letterFound = false;
            for (int i = 1; i <= v.size(); i++) {
                CharacterRange part = (CharacterRange) v.elementAt(i - 1);
                // Any remaining range starting below curLetter overlaps a range already placed.
                if (part.getLowerRange().charAt(0) < curLetter)
                    throw new BadConfigInfoException("There is an overlap");
                if (part.getLowerRange().charAt(0) == curLetter) {
                    // The tree grows left-deep: the old root becomes the left child, so leaf order
                    // stays ascending.
                    if (cur != null) {
                        previousRoot = cur;
                        cur = new DefaultMutableTreeNode(new CharacterRange(
                                ((CharacterRange) previousRoot.getUserObject())
                                        .getLowerRange().charAt(0), part
                                        .getUpperRange().charAt(0)));
                        cur.add(previousRoot);
                        cur
                                .add(new DefaultMutableTreeNode(part));
                    } else {
                        cur = new DefaultMutableTreeNode(part);
                    }
                    letterFound = true;
                    // curLetter is a char, so 255 + 1 is stored as 256 without wrapping, which the
                    // end check relies on.
                    curLetter = (char) (1 + part.getUpperRange().charAt(0));
                    v.removeElementAt(i - 1);
                    // Step back so the element shifted into this slot is also checked.
                    i--;
                }
            }

            // A pass without a match means no range starts at curLetter; an empty input list also
            // fails here.
            if (!letterFound)
                throw new BadConfigInfoException("There is a gap");
            if (v.isEmpty()) {
                // With every range used, the last one must end at 255.
                if (curLetter - 1 != 255)
                    throw new BadConfigInfoException("There is a gap");
                else
                    return cur;
            }
        } while (true);
    }

    /**
     * Trims the value and turns a missing property into BadConfigInfoException, so all load errors
     * share one type.
     */
    private String getStringValue(String name) {
        try {
            return configurator_.getPropertyStringValue(name).trim();
        } catch (NoSuchPropertyException e) {
            throw new BadConfigInfoException(e.getMessage());
        }
    }

    private String[] getStringArrayValue(String name) {
        try {
            return configurator_.getPropertyArrayValue(name);
        } catch (NoSuchPropertyException e) {
            throw new BadConfigInfoException(e.getMessage());
        }
    }

    /**
     * Parses a value such as 65-90 or 'A'-'Z', ends may mix forms, with a state machine: states 1
     * to 3 read the lower end as a number or a quoted single character, 4 expects '-', 5 to 7 read
     * the upper end the same way, and 8 means complete. Numbers are character codes cast to char.
     * Example: 65-90 gives tokens 65, -, 90 and states 1, 4, 5, 8, setting the range 65 to 90.
     */
    private CharacterRange getRange(String name) {
        String delimiters = "-'";
        String comments = " in range definition ";
        int state = 1;
        char rangeStart = '\0';
        // Delimiters come back as tokens, so the quote and dash marks drive the state changes.
        StringTokenizer tokenizer = new StringTokenizer(getStringValue(name),
                delimiters, true);
        CharacterRange cRange = new CharacterRange();
        do {
            if (!tokenizer.hasMoreTokens())
                break;
            String curToken = tokenizer.nextToken().trim();
            // A token that trims to nothing, such as spaces between delimiters or a quoted blank,
            // is rejected in the else branch.
            if (curToken.length() > 0) {
                switch (state) {
                    case 1:
                        if (delimiters.charAt(1) == curToken.charAt(0))
                            state = 2;
                        else
                            try {
                                rangeStart = (char) Integer.parseInt(curToken);
                                state = 4;
                            } catch (NumberFormatException e) {
                                throw new BadConfigInfoException(
                                        "'" + delimiters.charAt(1) + "' "
                                                + "or number expected"
                                                + comments + name);
                            }
                    break;

                    case 2:
                        if (curToken.length() == 1
                                && delimiters.indexOf(curToken.charAt(0)) < 0) {
                            rangeStart = curToken.charAt(0);
                            state = 3;
                        } else {
                            throw new BadConfigInfoException(
                                    "Character expected" + comments
                                            + name);
                        }
                    break;

                    case 3:
                        if (delimiters.charAt(1) == curToken.charAt(0))
                            state = 4;
                        else
                            throw new BadConfigInfoException(
                                    "'" + delimiters.charAt(1) + "' "
                                            + "expected" + comments + name);
                    break;

                    case 4:
                        if (curToken.charAt(0) == delimiters.charAt(0))
                            state = 5;
                        else
                            throw new BadConfigInfoException(
                                    "'" + delimiters.charAt(0) + "' "
                                            + "expected" + comments + name);
                    break;

                    case 5:
                        if (delimiters.charAt(1) == curToken.charAt(0))
                            state = 6;
                        else
                            try {
                                cRange.setRange(rangeStart, (char) Integer
                                        .parseInt(curToken));
                                state = 8;
                            } catch (NumberFormatException e) {
                                throw new BadConfigInfoException(
                                        "'" + delimiters.charAt(1) + "' "
                                                + "or number expected"
                                                + comments + name);
                            }
                    break;

                    case 6:
                        if (curToken.length() == 1
                                && delimiters.indexOf(curToken.charAt(0)) < 0) {
                            cRange.setRange(rangeStart, curToken.charAt(0));
                            state = 7;
                        } else {
                            throw new BadConfigInfoException(
                                    "Character expected" + comments
                                            + name);
                        }
                    break;

                    case 7:
                        if (delimiters.charAt(1) == curToken.charAt(0))
                            state = 8;
                        else
                            throw new BadConfigInfoException(
                                    "'" + delimiters.charAt(1) + "' "
                                            + "expected" + comments + name);
                    break;

                    // Reached only in state 8, when tokens follow a finished range.
                    default:
                        throw new BadConfigInfoException("Unexpected end"
                                + comments + name);
                }
            } else {
                throw new BadConfigInfoException("Bad number of letters"
                        + comments + name);
            }
        } while (true);
        // Input ending before state 8, an empty value included, is an error.
        if (state != 8)
            throw new BadConfigInfoException("Unexpected end" + comments
                    + name);
        else
            return cRange;
    }

    /**
     * Parses the set list: state 1 wants a new name, 2 a comma, 3 the count, 4 a semicolon. On the
     * count it reads that set's ranges and then its paths. Example: A,2;B,1 registers A with
     * properties A_responsibility_1 and A_responsibility_2, then B with B_responsibility_1.
     */
    private void fillTables(String s) {
        StringTokenizer tokenizer = new StringTokenizer(s.trim(), ",;", true);
        String name = "";
        String delimiters = ",;";
        String comments = " in portfolio sets definition";
        int state = 1;
        do {
            if (!tokenizer.hasMoreTokens())
                break;
            String curToken = tokenizer.nextToken().trim();
            // Blank tokens are skipped here, unlike in getRange.
            if (curToken.length() > 0) {
                switch (state) {
                    case 1:
                        if (delimiters.indexOf(curToken.charAt(0)) < 0 ) {
                            if (!pfSetList_.containsKey(curToken)) {
                                name = curToken;
                                // An empty Vector is stored at once, which both detects later
                                // duplicates and satisfies the set check in addPortfolioPath
                                // called from placeKeys.
                                pfSetList_.put(name, new Vector(1));
                                state = 2;
                            } else {
                                throw new BadConfigInfoException("Duplicate name"
                                        + comments);
                            }
                        } else {
                            throw new BadConfigInfoException(
                                    "Name expected" + comments);
                        }
                    break;

                    case 2:
                        if (curToken.charAt(0) == delimiters.charAt(0))
                            state = 3;
                        else
                            throw new BadConfigInfoException(
                                    "'" + delimiters.charAt(0) + "' "
                                            + "expected" + comments);
                    break;

                    case 3:
                        try {
                            // A count of zero or below reads no ranges; buildAllTrees then rejects
                            // the empty list as a gap.
                            int letterSetNumber = Integer.parseInt(curToken);
                            placeRanges(name, letterSetNumber);
                            placeKeys(name);
                            state = 4;
                        } catch (NumberFormatException e) {
                            throw new BadConfigInfoException(
                                    "Number expected" + comments);
                        }
                    break;

                    case 4:
                        if (curToken.charAt(0) == delimiters.charAt(1))
                            state = 1;
                        else
                            throw new BadConfigInfoException(
                                    "'" + delimiters.charAt(1) + "' "
                                            + "expected" + comments);
                    break;
                }
            }
        } while (true);
        // Ending in state 1 allows a trailing semicolon or an empty list; ending after a name or
        // comma is an error.
        if (state != 4 && state != 1)
            throw new BadConfigInfoException("Unexpected end" + comments);
        else
            return;
    }

    /**
     * The property named after the set lists its paths; a list that is just * marks the set as
     * default instead, and if several sets do so the last parsed wins. The default set's paths are
     * assigned later by setDefaultPortfolioSet.
     */
    private void placeKeys(String name) {
        String comments = " in key definition for ";
        String[] pfPaths = getStringArrayValue(name);
        if (pfPaths.length == 1 && pfPaths[0].equals("*")) {
            nameOfDefaultPortfolioSet_ = name;
        } else {
            for (int i = 0; i < pfPaths.length; i++) {
                String pfPath = pfPaths[i].trim();
                // A blank entry fails the whole load; other entries may throw for duplicates
                // through addPortfolioPath.
                if (pfPath.length() > 0)
                    addPortfolioPath(name, pfPath);
                else
                    throw new BadConfigInfoException(
                            "Bad number of letters" + comments + name);
            }
        }
    }

    /**
     * Reads properties name_responsibility_1 up to name_responsibility_maxNum in order; a missing
     * one throws through getStringValue.
     */
    private void placeRanges(String name,
                             int maxNum) {
        for (int i = 1; i <= maxNum; i++)
            ((Vector) pfSetList_.get(name)).addElement(
                    getRange(name + getResponsibilityName(i)));

    }

    /**
     * Gives every path from the portfolio tree that no set holds yet to the named set and replaces
     * that set's path list with exactly those paths. It must run after all explicit paths are
     * placed, or the default would take them. A null or blank name is stored but assigns nothing;
     * without a portfolio tree the default set gets an empty list.
     */
    public void setDefaultPortfolioSet(String pfSetName) {
        nameOfDefaultPortfolioSet_ = pfSetName;
        if (nameOfDefaultPortfolioSet_ == null
                || nameOfDefaultPortfolioSet_.trim().length() <= 0)
            return;
        Vector allPortfolios;
        if (portfolioTree_ != null)
            allPortfolios = portfolioTree_.getAllPortfolioPaths(
                    false, false, true, true);
        else
            allPortfolios = new Vector(1);
        Vector leftPortfolios = new Vector();
        for (int i = 0; i < allPortfolios.size(); i++) {
            String path = (String) allPortfolios.elementAt(i);
            if (!keyList_.containsKey(path)) {
                leftPortfolios.addElement(path);
                keyList_.put(path, nameOfDefaultPortfolioSet_);
            }
        }

        pfPathsList_.put(nameOfDefaultPortfolioSet_, leftPortfolios);
    }

    /**
     * Writes through a fresh Configurator, so properties loaded before are not carried into the
     * file; the instance keeps that new configurator afterwards.
     */
    public void saveData(String fName) throws BadConfigFileException {
        setConfigurator(new Configurator());
        saveData();
        configurator_.save(fName);
    }

    /**
     * Produces the format readData parses: the set list, each set's path array or * for the
     * default, and each range as numeric codes. Example: set A with leaves 1-64 and 65-255 adds
     * A,2; to the list and writes A_responsibility_1 = 1-64 and A_responsibility_2 = 65-255. Keys
     * collect in toSaveVector in write order for setPropertiesToSave.
     */
    protected void saveData() {
        Vector toSaveVector = new Vector();
        String pfSetString = "";
        toSaveVector.addElement(PF_SETS);
        for (Enumeration pfSetNames = getNamesOfPortfolioSets(); pfSetNames
                .hasMoreElements();) {
            String pfSetName = (String) pfSetNames.nextElement();
            // The default set's paths are only implied by *, since readData recomputes them from
            // the portfolio tree.
            if (!pfSetName.equals(nameOfDefaultPortfolioSet_)) {
                Vector pfPaths = getPortfolioPaths(pfSetName);
                if (pfPaths == null)
                    pfPaths = new Vector();
                String pfPathsArray[] = new String[pfPaths.size()];
                pfPaths.copyInto(pfPathsArray);
                toSaveVector.addElement(pfSetName);
                configurator_.setPropertyValue(pfSetName,
                        pfPathsArray);
            } else {
                toSaveVector.addElement(pfSetName);
                configurator_.setPropertyValue(pfSetName, "*");
            }

            Vector responsibilities = getResponsibilities(pfSetName);
            int count = responsibilities.size();
            pfSetString = pfSetString + 
			pfSetName + ","
                    + count + ";";
            for (int i = 0; i < count; i++) {
                CharacterRange range = (CharacterRange) responsibilities
                        .elementAt(i);
                // Numbering starts at 1 to match placeRanges.
                String key = pfSetName + "_responsibility_" 
				+ (i + 1);
                String value = 
				(int) range.getLowerRange().charAt(0) 
				+ "-"
                        + (int) range.getUpperRange().charAt(0);
                toSaveVector.addElement(key);
                configurator_.setPropertyValue(key, value);
            }

        }

        configurator_.setPropertyValue(PF_SETS, pfSetString);
        String propertiesToSave[] = new String[toSaveVector.size()];
        toSaveVector.copyInto(propertiesToSave);
        configurator_.setPropertiesToSave(propertiesToSave);
    }

    public void readData(Configurator configurator) {
        setConfigurator(configurator);
        readData();
    }

    public void readData(String fName) {
        setConfigurator(fName);
        readData();
    }

    /**
     * The steps must run in this order: fillTables stores range lists and explicit paths,
     * buildAllTrees turns the lists into trees, and only then can setDefaultPortfolioSet see which
     * paths are still free. On failure the tables are cleared, so no half-loaded state remains,
     * and the message is kept for getErrorMessage.
     */
    public void readData() {
        clear();
        if (configurator_ == null)
        {
            errorMessage_ = "It needs to be assigned with a file configurator";
            throw new BadConfigInfoException(errorMessage_);
        }
        try {
            fillTables(getStringValue(PF_SETS
            ));
            buildAllTrees();
            setDefaultPortfolioSet(nameOfDefaultPortfolioSet_
            );
        } catch (BadConfigInfoException e) {
            // clear resets errorMessage_, so the message is set after it.
            clear();
            errorMessage_ = e.getMessage();
            throw new BadConfigInfoException(errorMessage_);
        }
    }

    /**
     * Lists each set in hashtable order as name ( level#range ...) with nodes in preorder, level 0
     * being the root; after a failed load it returns only the error message.
     */
    public String toString() {
        String out = new String();
        if (errorMessage_ == null) {
            String curPFSet = new String();
            for (Enumeration pfKeys = pfSetList_.keys(); pfKeys
                    .hasMoreElements(); out = out + ")\n") {
                curPFSet = (String) pfKeys.nextElement();
                out = out + curPFSet + " (";
                for (Enumeration order = ((DefaultMutableTreeNode) pfSetList_
                        .get(curPFSet)).preorderEnumeration(); order
                        .hasMoreElements();) {
                    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) order
                            .nextElement();
                    CharacterRange part = (CharacterRange) currentNode
                            .getUserObject();
                    out = out + ' ' + String.valueOf(currentNode.getLevel())
                            + '#';
                    out = out + part.toString();
                }
            }
        } else
            out = errorMessage_;

        return out;
    }

    public int getNumOfPortfolioSets() {
        return pfSetList_.size();
    }

    /**
     * Order follows the hashtable, not the order of the set list in the file.
     */
    public Enumeration getNamesOfPortfolioSets() {
        return pfSetList_.keys();
    }

    public String getNameOfPortfolioSet(String pfPath) {
        return (String) keyList_.get(pfPath);
    }

    public String getNameOfDefaultPortfolioSet() {
        return nameOfDefaultPortfolioSet_;
    }

    public boolean isDefaultPortfolioSet(String pfSetName) {
        return pfSetName != null
                && pfSetName.equals(nameOfDefaultPortfolioSet_);
    }

    public Vector getPortfolioPaths(String portfolioSetName) {
        return (Vector) pfPathsList_.get(portfolioSetName);
    }

    public Vector getDefaultPortfolioPaths() {
        return (Vector) pfPathsList_
                .get(nameOfDefaultPortfolioSet_);
    }

    public Enumeration getPortfolioPaths() {
        return keyList_.keys();
    }

    public int getNumOfPortfolios() {
        return keyList_.size();
    }

    public DefaultMutableTreeNode getTreeByPortfolioSet(String name) {
        return (DefaultMutableTreeNode) pfSetList_.get(name);
    }

    /**
     * Null when the path belongs to no set.
     */
    public DefaultMutableTreeNode getTreeByPortfolioPath(String path) {
        String key = getNameOfPortfolioSet(path);
        return key != null ? (DefaultMutableTreeNode) pfSetList_.get(key)
                : null;
    }

    public int getResponsibilityCount() {
        return totalResponsibilityNumber_;
    }

    /**
     * Returns the zero-based position, in ascending leaf order, of the first range containing the
     * symbol, or -1 when the path has no set or no range matches.
     */
    public int getResponsibilityIndex(String pfPath, char symbol) {
        DefaultMutableTreeNode tree = getTreeByPortfolioPath(pfPath);
        if (tree != null) {
            tree = tree.getFirstLeaf();
            for (int i = 0; tree != null; i++) {
                CharacterRange range = (CharacterRange) tree
                        .getUserObject();
                if (range.contains(symbol))
                    return i;
                tree = tree.getNextLeaf();
            }

        }
        return -1;
    }

    /**
     * Requires portfolioTree_ to be a Tree so the id can be turned into a path; an id without a
     * path gives -1.
     */
    public int getResponsibilityIndex(int pfId, char symbol) {
        String pfPath = ((Tree) portfolioTree_).getNamePath(pfId);
        return pfPath != null ? getResponsibilityIndex(pfPath, symbol)
                : -1;
    }

    /**
     * Only the first character counts; an empty string gives -1.
     */
    public int getResponsibilityIndex(String pfPath, String aString) {
        return aString.length() > 0 ? getResponsibilityIndex(pfPath, aString
                .charAt(0)) : -1;
    }

    public int getResponsibilityIndex(int pfId, String aString) {
        String pfPath = ((Tree) portfolioTree_).getNamePath(pfId);
        return pfPath != null ? getResponsibilityIndex(pfPath, aString)
                : -1;
    }

    private String getResponsibilityName(int number) {
        return RESPONSIBILITY 
		+ String.valueOf(number);
    }

    public String getErrorMessage() {
        return errorMessage_;
    }

    /**
     * Also false before the first clear, while the tables are still null.
     */
    public boolean hasNoErrors() {
        return errorMessage_ == null && pfSetList_ != null
                && keyList_ != null
                && pfPathsList_ != null;
    }

    /**
     * Reuses an existing configurator by emptying it as a HashMap and loading the file; a load
     * failure clears the tables and is rethrown as BadConfigInfoException.
     */
    public void setConfigurator(String fName) {
        try {
            if (configurator_ == null) {
                configurator_ = new Configurator(fName);
            } else {
                ((HashMap) configurator_).clear();
                configurator_.load(fName);
            }
        } catch (BadConfigFileException e) {
            clear();
            errorMessage_ = e.getMessage();
            throw new BadConfigInfoException(errorMessage_);
        }
    }

    public void setConfigurator(Configurator configurator) {
        configurator_ = configurator;
    }

    public Configurator getConfigurator() {
        return configurator_;
    }

    public void setPortfolioTree(OMSPortfolioSetup portfolioTree) {
        portfolioTree_ = portfolioTree;
    }

    /**
     * New tables replace the old ones, so Vectors and trees handed out earlier keep their
     * contents.
     */
    public void clear() {
        totalResponsibilityNumber_ = 0;
        pfSetList_ = new Hashtable();
        keyList_ = new Hashtable();
        pfPathsList_ = new Hashtable();
        errorMessage_ = null;
        nameOfDefaultPortfolioSet_ = null;
    }
}
