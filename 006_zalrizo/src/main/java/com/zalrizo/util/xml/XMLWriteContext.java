/*
 * Writes a line break followed by indentation before nested output, but only when pretty output is
 * on. When tabs are enabled, which is the default, each full 8 columns becomes a tab and the
 * remainder becomes spaces.
 */
package com.zalrizo.util.xml;

import com.sun.xml.tree.XmlWriteContext;

import java.io.IOException;
import java.io.Writer;

public class XMLWriteContext extends XmlWriteContext {

    // tracking state
    private String eol_;

    public XMLWriteContext (Writer out) {
        super(out);
    }

    public XMLWriteContext(Writer out, int indentLevel) {
        super(out, indentLevel);
    }

    public boolean isUseTabs() {
        return useTabs_;
    }

    public void setUseTabs(boolean useTabs) {
        useTabs_ = useTabs;
    }

    @Override
    public void printIndent()
        throws IOException
    {
        int indent = getIndentLevel();

        if (!isPrettyOutput()) {
            return;
        }

        Writer writer = getWriter();
        try {
            // Falls back to "\n" when reading the property is denied.
            eol_ = System.getProperty("line.separator", "\n");
        } catch (SecurityException e) {
            eol_ = "\n";
        }
        writer.write(eol_);
        // every full 8 columns become a tab when tabs are enabled
        for (; indent >= 8 && useTabs_; indent -= 8) {
            writer.write('\t');
        }
        while (indent-- > 0) {
            writer.write(' ');
        }
    }

    private boolean useTabs_ = true;
}
