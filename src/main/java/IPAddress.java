/*
 * Holds an IPv4 address packed into one int, with byte 0 in the top eight bits and bit position 0
 * as the most significant bit, and gives access to single bits and bytes. parseAddress builds an
 * instance from dotted text and accepts only addresses whose first byte is 224 to 239. next and
 * pred return new instances one step away.
 */
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class IPAddress implements iAddress {
    
    public IPAddress() {
        bits = 0;
    }
 
    public IPAddress(int b0, int b1, int b2, int b3) {
        setBytes(b0, b1, b2, b3);
    }
    
    protected IPAddress(int bits) {
        this.bits = bits;
    }
    
    public boolean getBitAt(int pos) {
        // Positions count from the most significant bit, so pos 0 tests mask 1 << 31 and pos 31
        // tests the lowest bit.
        return (bits & (1 << (31 - pos))) != 0;
    }
        
    public void setBitAt(int pos, boolean bit) {
        if (bit)
            bits |= (1 << (31 - pos));
        else
            bits &= ~(1 << (31 - pos));
    }
    
    public int getByteAt(int pos) {
        return (bits >> ((3 - pos) * 8)) & 0xFF;
    }
    
    public void setByteAt(int pos, int b) {
        // The old byte is cleared first, so adding a shifted value from 0 to 255 cannot carry into
        // a neighbouring byte.
        bits = (bits & ~(0xFF << ((3 - pos) * 8))) + (b << ((3 - pos) * 8));
    }
    
    public void setBytes(int b0, int b1, int b2, int b3) {
        bits = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }
    
    public IPAddress next() {
        return new IPAddress(bits + 1);
    }
    
    public IPAddress pred() {
        return new IPAddress(bits - 1);
    }
    
    public static class FormatException extends Exception { }
    
    public static class RangeException extends Exception { }
    
    public static IPAddress parseAddress(String value)
        throws RangeException, FormatException
    {
        // The dots come back as tokens, so an empty part leaves a "." where a number belongs.
        StringTokenizer t = new StringTokenizer(value, ".", true);
        IPAddress result = new IPAddress();
        try {
            for (int i = 0; i < 4; i++) {
                if (i > 0 && !t.nextToken().equals("."))
                    throw new FormatException();
                int b = Integer.parseInt(t.nextToken());
                if (b < 0 || b > 255)
                    throw new FormatException();
                result.setByteAt(i, b);
            }
            // A fifth part or a trailing dot, as in "224.1.2.3.4" or "224.1.2.3.", is a format error.
            if (t.hasMoreTokens())
                throw new FormatException();
            // only multicast addresses (224.x.x.x - 239.x.x.x) are accepted
            if (result.getByteAt(0) < 224 || result.getByteAt(0) > 239)
                throw new RangeException();
            return result;
        }
        catch (NumberFormatException e) {
            throw new FormatException();
        }
        catch (NoSuchElementException e) {
            throw new FormatException();
        }
    }

    public void assign(IPAddress ip) {
        bits = ip.bits;
    }
     
    public String toString() {
        return "" +  getByteAt(0) + "." +
               getByteAt(1) + "." + 
               getByteAt(2) + "." +
               getByteAt(3);
    }
    
    public Object clone() {
        return new IPAddress(bits);
    }

    public boolean equals(Object o) {
        // Two addresses are equal only when all 32 bits match.
        return o instanceof IPAddress && ((IPAddress)o).bits == bits;
    }
     
    public int bits;
}
