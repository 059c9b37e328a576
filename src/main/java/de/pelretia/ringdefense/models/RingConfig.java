/*
 * Holds a ring setup read into its string fields and converts those strings to enum form. The
 * fields are a list of ring entries, a comma-separated list of locked component names and a
 * selected name. configured() must run after the strings are set: it marks each locked component
 * by ordinal and parses each ring's pipe-separated component string into its comps list.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.util.xml.Configable;

import java.util.ArrayList;
import java.util.List;

public class RingConfig {
// /////////////////////////////////////////////////
// Fields
// /////////////////////////////////////////////////

    @Configable(clazz = RingConfigRing.class, name = "ring")
    public List<RingConfigRing> rings = new ArrayList<RingConfigRing>();

    @Configable
    public String locked = "";

    @Configable
    public String selected = "Random";

    /**
     * Indexed by RingComponent ordinal; true means the component was named in locked.
     */
    public final boolean[] lockedComponents = new boolean[RingComponent.values().length];

// /////////////////////////////////////////////////
// Functions
// /////////////////////////////////////////////////

    public void configured() {
        for (String str : locked.split(",")) {
            // Empty pieces are skipped, so an empty locked string (split yields one empty piece)
            // or doubled commas mark nothing.
            if (str.length() == 0) {
                continue;
            }
            // An unknown name here throws IllegalArgumentException out of configured(), unlike
            // ring components below.
            lockedComponents[RingComponent.valueOf(str).ordinal()] = true;
        }

        for (RingConfigRing ring : rings) {
            // The escape is needed because split takes a regular expression, and a bare | would
            // split between every character.
            for (String comp : ring.components.split("\\|")) {
                try {
                    if (comp.length() == 0) {
                        continue;
                    }
                    ring.comps.add(RingComponent.valueOf(comp));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

// /////////////////////////////////////////////////
// Classes
// /////////////////////////////////////////////////

    public static final class RingConfigRing {
        @Configable
        public String building;

        @Configable
        public String components = "";

        /**
         * Filled by configured(), which only appends, so a second call adds every component again.
         */
        public ArrayList<RingComponent> comps = new ArrayList<RingComponent>();
    }
}
