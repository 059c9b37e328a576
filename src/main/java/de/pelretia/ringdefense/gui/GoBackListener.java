package de.pelretia.ringdefense.gui;

/**
 * Interface for views that should perform a on back click.
 * 
 */
public interface GoBackListener {

    /**
     * Called on back click.
     * 
     * @return true if the back click was consumed, otherwise false.
     */
    public boolean goBack();
}
