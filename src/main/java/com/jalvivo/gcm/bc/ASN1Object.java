/*
 * Abstract DERObject whose equality test and encoding are package-private, so only classes in this
 * package can complete it.
 */
package com.jalvivo.gcm.bc;

import java.io.IOException;

/**
 * base class for ASN.1 primitive objects.
 */
public abstract class ASN1Object
    extends DERObject
{
    abstract boolean asn1Equals(DERObject o);

    abstract void encode(DEROutputStream out) throws IOException;
}
