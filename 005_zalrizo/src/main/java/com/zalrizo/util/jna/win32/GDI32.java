/*
 * JNA binding to gdi32 through the shared INSTANCE. It declares the calls for copying pixel rows
 * into a bitmap: create a compatible memory device context and bitmap, select the bitmap into the
 * context, fill it with SetDIBits, then delete both.
 */
package com.zalrizo.util.jna.win32;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Functions of the Win32 gdi32 library (device contexts and bitmaps).
 */
public interface GDI32 extends StdCallLibrary
{
    GDI32 INSTANCE = Native.load("gdi32", GDI32.class);

    WinDef.HDC CreateCompatibleDC(WinDef.HDC dc);

    WinDef.HBITMAP CreateCompatibleBitmap(WinDef.HDC dc, int width, int height);

    WinDef.HANDLE SelectObject(WinDef.HDC dc, WinDef.HANDLE object);

    int SetDIBits(WinDef.HDC dc, WinDef.HBITMAP bitmap, int startScan, int scanLines, Pointer bits,
        WinGDI.BITMAPINFO info, int colorUse);

    boolean DeleteDC(WinDef.HDC dc);

    boolean DeleteObject(WinDef.HANDLE object);
}
