/*
 * View that AddressBook gives the book and model, shows, then asks for the chosen entry.
 */
package telnovik.beedirect.mail;

public interface AddressBookPeer 
{
	public UserEntry getUserEntry();
	public void setAddressBook(AddressBook addressBook);
	public void setModel(AddressBookModel model);
	public void setVisible(boolean state);
}
