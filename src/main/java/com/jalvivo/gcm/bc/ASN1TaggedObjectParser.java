/*
 * Reports a tagged object's tag number and yields a parser for its content, read as explicitly or
 * implicitly tagged.
 */
package com.jalvivo.gcm.bc;

import java.io.IOException;

import org.bouncycastle.asn1.InMemoryRepresentable;

public interface ASN1TaggedObjectParser
    extends DEREncodable, InMemoryRepresentable
{
    int getTagNo();
    DEREncodable getObjectParser(int tag, boolean isExplicit) throws IOException;
}
