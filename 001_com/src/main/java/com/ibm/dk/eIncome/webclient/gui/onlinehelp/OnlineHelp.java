/*
 * Shows a JavaHelp help set in one shared window. initHelpFrame creates a new launcher, loads the
 * named help set through the external resource class loader, and builds or reuses the frame.
 * gotoContext then moves the viewer to the home page, and to the given context id if there is one,
 * and makes the frame visible. The frame and viewer are static and shared by all launchers, while
 * the HelpSet belongs to the current launcher.
 */
package com.ibm.dk.eIncome.webclient.gui.onlinehelp;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.globals.util.Language;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.Finder;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URL;

import javax.help.BadIDException;
import javax.help.DefaultHelpModel;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.InvalidHelpSetContextException;
import javax.help.JHelp;
import javax.help.Map;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Viewer of online helpset. <br>
 * The viewer can be initiated by calling OnlineHelp.initHelpFrame(helpset) <br>
 * The helpset is loaded through the external resource class loader.
 * 
 */
public class OnlineHelp {

    private static Logger log = Logger.getLogger(OnlineHelp.class);
    private static JFrame frame;

    public static final int WIDTH = 830;
    public static final int HEIGHT = 500;

    /**
     * Created once; when another help set is loaded it gets a new DefaultHelpModel instead.
     */
    private static JHelp jh;
    HelpSet hs;

    /**
     * Replaced on each initHelpFrame call; its helpset is the name gotoContext reopens.
     */
    private static OnlineHelp launcher=null;
    private String helpset;

    public static void initHelpFrame(String helpset) {
    	log.debug("helpset = "+helpset);
        launcher=new OnlineHelp();
        launcher.openHelpPanel(helpset);
    }

	public static void gotoContext(String context) {
		
    	// Without an earlier initHelpFrame, the new launcher has no helpset name to open.
    	if (launcher==null) {launcher=new OnlineHelp();}
    	launcher.gotoContext(launcher.helpset,context);
		
	}

	public static void endHelp() {
		if (frame!=null){
			frame.dispose();
		}
	}    
	
    private void gotoContext(String helpset, String context) {
    	if (jh==null){
    		openHelpPanel(helpset);
    	}
    	// Loading can fail because the help set was not found or could not be built, leaving
    	// nothing to show, so the frame is not opened.
    	if (jh==null || hs==null) {
    		return;
    	}
        // Going to the home page first means an unknown context still leaves the viewer on a valid
        // page.
        Map.ID homeID = hs.getHomeID();
        try {
            jh.setCurrentID(homeID);
      } catch (InvalidHelpSetContextException e) {
          log.error("Invalid HomeID called",e);
      }        
        
    	if (!(context == null) && !"".equals(context.trim())) {
    	    try {
    	        // check page exists
    	        Map.ID id = Map.ID.create(context, hs);
    	        jh.setCurrentID(id);
    	    }
    	    catch (BadIDException e) {
    	    	log.error("Invalid helppage called :"+context,e);
    	    }
            catch (InvalidHelpSetContextException e) {
                log.error("Invalid helppage called :"+context,e);
	        }
    	}
    	launch();
    }
	
	
	private void openHelpPanel(String helpset)  {
        this.helpset=helpset;

        hs = null;
        ClassLoader cl = ResourceLocator.getExternalResource();
        
        // Returns null when the name is not found; that case shows an error dialog and leaves hs
        // null.
        URL url=HelpSet.findHelpSet(cl, helpset);
        if (url == null) {
        	JOptionPane.showMessageDialog(null,
                    "Help not found",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        } 

        try {
            hs = new HelpSet(cl, url);
            
        }
		catch (HelpSetException ex) {
                log.error("Could not create HelpSet for "+url, ex);
        }

        if (jh == null) {
            jh = new JHelp(hs);
        }
        else {
            DefaultHelpModel m = new DefaultHelpModel(hs);
            jh.setModel(m);
        }
        // Reassigns the static frame; createFrame returns null while no viewer exists.
        frame = createFrame();
	    
	}

    private JFrame createFrame() {
        if (jh==null){return null;}

        String title = Version.getName() +" "+Language.translateText("onlineHelp", "Online Help");
        // The frame and its content are built only once; later loads just retitle it, since the
        // viewer already sits inside.
        if (frame == null) {
            WindowListener closer;
            // Closing only hides the frame, so launch can show it again with its state kept.
            closer = new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    frame.setVisible(false);
                }
                public void windowClosed(WindowEvent e) {
                    frame.setVisible(false);
                }
            };
                        
            frame = new JFrame(title);
            frame.setSize(WIDTH, HEIGHT);
            frame.setLocation(400,100);        
            frame.setForeground(Color.black);
            frame.setBackground(Color.lightGray);
            frame.addWindowListener(closer);
            frame.getContentPane().add(jh);
        }
        else {
            frame.setTitle(title);
        }
        
        try {
            setImageIcon();
        } catch (IOException e1) {
        }
        
        return frame;
    }

    /**
     * The logo is located through Finder and turned into a file path by ResourceLocator; frame
     * must already be set.
     */
    public static void setImageIcon() throws IOException {
        String image=Finder.findImage("logohelp.png");
        log.debug("imageicon sat to "+image);
        String imageicon=ResourceLocator.getResourceAsFileString(image);
        ImageIcon icon=new ImageIcon(imageicon);
        Image img = icon.getImage();
        frame.setIconImage(img);
        frame.validate();
    }

    /**
     * Does nothing while no frame has been built; otherwise shows it and applies the icon again.
     */
    private void launch() {
        if (frame==null){return;}
        frame.setVisible(true);
        try {
            setImageIcon();
        } catch (IOException e) {
        }
    }

}
