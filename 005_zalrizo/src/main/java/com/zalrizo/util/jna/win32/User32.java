/*
 * JNA binding to user32 through the shared INSTANCE: finding the foreground window, getting and
 * releasing its device context, and the open, empty, set data, close sequence that places a handle
 * on the clipboard.
 */
package com.zalrizo.util.jna.win32;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Functions of the Win32 user32 library (windows, device contexts, clipboard).
 */
public interface User32 extends StdCallLibrary
{
    User32 INSTANCE = Native.load("user32", User32.class);

    WinDef.HWND GetForegroundWindow();

    WinDef.HDC GetDC(WinDef.HWND window);

    int ReleaseDC(WinDef.HWND window, WinDef.HDC dc);

    boolean OpenClipboard(WinDef.HWND owner);

    boolean EmptyClipboard();

    WinDef.HANDLE SetClipboardData(int format, WinDef.HANDLE data);

    boolean CloseClipboard();
}
