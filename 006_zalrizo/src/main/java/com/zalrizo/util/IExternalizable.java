package com.zalrizo.util;

import java.io.Externalizable;

/**
 * An object that writes and reads its own serialized form.
 */
public interface IExternalizable extends Externalizable
{
}
