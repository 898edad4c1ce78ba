package telnovik.beedirect.mail;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
  * This class creates the cell contents for the Mail Organizer.
  * It is a renderer; the data for a particular cell value is formatted
  * with a background and a proper string.
  */

public class OrganizerCellRenderer
extends JPanel
implements TableCellRenderer {
	private final static String SUBJECT = Mail.bundle.getString("ORGANIZER_RENDERER_SUBJECT");
	private final static String DATE = Mail.bundle.getString("ORGANIZER_RENDERER_DATE");
	private final static String SIZE = Mail.bundle.getString("ORGANIZER_RENDERER_SIZE");

	private static ImageIcon icon = null;

	private String sender = null;
	private String subject = null;
	private String date = null;
	private String size = null;

	private Font senderFont = null;
	private Font subjectFont = null;
	private Font remainingFont = null;

	private FontMetrics fm = null;

	private String type = null;
	
	/**
	  * Constructs an <code>OrganizerCellRenderer</code>.
      */

	public OrganizerCellRenderer() {
		// The icon is static, so each new renderer reloads it and setIcon changes it for every
		// renderer.
		icon = new ImageIcon(Mail.getInstance().getImage("enveloppe"));

		senderFont = new Font("Comic Sans MS", Font.BOLD, 12);
		subjectFont = new Font("Comic Sans MS", Font.PLAIN, 10);
		remainingFont = new Font("Comic Sans MS", Font.PLAIN, 8);

		setDoubleBuffered(true);
		setOpaque(true);
	}

	/**
	  * Prevents <code>OrganizerCellRenderers</code> from getting bigger than designed.
      */

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	/**
	  * Prevents <code>OrganizerCellRenderers</code> from getting smaller than designed.
      */

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	/**
	  * The preferred size of the cells is set.
      */

	public Dimension getPreferredSize() {
		// Cells have a fixed 100 by 42 size. The text baselines at 16, 27 and 38 in paintComponent
		// are laid out to fit that height.
		return new Dimension(100, 42);	
	}

	/**
	  * Retrieves and prepares a cell.
      */

	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
		// One renderer instance paints every cell. This method stores the row's values in fields
		// just before the table paints it, so the fields hold only the last row prepared.
		Content content = (Content)value;

		// the inbox and type 3 show the sender, the outbox and the unsent box the recipient
		if(content.type == Content.TYPE_INBOX || content.type == 3) {
			type = Mail.bundle.getString("ORGANIZER_RENDERER_FROM");
		}
		else if(content.type == Content.TYPE_OUTBOX || content.type == Content.TYPE_UNSENTBOX) {
			type = Mail.bundle.getString("ORGANIZER_RENDERER_TO");
		}

		setSender(content.getSender());
		setSubject(content.getSubject());
		setDate(content.getDate());
		setSize(content.getSize());

		// Colours come from the current look and feel, so selected rows match other tables.
		if(selected) {
			setForeground(UIManager.getColor("Table.selectionForeground"));
			setBackground(UIManager.getColor("Table.selectionBackground"));
		}
		else {
			setForeground(UIManager.getColor("Table.foreground"));
			setBackground(UIManager.getColor("Table.background"));
		}
		return this;
	}
	
	/**
	  * The cell is drawn.
      */

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		icon.paintIcon(this, g, 5, 1);
		g.setFont(senderFont);
		fm = getFontMetrics(senderFont);
		g.drawString(type, 25, 16);
		// The sender starts 5 pixels after the From/To label, which begins at 25. A label 20
		// pixels wide puts the sender at 50.
		g.drawString(sender, 30 + fm.stringWidth(type), 16);
		
		g.setFont(subjectFont);
		g.drawString(SUBJECT , 6, 27);
		g.drawString(subject , 45, 27);

		g.setFont(remainingFont);
		fm = getFontMetrics(remainingFont);
		g.drawString(DATE, 6, 38);
		g.drawString(date, 30, 38);
		g.drawString(SIZE, 85, 38);
		// The size value likewise sits 5 pixels after its label, which starts at 85.
		g.drawString(size, 90 + fm.stringWidth(SIZE), 38);
	}

	/**
	  * Sets the date field of the letter.
	  * @param date the new date of the mail.
      */

	public void setDate(String date) {
		this.date = date;
	}

	/**
	  * Sets the icon of the <code>OrganizerCellRenderer</code>.
	  * @param icon the icon of the component.
      */

	public void setIcon(ImageIcon icon) {
		OrganizerCellRenderer.icon = icon;
	}

	/**
	  * Changes the sender of the component.
	  * @param sender the new sender of the component.
      */

	public void setSender(String sender) {
		this.sender = sender;
	}

	/**
	  * Changes the size information of the message.
	  * @param size the new size.
      */

	public void setSize(String size) {
		this.size = size;
	}

	/**
	  * Changes the subject of the message.
	  * @param subject the new subject.
      */

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
