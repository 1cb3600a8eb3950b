/*
 * Ordered, growable list of DEREncodable items backed by a synchronized java.util.Vector;
 * duplicates and insertion order are kept.
 */
package com.jalvivo.gcm.bc;

import java.util.Vector;

public class ASN1EncodableVector
    extends DEREncodableVector
{
    Vector      v = new Vector();

    /**
     * add an encodable to the vector.
     *
     * @param obj a general Encodable.
     */
    public void add(
        DEREncodable   obj) {
        v.addElement(obj);
    }

    /**
     * fetch the Encodable at position i in the vector
     *
     * @param i the position to look up.
     */
    public DEREncodable get(
        int     i) {
        // An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException from Vector.
        return (DEREncodable)v.elementAt(i);
    }

    /**
     * return the size of the vector
     *
     * @return An Integer representing the size of the vector
     */
    public int size() {
        return v.size();
    }
}
