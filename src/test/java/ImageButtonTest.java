/*
 * Drives an ImageButton directly through its mouse handlers and counts the actions that reach its
 * parent panel, covering a release inside the button, a release after dragging out, and presses
 * while the button is disabled.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Event;
import java.awt.Panel;
import java.awt.Toolkit;

import org.junit.Before;
import org.junit.Test;

/** The button fires its action to its parent only when released over it while enabled. */
public class ImageButtonTest {

    private int fired;
    private ImageButton button;

    @Before
    public void create() {
        // The parent overrides action to count each action event the button passes up, so fired
        // reflects how often the button fired.
        Panel parent = new Panel() {
            public boolean action(Event e, Object what) {
                fired++;
                return true;
            }
        };
        button = new ImageButton(Toolkit.getDefaultToolkit().getImage("src/main/jnlp/media/ip2mac/calculate.gif"));
        // At 75 by 25, the point (10, 10) lies inside the button and (100, 10) lies outside it.
        button.setSize(75, 25);
        parent.add(button);
    }

    @Test
    public void releaseInsideFires() {
        // The handlers are called directly with a null Event, so only the coordinates matter to
        // them.
        button.mouseEnter(null, 10, 10);
        button.mouseDown(null, 10, 10);
        button.mouseUp(null, 10, 10);
        assertEquals(1, fired);
    }

    @Test
    public void releaseAfterDraggingOutDoesNotFire() {
        button.mouseEnter(null, 10, 10);
        button.mouseDown(null, 10, 10);
        button.mouseDrag(null, 100, 10);
        button.mouseUp(null, 100, 10);
        assertEquals(0, fired);
    }

    @Test
    public void disabledDoesNotFire() {
        button.setEnabled(false);
        button.mouseEnter(null, 10, 10);
        button.mouseDown(null, 10, 10);
        button.mouseUp(null, 10, 10);
        assertEquals(0, fired);
    }
}
