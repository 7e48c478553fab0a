/*
 * Offers one method per concrete SyntaxNode type, and each node's accept calls its own, so every
 * new node type needs a method here.
 */
package com.zalrizo.util.text;

/**
 * Visitor of the syntax tree of a TextFormatter template text.
 *
 * @param <R> the result of a visit
 */
public interface ISyntaxNodeVisitor<R>
{
    R visitTextNode(SyntaxNode.TextNode node);

    R visitExprNode(SyntaxNode.ExprNode node);

    R visitIfNode(SyntaxNode.IfNode node);

    R visitCompositeNode(SyntaxNode.CompositeNode node);
}
