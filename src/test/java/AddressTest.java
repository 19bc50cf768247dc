import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AddressTest {

    @Test
    public void parseAcceptsTheWholeMulticastRange() throws Exception {
        assertEquals("224.0.0.0", IPAddress.parseAddress("224.0.0.0").toString());
        assertEquals("239.255.255.255", IPAddress.parseAddress("239.255.255.255").toString());
    }

    @Test
    public void parseRejectsBadFormats() throws Exception {
        String[] bad = { "1.2.3", "300.1.1.1", "239.-1.1.1", "239.1.2.3.4", "239.a.1.1" };
        for (String value : bad) {
            try {
                IPAddress.parseAddress(value);
                fail(value);
            } catch (IPAddress.FormatException expected) {
            }
        }
    }

    @Test
    public void parseRejectsAddressesOutsideTheMulticastRange() throws Exception {
        String[] outside = { "223.255.255.255", "240.0.0.0" };
        for (String value : outside) {
            try {
                IPAddress.parseAddress(value);
                fail(value);
            } catch (IPAddress.RangeException expected) {
            }
        }
    }

    @Test
    public void macKeepsTheLow23BitsBehindThePrefix() throws Exception {
        MACAddress mac = new MACAddress(IPAddress.parseAddress("239.129.1.200"));
        assertEquals("01.00.5e.01.01.c8", mac.toHexString());
        assertEquals("0.1.1.200", mac.getMaskAndAddress().toString());
        assertFalse(mac.getBitAt(24));
        assertTrue(mac.getBitAt(40));
        assertEquals("01.00.5e.00.00.00", mac.getPrefix().toHexString());
    }
}
