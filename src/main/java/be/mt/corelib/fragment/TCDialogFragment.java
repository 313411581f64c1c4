/*
 * A dialog fragment with one extra flag, false until setTCLoaded changes it and read back through
 * isTCLoaded.
 */
package be.mt.corelib.fragment;

public class TCDialogFragment extends CherryDialogFragment {
    
    private boolean   isTCLoaded = false;

    public boolean isTCLoaded() {
        return isTCLoaded;
    }

    public void setTCLoaded(boolean isTCLoaded) {
        this.isTCLoaded = isTCLoaded;
    }
    
}
