package com.jalvivo.gcm.bc;

import java.io.IOException;

public interface ASN1TaggedObjectParser
    extends DEREncodable, InMemoryRepresentable
{
    int getTagNo();
    DEREncodable getObjectParser(int tag, boolean isExplicit) throws IOException;
}
