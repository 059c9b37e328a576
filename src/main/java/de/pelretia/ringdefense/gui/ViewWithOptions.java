/*
 * Empty marker interface; it declares no methods for implementers.
 */
package de.pelretia.ringdefense.gui;

public interface ViewWithOptions {

}
