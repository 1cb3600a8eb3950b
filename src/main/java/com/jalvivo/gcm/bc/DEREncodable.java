package com.jalvivo.gcm.bc;

/**
 * basic interface for objects that have a DER encoding.
 */
public interface DEREncodable
{
}
