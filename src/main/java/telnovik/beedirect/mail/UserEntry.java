/*
 * Holds a user name, host type and host, with field-by-field comparison and a labelled multi-line
 * text form.
 */
package telnovik.beedirect.mail;

public class UserEntry {

// INSTANCE FIELDS

   private String user     = null;
   private String host     = null;
   private String hostType = null;

   public UserEntry() {}

   public UserEntry(String user, String hostType, String host) {
      this.user     = user;
      this.hostType = hostType;
      this.host     = host;
   }

   /**
    * Returns true only when all three fields are equal. The fields of this entry must be non-null,
    * as the no-argument constructor leaves them, and entry must not be null.
    */
   public boolean compare(UserEntry entry) {
      if (user.equals(entry.getUser()) && host.equals(entry.getHost()) && hostType.equals(entry.getHostType()))
         return true;
      return false;
   }

   public String getHost() {
      return host;
   }

   public String getHostType() {
      return hostType;
   }

   public String getUser() {
      return user;
   }

   public void setHost(String host) {
      this.host = host;
   }

   public void setHostType(String hostType) {
      this.hostType = hostType;
   }

   public void setUser(String user) {
      this.user = user;
   }

   /**
    * Prints one labelled line per field, with null fields shown as "null".
    */
   public String toString() {
      return new StringBuffer("User      ").append(user)
      .append("\nHost type ").append(hostType)
      .append("\nHost      ").append(host).append("\n")
      .toString();
   }
}
