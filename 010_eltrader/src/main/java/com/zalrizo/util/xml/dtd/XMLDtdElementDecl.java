package com.zalrizo.util.xml.dtd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Declaration of an element in a DTD (<code>&lt;!ELEMENT name model&gt;</code>).
 */
public class XMLDtdElementDecl
{
    private final String name_;
    private final XMLDtdElementContent content_;

    public XMLDtdElementDecl(String name, String model)
    {
        name_ = name;
        content_ = new XMLDtdElementContent(model);
    }

    public String getName()
    {
        return name_;
    }

    public XMLDtdElementContent getElementContent()
    {
        return content_;
    }

    /**
     * Lists the child elements of the content model in their order. A child is a String (its
     * name); a choice between children is a List of the names. Nested sequences are flattened.
     * @param requiredList if not null, gets for each entry Boolean.TRUE when it must occur;
     *        for a choice, a List with one Boolean for each alternative
     * @param repeatingList if not null, gets for each entry Boolean.TRUE when it may repeat
     * @return the children
     */
    public List getTreeChildElementList(List requiredList, List repeatingList)
    {
        final List children = new ArrayList();
        if (XMLDtdElementContent.CONTENT_CHILDREN != content_.getContentType())
        {
            return children;
        }
        final Parser parser = new Parser(content_.getModel());
        parser.parseSequence(children, requiredList, repeatingList, true, false);
        return children;
    }

    /**
     * Lists the child elements the content model still allows to add to an element that holds
     * the given children: a repeating child always, any other child only while it is absent (for
     * a choice, while none of its alternatives is present). Mixed content allows each element it
     * names.
     * @param childElementNames the names of the element's present children
     * @return the names, in the order of the model
     */
    public List getElementsThatCouldBeAdd(List childElementNames)
    {
        final List result = new ArrayList();
        if (XMLDtdElementContent.CONTENT_MIXED == content_.getContentType())
        {
            final String[] names = content_.getModel().replaceAll("[\\s()*]", "").split("\\|");
            for (int i = 1; i < names.length; i++)
            {
                result.add(names[i]);
            }
            return result;
        }
        final List repeatingList = new ArrayList();
        final List children = getTreeChildElementList(null, repeatingList);
        for (int i = 0; i < children.size(); i++)
        {
            final boolean repeating = ((Boolean)repeatingList.get(i)).booleanValue();
            final List names = children.get(i) instanceof List ? (List)children.get(i) : Collections.singletonList(children.get(i));
            boolean present = false;
            for (int j = 0; j < names.size(); j++)
            {
                present |= childElementNames.contains(names.get(j));
            }
            if (repeating || !present)
            {
                for (int j = 0; j < names.size(); j++)
                {
                    if (!result.contains(names.get(j)))
                    {
                        result.add(names.get(j));
                    }
                }
            }
        }
        return result;
    }

    public String toString()
    {
        return "<!ELEMENT " + name_ + " " + content_ + ">";
    }

    /**
     * Recursive descent over a content model: cp ::= (name | '(' cp (( ',' | '|' ) cp)* ')') ('?'|'*'|'+')?
     */
    private static final class Parser
    {
        private final String model_;
        private int pos_ = 0;

        Parser(String model)
        {
            model_ = model.replaceAll("\\s", "");
        }

        private char peek()
        {
            return pos_ < model_.length() ? model_.charAt(pos_) : '\0';
        }

        private String name()
        {
            final int start = pos_;
            while (pos_ < model_.length() && "(),|?*+".indexOf(model_.charAt(pos_)) < 0)
            {
                pos_++;
            }
            return model_.substring(start, pos_);
        }

        private char occurrence()
        {
            final char c = peek();
            if ('?' == c || '*' == c || '+' == c)
            {
                pos_++;
                return c;
            }
            return '\0';
        }

        /**
         * Parses a group at the current '(' (or a single name) and adds its entries.
         */
        void parseSequence(List children, List requiredList, List repeatingList, boolean required, boolean repeating)
        {
            if ('(' != peek())
            {
                final String childName = name();
                final char occ = occurrence();
                add(children, requiredList, repeatingList, childName,
                    required && ('\0' == occ || '+' == occ), repeating || '*' == occ || '+' == occ);
                return;
            }
            pos_++; // '('
            final List items = new ArrayList();
            char separator = ',';
            while (true)
            {
                final int itemStart = pos_;
                skipItem();
                items.add(model_.substring(itemStart, pos_));
                final char c = peek();
                if (',' == c || '|' == c)
                {
                    separator = c;
                    pos_++;
                    continue;
                }
                pos_++; // ')'
                break;
            }
            final char occ = occurrence();
            final boolean groupRequired = required && ('\0' == occ || '+' == occ);
            final boolean groupRepeating = repeating || '*' == occ || '+' == occ;
            if ('|' == separator && items.size() > 1)
            {
                final List choice = new ArrayList();
                final List choiceRequired = new ArrayList();
                for (int i = 0; i < items.size(); i++)
                {
                    final Parser item = new Parser((String)items.get(i));
                    final List itemChildren = new ArrayList();
                    item.parseSequence(itemChildren, null, null, groupRequired, groupRepeating);
                    for (int j = 0; j < itemChildren.size(); j++)
                    {
                        final Object child = itemChildren.get(j);
                        if (child instanceof List)
                        {
                            choice.addAll((List)child);
                            for (int k = 0; k < ((List)child).size(); k++)
                            {
                                choiceRequired.add(Boolean.valueOf(groupRequired));
                            }
                        }
                        else
                        {
                            choice.add(child);
                            choiceRequired.add(Boolean.valueOf(groupRequired));
                        }
                    }
                }
                children.add(choice);
                if (null != requiredList)
                {
                    requiredList.add(choiceRequired);
                }
                if (null != repeatingList)
                {
                    repeatingList.add(Boolean.valueOf(groupRepeating));
                }
                return;
            }
            for (int i = 0; i < items.size(); i++)
            {
                new Parser((String)items.get(i)).parseSequence(children, requiredList, repeatingList,
                                                              groupRequired, groupRepeating);
            }
        }

        /** moves past one item (a name or a parenthesized group) with its occurrence mark */
        private void skipItem()
        {
            if ('(' == peek())
            {
                int depth = 0;
                do
                {
                    final char c = model_.charAt(pos_++);
                    if ('(' == c)
                    {
                        depth++;
                    }
                    else if (')' == c)
                    {
                        depth--;
                    }
                }
                while (depth > 0 && pos_ < model_.length());
            }
            else
            {
                name();
            }
            occurrence();
        }

        private static void add(List children, List requiredList, List repeatingList, String childName,
                                boolean required, boolean repeating)
        {
            children.add(childName);
            if (null != requiredList)
            {
                requiredList.add(Boolean.valueOf(required));
            }
            if (null != repeatingList)
            {
                repeatingList.add(Boolean.valueOf(repeating));
            }
        }
    }
}
