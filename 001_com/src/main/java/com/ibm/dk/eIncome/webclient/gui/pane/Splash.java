/*
 * Builds and shows a start-up splash window that places three logos, a version line and an HTML
 * licence text by hand with absolute bounds. All the work happens in the constructor. init reads
 * the licence file, loads each image with a text fallback, and computes positions from the
 * components' preferred sizes. It then shows the dialog and blocks the calling thread for one
 * second. dispose only hides the window, and setDisposable lets a mouse click on the splash hide
 * it.
 */
package com.ibm.dk.eIncome.webclient.gui.pane;

import com.ibm.dk.eIncome.webclient.clientlogic.impl.Version;
import com.ibm.dk.eIncome.webclient.globals.util.FileUtil;
import com.ibm.dk.eIncome.webclient.gui.guiUtil.Finder;
import com.ibm.dk.ecs.globals.factory.Singleton;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Splash Screen singleton available to splash the logo on start of application.<p>
 * Version info is fetched from {@link Version}
 *  
 * <BR>Singleton: YES<p>
 * <BR>Listener: none<p>
 */

public class Splash extends JDialog implements Singleton {
	
	public Splash() {
		super(Version.logoframe());
		init();
	}
	public void dispose() {
		    // Only hides the window; it stays allocated and can be shown again.
		    setVisible(false);
	}
	private void init() {
		
		setTitle(Version.getName());
		String licenceFilename = Finder.findTextFile("licence.html");
        File licencefile = ResourceLocator.getResourceAsFile(licenceFilename);
		ArrayList licencecontent = new ArrayList();
		// A missing licence file leaves the list empty, and that empty list is still passed to
		// unwrapHTML.
		if ((licencefile != null) && (licencefile.exists())) {
		  licencecontent = FileUtil.readFile(licencefile,0); 
		}
		StringBuffer htmlText = FileUtil.unwrapHTML(licencecontent);
		String licencetext = htmlText.toString();
		// JLabel renders text as HTML only when it starts with <html>, so the tags are added if
		// the unwrapped text lacks them.
		if (!licencetext.startsWith("<html>")) licencetext="<html>"+licencetext;
		if (!licencetext.endsWith("</html>")) licencetext=licencetext+"</html>";

		setForeground(Color.BLACK);
		// The splash cannot be closed from the title bar until setDisposable changes this.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setLocation(200,200);
		Insets frameinsets = getInsets();
		frameinsets.set(0,0,0,0);
		JPanel contentpane = new JPanel();
		JPanel borderpanel = new JPanel();
		 borderpanel.getInsets().set(0,0,0,0);
		 borderpanel.setLayout(null);
		 borderpanel.setBackground(Color.WHITE);
		 contentpane.setBackground(Color.WHITE);
		 contentpane.setForeground(Color.WHITE);
		// Insert IBM and special JAVA-licence logo.
		    JLabel IBMLogo = new JLabel();
		    try {
		    	String ibmimage = ResourceLocator.getResourceAsFileString(Finder.findImage("ibm-logo.gif"));
		         ImageIcon IBMLogoImage= new ImageIcon(ibmimage);
		  		IBMLogo.setIcon(IBMLogoImage);
			    }
		    catch (IOException e1) {
		    	// If the image cannot be resolved, the label shows a placeholder word, so the
		    	// layout below still gets a preferred size.
		    	IBMLogo.setText("IBMLOGO");
		    }

		    JLabel javaLogo = new JLabel();
		    try {
		    	String javaimage = ResourceLocator.getResourceAsFileString(Finder.findImage("javalogo.gif"));
				ImageIcon javaLogoImage= new ImageIcon(javaimage);
			    javaLogo.setIcon(javaLogoImage);
		    }
		    catch (IOException e1) {
		    	javaLogo.setText("javaLogo");
		    }
		    JLabel ecwLogo = new JLabel();
		    try {
		    	String ecwimage = ResourceLocator.getResourceAsFileString(Finder.findImage("ecwlogo.jpg"));
				ImageIcon ecwLogoImage= new ImageIcon(ecwimage);
			  	ecwLogo.setIcon(ecwLogoImage);
		    }
		    catch (IOException e1) {
		    	ecwLogo.setText("EcwLogo");
		    }
		    JLabel licencelabel = new JLabel(licencetext);
		    licencelabel.setFont(new Font("Arial",Font.PLAIN,9));
		    String versiontext = Version.getName()+" version "+Version.getRelease();
		    JLabel versionlabel = new JLabel(versiontext);
		    versionlabel.setForeground(Color.BLACK);
		    versionlabel.setFont(new Font("Arial",Font.PLAIN,14));
		   

     contentpane.setLayout(null);
     Insets insets = contentpane.getInsets();
     insets.set(0,0,0,0);
	contentpane.add(IBMLogo);
	contentpane.add(ecwLogo);
	contentpane.add(versionlabel);
	contentpane.add(licencelabel);
	contentpane.add(javaLogo);

   	// The panel uses a null layout, so every position below is derived from preferred sizes plus
   	// the constant gaps.
   	int totalheight = insets.top;

    int air = 40;
    Dimension ibmsize = IBMLogo.getPreferredSize();
    Dimension ecwsize = ecwLogo.getPreferredSize();
    Dimension versionsize = versionlabel.getPreferredSize();
    Dimension licencesize = licencelabel.getPreferredSize();
    Dimension javasize = javaLogo.getPreferredSize();
    // The width fits the licence text beside the Java logo; for example, zero insets, a 300-pixel
    // licence and a 60-pixel logo give 10+300+40+60 = 410.
    int totalwidth = insets.left + 10
		  + licencesize.width
		  + air
		  + javasize.width
		 + insets.right;
    // arange components in panel
    IBMLogo.setBounds(totalwidth-ibmsize.width-insets.right,totalheight,ibmsize.width,ibmsize.height);
    ecwLogo.setBounds(insets.left+10,totalheight+10,ecwsize.width,ecwsize.height);
    	// The version line sits just below the product logo, 2 pixels under its bottom edge and 4
    	// pixels further right.
    	versionlabel.setBounds(insets.left+14,totalheight+ecwsize.height+12,versionsize.width,versionsize.height);
    // The licence starts below the IBM logo with 40 pixels of space above and below it; for
    // example, an 80-pixel logo puts the licence at 160 plus the top inset.
    totalheight += air+ibmsize.height+air;
    
    licencelabel.setBounds(insets.left+10,totalheight,licencesize.width,licencesize.height);
   
    totalheight += licencesize.height+10;
    // The Java logo is right-aligned, and its bottom edge sits 10 pixels below the licence text,
    // so it lines up beside the licence's last lines.
    javaLogo.setBounds(totalwidth-javasize.width-insets.right, 
    		totalheight-javasize.height,
    		javasize.width,
    		javasize.height);
    totalheight += insets.bottom;
    
	borderpanel.add(contentpane);
	contentpane.setBounds(0,0,totalwidth,totalheight);
	setContentPane(borderpanel);
	pack();
	// After pack, the dialog's own height is added to the computed content height, and 4 pixels
	// are added to the width, which leaves room for the window frame.
	totalheight += getHeight();
	setSize(totalwidth+4,totalheight);
	validate();
	setVisible(true);
	toFront();
	try {
		  // Sleeps on whichever thread built the splash, so the caller waits one second while the
		  // window shows.
		  Thread.sleep(1000);}
	  catch (InterruptedException e) {
		  e.printStackTrace();
	  }
	}
	
	public void setDisposable() {
		// After this call the close button disposes the window, and a click anywhere on the dialog
		// calls the overridden dispose, which hides it.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
				// disposes/closes splash screen
				dispose();
				
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}
			
		});
		
	}
}
