/*
 * Maps an identifier to its relative file name; getIdentifierClass gives the identifier type at
 * run time, which erased generics cannot.
 */
package com.zalrizo.util.resourceloader.directory;

/**
 * Turns a resource identifier into the name of the file the resource is stored in, relative to
 * the folder of its resource type and without extension.
 */
public interface IFileNameGenerator<Identifier> {

  public Class<Identifier> getIdentifierClass();

  public String getFileName(Identifier resourceId);
}
