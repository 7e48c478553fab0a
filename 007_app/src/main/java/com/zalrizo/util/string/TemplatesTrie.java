/*
 * Stores templates character by character in a trie, wildcards included as ordinary edges, and
 * matches a string by a backtracking walk that follows the exact, '?' and '*' edges of each node.
 */
package com.zalrizo.util.string;

import java.util.HashMap;
import java.util.Map;

/**
 * A set of "like" templates ('?' is any one character, '*' any number of characters) stored as a
 * trie, so that one string is matched against all of them at once.
 */
public class TemplatesTrie {
  private static final char ONE_SYMBOL = '?';
  private static final char SOME_SYMBOLS = '*';

  private final Node root = new Node();

  /**
   * Shared prefixes share nodes; adding a template twice changes nothing, and the empty template
   * marks the root, so it matches only the empty string.
   */
  public void add(String template) {
    Node node = root;
    for (int i = 0; i < template.length(); i++) {
      char c = template.charAt(i);
      Node next = node.children.get(c);
      if (next == null) {
        next = new Node();
        node.children.put(c, next);
      }
      node = next;
    }
    node.isEnd = true;
  }

  /**
   * @return whether at least one of the templates matches the whole string
   */
  public boolean matches(String str) {
    return matches(root, str, 0);
  }

  private static boolean matches(Node node, String str, int pos) {
    if (pos == str.length() && node.isEnd) {
      return true;
    }
    Node some = node.children.get(SOME_SYMBOLS);
    if (some != null) {
      // A star may swallow zero characters (i equals pos) up to all the rest. Example: with
      // template "a*c", the string "abc" reaches the star node at position 1, fails on 'b', then
      // succeeds at position 2.
      for (int i = pos; i <= str.length(); i++) {
        if (matches(some, str, i)) {
          return true;
        }
      }
    }
    if (pos < str.length()) {
      Node one = node.children.get(ONE_SYMBOL);
      if (one != null && matches(one, str, pos + 1)) {
        return true;
      }
      Node exact = node.children.get(str.charAt(pos));
      if (exact != null && matches(exact, str, pos + 1)) {
        return true;
      }
    }
    return false;
  }

  private static class Node {
    private final Map<Character, Node> children = new HashMap<Character, Node>();
    private boolean isEnd;
  }
}
