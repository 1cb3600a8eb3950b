/*
 * Base for ASN.1 NULL values: every instance hashes to -1 and equals any other ASN1Null, which
 * keeps hashCode consistent with equality.
 */
package com.jalvivo.gcm.bc;

import java.io.IOException;

public abstract class ASN1Null
    extends ASN1Object
{
    @Override
    public int hashCode()
    {
        return -1;
    }

    @Override
	boolean asn1Equals(
        DERObject  o)
    {
        return (o instanceof ASN1Null);
    }

    @Override
    public String toString()
    {
        return "NULL";
    }

	@Override
	abstract void encode(DEROutputStream out) throws IOException;
}
