/*
 * Two-column panel for choosing the new-mail animation: a label row, then a scrolling list of the
 * chooser's names beside a preview label. The list starts on the chooser's current selection. Each
 * later selection shows its image and stores the name back in the chooser, for which this pane
 * also answers as peer.
 */
package telnovik.beedirect.mail;

import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NotiChooserPane extends JPanel implements NotiChooserPeer, ListSelectionListener
{
  private static  Dimension   dpad      = new Dimension (0, 0);
  private JList               list      = null;
  private JLabel              view      = null;
  private NotiChooser         notiChooser   = null;

  public 
  NotiChooserPane
  ( NotiChooser  notiChooser )
  {
    super();
    
    //  Init.
    //
    this.notiChooser  = notiChooser;

    notiChooser.setPeer (this);
    
    GridBagLayout       grid      = new GridBagLayout();
    
    this.setLayout (grid);
    
    GridBagConstraints  constr    = new GridBagConstraints();

    // First row: the labels fill their cells across but get no vertical weight, so they keep their
    // height.
    constr.fill       = GridBagConstraints.HORIZONTAL;
    constr.anchor     = GridBagConstraints.CENTER;
    constr.weightx    = 1.0d;
    constr.weighty    = 0.0d;
    constr.insets     = new Insets (5, 5, 0, 5);
    view = new JLabel();

    JLabel animationsLabel = new JLabel ("Animations:");
    JLabel previewLabel    = new JLabel ("Preview:");
    
    //
    //  First row.
    //  
    addComponent ( this, animationsLabel, grid, constr, 0, 0, 1, 1 );
    addComponent ( this, previewLabel, grid, constr, 1, 0, 1, 1 );

    //  Second row
    //
    list    = new JList (notiChooser.getNames());
    
    String selected = notiChooser.getSelected();
    
    // The initial selection is shown and previewed before the listener is added below, so it does
    // not go through valueChanged.
    list.setSelectedValue (selected, true);
    select (selected);
    
    JScrollPane pane = new JScrollPane (list);
    
    pane.setBackground (BLookAndFeel.getGuiLight());

    constr.fill       = GridBagConstraints.BOTH;
    constr.anchor     = GridBagConstraints.CENTER;
    constr.weightx    = 1.0d;
    // Vertical weight 1 with fill BOTH lets the list and the preview take the extra height of the
    // panel.
    constr.weighty    = 1.0d;
    constr.insets     = new Insets (5, 5, 5, 5);
    
    addComponent (this, pane, grid, constr, 0, 1, 1, 1);
    addComponent (this, view, grid, constr, 1, 1, 1, 1);
    
    list.addListSelectionListener (this);
  }

  /**
   *  Method called by the constructor only. It helps adding components 
   *  to the layout.
   */
  private
  void addComponent 
  ( Container         cont,
    Component         comp,
    GridBagLayout     gbag,
    GridBagConstraints c,
    int x,
    int y,
    int colSpan,
    int rowSpan)
  {
    c.gridx       = x;
    c.gridy       = y;
    c.gridwidth   = colSpan;
    c.gridheight  = rowSpan;
    
    // GridBagLayout stores a copy of the constraints, so the one object can be changed and reused
    // for each component.
    gbag.setConstraints   ( comp, c );
    cont.add              ( comp    );
  }

  //
  //  NotiChooserPeer interface.
  //
  public
  String getSelected
  ()
  {
    // Answers from the chooser, not from the list.
    return notiChooser.getSelected();
  }

  /**
   *  Private method that performs the preview. It changes the preview image
   *  of the application.
   */
  private
  void select
  ( String  aniName )
  {
    // A name other than these two leaves the current preview image unchanged.
    if (aniName.equals ("Mail man"))
      view.setIcon (new ImageIcon (Mail.getInstance().getImage ("notify_mailman")));
    else if (aniName.equals ("Alien"))
      view.setIcon (new ImageIcon (Mail.getInstance().getImage ("notify_alien")));
  }
  
  /**
   *  Sets the NotiChooser backing this pane.
   */
  public
  void setNotiChooser
  ( NotiChooser nc )
  { 
    // Only the reference changes; this pane stays the old chooser's peer and the list keeps its
    // names.
    notiChooser = nc;
  }

  //
  //  ListSelectionListener interface.
  //
  public
  void valueChanged
  ( ListSelectionEvent  lse )
  {
    Container cont = getTopLevelAncestor();
    
    // A wait cursor covers the image loading and is restored after it.
    cont.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));

    // A selection emptied by a control-click keeps the last choice.
    if (lse.getSource() == list && !list.isSelectionEmpty())
    {
      String aniName = (String) list.getSelectedValue();
          
      select (aniName);
      notiChooser.setSelected (aniName);
    }
    
    cont.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
  }
}
