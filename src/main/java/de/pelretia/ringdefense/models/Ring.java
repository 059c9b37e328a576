/*
 * A ring is the game's placeable, combinable unit. It stores how many units of each component it
 * holds, and every shown path keeps componentCount equal to 2^grade. From those units updateStats
 * derives damage, range, reload rate and effect strengths. It first rebuilds componentsLog through
 * updateComponentLogs, which reads the current building and the rings of neighbouring generators.
 * Construction, place, unrandomize and combine all end in updateStats, so stats follow the ring's
 * makeup and position. These methods, together with sell and destroy, synchronize on the game's
 * ring list, or on the ring itself when there is no game.
 */
package de.pelretia.ringdefense.models;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SweepGradient;

import de.pelretia.ringdefense.audio.Sounds;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.Generator;
import de.pelretia.ringdefense.models.buildings.Laser;
import de.pelretia.ringdefense.models.buildings.Tower;
import de.pelretia.ringdefense.models.buildings.Trap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

@SuppressLint("UseSparseArrays")
public class Ring 
{				
	/**
	 * The grade constructor clamps to this value, and combine refuses when both rings are already
	 * at or above it.
	 */
	public static final int MaxGrade = 41;
	
	public final RingDefenseGame game;
	
	public double nextShot;
	
	/**
	 * The current building, the ring is placed in.
	 */
	public Building building;
	
	public long buyCost;
	
	public int grade;
	
	public int color;
	
	/**
	 * Units per component; the values sum to componentCount.
	 */
	public HashMap<RingComponent, Long> components = new HashMap<RingComponent, Long>();
	/**
	 * Per-component effect strength rebuilt by updateComponentLogs, starting at about log2(units)
	 * + 1.
	 */
	public HashMap<RingComponent, Double> componentsLog = new HashMap<RingComponent, Double>();
	
	/**
	 * Neighbour totals that updateComponentLogs resets and fills, and that updateStats then folds
	 * into damage, reload and range.
	 */
	public double nDamageMin = 0;
	public double nDamageMax = 0;
	double nGrades = 0;
	double compDmgPlus = 1;
	int neighbours = 0;
	
	public double damageDelt;
	public int kills;
	public long componentCount;
	
	public Building buyBuilding;
	public SweepGradient sweepGradient;
	
	public float charge = 0;
	public float chargeR;
	public float chargeG;
	public float chargeB;
	public int chargeColor = 0xffff0000;
	/**
	 * unready sets this to 0 in a tower and to 2 elsewhere.
	 */
	public float ready;
	public float energyIncreased;
	public float chargeAngle;
	
	public float poison;
	public int poisonDuration;
	public float critical;
	public int chain;
	public float bleed;
	
	public float chargeCollect;
	
	public double damageMax;
	public double damageMin;
	public double damageDiff;
	public double damageAvg;
	public double damageAvgWithoutNeighbours;
	public double reloadRate;
	public float range;
	public double rangeWithoutNeighbours;
	public float rangeSqaure;
	public long dragDrawCount;
	/**
	 * Cached drag image; unrandomize and combine replace it with an empty reference after
	 * components change.
	 */
	public SoftReference<Bitmap> dragBitmap = new SoftReference<Bitmap>(null);
	public float energyInc;
	public float middleAngle;
	public RingComponent pure;
	public Building lastBuilding;
	public float chainChance;
	public float criticalChance;
	public float stunChance;
	public int stunDuration;
	public int slowDuration;
	public float slowRate;
	public double reloadRateWithoutNeighbours;
	public int sx;
	public int sy;
	public boolean dragging;
	
	/**
	 * Builds a ring from a list of components. The first entry adds one unit, and entry i after it
	 * adds 2^(i-1) units. For example, [Bleed, Bleed, Poison] gives Bleed 2 and Poison 2, 4 units
	 * at grade 2.
	 */
	public Ring(RingDefenseGame game, RingConfig.RingConfigRing ring)
	{
		// With no game there is no shared list, so the ring locks on itself.
		synchronized (game==null?this:game.rings) {
			this.game = game;
			this.grade = -1;
			for(RingComponent comp : ring.comps)
			{
				if(comp == RingComponent.Random)
				{
					Random random = new Random();
					comp = RingComponent.values[random.nextInt(RingComponent.values.length)];
					// Re-rolls until the component is unlocked; values excludes Random, so the
					// draw never yields Random again.
					while(game.ringConfig.lockedComponents[comp.ordinal()]){
						comp = RingComponent.values[random.nextInt(RingComponent.values.length)];
					}
				}
				
				// grade starts at -1, so the first two entries both weigh 1.
				int weight = 1 << Math.max(0, this.grade);
				components.put(comp, (components.containsKey(comp)?components.get(comp):0) + weight);
				componentCount+=weight;
				this.grade++;
			}
			
			this.color = this.createMixColor(this.components);
			
			if(game != null)
			{
				this.game.rings.add(this);
				this.game.rings.update();
			}
			
			this.updateStats();
		}
	}
	
	/**
	 * Builds a pure ring of one component at the given grade, clamped to MaxGrade, holding 2^grade
	 * units.
	 */
	public Ring(RingDefenseGame game, RingComponent comp, int mgrade)
	{
		if(mgrade > MaxGrade)
		{
			mgrade = MaxGrade;
		}
		synchronized (game==null?this:game.rings) {
			this.game=game;
			this.color = comp.color;
			this.components.put(comp, 1L << mgrade);
			this.componentCount = 1L << mgrade;
			this.grade = mgrade;
			
			if(game != null)
			{
				this.game.rings.add(this);
				this.game.rings.update();
			}
			
			this.updateStats();
		}
	}

	/**
	 * Copies grade, colour and a new component map from another ring; charge, kills and damage
	 * dealt keep their starting values.
	 */
	public Ring(RingDefenseGame game,Ring ring) 
	{		
		synchronized (game==null?this:game.rings) {
			this.game=game;
			this.grade = ring.grade;
			this.color = ring.color;
			this.components = new HashMap<RingComponent, Long>(ring.components);
			this.componentCount = ring.componentCount;
			
			this.updateStats();
			
			if(game != null)
			{
				this.game.rings.add(this);
				this.game.rings.update();
			}
		}
	}

	/**
	 * Cost of building this ring from scratch: componentCount base rings plus componentCount - 1
	 * combines. For example, 4 units cost 4 rings and 3 combines. Rings still holding Random are
	 * scaled by the skill set's randomCost.
	 */
	public long getDoublicationCost(RingDefenseGame game)
	{
		long cost = game.costBaseRing * this.componentCount + game.costBaseCombine * componentCount - game.costBaseCombine;
		if(this.components.containsKey(RingComponent.Random)) {
			cost *= game.skillSet.randomCost;
		}
		
		return cost;
	}
	
	public long getDoublicationCostNoSkills(RingDefenseGame game)
	{
		// Same count without skills: 2 * units - 1 base prices, e.g. 4 units cost 7.
		long cost = game.costBaseRingNoSkill * this.componentCount * 2 - game.costBaseRingNoSkill;
		if(this.components.containsKey(RingComponent.Random)) {
			cost *= game.skillSet.randomCostNoSkill;
		}
		
		return cost;
	}
	
	public long getUpgradeCost(RingDefenseGame game)
	{
		// Like the duplication cost, but with one more combine.
		long cost = game.costBaseRing * this.componentCount + game.costBaseCombine * componentCount;
		
		return cost;
	}
	
	public void place(Building building)
	{
		synchronized (game==null?this:game.rings) {
			// The click sounds only when buyCost is zero or the target is a tower.
			if(buyCost == 0 || building instanceof Tower)
			{
				Sounds.click.play(0.5f);
			}
			// Redraws the old cell and unlinks the old building before the new one takes the ring.
			if(this.building != null)
			{
				this.game.field.invalidate(new RectF(this.building.x, this.building.y, this.building.x + 1, this.building.y + 1));
			}
			if(this.building != null)
			{
				this.building.ring = null;
			}
			if(building != null)
			{
				building.ring = this;
			}
			// Readiness resets only when the target differs from lastBuilding, the building held
			// before the current one. Lifting a ring out of A (null) and dropping it back into A
			// keeps its readiness, because lastBuilding is then A.
			if(this.lastBuilding != building)
			{
				this.unready(building);
			}
			this.lastBuilding = this.building;
			this.building = building;
			this.game.controllLayer.redrawRings = true;
			if(building != null)
			{
				this.game.field.invalidate(new RectF(building.x, building.y, building.x + 1, building.y + 1));
			}
			// Neighbour links depend on placement, so they are refreshed before updateStats reads
			// them.
			this.game.field.updateNeighbours();
			this.updateStats();
		}
	}

	/**
	 * ready becomes 0 for a tower and 2 for any other building or for null.
	 */
	private void unready(Building building) {
		this.ready = building instanceof Tower ? 0 : 2;
	}

	/**
	 * Moves all Random units onto one random unlocked component, adding to any units it already
	 * has, so componentCount stays the same.
	 */
	public void unrandomize() {
		synchronized (game==null?this:game.rings) {
			if(components.containsKey(RingComponent.Random))
			{
				Long rand = components.get(RingComponent.Random);
				components.remove(RingComponent.Random);
				Random random = new Random();
				RingComponent comp = RingComponent.values[random.nextInt(RingComponent.values.length)];
				while(game.ringConfig.lockedComponents[comp.ordinal()]){
					comp = RingComponent.values[random.nextInt(RingComponent.values.length)];
				}
				components.put(comp, (components.containsKey(comp)?components.get(comp):0) + rand);
				
				this.updateStats();
			}
			this.dragBitmap = new SoftReference<Bitmap>(null);
		}
	}

	/**
	 * Merges ring into this one, paying costBaseCombine unless free is set. Returns false when
	 * both rings are at MaxGrade or the payment fails. With del set, the other ring is destroyed
	 * afterwards.
	 */
	public boolean combine(Ring ring, boolean del, boolean free) 
	{
		if(this.grade >= MaxGrade && ring.grade >= MaxGrade)
		{
			return false;
		}
		// Locks field, ring list and game in that order for the whole merge.
		synchronized (game.field) {
			synchronized (game.rings) {
				synchronized (this.game) {
					if(free || this.game.buy(this.game.costBaseCombine))
					{								
						Sounds.upgrade.play(0.4f);
						this.buyCost = 0;
						
						// Equal grades pool components and raise the grade by one. For example,
						// two grade-2 rings with 4 units each make a grade-3 ring with 8 units.
						if(ring.grade == this.grade)
						{
							this.grade++;
							HashMap<RingComponent, Long> map = new HashMap<RingComponent, Long>(ring.components);
							for(Map.Entry<RingComponent, Long> pair : map.entrySet())
							{
								Long myVal = this.components.get(pair.getKey());
								this.components.put(pair.getKey(), (myVal == null ? 0 : myVal) + pair.getValue());
							}
							
							this.componentCount += ring.componentCount;
							
							// add charge
							this.charge /= 2;
							// The merged ring keeps half of each ring's charge, and addCharge
							// mixes the two charge colours.
							this.addCharge(ring.charge / 2, ring.chargeColor);
							
							// unready
							this.unready(this.building);
						}
						else if(ring.grade > this.grade) 
						{
							// swap: the cost is paid already, so the inner combine is free
							ring.combine(this, false, true);
							// ring now holds this ring's damage and kills too; the adds below bring them back once
							this.damageDelt = 0;
							this.kills = 0;
							
							// This ring then takes over the higher ring's grade, components and
							// charge, and the higher ring is destroyed.
							this.grade = ring.grade;
							this.components = new HashMap<RingComponent, Long>(ring.components);
							this.componentCount = ring.componentCount;
							this.charge = ring.charge;
							this.chargeColor = ring.chargeColor;
							this.chargeR = ring.chargeR;
							this.chargeG = ring.chargeG;
							this.chargeB = ring.chargeB;
							
							ring.destroy();
						}
						else
						{
							// A lower-grade ring is absorbed only as charge: 100 plus its own
							// charge, each scaled by 2^(difference). For example, a grade-1 ring
							// merged into a grade-3 ring adds 25 plus a quarter of its charge, and
							// the components stay unchanged.
							this.addCharge(100 * (float) Math.pow(2, ring.grade - this.grade), ring.color);
							this.addCharge(ring.charge * (float) Math.pow(2, ring.grade - this.grade), ring.chargeColor);
						}
						
						// add damage
						this.damageDelt += ring.damageDelt;
						
						// add kills
						this.kills += ring.kills;
						this.game.stats.setMax(Stats.RingVeteranComp, this.kills);
						
						// ring != this keeps a ring combined with itself from being destroyed.
						if(del && ring != this)
						{
							ring.destroy();
						}
						
						this.updateStats();
						
						this.dragBitmap = new SoftReference<Bitmap>(null);
						if(this.building != null)
						{
							this.game.field.invalidate(new RectF(this.building.x, this.building.y, this.building.x + 1, this.building.y + 1));
							this.game.controllLayer.redrawRings = true;
						}
						
						// Grade and components may have changed, so neighbour links are refreshed.
						this.game.field.updateNeighbours();
						
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public void addCharge(float charge, int color)
	{
		// The old colour's weight is capped at 50 charge. For example, with 100 red charge, adding
		// 50 blue weighs both equally and gives about 127 red and 127 blue.
		float rCharge = Math.min(50, this.charge);
		float fullCharge = rCharge + charge;
		
		int cR = (color >> 16) & 0xff;
		int cG = (color >> 8) & 0xff;
		int cB = color & 0xff;

		// fullCharge is zero when nothing is added to an empty ring, and the 0/0 NaN that results
		// is reset to 0 below.
		this.chargeR = (this.chargeR * rCharge + cR * charge) / fullCharge;
		this.chargeR = Math.max(0, Math.min(255, this.chargeR));
		this.chargeG = (this.chargeG * rCharge + cG * charge) / fullCharge;
		this.chargeG = Math.max(0, Math.min(255, this.chargeG));
		this.chargeB = (this.chargeB * rCharge + cB * charge) / fullCharge;
		this.chargeB = Math.max(0, Math.min(255, this.chargeB));
		
		// NaN check
		if(this.chargeR != this.chargeR)
			this.chargeR = 0;
		if(this.chargeG != this.chargeG)
			this.chargeG = 0;
		if(this.chargeB != this.chargeB)
			this.chargeB = 0;
		
		// Packs the clamped channels into an opaque ARGB colour.
		this.chargeColor = 0xff000000 + ((int)this.chargeR << 16) + ((int)this.chargeG << 8) + (int)this.chargeB;
		
		this.charge += charge;
		
		this.game.stats.setMax(Stats.RingChargeMax, this.charge);
		this.game.stats.add(Stats.RingCharge, charge);
	}

	public void updateComponentLogs()
	{
		this.componentsLog.clear();
		final double log2 = Math.log(2);
		// More components weaken each one: with 4 components every log is scaled by sqrt(1/4) =
		// 0.5.
		final double comp = Math.sqrt(1f/this.components.size());
		double facotr = building instanceof Trap ? this.game.skillSet.trapFactor : 1;
		for(Map.Entry<RingComponent, Long> pair : this.components.entrySet())
		{	
			// For example, 8 units give log2(8) + 1 = 4 before the scaling factors.
			this.componentsLog.put(pair.getKey(), (Math.log(pair.getValue()) / log2 + 1) * comp  * facotr);
		}
		this.nDamageMin = 0;
		this.nDamageMax = 0;
		this.nGrades = 0;
		this.neighbours = 0;
		this.compDmgPlus = 1;
		
		double genFactor = this.game != null ? this.game.skillSet.generatorFactor * this.game.skillSet.trapFactor : 1;
		
		// Only towers and traps draw on neighbouring generators. Each generator holding a ring
		// adds its damage and grade, scaled by genFactor, plus a quarter of its log for each
		// component this ring also has. Those generator values are whatever they held at their own
		// last update.
		if(this.building instanceof Tower || this.building instanceof Trap)
		{
			for(Building neighbour : this.building.neighbours)
			{
				if(neighbour instanceof Generator)
				{
					Ring nRing = neighbour.ring;
					if(nRing != null)
					{
						this.nDamageMin += nRing.damageMin * genFactor;
						this.nDamageMax += nRing.damageMax * genFactor;
						this.nGrades += nRing.grade * genFactor;
						this.neighbours++;
						
						// add neighbour components logs
						for(Map.Entry<RingComponent, Long> cPair : this.components.entrySet())
						{
							if(nRing.componentsLog.containsKey(cPair.getKey()))
							{
								this.componentsLog.put(cPair.getKey(), this.componentsLog.get(cPair.getKey()) + nRing.componentsLog.get(cPair.getKey()) / 4 * genFactor);
							}
						}
					}
				}
			}
		}
		
		// Skill bonuses raise each log by (1 + bonus). They also add to compDmgPlus in proportion
		// to that component's share of units, so a 0.1 bonus on half the units adds 0.05.
		if(this.game != null){
			for(Map.Entry<RingComponent, Double> pair : this.componentsLog.entrySet()){
				if(pair.getValue() != null) {
					double facotr2 = this.game.skillSet.compFacotr[pair.getKey().ordinal()];
					this.componentsLog.put(pair.getKey(), pair.getValue() * (1 + facotr2));
					
					Long count = this.components.get(pair.getKey());
					if(count != null){
						this.compDmgPlus += count * facotr2 / this.componentCount;
					}
				}
			}
		}
	}
	
	public void updateStats()
	{
		this.updateComponentLogs();
		
		this.color = this.createMixColor(this.components);
		if(this.components.containsKey(RingComponent.Random))
		{
			this.color = RingComponent.Random.color;
		}
		
		int pos = 0;
		int colors[] = new int[this.components.size() + 1];
		for(RingComponent comp : this.components.keySet())
		{
			colors[pos++] = comp.color;
		}
		
		// Repeating the first colour at the end makes the sweep finish where it starts.
		colors[pos] = colors[0];
		
		this.sweepGradient = new SweepGradient(0.5f, 0.5f, colors, null);
		
		// Traps get a fixed range and a faster base reload. At grade 6 a trap reloads in 50 / (2 +
		// 3) = 10, versus 50 / (1.5 + 2) ≈ 14.3 elsewhere, where range is 3 + grade / 4 = 4.5.
		if(this.building instanceof Trap)
		{
			this.range = 0.5f;
			this.reloadRate = 50f / (this.grade / 3f + 3);
		}
		else
		{
			this.reloadRate = 50f / (this.grade / 4f + 2);
			this.range = 1 + 1 + this.grade / 4f + 1;
		}
		
		this.rangeWithoutNeighbours = this.range;
		this.reloadRateWithoutNeighbours = this.reloadRate;
		
		// Neighbours shorten reload. At grade 3 with two grade-5 generators (genFactor 1, nGrades
		// 10), the divisor is 1 + 12 / 4 / 8 = 1.375, and range gains 2/8 + 10/12.
		this.reloadRate *= 1 / (1 + (this.nGrades + this.neighbours) / (this.grade+1) / 8);
		this.range += this.neighbours / 8f + this.nGrades / 12;
		
		// Trap and generator ranges override the neighbour bonus with fixed values.
		if(this.building instanceof Trap)
		{
			this.range = 0.5f;
		}
		if(this.building instanceof Generator)
		{
			this.range = 1.5f;
		}
		
		// Gives the building its range and a square bounding box; Particle.getCharger checks that
		// box before the distance test.
		if(building != null){
			this.building.range = this.range;
			this.building.minRX = this.building.x - this.range;
			this.building.maxRX = this.building.x + this.range;
			this.building.minRY = this.building.y - this.range;
			this.building.maxRY = this.building.y + this.range;
		}
		
		// Base damage grows by 1.7 per grade. Grade 2 gives min 28.9 and max 57.8 before bonuses,
		// and neighbours then add half their totals.
		this.damageMin = 10d * Math.pow(1.7, this.grade) * this.compDmgPlus;
		this.damageMax = 2 * this.damageMin;
		this.damageAvgWithoutNeighbours = (this.damageMax + this.damageMin) / 2;
		this.damageMin += this.nDamageMin / 2;
		this.damageMax += this.nDamageMax / 2;
		this.damageAvg = (this.damageMax + this.damageMin) / 2;
		if(game != null){
			this.damageMin *= game.skillSet.minDamageFactor;
			this.damageMax *= game.skillSet.maxDamageFactor;
			this.range *= game.skillSet.rangeFactor;
			this.reloadRate *= game.skillSet.reloadFactor;
			
			// Indexed by the number of distinct components.
			double compCountFactor = game.skillSet.compCountFacotr[this.components.size()];
			
			this.damageMin *= compCountFactor;
			this.damageMax *= compCountFactor;
			
			if(this.building instanceof Tower){
				this.damageMin *= game.skillSet.towerFactor;
				this.damageMax *= game.skillSet.towerFactor;
			}
			if(this.building instanceof Laser){
				this.reloadRate /= game.skillSet.laserFactor;
			}
		}
		this.rangeSqaure = this.range * this.range;
		this.damageDiff = this.damageMax - this.damageMin;
		
		
		
		// Effect values come from componentsLog through getPow and getChance. A missing component
		// yields 0 for each value, except chain, which never drops below 2.
		Double grade = this.componentsLog.get(RingComponent.Bleed);
		this.bleed = this.getPow(grade, 1.6, 0.3, 0.7) / 100;
		

		grade = this.componentsLog.get(RingComponent.Chain);
		this.chain = Math.max(2, (int)this.getPow(grade, 1.2, 0.2, 1.8));
		this.chainChance = this.getChance(grade);

		grade = this.componentsLog.get(RingComponent.Critical);
		this.critical = this.getPow(grade, 1.2, 0.2, 1.3);
		this.criticalChance = this.getChance(grade);
		
		grade = this.componentsLog.get(RingComponent.Poison);
		this.poison = this.getPow(grade, 1.3, 0.03, 0.12);
		this.poisonDuration = (int)(this.getPow(grade, 0.490, 1, 2) * 50);
		
		grade = this.componentsLog.get(RingComponent.Charge);
		this.chargeCollect = this.getPow(grade, 1.8, 0.05, 0.2);

		grade = this.componentsLog.get(RingComponent.Slow);
		this.slowDuration = (int)(this.getPow(grade, 0.490, 1, 1) * 50);
		this.slowRate = grade == null ? 0 : (float) Math.pow(0.01, 1.0 / (grade * 0.65 + 1.565));

		grade = this.componentsLog.get(RingComponent.Energy);
		this.energyInc = this.getPow(grade, 1.7, 0.2, 0.3);
		
		// pure is set only when the ring holds exactly one component.
		this.pure = this.components.size() == 1 ? this.components.keySet().iterator().next() : null;

		this.updageGameStats();
	}
	
	private void updageGameStats() {
		if(this.game != null){
			this.game.stats.setMax(Stats.RingGradeComp, this.grade + 1, this);
			this.game.stats.setMax(Stats.RingRange, this.range);
			// Reported as 50 divided by the reload rate.
			this.game.stats.setMax(Stats.RingRate, 50d / this.reloadRate);
			this.game.stats.setMax(Stats.RingDamageMax, this.damageMax);
			this.game.stats.setMax(Stats.RingDamageMin, this.damageMin);
		}
	}

	/**
	 * Computes grade^pot * mulit + plus. For example, grade 2 with 1.2, 0.2 and 1.3 gives about
	 * 1.76.
	 */
	public float getPow(Double grade, double pot, double mulit, double plus) {
		return grade == null ? 0 : (float) (Math.pow(grade, pot) * mulit + plus);
	}
	
	public float getChance(Double grade) {
		// 0.01^(1 / (0.25g + 3.07)) rises toward 1 as g grows; g = 0 gives about 0.22.
		return grade == null ? 0 : (float) Math.pow(0.01, 1.0 / (grade * 0.25 + 3.07));
	}
	
	public float getBombRange()
	{
		// For example, range 5 gives 0.5 + 2 = 2.5.
		return 0.5f + range / 2.5f;
	}
	
	public int getMixColor(Ring ring)
	{
		return this.createMixColor(this.components, ring.components);
	}
	
	/**
	 * Sums each component's colour, weighted by its units, across all maps. It then scales all
	 * channels down together so the strongest is at most 255. Two red units give 510 red, which
	 * scales back to 255.
	 */
	private int createMixColor(HashMap<RingComponent, Long>... map)
	{
		double r=0, g=0, b=0;
		
		for(HashMap<RingComponent, Long> comps : map)
		{
			for(Map.Entry<RingComponent, Long> elem : comps.entrySet())
			{
				long f = elem.getValue();
				int c = elem.getKey().color;
				
				r += (((c >> 16) & 0xff) * f);
				g += (((c >> 8) & 0xff) * f);
				b += (((c >> 0) & 0xff) * f);
			}
		}
		double m = Math.max(r, Math.max(g, b));
		double f = Math.max(1, m / 255);
		r /= f;
		g /= f;
		b /= f;
		
		int ri = Math.min((int)r, 255);
		int gi = Math.min((int)g, 255);
		int bi = Math.min((int)b, 255);
		
		return 0xff000000 + (ri << 16) + (gi << 8) + (bi << 0);
	}

	public void sell() 
	{
		synchronized (this.game.rings) {
			// Refunds half the duplication cost, e.g. 50 of 100, before destroying the ring.
			long gain = this.getDoublicationCost(this.game) / 2;
			this.game.energy += gain;
			
			this.game.stats.add(Stats.RingsSold, 1);
			this.game.stats.add(Stats.RingsSoldEnergyGain, gain);
			
			this.destroy();
		}
	}

	/**
	 * Unlinks the ring from its building and removes it from the game's ring list.
	 */
	public void destroy() {
		synchronized (this.game.rings) {
			if(this.building != null)
			{
				this.building.ring = null;
			}
			this.game.rings.remove(this);
			this.game.rings.update();
		}
	}
}
