/*
 * Lets string-type ASN.1 objects return their value as a Java String.
 */
package com.jalvivo.gcm.bc;

/**
 * basic interface for Der string objects.
 */
public interface ASN1String
{
    public String getString();
}
