package com.jalvivo.gcm.bc;

import java.io.IOException;

public interface ASN1ApplicationSpecificParser extends DEREncodable, InMemoryRepresentable
{
    DEREncodable readObject() throws IOException;
}
