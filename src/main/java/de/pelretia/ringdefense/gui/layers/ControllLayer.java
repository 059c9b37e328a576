/*
 * Builds the game's control HUD: mode toggles for creating, combining and bombing rings, speed
 * buttons, a help probe, the wave strip, a cheat button and a two-column tray of TrayBuildings.
 * The constructor registers the controls with the layer's interactables list and then calls
 * update. Through onActivated the toggles switch off competing modes, and a long press gives each
 * one a sticky mode. Tray queries and combining lock game.rings, so they run exclusive of other
 * code locking that list.
 */
package de.pelretia.ringdefense.gui.layers;

import android.graphics.Color;
import android.graphics.Path;
import android.view.View;

import de.pelretia.ringdefense.R;
import de.pelretia.ringdefense.gui.Interactable;
import de.pelretia.ringdefense.gui.InteractableLayer;
import de.pelretia.ringdefense.gui.interactables.CreateRing;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.TrayBuilding;
import de.pelretia.ringdefense.models.help.Help;
import de.pelretia.ringdefense.models.help.ResourceHelp;
import de.pelretia.ringdefense.models.help.StatsHelp;
import de.pelretia.ringdefense.models.help.WaveHelp;
import de.pelretia.ringdefense.painter.WavePainter;
import de.pelretia.ringdefense.painter.paths.ButtonPaths;

import java.util.ArrayList;

public class ControllLayer extends InteractableLayer {
    /**
     * Base for controls that clear the field selection when touched.
     */
    private class ControllInteractable extends Interactable {
        @Override
        public void onTouchDown(View view, Pointer pointer) {
            game.fieldLayer.deselect();
        }
    }

    /**
     * While held, follows the pointer and shows the help of the interactable under it, placed at
     * the pointer, with rect set to that interactable's bounds.
     */
    public class HelpButton extends Interactable {
        public int helpX, helpY;
        public boolean active;
        public Help helpOver;

        @Override
        public synchronized void onTouchDown(View view, Pointer pointer) {
            // The lookup runs before active is set, so helpOver is already filled for the first
            // touch point.
            onTouchMove(view, pointer);
            active = true;
        }

        @Override
        public synchronized void onTouchUp(View view, Pointer pointer) {
            // Releasing hides the help by clearing both the flag and the shown help.
            active = false;
            helpOver = null;
        }

        @Override
        public synchronized void onTouchMove(View view, Pointer pointer) {
            helpX = (int) pointer.x;
            helpY = (int) pointer.y;
            Interactable overHud = game.controller.getInteractable(helpX, helpY);
            if (overHud != null)
                helpOver = overHud.help;
            else
                helpOver = null;
            if (helpOver != null) {
                helpOver.x = helpX;
                helpOver.y = helpY;
                helpOver.rect.set(overHud.x, overHud.y, overHud.x + overHud.width, overHud.y
                        + overHud.height);
            }
        }
    }

    /**
     * A short press flips active, and a long press flips the sticky alwaysActive mode; a short
     * press while sticky turns both off.
     */
    public class ToggleButton extends ControllInteractable {
        public boolean active;
        public boolean alwaysActive;
        public final Path path;

        public ToggleButton(Path path) {
            this.path = path;
            height = 0;
            width = 0;
        }

        @Override
        public void onPressed(View view, Pointer down) {
            if (alwaysActive) {
                active = alwaysActive = false;
            } else {
                active = !active;
                if (active)
                    onActivated();
            }
        }

        @Override
        public boolean onLongPressed(View view, Pointer down) {
            alwaysActive = !alwaysActive;
            // active follows the sticky flag, so leaving sticky mode also deactivates the button.
            active = alwaysActive;
            if (active)
                onActivated();
            return true;
        }

        public void onActivated() {
        }

        public int getColor() {
            return active ? Color.YELLOW : Color.WHITE;
        }

        /**
         * Empty, so pressing a toggle does not deselect the field as ControllInteractable would.
         */
        @Override
        public void onTouchDown(View view, Pointer pointer) {
        }

        public int getBgColor() {
            // Translucent yellow background only while sticky; 0 is fully transparent.
            return alwaysActive ? 0x77FFFF00 : 0;
        }

        public boolean isActive() {
            return active;
        }

    }

    public final class SpeedButton extends Interactable {
        public final int speed;

        public SpeedButton(int speed) {
            this.speed = speed;
        }

        @Override
        public void onPressed(View view, Pointer down) {
            game.setSpeed(speed);
        }
    }

    public ToggleButton[] controllBtns;
    public final CreateRing createRing;
    public ToggleButton cheat = (ToggleButton) new ToggleButton(null) {
        @Override
        public void onPressed(View view, Pointer down) {
            game.dialogs.cheatDialog.show();
        }

        // While game.cheating is false the button never counts as hit; a press opens the cheat
        // dialog instead of toggling.
        public int containsPoint(int x, int y) {
            return game.cheating ? super.containsPoint(x, y) : Integer.MAX_VALUE;
        }
    }.setHelp(new ResourceHelp("Cheat", R.string.helpCheat));
    public ToggleButton create = (ToggleButton) new ToggleButton(ButtonPaths.create) {
        @Override
        public void onActivated() {
            // Activating create clears both other modes and their sticky flags.
            bomb.active = bomb.alwaysActive = false;
            combine.active = combine.alwaysActive = false;
        }
    }.setHelp(new ResourceHelp("Create Rings", R.string.helpCreate));
    public ToggleButton combine = (ToggleButton) new ToggleButton(ButtonPaths.combine) {
        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void onActivated() {
            // Only bomb is cleared here; activating create, by contrast, also clears combine.
            bomb.active = bomb.alwaysActive = false;
        }
    }.setHelp(new ResourceHelp("Combine Rings", R.string.helpCombine));
    public ToggleButton bomb = (ToggleButton) new ToggleButton(ButtonPaths.bomb) {
        @Override
        public void onActivated() {
            // Only combine is cleared; create keeps its state.
            combine.active = combine.alwaysActive = false;
        }
    }.setHelp(new ResourceHelp("Throw Bombs", R.string.helpBomb));
    /**
     * Two columns of five tray spots, indexed [x][y].
     */
    public final TrayBuilding[][] trayBuildings = new TrayBuilding[2][5];
    public Interactable tray = new ControllInteractable() {
        @Override
        public void onTouchDown(View view, Pointer pointer) {
        }

        @Override
        public void onPressed(View view, Pointer pointer) {
            // Pressing the tray toggles create mode, as the create button does; the empty touch
            // down keeps the field selection.
            create.onPressed(view, pointer);
        }
    }.setHelp(new ResourceHelp("Ring Tray", R.string.helpTray));
    public HelpButton help = (HelpButton) new HelpButton().setHelp(new ResourceHelp("Help",
            R.string.helpHelp));
    public Interactable medals = new Interactable();
    public Interactable waves = new Interactable() {
        @Override
        public void onClicked(View view, Pointer pointer) {
            // The pointer's x becomes a wave index; indices outside the wave list, including
            // negative ones left of the strip, are ignored.
            int clickedWave = getClickedWave((int) pointer.x);
            if (clickedWave >= 0 && clickedWave < game.waves.size())
                game.speedUpToWave(clickedWave);
        }
    };
    public Interactable energy = new Interactable().setHelp(new ResourceHelp("Energy",
            R.string.helpEnergy));
    /**
     * The values 0, 15, 50, 150 and 350 go unchanged to game.setSpeed on press.
     */
    public SpeedButton pause = (SpeedButton) new SpeedButton(0).setHelp(new ResourceHelp("Pause",
            R.string.helpSpeedPause));
    public SpeedButton slow = (SpeedButton) new SpeedButton(15).setHelp(
            new ResourceHelp("Slow", R.string.helpSpeedSlow));
    public SpeedButton normal = (SpeedButton) new SpeedButton(50)
            .setHelp(new ResourceHelp("Play", R.string.helpSpeedNormal));
    public SpeedButton fast = (SpeedButton) new SpeedButton(150).setHelp(
            new ResourceHelp("Fast", R.string.helpSpeedFast));
    public SpeedButton extreme = (SpeedButton) new SpeedButton(350)
            .setHelp(new ResourceHelp("FASTER", R.string.helpSpeedVeryFast));
    /**
     * getClickedWave counts whole wave widths from firstWaveX and adds the count to firstWave.
     */
    public int firstWaveX, firstWave;
    public volatile boolean redrawRings = true;
    private RingDefenseGame game;

    public ControllLayer(RingDefenseGame game) {
        this.game = game;

        createRing = new CreateRing(game);
        interactables.add(help);
        interactables.add(energy);
        interactables.add(pause);
        interactables.add(slow);
        interactables.add(normal);
        interactables.add(fast);
        interactables.add(extreme);
        interactables.add(createRing);
        interactables.add(waves);
        interactables.add(cheat);
        interactables.add(medals);
        interactables.add(combine);
        interactables.add(bomb);
        interactables.add(create);
        interactables.add(tray);
        interactables.update();

        // Field initializers run before game is assigned, so the helps that take the game are
        // attached here.
        waves.setHelp(new WaveHelp(game));
        medals.setHelp(new StatsHelp(game));

        for (int x = 0; x < trayBuildings.length; x++)
            for (int y = 0; y < trayBuildings[x].length; y++)
                trayBuildings[x][y] = new TrayBuilding();

        // controllBtns holds only bomb, and only when game.canThrowBomb is true; otherwise it is
        // empty.
        ArrayList<ToggleButton> btns = new ArrayList<ControllLayer.ToggleButton>();
        if (game.canThrowBomb)
            btns.add(bomb);
        controllBtns = btns.toArray(new ToggleButton[btns.size()]);
    }

    public int getClickedWave(int x) {
        // Integer division truncates toward zero. With firstWave 3, firstWaveX 100 and a wave
        // width of 40, x = 190 gives 3 + 90 / 40 = 5, while x = 90 gives 3 + (-10) / 40 = 3, so a
        // point less than one width left of firstWaveX still maps to firstWave.
        return firstWave + (x - firstWaveX) / WavePainter.waveWidth;
    }

    public void cancelActions() {
        // Drops any one-shot activation and keeps only the sticky modes.
        create.active = create.alwaysActive;
        bomb.active = bomb.alwaysActive;
        combine.active = combine.alwaysActive;
    }

    public Building getFreeTraySpot() {
        // Scans row by row, y outer and x inner, so spots fill across both columns before moving
        // down; returns null when no empty spot is found.
        synchronized (game.rings) {
            for (int y = 0; y < trayBuildings[this.x].length; y++)
                for (int x = 0; x < trayBuildings.length; x++)
                    if (trayBuildings[x][y].ring == null)
                        return trayBuildings[x][y];
            return null;
        }
    }

    public Building getNonFreeTraySpot() {
        synchronized (game.rings) {
            // Scans column by column and returns the first occupied spot, or null when the tray is
            // empty.
            for (int x = 0; x < trayBuildings.length; x++)
                for (int y = 0; y < trayBuildings[x].length; y++)
                    if (trayBuildings[x][y].ring != null)
                        return trayBuildings[x][y];
            return null;
        }
    }

    public void combineAll(int grade) {
        synchronized (game.rings) {
            // Pairs rings of the given grade in scan order: the first of a pair is held in last,
            // combine is called on it with the second, and last resets. With three matching rings
            // the first two are combined and the third is left alone.
            Ring last = null;
            for (int x = 0; x < trayBuildings.length; x++)
                for (int y = 0; y < trayBuildings[x].length; y++)
                    if (trayBuildings[x][y].ring != null && trayBuildings[x][y].ring.grade == grade) {
                        if (last == null)
                            last = trayBuildings[x][y].ring;
                        else {
                            last.combine(trayBuildings[x][y].ring, true, false);
                            last = null;
                        }
                    }
        }
    }
}
