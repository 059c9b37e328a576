/*
 * Lets the player pick a ring to buy by touching a circular selector: the touch's distance from
 * the center picks which property it edits, and its angle picks the value. The constructor and
 * each touch-driven change of color or grade rebuild the Ring held by the BuyBuilding from
 * createColor and createGrade.
 */
package de.pelretia.ringdefense.gui.interactables;

import android.view.View;

import de.pelretia.ringdefense.gui.Interactable;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.buildings.BuyBuilding;

public class CreateRing extends Interactable {
    public final BuyBuilding building = new BuyBuilding();
    public int createGrade = 0;
    /**
     * Index into RingComponent.createValues.
     */
    public int createColor = 6;
    public int cx, cy;
    private RingDefenseGame game;
    /**
     * Area picked at touch down; it is kept for the whole drag, so moving across a radius boundary
     * keeps editing the same property.
     */
    private int downArea = 0;

    public CreateRing(RingDefenseGame game) {
        this.game = game;
        updateRing();
    }

    @Override
    public int containsPoint(int x, int y) {
        float dx = x - cx;
        float dy = y - cy;
        float dst = (float) Math.sqrt(dx * dx + dy * dy);
        // 0 marks a hit inside radius r3, Integer.MAX_VALUE a point outside it.
        if (dst < game.gamePainter.createRingPainter.r3)
            return 0;
        return Integer.MAX_VALUE;
    }

    @Override
    public void onTouchDown(View view, Pointer down) {
        downArea = getArea((int) down.x, (int) down.y);
        onTouchMove(view, down);
    }

    public int getArea(int x, int y) {
        float dx = x - cx;
        float dy = y - cy;
        float dst = (float) Math.sqrt(dx * dx + dy * dy);
        // 0 inside r1, 1 in the band between r1 and r2, 2 beyond r2.
        return dst < game.gamePainter.createRingPainter.r1 ? 0
                : dst < game.gamePainter.createRingPainter.r2 ? 1 : 2;
    }

    @Override
    public void onTouchMove(View view, Pointer down) {
        int cx = x + width / 2;
        int cy = y + height / 2;
        // atan2 gives an angle in -π..π around the center of the interactable's bounds, with
        // screen y pointing down.
        float angle = (float) Math.atan2(down.y - cy, down.x - cx);

        // area 1 selects the color, area 2 the grade, by the angle around the center
        if (downArea == 1) {
            // Maps the full circle onto createValues.length equal sectors; adding the length
            // before the modulo turns negative angles into valid indices. A locked component is
            // ignored and the current color stays.
            int val = (Math.round(RingComponent.createValues.length * angle / 3.14159f / 2)
                    + RingComponent.createValues.length)
                    % RingComponent.createValues.length;
            if (val != createColor && !game.ringConfig.lockedComponents[val]) {
                createColor = val;
                updateRing();
            }
        } else if (downArea == 2) {
            // Twelve 30° sectors; adding 14 keeps the sum positive. Pointing right (angle 0) gives
            // 14 % 12 = 2, straight up (-π/2) gives -3 + 14 = 11, and straight left gives 8.
            int val = (Math.round(6 * angle / 3.14159f) + 14) % 12;
            if (val != createGrade) {
                createGrade = val;
                updateRing();
            }
        }
    }

    public void updateRing() {
        // Locks game.rings when it exists; while it is null a fresh object is locked so the ring
        // can still be built.
        synchronized (game.rings == null ? new Object() : game.rings) {
            building.ring = new Ring(null, RingComponent.createValues[createColor], createGrade);
        }
    }

}
