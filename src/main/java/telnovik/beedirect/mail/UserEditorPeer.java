package telnovik.beedirect.mail;

/**
 * View contract for the user editor: editor, model, visibility.
 */
public interface UserEditorPeer {

   public void setEditor(UserEditor editor);

   public void setModel(UserEditorModel model);

   public void setVisible(boolean visible);

}
