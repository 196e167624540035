/*
 * MIDlet entry point. The first startApp builds a GameCanvas with this MIDlet and starts its
 * thread; later starts only show the stored canvas again.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TheMIDlet extends MIDlet 
{
    public static TheMIDlet midlet;
    public static Display display;
    
    public GameCanvas canvas;
    
    public static int startCount =0;
    

    public void startApp() 
    {
        if( startCount==0 )
        {
        new GameCanvas(this).startThread();
        startCount++;
        }
        else
        {
            showCanvas();
            
        }
        
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
    }
    
    /**
     * Clears GameCanvas.running, then ends the MIDlet through the static instance, which
     * initMidlet must have set.
     */
    public static void exit()
    {
        GameCanvas.running = false;
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
        midlet = null;
    }
    
    public TheMIDlet()
    {
    }
       


    
    public void initMidlet() 
    {
        midlet = this;
        midlet.canvas = new GameCanvas();       
        display = Display.getDisplay(this);
    }
    /**
     * Relies on the static display and midlet.canvas that initMidlet sets.
     */
    public void showCanvas()
    {
        display.setCurrent(midlet.canvas);
    }
    public void initialize() 
    {
        initMidlet();

    }
    public void restoreCanvas()
    {
        this.showCanvas();
    }

	


}
