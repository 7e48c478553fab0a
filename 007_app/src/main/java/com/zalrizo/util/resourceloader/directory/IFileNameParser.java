/*
 * Parsing the name a matching generator produced should give back an equal identifier.
 */
package com.zalrizo.util.resourceloader.directory;

/**
 * Inverse of {@link IFileNameGenerator}: rebuilds the identifier from a relative file name.
 */
public interface IFileNameParser<Identifier> {

  public Identifier parseFileName(String relativeFileName);
}
