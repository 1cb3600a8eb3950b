package com.jalvivo.gcm.bc;

/**
 * the stream that ASN.1 objects encode themselves to.
 */
public class DEROutputStream
{
}
