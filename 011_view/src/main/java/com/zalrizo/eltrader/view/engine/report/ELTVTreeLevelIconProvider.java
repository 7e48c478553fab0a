/*
 * Chooses tree node icons from an XML-configured icon set, keyed by the node's level and
 * optionally its first path group value.
 */
package com.zalrizo.eltrader.view.engine.report;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.view.util.basetree.xml.RPTXmlTreeLevelIconProvider;

import javax.swing.Icon;

public class ELTVTreeLevelIconProvider
        extends RPTXmlTreeLevelIconProvider
{
    protected static final int DEPENDENCY_LEVEL = 0;


    public ELTVTreeLevelIconProvider(String fileName)
            throws RPTConfigurationException,
            RPTBadResourceException
    {
        super(fileName);
    }


    public Icon getIcon(RPTNode node)
    {
        Object[] pathGroupValues = node.getPathGroupValues();
        String icon;
        if(pathGroupValues.length > 0)
        {
            // Key is "level.firstGroupValue", e.g. level 2 with first value "X" gives "2.X"; with
            // no group values the key is just "2".
            icon = String.valueOf(node.getLevel()) + "." + pathGroupValues[0];
        }
        else
        {
            icon = String.valueOf(node.getLevel());
        }
        return super.getLevelIcon(icon);
    }
}
