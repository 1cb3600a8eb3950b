package com.jalvivo.gcm.bc;

/**
 * base class for objects that can be written in DER.
 */
public abstract class DERObject
{
}
