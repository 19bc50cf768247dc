class MACAddress implements iAddress
{
	protected int[] m_bytes;
	
	protected IPAddress m_mask = null;
	protected IPAddress m_maskAndAddress = null;
	/**
	 * Shared instance built with the default constructor, holding only the prefix with bytes 3 to
	 * 5 at 0.
	 */
	protected static MACAddress s_prefix = new MACAddress();
	
	public MACAddress()
	{
		m_bytes = new int[6];
		m_bytes[0] = 1;
		m_bytes[1] = 0;
		m_bytes[2] = 94;
		
		m_mask = new IPAddress(0, 127, 255, 255);
	}
	
	public MACAddress(IPAddress in_ipAddress)
	{
		this();
		calculate(in_ipAddress);
	}
	
	public void calculate(IPAddress in_ipAddress)
	{  
		m_maskAndAddress = (IPAddress) in_ipAddress.clone();
		m_maskAndAddress.bits = m_maskAndAddress.bits & m_mask.bits;
		m_bytes[3] = m_maskAndAddress.getByteAt(1);
		m_bytes[4] = m_maskAndAddress.getByteAt(2);
		m_bytes[5] = m_maskAndAddress.getByteAt(3);
	}
	
	public IPAddress getMask()
	{
		return m_mask;
	}
	
	public MACAddress getPrefix()
	{
		return s_prefix;	
	}
	
	public IPAddress getMaskAndAddress()
	{
		return m_maskAndAddress;
	}
	
	public String toString() 
	{
		return "" + m_bytes[0] + "." +
		       m_bytes[1] + "." +
		       m_bytes[2] + "." +
		       m_bytes[3] + "." +
		       m_bytes[4] + "." +
		       m_bytes[5];
	}
	
	public String toHexString() 
	{
		return byteToHexString(m_bytes[0]) + "." +
		       byteToHexString(m_bytes[1]) + "." +
		       byteToHexString(m_bytes[2]) + "." +
		       byteToHexString(m_bytes[3]) + "." +
		       byteToHexString(m_bytes[4]) + "." +
		       byteToHexString(m_bytes[5]);
	}
	
	protected String byteToHexString(int in_byte)
	{
		String result = Integer.toHexString(in_byte);
		
		// Pads to two digits: 94 gives "5e" and 5 gives "05".
		if (in_byte < 16)
			result = "0" + result;
			
		return result;
	}

	// iAddress
	public boolean getBitAt(int pos)
	{
		int n = pos / 8;
		int m = pos % 8;

		return (m_bytes[n] & (1 << (7 - m))) != 0;
	}
}
