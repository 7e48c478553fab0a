/*
 * JNA structures that describe a device-independent bitmap for GDI32.SetDIBits: a header giving
 * size, format and compression, followed by the colour table.
 */
package com.zalrizo.util.jna.win32;

import com.sun.jna.Structure;

/**
 * Win32 GDI structures used with {@link GDI32}.
 */
public interface WinGDI
{
    @Structure.FieldOrder({"biSize", "biWidth", "biHeight", "biPlanes", "biBitCount", "biCompression",
        "biSizeImage", "biXPelsPerMeter", "biYPelsPerMeter", "biClrUsed", "biClrImportant"})
    public static class BITMAPINFOHEADER extends Structure
    {
        // Set to the structure's own native size, which the native side reads to know which header
        // layout it was given.
        public int biSize = size();
        public int biWidth;
        public int biHeight;
        public short biPlanes;
        public short biBitCount;
        public int biCompression;
        public int biSizeImage;
        public int biXPelsPerMeter;
        public int biYPelsPerMeter;
        public int biClrUsed;
        public int biClrImportant;
    }

    @Structure.FieldOrder({"bmiHeader", "bmiColors"})
    public static class BITMAPINFO extends Structure
    {
        public BITMAPINFOHEADER bmiHeader = new BITMAPINFOHEADER();
        // Holds a single colour-table entry, so four bytes of table follow the header in native
        // memory.
        public int[] bmiColors = new int[1];
    }
}
