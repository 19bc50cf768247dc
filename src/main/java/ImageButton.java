/*
 * Draws an AWT push button from one image strip of four equal frames, for normal, hover, pressed
 * and disabled looks. Once the strip has loaded, updateImages crops it into img. The mouse
 * handlers and setEnabled update two flags and call updateState, which picks the frame and
 * repaints when it changes. Releasing while the pressed frame shows posts an ACTION_EVENT through
 * press.
 */
import java.awt.Canvas;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

public class ImageButton extends Canvas {

  public ImageButton(Image resource) {
      this.resource = resource;
      prepareImage(resource, this);
      updateImages();
  }
  
  public void press() {
      postEvent(new Event(this, Event.ACTION_EVENT, null));
  }
  
  public boolean imageUpdate(Image source, int info, int x, int y,
                             int width, int height) {
     // When ALLBITS arrives for the strip, the strip is cropped again. For a frame, the button
     // just repaints. Returning false stops further updates for that image.
     if ((info & ALLBITS) != 0) {
         if (source == resource)
	      updateImages();
              else
                  repaint();
	      return false;	
	} else
	    return true;
  }

  public void paint(Graphics g) {
      // While a frame is missing or still loading, the parent is painted into this area, so the
      // button shows the parent's background.
      if (img[state] == null || !g.drawImage(img[state], 0, 0, this)) {
          Rectangle r = bounds();
          // Translating by minus the button's position lets the parent draw in its own
          // coordinates.
          Graphics pg = g.create(-r.x, -r.y, r.x + r.width, r.y + r.height);
          getParent().paint(pg);
          pg.dispose();
      }
  }
  
  public void update(Graphics g) {
      // Painting directly, without the default background clear, avoids a flash between frames.
      paint(g);
  }
  
  public void setEnabled(boolean cond) {
      super.setEnabled(cond);
      updateState();
  }
  
  public boolean mouseDown(Event e, int x, int y) {
      mousePressed = true;
      updateState();
      return true;
  }
  
  public boolean mouseUp(Event e, int x, int y) {
      mousePressed = false;
      // The state is checked before it is recomputed, so an action fires only if the button was
      // enabled and the pointer was inside while pressed.
      if (state == DOWN)
          press();
      updateState();
      return true;
  }
  
  public boolean mouseEnter(Event e, int x, int y) {
      mouseIn = true;
      updateState();
      return true;
  }
  
  public boolean mouseExit(Event e, int x, int y) {
      mouseIn = false;
      updateState();
      return true;
  }
  
  public boolean mouseDrag(Event e, int x, int y) {
      // Dragging outside drops the pressed frame, so releasing there fires nothing.
      mouseIn = contains(x, y);
      updateState();
      return true;
  }
    
  // the resource image holds one frame per state, side by side
  private void updateImages() {
      int w, h;
      // Sizes are -1 until known, so this returns and waits for imageUpdate. A 200 by 50 strip
      // gives four 50-wide frames at x 0, 50, 100 and 150.
      if ((w = resource.getWidth(this) / STATE_COUNT) <= 0
          || (h = resource.getHeight(this)) <= 0)
          return;
      for (int i = 0; i < STATE_COUNT; i++) {
          ImageFilter filter = new CropImageFilter(i * w, 0, w, h);
          img[i] = createImage(
              new FilteredImageSource(resource.getSource(), filter));
          prepareImage(img[i], this);
      }
      repaint();
  }
  
  private void updateState() {
      if (isEnabled()) {
          if (mouseIn)
              if (mousePressed)
                  setState(DOWN);
              else
                  setState(HOT);
         else
             setState(NORMAL);
     } else
         setState(GRAY);
  }
  
  private void setState(int state) {
      // Repainting only on a real change avoids redraws on every drag event.
      if (this.state != state) {
          this.state = state;
          repaint();
      }
  }
  
  private Image resource;
  private Image img[] = {null, null, null, null};
  private boolean mouseIn;
  private boolean mousePressed;
  
  private static final int NORMAL = 0;
  private static final int HOT = 1;
  private static final int DOWN = 2;
  private static final int GRAY = 3;
  private static final int STATE_COUNT = 4;

  private int state;
}
