package BrivoLor;

import java.awt.event.KeyAdapter;

/** declared as a field type only: the keys come through the key capture. */
public abstract class KbdKeyListener extends KeyAdapter {
}
