/*
 * Applet that shows how an IP multicast address maps to a multicast MAC address, drawing each step
 * as coloured bit grids on an offscreen image. The user types an address into a filtered text
 * field and presses Calculate. The parsed address goes into AddressInfo, whose MACAddress masks it
 * and builds the MAC bytes. updateImage then draws the background, summary and calculation tables
 * into the offscreen image, which paint copies to the screen. A parse or range failure changes the
 * shared state field so the same painting methods draw an error message, and Reset restores the
 * address saved before the last attempt.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Ip2MacCalc extends Applet
{
// Media Tracker
    protected MediaTracker m_mediaTracker = null;

    /**
     * Holds the current address and its MAC mapping; its setAddress is the path that updates the
     * text field, recalculates and redraws.
     */
    protected AddressInfo info;	
    /**
     * Extra width per byte for paintAddress, at 4 pixels per unit, so a byte's number box lines up
     * with a byte whose bits are split into more than one column.
     */
    protected int[] m_nColumns;
    /**
     * Column layout shared by the address row and the mask row.
     */
    protected Vector m_columns = null;
    /**
     * Column layout of the MAC prefix row.
     */
    protected Vector m_macColumns = null;
    /**
     * Column layout of the masked address row.
     */
    protected Vector m_maskColumns = null;
    /**
     * Column layout of the resulting MAC row.
     */
    protected Vector m_resultColumns = null;

	/**
	 * Values for state; paintSummary and paintCalculations choose what to draw from it.
	 */
	protected static final int NORMAL		= 0;
	protected static final int ERROR		= 1;
	protected static final int RANGE_ERROR	= 2;

    private int 			state;
	/**
	 * Address in effect before the last Calculate, restored by Reset.
	 */
	protected IPAddress		last_good_address;

	private Image			background;
	/**
	 * 600 by 400 buffer; all drawing goes here and paint only copies it.
	 */
	private Image	 		offscreen;

	private static Font			smallFont		= new Font("Helvetica", Font.PLAIN, 10);
	private static Font			captionFont		= new Font("Helvetica", Font.PLAIN, 11);
	private static Font			editFont		= new Font("Helvetica", Font.PLAIN, 12);
	private static Font			m_resultFont	= new Font("Helvetica", Font.BOLD, 12);

	/**
	 * Indexed by column type (NETWORK, SUBNET, HOST): used for cell borders and caption bars,
	 * while bitBackground fills the cells.
	 */
	private static Color[] bitForeground	=
	{
		new Color(170, 162, 207),
		new Color(109, 103, 134),
		new Color( 46,  44,  57)
	};

	private static Color[] bitBackground	=
	{
		new Color(215, 212, 226),
		new Color(196, 192, 199),
		new Color(168, 159, 162)
	};

	private static Color redTextColor = new Color(150, 0, 24);

	private IPTextField		txtAddress;
    private ImageButton		btnCalculate;
	private ImageButton		btnReset;

	class AddressInfo
	{
		private IPAddress 		address;
		private MACAddress 	m_macAddress;

		private int networkClass;

		public AddressInfo()
		{
			address = new IPAddress(224, 0, 0, 0);
            m_macAddress = new MACAddress(address);
		}

		public IPAddress getAddress()
		{
			return address;
		}

        public MACAddress getMacAddress()
        {
            return m_macAddress;
        }

        public void setAddress(IPAddress address)
		{
			txtAddress.setText(address.toString());
			this.address = address;
			recalculate();
		}

		/**
		 * Network part sizes in bits, so networkClass / 8 gives a byte count: CLASS_D is 32, or 4
		 * bytes.
		 */
		public final int CLASS_A = 1 * 8;
		public final int CLASS_B = 2 * 8;
		public final int CLASS_C = 3 * 8;
		public final int CLASS_D = 4 * 8;

		public int getNetworkClass()
		{
			return networkClass;
		}

		private String[] classLetters = { "A", "B", "C", "D" };

		public String getClassLetter()
		{
			// Expects recalculate to have run, since networkClass starts at 0; with CLASS_D, 32 /
			// 8 - 1 = 3 selects "D".
			return classLetters[networkClass / 8 - 1];
		}

		private void recalculate()
		{
			// Every accepted address is treated as class D, which fixes how many network columns
			// init builds.
			networkClass = CLASS_D;

		    m_macAddress.calculate(address);

			updateImage();
			// Sets the field again so it shows the address's own string form rather than the raw
			// input.
			txtAddress.setText(address.toString());
		}
	}

	class IPTextField extends TextField
	{
		IPTextField()
		{
			enableEvents(AWTEvent.KEY_EVENT_MASK);
		}

		/**
		 * Any typed key other than a digit, '.', Delete or Backspace is cleared to 0, so it does not
		 * reach the field, which inserts text from the KEY_TYPED event.
		 */
		protected void processKeyEvent(KeyEvent e)
		{
			char key = e.getKeyChar();
			if(e.getID() == KeyEvent.KEY_TYPED && !(('0' <= key && key <= '9') || key == '.' || key == Event.DELETE || key == Event.BACK_SPACE))
			{
				e.setKeyChar((char) 0);
			}

			super.processKeyEvent(e);
		}
	}

	/**
	 * Column types, also used as indexes into bitForeground, bitBackground and captions.
	 */
	private static final int NETWORK= 0;
	private static final int SUBNET	= 1;
	private static final int HOST	= 2;

	public void init()
	{
		super.init();

		// With no layout manager, each component is placed by absolute reshape coordinates
		// matching the background image.
		setLayout(null);
		setBackground(Color.white);

		// Address
		background = loadImage("background.gif", 0);

		add(txtAddress = new IPTextField());
		txtAddress.reshape(360, 150, 126, 22);
		txtAddress.setFont(editFont);
		txtAddress.setForeground(redTextColor);
		txtAddress.setBackground(new Color(230, 216, 200));

		// Buttons
		add(btnCalculate = new ImageButton(loadImage("calculate.gif", 1)));
		btnCalculate.setVisible(true);
		btnCalculate.reshape(495, 150, 75, 25);
        add(btnReset = new ImageButton(loadImage("reset.gif", 2)));
        
        try
        {
        	// waitForAll blocks until every image registered by loadImage has finished loading or
        	// failed; an interruption is only printed.
        	if (m_mediaTracker != null)
        		m_mediaTracker.waitForAll();
        }
        catch(InterruptedException ex)
        {
            System.out.println(ex);
        }
        
		btnReset.setVisible(true);
		btnReset.reshape(495, 180, 75, 25);
		btnReset.setEnabled(false);

		info	= new AddressInfo();
		// offscreen doesn't exist yet, so the redraw triggered here returns at once, before the
		// column vectors it would read are built below. This call also sets networkClass to
		// CLASS_D, which the next loop needs.
		info.setAddress(new IPAddress(224, 0, 0, 0));

		m_nColumns = new int[4];
		m_columns = new Vector();
		m_macColumns = new Vector();
		m_maskColumns = new Vector();
		m_resultColumns = new Vector();
		int firstBit = 0;

		// networkClass / 8 is 32 / 8 = 4, giving four 8-bit NETWORK columns covering bits 0 to 31.
		for(int i = 0; i < info.getNetworkClass() / 8; i++)
			{
			m_columns.addElement(new BitColumn(NETWORK, firstBit, 8));
			firstBit += 8;
			}

            
        firstBit = 0;
        //mask computed field#1        
		for(int i = 0; i < 1; i++)
			{
			m_maskColumns.addElement(new BitColumn(NETWORK, firstBit, 8));
			firstBit += 8;
			}

		for(int i = 0; i < 1; i++)
			{
			m_maskColumns.addElement(new BitColumn(HOST, firstBit, 1));
			firstBit += 1;
			}

		for(int i = 0; i < 1; i++)
			{
			m_maskColumns.addElement(new BitColumn(SUBNET, firstBit, 7));
			firstBit += 7;
			}

		for(int i = 0; i < 2; i++)
			{
			m_maskColumns.addElement(new BitColumn(SUBNET, firstBit, 8));
			firstBit += 8;
			}
			
	
        firstBit = 0;
        //mac prefix computed field#3
		for(int i = 0; i < 3; i++)
			{
			m_macColumns.addElement(new BitColumn(SUBNET, firstBit, 8));
			firstBit += 8;
			}

		for(int i = 0; i < 3; i++)
			{
			m_macColumns.addElement(new BitColumn(NETWORK, firstBit, 8));
			firstBit += 8;
			}
			
        firstBit = 0;
        //result computed field#5
		for(int i = 0; i < 6; i++)
			{
			m_resultColumns.addElement(new BitColumn(NETWORK, firstBit, 8));
			firstBit += 8;
			}

		// Created only after all columns exist; the updateImage call that follows then draws the
		// first complete frame.
		offscreen = createImage(600, 400);
                
		updateImage();
	}

	public void stop()
	{
	}

	public void destroy()
	{
		// paint and updateImage return early once offscreen is null.
		background = null;
		offscreen = null;
	}

	protected Image loadImage(String in_imgName, int in_id)
	{
		Image ret = null;
		URL url;
		Image img = null;
        
		if (m_mediaTracker == null)
			m_mediaTracker = new MediaTracker(this);
		
		try 
		{
			// The optional mediabase parameter is put in front of media/ip2mac/, and the result is
			// resolved against the code base.
			String base = getParameter("mediabase");
			String mediaPath = (base != null ? base : "") 
											+ "media/ip2mac/";
			
			url = new URL(getCodeBase(), mediaPath + in_imgName);
			img = getImage(url);
	        
            if (img != null)
            {
            	 m_mediaTracker.addImage(img, in_id);
                 // Returns the image unless the tracker already records an error for this id. Any
                 // exception, such as a malformed URL, is printed and yields null; a null
                 // background makes updateImage skip drawing.
                 if (!m_mediaTracker.isErrorID(in_id))
                 	ret = img;
            }
        } 
		catch (Exception ex) 
		{
            // we catch here - we'll display the default image (null)
            System.out.println(ex);
        }

        return ret;
	}

	protected Image mediaImage(String name)
	{
		String base = getParameter("mediabase");
		String mediaPath = (base != null ? base : "") 
														+ "media/ip2mac/";
		// Uses the same path rule as loadImage, but does not register the image with the
		// MediaTracker.
		return getImage(getCodeBase(), mediaPath + name);
	}

	public void paint(Graphics g)
	{
		if (offscreen == null) 	return;

		g.drawImage(offscreen, 0, 0, this);
	}

	/**
	 * Calling paint directly skips AWT's default clearing of the area, so copying the whole
	 * offscreen image does not flicker.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	public boolean action(Event e, Object what)
	{
		// Uses AWT 1.0 action events; returning true marks every action as handled.
		if(e.target == btnCalculate)
			calculate();

		if(e.target == btnReset)
			reset();

		return true;
	}

	/**
	 * Called as images load, because updateImage passes this as the observer. Once ALLBITS arrives
	 * the frame is redrawn, and returning false stops further notifications. The info parameter
	 * hides the info field here.
	 */
	public boolean imageUpdate(Image image, int info, int x, int y, int w, int h)
	{
		if((info & ALLBITS) != 0)
		{
			updateImage();
			return false;
		}

		return true;
	}

	// private interface
	private void calculate()
	{
		try
		{
			// Saved before parsing so Reset can return to it; if parsing throws, setAddress is not
			// reached and info keeps the previous address.
			last_good_address = info.getAddress();
			state = NORMAL;

			info.setAddress(IPAddress.parseAddress(txtAddress.getText()));
		}
		catch(IPAddress.FormatException e)
		{
			state = ERROR;
			updateImage();
			// Reset becomes usable only after a failed Calculate; reset disables it again.
			btnReset.setEnabled(last_good_address != null);
		}
		catch(IPAddress.RangeException e)
		{
			state = RANGE_ERROR;
			updateImage();
			btnReset.setEnabled(last_good_address != null);
		}
	}

	private void reset()
	{
		state = NORMAL;
		info.setAddress(last_good_address);
		btnReset.setEnabled(false);
	}

	private void updateImage()
	{
		if (offscreen == null) 	return;

		Graphics g = offscreen.getGraphics();

		
		// drawImage returns false while the background is still loading, so the frame is dropped
		// and imageUpdate redraws when loading completes.
		if(background == null || !g.drawImage(background, 0, 0, this)) {
			g.dispose();
			return;
		}

		paintSummary(g);
		paintCalculations(g);
		g.dispose();

		repaint();
	}

	private void paintSummary(Graphics g)
	{
		// The summary appears only for a valid address; error states draw their text on the left
		// instead.
		if(state != NORMAL) return;

		String text;

		text = new String("Final MAC multicast address = \n" + info.getMacAddress().toHexString());

		g.setFont(m_resultFont);
		g.setColor(Color.black);
		// TEXT_DISTRIBUTE spreads the lines evenly over the box's height after 5-pixel insets on
		// each side.
		textRect(g, text, new Rectangle(342, 37, 240, 73), TEXT_LEFT | TEXT_DISTRIBUTE, true,   0, 5, 5, 5, 5);

        g.setFont(smallFont);
		text = new String("All multicast hosts address is 224.0.0.1 .\n"
		+ "All multicast routers address is 224.0.0.2 .\n"
		+ "The IP multicast addresses are in the range 224.0.0.1 through 239.255.255.255 .");
		 
        textRect(g, text, new Rectangle(355, 285, 240, 73), TEXT_LEFT | TEXT_DISTRIBUTE, true,   0, 5, 5, 5, 5);
	}

	class BitColumn
	{
		public int type;
		public int firstBit;
		public int bitCount;

		public BitColumn(int type, int firstBit, int bitCount)
		{
			this.type		= type;
			this.firstBit	= firstBit;
			this.bitCount	= bitCount;
		}
	}

	private void paintCalculations(Graphics g)
	{
		switch	(state)
		{

		case NORMAL:
			int tableWidth = 0;

			Enumeration e = m_columns.elements();

			// Compute width of the table
			while(e.hasMoreElements())
				tableWidth += 2 + 6 * ((BitColumn)e.nextElement()).bitCount;

			// Captions
			g.setFont(captionFont);
			String[] captions    =
			{
				"Class D\nNetwork"
			};

			// Walks the columns, widening the current caption while the type stays the same; a
			// type change draws that caption and its coloured bar and starts a new one. With four
			// NETWORK columns, w becomes -1 + 4 × 52 = 207, and all drawing comes from the final
			// call after the loop.
			int type		= NETWORK;
			int x			= 120;
			int w			= -1;

			e = m_columns.elements();

			while(e.hasMoreElements())
			{
				BitColumn c = (BitColumn)e.nextElement();

				if(c.type == type)
				{
					w += 4 + c.bitCount * 6;
				}
				else
				{
					g.setColor(Color.black);
					textRect(g, captions[type], new Rectangle(x, 40, w, 40), TEXT_HCENTER | TEXT_BOTTOM, false);

					g.setColor(bitForeground[type]);
					g.fillRect(x, 85, w, 3);

					++type;
					x += w + 1;
					w = 3 + c.bitCount * 6;
				}
			}

			g.setColor(Color.black);
			textRect(g, captions[type], new Rectangle(x, 40, w, 40), TEXT_HCENTER | TEXT_BOTTOM, false);

			g.setColor(bitForeground[type]);
			g.fillRect(x, 85, w, 3);

			// Network
			g.setFont(smallFont);
			// The address and mask rows share m_columns so their bits line up; each caption is the
			// address text followed by a colon.
			paintBits(  g,  info.getAddress().toString() + " :",
						m_columns,
						info.getAddress(),
						90);

            // mask
			paintBits(g, info.getMacAddress().getMask().toString()+" :",
			            m_columns,
			            info.getMacAddress().getMask(),
			            111);
			//Logical AND comment
			textRect(g, "Logical AND of the Address and the Mask\nto leave last 23 bits and set bit 24 to 0", new Rectangle(120, 142, tableWidth, 22), TEXT_HCENTER | TEXT_BOTTOM, false);
			//Mask&Address
			paintBits(g, "",
			            m_maskColumns,
			            info.getMacAddress().getMaskAndAddress(),
			            165);

			// Byte 1 of the masked row is drawn as a 1-bit and a 7-bit column, taking 10 + 46 = 56
			// pixels instead of 52. One unit here widens that byte's box from 50 to 54, so with
			// the 2-pixel gap it also advances 56.
			m_nColumns[0] = 0;
			m_nColumns[1] = 1;
			m_nColumns[2] = 0;
			m_nColumns[3] = 0;

            // Shows the masked address as four decimal bytes, from getByteAt(0) to getByteAt(3),
            // under its bit row.
            paintAddress(g, "",
            				info.getMacAddress().getMaskAndAddress(),
                            186);
            //MAC address prefix comment
			textRect(g, "Standard MAC address prefix : 01-00-5e", new Rectangle(20, 206, tableWidth, 20), TEXT_HCENTER | TEXT_BOTTOM, false);
            //MAC address prefix bits
			paintMacBits(g, m_macColumns,
			            info.getMacAddress().getPrefix(),
                            229);
            //result comment
			textRect(g, "Logical OR of MAC address prefix and masked IP multicast address", new Rectangle(25, 250, 300, 20), TEXT_HCENTER | TEXT_BOTTOM, false);
            //resulting MAC address
            paintMacBits(g, m_resultColumns,
			            info.getMacAddress(),
                            270);
                            
			break;

		// Both error cases draw a bold red headline and smaller black instructions; no tables are
		// drawn.
		case ERROR:
			g.setColor(redTextColor);
			g.setFont(new Font("Helvetica", Font.BOLD, 14));
			textRect( g, "The IP Address you entered is not valid.",
					new Rectangle(20, 40, 310, 320),
					TEXT_LEFT | TEXT_TOP, true,
					0, 10, 10, 10, 10);

			String text = new String(
					"IP Address must be in the format n.n.n.n\n"
					+	"where 0 <= n <= 255.\n\n"
					+ 	"Correct your input and press <Calculate> button to try again,\n"
					+ 	"or press <Reset> button to restore your previous input.");
			g.setColor(Color.black);
			g.setFont(smallFont);
			textRect( g, text,
					new Rectangle(20, 80, 310, 320),
					TEXT_LEFT | TEXT_TOP, true,
					0, 10, 10, 10, 10);

			break;

		case RANGE_ERROR:
			g.setColor(redTextColor);
			g.setFont(new Font("Helvetica", Font.BOLD, 14));
			textRect( g, "The Multicast Address you entered is out of range.",
					new Rectangle(20, 40, 310, 320),
					TEXT_LEFT | TEXT_TOP, true,
					0, 10, 10, 10, 10);

			text = new String(
					"The range of multicast addresses starts with 224.0.0.0\n"
					+ 	"and goes through 239.255.255.255\n"
					+	"Correct your input and press <Calculate> button to try again,\n"
					+	"or press <Reset> button to restore your previous input.");
			g.setColor(Color.black);
			g.setFont(smallFont);
			textRect( g, text,
					new Rectangle(20, 80, 310, 320),
					TEXT_LEFT | TEXT_TOP, true,
					0, 10, 10, 10, 10);

			break;
		}
	}

	private void paintBitColumn(Graphics g, BitColumn column, iAddress address, int x, int y)
	{
		// 6 pixels per bit plus 2 of padding: an 8-bit column is 50 wide and 19 high.
		int		width	= column.bitCount * 6 + 2;

		g.setColor(bitBackground[column.type]);
		g.fillRect(x, y, width, 19);
		g.setColor(bitForeground[column.type]);
		g.drawRect(x, y, width, 19);

		g.setFont(smallFont);
		g.setColor(Color.black);

		int sx = x + 2;
		FontMetrics fm = g.getFontMetrics();
		// Baseline that centres the font's line height in the 19-pixel cell.
		int sy = y + (19 - fm.getHeight()) / 2 + fm.getAscent();

		for(int i = 0; i < column.bitCount; i++)
		{
			// Shows bits firstBit through firstBit + bitCount - 1, from left to right.
			String bit = address.getBitAt(column.firstBit + i) ? "1" : "0";
			g.drawString(bit, sx, sy);
			sx += 6;
		}
	}

	protected void paintMacBits(Graphics g, Vector in_columns, iAddress in_address, int in_y)
	{
		int	x	= 20;
		int	y	= in_y;

		Enumeration e = in_columns.elements();
		while(e.hasMoreElements())
		{
			BitColumn c = (BitColumn)e.nextElement();
			paintBitColumn(g, c, in_address, x, y);
			// Advances by the column width plus 2: 52 pixels for an 8-bit column, 10 for a 1-bit
			// one.
			x += 4 + c.bitCount * 6;
		}
	}

	private void paintBits(Graphics g, String caption, Vector in_columns, iAddress address, int position)
	{
		g.setFont(smallFont);
		g.setColor(Color.black);
		// The caption goes in a 90-pixel box left of the grid; an empty caption produces no lines
		// and draws nothing.
		textRect(g, caption,
				new Rectangle(20, position, 90, 19),
				TEXT_LEFT | TEXT_VCENTER, false);

		int x = 120;
		int y = position;

		Enumeration e = in_columns.elements();
		while(e.hasMoreElements())
		{
			BitColumn c = (BitColumn)e.nextElement();
			paintBitColumn(g, c, address, x, y);
			x += 4 + c.bitCount * 6;
		}
	}

	private void paintAddress(Graphics g, String caption, IPAddress address, int position)
	{
		g.setFont(smallFont);
		g.setColor(Color.black);
		textRect(g, caption,
				new Rectangle(20, position, 90, 18),
				TEXT_LEFT | TEXT_VCENTER, false);

		int x = 120, w;
		Rectangle r;

		// Each byte box gets only a bottom and a right border, in pink, with the decimal value
		// centred inside.
		for(int i = 0; i < 4; i++)
		{
			w = 50;
			w += m_nColumns[i] * 4;
			r = new Rectangle(x, position, w, 18);

			g.setColor(new Color(244, 159, 155));
			g.drawLine(r.x, r.y + r.height, r.x + r.width, r.y + r.height);
			g.drawLine(r.x + r.width, r.y, r.x + r.width, r.y + r.height);
			g.setColor(Color.black);
			textRect(g, address.getByteAt(i)+"",
					 r, TEXT_HCENTER | TEXT_VCENTER);

			x += w + 2;
		}
	}

	/**
	 * Flags combine one horizontal value in the low four bits with one vertical value in the next
	 * four, as in TEXT_LEFT | TEXT_DISTRIBUTE.
	 */
	protected final int TEXT_LEFT			= 1;
	protected final int TEXT_HCENTER		= 2;
	protected final int TEXT_RIGHT			= 3;
	protected final int TEXT_TOP			= 1 << 4;
	protected final int TEXT_VCENTER		= 2 << 4;
	protected final int TEXT_BOTTOM			= 3 << 4;
	protected final int TEXT_EXPAND			= 4 << 4;		// Spread text out vertically
															// to occupy all available
															//  space
	protected final int TEXT_DISTRIBUTE		= 5 << 4;		// Distribute lines of text
															// with equal spacing above,
															// between and below them
			                                                
	protected void textRect(Graphics g, String text, Rectangle rect,
									 int flags, boolean wordwrap, int lineskip,
									 int left, int right, int top, int bottom)
	{
		/*
		 *  Fits text into the given area according to the specified flags:
		 *  horizontal alignment, vertical alignment and word wrapping.
		 *
		 *	Text is fit into a rectangle given by coordinates (rect.x + left, rect.y + top)
		 *  and dimensions (rect.width - left - right, rect.height - top - bottom)
		 *
		 *	A newline forces to terminate current line and begin a new one.
		 */

		Rectangle r = new Rectangle(rect.x + left, rect.y + top,
									rect.width - left - right, rect.height - top - bottom);
		FontMetrics fm = g.getFontMetrics();
		Vector lines = new Vector();
		// Delimiters come back as tokens, so spaces and tabs are kept inside lines and a newline
		// can end a line.
		StringTokenizer t =  new StringTokenizer(text, " \t\n\r", true);
		String current = "";

		while(t.hasMoreTokens())
		{
			String token = t.nextToken();

			if(" \t\n\r".indexOf(token) == -1)	// not CR, LF, SPACE or TAB
			{
				if(current.equals(""))
				{
					current = token;
				}
				else
				{
					// With wrapping on, a word that would make the line reach the box width starts
					// a new line. A single word is never split, so it can overflow, and spaces
					// before it stay at the end of the previous line.
					if(fm.stringWidth(current + token) >= r.width && wordwrap)
					{
						lines.addElement(current);
						current = token;
					}
					else
						current += token;
				}
			}
			else	// CR, LF, SPACE or TAB
			{
				// A newline always ends the line, even an empty one, so "\n\n" leaves a blank
				// line.
				if(token.equals("\n"))	// line feed
				{
					lines.addElement(current);
					current = "";
				}
				else if(token.equals("\r"))	// carriage return
				{
					// Ignore
				}
				else
				{
					// tab or space
					current += token;
				}
			}
		}

		// Text ending in a newline adds no extra empty line here.
		if(!current.equals(""))	// add unwrapped tail
			lines.addElement(current);

		/*
		 *  Get total height of text to figure out vertical alignment of
		 *  a text block.
		 */

		int textHeight = lines.size() * fm.getHeight() + (lines.size() - 1) * lineskip;

		// Handle vertical alignment
		int halign = flags & 0x0F;
		// The masks split flags back into their two alignments; an unmatched value leaves y or x
		// at 0, which is relative to the component, not the box.
		int valign = flags & 0xF0;

		int y = 0;

		switch(valign)
		{
		case TEXT_TOP:
			y = r.y;
			break;

		case TEXT_VCENTER:
			y = (r.y + (r.height - textHeight) / 2);
			break;

		case TEXT_BOTTOM:
			y = (r.y + r.height - textHeight);
			break;

		case TEXT_EXPAND:
			{
			y = r.y;
			// Math.max keeps a single line from dividing by zero; the spare height goes between
			// lines, none above or below.
			lineskip = (r.height - textHeight) / Math.max(1, lines.size() - 1);
			}
			break;

		case TEXT_DISTRIBUTE:
			{
			// Splits the spare height into lines + 1 equal gaps: 2 lines of height 12 in a
			// 63-pixel box give (63 - 24) / 3 = 13 above, between and below.
			lineskip = (r.height - textHeight) / (1 + lines.size());
			y = r.y + lineskip;
			}
		}

		// Render lines.

		Enumeration e = lines.elements();

		while(e.hasMoreElements())
		{
			// y holds the top of the next line; adding the ascent gives the baseline, and the
			// descent plus lineskip moves to the next line's top.
			y += fm.getAscent();
			String line = (String)e.nextElement();
			int x = 0;

			switch(halign)
			{
			case TEXT_LEFT:
				x = r.x;
				break;

			case TEXT_HCENTER:
				x = (r.x + (r.width - fm.stringWidth(line)) / 2);
				break;

			case TEXT_RIGHT:
				x = (r.x + r.width - fm.stringWidth(line));
				break;
			}

			g.drawString(line, x, y);

			y += fm.getDescent() + lineskip;
		}
	}

	/**
	 * These overloads only supply zero insets and zero line skip.
	 */
	protected void textRect(Graphics g, String text, Rectangle rect,
			        	int flags, boolean wordwrap, int lineskip)
	{
		textRect(g, text, rect, flags, wordwrap, lineskip, 0, 0, 0, 0);
	}

	protected void textRect(Graphics g, String text, Rectangle rect,
									int flags, boolean wordwrap)
	{
		textRect(g, text, rect, flags, wordwrap, 0, 0, 0, 0, 0);
	}

	/**
	 * The shortest overload also turns word wrapping on.
	 */
	protected void textRect(Graphics g, String text, Rectangle rect,
							 int flags)
	{
		textRect(g, text, rect, flags, true, 0, 0, 0, 0, 0);
	}
}
