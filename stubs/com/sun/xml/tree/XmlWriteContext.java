/*
 * Stand-in for com.sun.xml.tree.XmlWriteContext of Sun's "Project X" XML parser, which no
 * registry serves. Only what com.zalrizo.util.xml.XMLWriteContext uses: the writer, the indent
 * level and pretty output (on when an indent level is given), and printIndent (a new line and
 * the indent in spaces).
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.Writer;

public class XmlWriteContext
{
    private final Writer writer;
    private final boolean prettyOutput;
    private int indentLevel;

    public XmlWriteContext(Writer out)
    {
        writer = out;
        prettyOutput = false;
    }

    public XmlWriteContext(Writer out, int level)
    {
        writer = out;
        prettyOutput = true;
        indentLevel = level;
    }

    public Writer getWriter()
    {
        return writer;
    }

    public boolean isPrettyOutput()
    {
        return prettyOutput;
    }

    public int getIndentLevel()
    {
        return indentLevel;
    }

    public void setIndentLevel(int level)
    {
        indentLevel = level;
    }

    public void printIndent() throws IOException
    {
        if (!prettyOutput)
        {
            return;
        }
        writer.write('\n');
        for (int i = 0; i < indentLevel; i++)
        {
            writer.write(' ');
        }
    }
}
