package BrivoLor;

import javax.swing.AbstractAction;

/** declared as a field type only: no redo is built. */
public abstract class RedoAction extends AbstractAction {
}
