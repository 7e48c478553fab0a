/*
 * Builds the tree that a TextFormatter template text is parsed into. Each concrete node carries
 * its data and an optional place in the text, and its accept calls the one matching method of an
 * ISyntaxNodeVisitor. Code that walks the tree therefore implements that visitor rather than
 * testing node types. CompositeNode joins nodes in order, and IfNode holds one branch node or two.
 */
package com.zalrizo.util.text;

import java.util.Collections;
import java.util.List;

/**
 * A node of the syntax tree of a TextFormatter template text: plain text, a value expression
 * "$(identifier:format)", a condition "$(if(condition,then,else))" or a sequence of nodes.
 */
public abstract class SyntaxNode
{
    /**
     * May be null, so code that reports places must handle nodes without one.
     */
    private final SyntaxPosition position;

    protected SyntaxNode(SyntaxPosition position)
    {
        this.position = position;
    }

    /**
     * Returns the place of the node in the template text, or null.
     */
    public SyntaxPosition getPosition()
    {
        return position;
    }

    /**
     * Double dispatch: each subclass calls the visitor method for its own type, so the visitor
     * gets the concrete node without a cast.
     */
    public abstract <R> R accept(ISyntaxNodeVisitor<R> visitor);

    /**
     * Plain text, copied as is.
     */
    public static class TextNode extends SyntaxNode
    {
        private final String value;

        public TextNode(SyntaxPosition position, String value)
        {
            super(position);
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }

        public <R> R accept(ISyntaxNodeVisitor<R> visitor)
        {
            return visitor.visitTextNode(this);
        }
    }

    /**
     * A value: a field identifier, or an expression when complex, with its optional format.
     */
    public static class ExprNode extends SyntaxNode
    {
        private final String identifier;
        private final String format;
        /**
         * Decides how the text in identifier is meant: a single field identifier when false, an
         * expression when true.
         */
        private final boolean complex;

        public ExprNode(SyntaxPosition position, String identifier, String format, boolean complex)
        {
            super(position);
            this.identifier = identifier;
            this.format = format;
            this.complex = complex;
        }

        public String getIdentifier()
        {
            return identifier;
        }

        public String getFormat()
        {
            return format;
        }

        /**
         * Returns the expression of a complex node: the text it holds in place of an identifier.
         */
        public String expression()
        {
            // This returns the same field as getIdentifier; only complex tells which reading
            // applies.
            return identifier;
        }

        /**
         * Tells whether the node holds an expression rather than a single field identifier.
         */
        public boolean complex()
        {
            return complex;
        }

        public <R> R accept(ISyntaxNodeVisitor<R> visitor)
        {
            return visitor.visitExprNode(this);
        }
    }

    /**
     * A condition with the node used when it holds and the one used when it does not (may be null).
     */
    public static class IfNode extends SyntaxNode
    {
        /**
         * Kept as unparsed text; evaluating it is left to the visitor.
         */
        private final String exprString;
        private final SyntaxNode thenNode;
        private final SyntaxNode elseNode;

        public IfNode(SyntaxPosition position, String exprString, SyntaxNode thenNode, SyntaxNode elseNode)
        {
            super(position);
            this.exprString = exprString;
            this.thenNode = thenNode;
            this.elseNode = elseNode;
        }

        public String getExprString()
        {
            return exprString;
        }

        public SyntaxNode getThenNode()
        {
            return thenNode;
        }

        public SyntaxNode getElseNode()
        {
            return elseNode;
        }

        public <R> R accept(ISyntaxNodeVisitor<R> visitor)
        {
            return visitor.visitIfNode(this);
        }
    }

    /**
     * A sequence of nodes.
     */
    public static class CompositeNode extends SyntaxNode
    {
        private final List<SyntaxNode> nodes;

        public CompositeNode(SyntaxPosition position, List<SyntaxNode> nodes)
        {
            super(position);
            // The wrapper is a read-only view and not a copy, so later changes to the given list
            // still show through; a null list fails here.
            this.nodes = Collections.unmodifiableList(nodes);
        }

        public List<SyntaxNode> getNodes()
        {
            return nodes;
        }

        public <R> R accept(ISyntaxNodeVisitor<R> visitor)
        {
            return visitor.visitCompositeNode(this);
        }
    }
}
