/*
 * Typed handle classes for the JNA bindings, each wrapping a native pointer, so a parameter
 * declared as HDC or HBITMAP only accepts that kind of handle on the Java side.
 */
package com.zalrizo.util.jna.win32;

import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

/**
 * Win32 handle types used with {@link User32} and {@link GDI32}.
 */
public interface WinDef
{
    /** Generic handle of a Win32 object. */
    public static class HANDLE extends PointerType
    {
        /**
         * JNA needs a public no-argument constructor to create the handle objects it returns from
         * native calls.
         */
        public HANDLE()
        {
        }

        public HANDLE(Pointer p)
        {
            super(p);
        }
    }

    /** Handle of a window. */
    public static class HWND extends HANDLE
    {
    }

    /** Handle of a device context. */
    public static class HDC extends HANDLE
    {
    }

    /** Handle of a bitmap. */
    public static class HBITMAP extends HANDLE
    {
    }
}
