/*
 * Works on whole byte arrays in memory; both directions may throw IOException.
 */
package com.zalrizo.util;

import java.io.IOException;

/**
 * Compresses and decompresses bytes.
 */
public interface ICompressor
{
    public byte[] zip(byte[] src) throws IOException;

    public byte[] unzip(byte[] src) throws IOException;
}
