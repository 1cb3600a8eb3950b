package com.jalvivo.gcm.bc;

/**
 * base class for vectors of DER encodable objects.
 */
public class DEREncodableVector
{
}
