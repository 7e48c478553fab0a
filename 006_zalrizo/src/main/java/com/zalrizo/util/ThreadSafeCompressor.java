/*
 * Shares one instance whose zip and unzip calls each run on a Compressor belonging to the calling
 * thread, so two threads never work on the same Compressor object.
 */
package com.zalrizo.util;

import java.io.IOException;

/**
 * ThreadSafeCompressor is an implementation of ICompressor interface.
 * It is thread safe; each thread uses its own Compressor instance.
 */
public class ThreadSafeCompressor implements ICompressor
{
    private ThreadLocalCompressor compressorHolder_ = new ThreadLocalCompressor();
    /**
     * Created when the class loads; with the private constructor this is the only instance.
     */
    private static ThreadSafeCompressor Instance_ = new ThreadSafeCompressor();
    
    private ThreadSafeCompressor()
    {
        
    }
    
    public static ThreadSafeCompressor getInstance()
    {
        return Instance_;
    }
    
    /*
     * @see com.zalrizo.util.ICompressor#zip(byte[])
     */
    public byte[] zip(byte[] src) throws IOException
    {
        return getCompressor().zip(src);
    }

    /*
     * @see com.zalrizo.util.ICompressor#unzip(byte[])
     */
    public byte[] unzip(byte[] src) throws IOException
    {
        return getCompressor().unzip(src);
    }

    private ICompressor getCompressor()
    {
        // The first get in a thread calls initialValue and creates that thread's Compressor; later
        // calls in the same thread return that same one.
        return (ICompressor)compressorHolder_.get();
    }
    
    private static class ThreadLocalCompressor extends ThreadLocal 
    {
        protected Object initialValue() 
        {
            return new Compressor();
        }
    }
}
