/*
 * A map cell whose moveable flag combines its type with any building on it; update() must be
 * called after building or type changes.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.models.buildings.Building;

public class Square {
    public Square(SquareType type) {
        this.type = type;
        this.moveable = type.moveable;
    }

    public Building building;
    public SquareType type;
    public boolean moveable;

    public void update() {
        moveable = type.moveable && (building == null || building.moveable);
    }
}
