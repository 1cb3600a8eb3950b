package com.jalvivo.gcm.bc;

/**
 * marker interface implemented by all classes that use ASN.1 CHOICE
 * in their definition.
 */
public interface ASN1Choice
{
}
