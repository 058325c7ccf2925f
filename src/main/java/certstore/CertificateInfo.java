package certstore;

import java.util.Date;

/**
 * What the page can learn about an installed client certificate.
 */
public class CertificateInfo {
    public String encoded;
    public String subjectDn;
    public String issuerDn;
    public String serialNumber;
    public String sigAlgName;
    public String version;
    public Date notAfter;
    public Date notBefore;
}
