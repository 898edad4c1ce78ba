/*
 * Panel whose single grid cell holds a MimeDropzone filling its whole area.
 */
package telnovik.beedirect.mail;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class Attachment extends JPanel 
{
	public Attachment()
	{
		super();
		this.setLayout(new GridLayout(1,1));
		this.add(new MimeDropzone());
	}
}
