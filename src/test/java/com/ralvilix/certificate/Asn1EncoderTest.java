/*
 * Parses the DER that Asn1Encoder produces with BouncyCastle and compares the parsed fields with
 * what was encoded. It covers algorithm identifiers carrying a NULL parameter, a distinguished
 * name, and an extensions block holding a short and a long value.
 */
package com.ralvilix.certificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Asn1Encoder's DER output read back by BouncyCastle's parser. */
public class Asn1EncoderTest {
    private final Asn1Encoder encoder = new Asn1Encoder();

    @Test
    public void algorithmIdentifiersAndNamesParse() throws Exception {
        // The last OID needs multi-byte arcs: its first two arcs fold into 40 * 2 + 999 = 1079,
        // and 70000 is also above 127, so each takes more than one base-128 byte.
        for (String oid : new String[] {"1.3.14.3.2.26", "1.2.840.113549.1.1.1", "2.16.840.1.101.3.4.2.1", "2.999.70000"}) {
            AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(encoder.encodeAlgorithmIdentifier(oid));
            assertEquals(new ASN1ObjectIdentifier(oid), alg.getAlgorithm());
            assertEquals(DERNull.INSTANCE, alg.getParameters());
        }
        // The encoder's input has spaces after the commas; the parsed name still equals the one
        // written without them.
        assertEquals(new X500Name("CN=ss,O=ss,C=CN"), X500Name.getInstance(encoder.encodeName("CN=ss, O=ss, C=CN")));
    }

    @Test
    public void extensionsWithShortAndLongValuesParse() throws Exception {
        byte[] small = new byte[] {3, 2, 5, (byte) 0xa0};
        // 300 bytes need DER's long length form, 0x82 0x01 0x2C, while the four-byte value uses
        // the short form, so both length encodings are covered.
        byte[] big = new byte[300];
        Arrays.fill(big, (byte) 7);
        ArrayList<CertExtension> list = new ArrayList<>();
        // Each value is passed as the full DER of an OCTET STRING; reading extnValue back yields
        // the raw array, so the encoder places these bytes unchanged as the extension's value
        // field.
        list.add(new CertExtension("2.5.29.15", true, new DEROctetString(small).getEncoded()));
        list.add(new CertExtension("1.2.3.4.5", false, new DEROctetString(big).getEncoded()));

        ASN1TaggedObject tagged = (ASN1TaggedObject) ASN1Primitive.fromByteArray(encoder.encodeExtensions(list));
        // The extensions come wrapped in explicit context tag 3, as in an X.509 certificate body.
        assertEquals(3, tagged.getTagNo());
        Extensions extensions = Extensions.getInstance(tagged.getExplicitBaseObject());
        Extension keyUsage = extensions.getExtension(Extension.keyUsage);
        assertTrue(keyUsage.isCritical());
        assertArrayEquals(small, keyUsage.getExtnValue().getOctets());
        Extension other = extensions.getExtension(new ASN1ObjectIdentifier("1.2.3.4.5"));
        assertFalse(other.isCritical());
        assertArrayEquals(big, other.getExtnValue().getOctets());
    }
}
