package com.zalrizo.util.defaulting.rules.conditions;

/**
 * Marks the holder of an if / else-if / else chain of rules: the first rule it holds is the "if"
 * rule, each following one the else rule of the one before it.
 */
public interface IDefaulterElseConstructionContainer
{
}
