/*
 * Wraps one MMAPI player for a MIDI resource. The constructor loads and realizes it, play starts
 * it only while the global soundEnabled flag is true, and close tears it down. A failed load
 * leaves the player null, so play then does nothing.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MidiPlayer {
    public static boolean soundEnabled = true;
    private Player player; 
    private VolumeControl volumeControl;
    public  MidiPlayer(String  fname){
        player=this.createPlayer(fname);
    }
    public void play(){
       this.startPlayer(player);
    } 
 /**
  * Opens "/" + fName + ".mid" through GameCanvas.getResource and realizes the player so its
  * VolumeControl can be fetched. Any exception is printed and yields null.
  */
 public Player  createPlayer(String fName) {
        InputStream is=null;
        Player p=null;
         try {
       
             is = GameCanvas.getResource(this.getClass(), "/"+fName+".mid");	
             p = Manager.createPlayer(is,"audio/midi");
            p.realize();
            volumeControl =(VolumeControl) p.getControl("VolumeControl");
                 
            }catch ( Exception e ){
                 e.printStackTrace();
                 return null;	
            }
            return p;	
    }

    /**
     * Each step has its own try, so a failure in stop still lets deallocate and close run. Nulling
     * the field makes later calls to close or play do nothing.
     */
    public void close(){
        if( player != null )	{
            try	{
                player.stop();
            }catch( Exception e ){
                System.out.println( "MidiPlayer.close() error0" );
            }
            try	{
                player.deallocate();
            }catch(Exception e)	{
                System.out.println( "MidiPlayer.close() error1" );
            }
            try	{
                player.close();
            }catch( Exception e ){
                System.out.println( "MidiPlayer.close() error2" );
            }
            player = null;
        }
    }
    public void startPlayer(Player p) {
        if(p != null && soundEnabled ) {
            try {
                p.start();
            } catch ( Exception  e){
                e.printStackTrace();
            }
	}
    }
}
