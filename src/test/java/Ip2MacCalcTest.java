/*
 * Hosts the applet in a visible frame under a stub that serves its code base and images, then
 * checks its state and results through its components. Each test calls setText or dispatches key
 * events on the address field and presses the calculate and reset buttons. assertShows checks the
 * private state field, the MAC address held by info, and whether error text appears in red in an
 * offscreen paint. setUp runs the stub, init, start sequence, and tearDown reverses it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the applet as javaws does: in a frame, with a host whose code base is the folder that holds
 * media/ip2mac/, then types into its field and presses its buttons.
 */
public class Ip2MacCalcTest {

    private Frame frame;
    private Ip2MacCalc applet;
    /**
     * The three components are fetched by index, so this code depends on init adding the field,
     * then calculate, then reset.
     */
    private TextField address;
    private ImageButton calculate;
    private ImageButton reset;

    @Before
    public void start() throws Exception {
        applet = new Ip2MacCalc();
        // The stub must be set before init, because the applet asks it for the code base to
        // resolve its media files under src/main/jnlp/.
        applet.setStub(new Host(new File("src/main/jnlp/").toURI().toURL()));
        frame = new Frame();
        frame.add(applet);
        frame.setSize(600, 400);
        frame.setVisible(true);
        applet.init();
        applet.start();
        address = (TextField) applet.getComponent(0);
        calculate = (ImageButton) applet.getComponent(1);
        reset = (ImageButton) applet.getComponent(2);
    }

    @After
    public void close() {
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    @Test
    public void startsWithTheFirstMulticastAddress() throws Exception {
        assertEquals("224.0.0.0", address.getText());
        assertShows(Ip2MacCalc.NORMAL, "01.00.5e.00.00.00");
        assertFalse(reset.isEnabled());
    }

    @Test
    public void calculateShowsTheMacAddress() throws Exception {
        address.setText("239.129.1.200");
        calculate.press();
        assertShows(Ip2MacCalc.NORMAL, "01.00.5e.01.01.c8");
    }

    @Test
    public void badFormatShowsTheErrorAndEnablesReset() throws Exception {
        address.setText("300.1.1.1");
        calculate.press();
        // A rejected address leaves the MAC at its last good value, which here is the starting
        // 224.0.0.0.
        assertShows(Ip2MacCalc.ERROR, "01.00.5e.00.00.00");
        assertTrue(reset.isEnabled());
    }

    @Test
    public void nonMulticastShowsTheRangeError() throws Exception {
        address.setText("192.168.1.1");
        calculate.press();
        assertShows(Ip2MacCalc.RANGE_ERROR, "01.00.5e.00.00.00");
        assertTrue(reset.isEnabled());
    }

    @Test
    public void resetBringsBackTheLastGoodAddress() throws Exception {
        address.setText("239.129.1.200");
        calculate.press();
        address.setText("240.0.0.1");
        calculate.press();
        reset.press();
        assertEquals("239.129.1.200", address.getText());
        assertShows(Ip2MacCalc.NORMAL, "01.00.5e.01.01.c8");
        assertFalse(reset.isEnabled());
    }

    @Test
    public void fieldTakesDigitsButNotLetters() throws Exception {
        address.setText("");
        // Dispatched KEY_TYPED events pass through the field's key listeners, so the letter is
        // dropped and only the digit reaches the text.
        address.dispatchEvent(new KeyEvent(address, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
        address.dispatchEvent(new KeyEvent(address, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '1'));
        assertEquals("1", address.getText());
    }

    /** Checks the state, the MAC address and that the offscreen image shows the error text in red just when it should. */
    private void assertShows(int state, String mac) throws Exception {
        // state is private, so it is read through reflection.
        Field f = Ip2MacCalc.class.getDeclaredField("state");
        f.setAccessible(true);
        assertEquals(state, f.getInt(applet));
        assertEquals(mac, applet.info.getMacAddress().toHexString());

        // The image matches the frame's 600 by 400 size, so paint draws the same layout it would
        // draw on screen.
        BufferedImage shown = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        applet.paint(shown.getGraphics());
        boolean red = false;
        // Only the left 340 columns are scanned. getRGB returns ARGB, so the alpha byte is masked
        // off before comparing with the red 0x960018.
        for (int y = 0; y < 400; y++)
            for (int x = 0; x < 340; x++)
                red |= (shown.getRGB(x, y) & 0xFFFFFF) == 0x960018;
        assertEquals(state != Ip2MacCalc.NORMAL, red);
    }

    /** The host's part: the code base, no parameters, images from the toolkit. */
    static class Host implements AppletStub, AppletContext {
        /**
         * The same URL serves as both the code base and the document base.
         */
        private final URL codeBase;

        Host(URL codeBase) {
            this.codeBase = codeBase;
        }

        public boolean isActive() { return true; }
        public URL getDocumentBase() { return codeBase; }
        public URL getCodeBase() { return codeBase; }
        /**
         * With every parameter null, the applet runs on its own defaults.
         */
        public String getParameter(String name) { return null; }
        public AppletContext getAppletContext() { return this; }
        public void appletResize(int width, int height) { }
        public AudioClip getAudioClip(URL url) { return null; }
        /**
         * Images load through the default toolkit, so relative media URLs resolve against the file
         * URL of the code base.
         */
        public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
        public Applet getApplet(String name) { return null; }
        public Enumeration<Applet> getApplets() { return null; }
        public void showDocument(URL url) { }
        public void showDocument(URL url, String target) { }
        public void showStatus(String status) { }
        public void setStream(String key, InputStream stream) { }
        public InputStream getStream(String key) { return null; }
        public Iterator<String> getStreamKeys() { return null; }
    }
}
