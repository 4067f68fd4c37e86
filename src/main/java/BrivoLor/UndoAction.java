package BrivoLor;

import javax.swing.AbstractAction;

/** declared as a field type only: no undo is built. */
public abstract class UndoAction extends AbstractAction {
}
