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
    public void parseRejectsBadFormats() {
        assertRejects(IPAddress.FormatException.class, "1.2.3", "300.1.1.1", "239.-1.1.1", "239.1.2.3.4", "239.a.1.1");
    }

    @Test
    public void parseRejectsAddressesOutsideTheMulticastRange() {
        assertRejects(IPAddress.RangeException.class, "223.255.255.255", "240.0.0.0");
    }

    private static void assertRejects(Class<? extends Exception> expected, String... values) {
        for (String value : values) {
            try {
                IPAddress.parseAddress(value);
                // fail throws an AssertionError, which is an Error rather than an Exception, so it
                // escapes the catch below and the test fails when a value parses.
                fail(value);
            } catch (Exception e) {
                // The classes are compared exactly, so a subclass of the expected exception would
                // also fail here.
                assertEquals(value, expected, e.getClass());
            }
        }
    }

    @Test
    public void macKeepsTheLow23BitsBehindThePrefix() throws Exception {
        // Example: 129 is 0x81, and only its low 7 bits survive, giving 0x01; 1 stays 0x01 and 200
        // is 0xc8, which yields 01.00.5e.01.01.c8.
        MACAddress mac = new MACAddress(IPAddress.parseAddress("239.129.1.200"));
        assertEquals("01.00.5e.01.01.c8", mac.toHexString());
        assertEquals("0.1.1.200", mac.getMaskAndAddress().toString());
        assertFalse(mac.getBitAt(24));
        assertTrue(mac.getBitAt(40));
        assertEquals("01.00.5e.00.00.00", mac.getPrefix().toHexString());
    }
}
