/*
 * Exposes an ASN.1 OCTET STRING's content as an InputStream.
 */
package com.jalvivo.gcm.bc;

import java.io.InputStream;

import org.bouncycastle.asn1.InMemoryRepresentable;

public interface ASN1OctetStringParser
    extends DEREncodable, InMemoryRepresentable
{
    public InputStream getOctetStream();
}
