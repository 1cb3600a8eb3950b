/*
 * Reads the elements of an ASN.1 SEQUENCE one at a time through readObject.
 */
package com.jalvivo.gcm.bc;

import java.io.IOException;

import org.bouncycastle.asn1.InMemoryRepresentable;

public interface ASN1SequenceParser
    extends DEREncodable, InMemoryRepresentable
{
    DEREncodable readObject()
        throws IOException;
}
