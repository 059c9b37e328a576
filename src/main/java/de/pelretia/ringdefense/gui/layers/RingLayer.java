/*
 * Handles touch input that picks up, drags and drops rings between the control tray, the shop
 * buildings and the game field, and decides whether a dropped ring is placed, combined, sold,
 * refunded or thrown as a bomb. getBuilding resolves a screen point to a building, asking the
 * control layer first and the field layer second, and getRing reads that building's ring. A touch
 * down records a drag in dragRings, keyed by pointer id, onDrag moves the ring's screen position,
 * and onTouchUp acts on the control under the drop point. The touch-down, drag and touch-up
 * handlers lock game.rings while they change drag maps and ring state.
 */
package de.pelretia.ringdefense.gui.layers;

import android.annotation.SuppressLint;
import android.view.View;

import de.pelretia.ringdefense.gui.Interactable;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.ringdefense.models.Wave;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.BuyBuilding;
import de.pelretia.ringdefense.models.buildings.TrayBuilding;
import de.pelretia.ringdefense.models.help.Help;
import de.pelretia.ringdefense.models.help.RingHelp;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class RingLayer extends Interactable
{
	private RingDefenseGame game;
	/**
	 * Built on touch down from the ring's grade and component names, together with the colour and
	 * nanoTime stamp in the next two fields.
	 */
	public String ringInfo;
	public int ringInfoColor;
	public long ringInfoTime;
	/**
	 * Maps a pointer id to the ring it holds; each entry is removed on touch up, so one pointer
	 * holds at most one ring.
	 */
	public HashMap<Integer, Ring> dragRings = new HashMap<Integer, Ring>();
	/**
	 * True when the pointer's touch down bought a ring from a shop building; onClicked uses it to
	 * swallow the click that follows.
	 */
	public HashMap<Integer, Boolean> pointerBuy = new HashMap<Integer, Boolean>();
	
	
	//---Buy state---//
	private boolean buying;
	private boolean buyingRandom;
	
	
	//---Constructor---//
	public RingLayer(final RingDefenseGame game)
	{
		this.game = game;
		setHelp(new RingHelp(game));
	}
	
	@Override
	public int containsPoint(int x, int y)
	{
		// Returns 0 when a ring lies under the point and Integer.MAX_VALUE otherwise, so this
		// layer only claims points that hold a ring.
		return getRing(x, y) == null ? Integer.MAX_VALUE : 0;
	}
	
	
	//---Getter---//
	public Ring getRing(int x, int y)
	{
		Building b = getBuilding(x, y);
		// Yields the building's ring, or null when there is no building or it holds no ring.
		return b instanceof BuyBuilding ? ((BuyBuilding)b).ring != null ? ((BuyBuilding)b).ring : null : b != null ? b.ring : null;
	}
	
	public Building getBuilding(int x, int y)
	{
		Interactable i = game.controllLayer.getInteractable(x, y);
		if (i == game.controllLayer.tray)
			for (TrayBuilding[] column : game.controllLayer.trayBuildings)
				for (Building b : column)
					if (b.screenLocation.contains(x, y))
						return b;
		
		if (i == game.controllLayer.createRing && game.controllLayer.createRing.getArea(x, y) == 0)
			return game.controllLayer.createRing.building;
		
		// While bomb mode is sticky and the touch hits empty space, waves or help, the create
		// building is picked if create is active, otherwise the first occupied tray spot; with no
		// occupied spot, bomb mode is switched off entirely.
		if (game.controllLayer.bomb.alwaysActive && (i == null || i == game.controllLayer.waves || i == game.controllLayer.help))
		{
			if (game.controllLayer.create.active)
				return game.controllLayer.createRing.building;
			else
			{
				Building b = game.controllLayer.getNonFreeTraySpot();
				if (b != null)
					return b;
				else
					game.controllLayer.bomb.active = game.controllLayer.bomb.alwaysActive = false;
			}
		}
		
		// The field layer is asked only when no control lies under the point; on the field, the
		// first building that can hold a ring and contains the point wins.
		if (i == null)
		{
			i = game.fieldLayer.getInteractable(x, y);
			if (i == game.fieldLayer.doublicateRing)
				return game.fieldLayer.doublicateBuilding;
			
			if (i == game.fieldLayer.field)
				for (Building b : game.field.buildings.list)
					if (b.canHoldRing && b.screenLocation.contains(x, y))
						return b;			
		}
		return null;
	}
	
	
	//---Touch---//
	@Override
	public void onTouchDown(View view, Pointer pointer)
	{
		synchronized(game.rings)
		{
			// Reset for every touch so onClicked finds a value even when no ring is picked up.
			pointerBuy.put(pointer.id, false);
			Building b = getBuilding((int)pointer.downX, (int)pointer.downY);
			if (b == null)
				return;
			
			Ring ring = b.ring;
			
			//Check if someone is dragging this ring.
			boolean dragged = false;
			// A ring already held by another pointer is ignored, so two fingers cannot drag the
			// same ring.
			for (Ring dragRing : dragRings.values())
				if (dragRing == ring)
				{
					dragged = true;
					break;
				}
			
			if (dragged)
				return;
			
			if (ring == null)
				return;
			
			// Grade is stored zero-based, so grade 0 shows as "Grade: 1"; component names follow,
			// joined by commas.
			ringInfo = "Grade: " + (ring.grade + 1) + " Components: ";
			boolean first = true;
			for (RingComponent comp : ring.components.keySet())
			{
				ringInfo += (first ? "" : ", ") + comp.name();
				first = false;
			}
			ringInfoTime = System.nanoTime();
			ringInfoColor = ring.color;
			
			// A shop ring is replaced by the ring game.buyRing returns; null means nothing was
			// bought and no drag starts.
			if (b instanceof BuyBuilding)
				ring = game.buyRing(ring);
			if (ring == null)
				return;
			// Read before the drag starts, so the create button's state can be restored at the
			// end.
			boolean createActive = game.controllLayer.create.active;
			
			//Start drag
			ring.sx = (int)pointer.x;
			ring.sy = (int)pointer.y;
			dragRings.put(pointer.id, ring);
			// Tray and shop rings are lifted at once; rings on other buildings stay only in
			// dragRings until onDragStarted is called for the pointer.
			if (b instanceof TrayBuilding)
			{
				onDragStarted(view, pointer);
				pointer.drag = true;
			}
			else if (b instanceof BuyBuilding)
			{
				pointerBuy.put(pointer.id, true);
				onDragStarted(view, pointer);
				// Remembers the source, so touch up can tell cloned rings from newly created ones
				// in the statistics.
				ring.buyBuilding = b;
			}
			
			//Keep the create button active
			if (b == game.controllLayer.createRing.building)
				game.controllLayer.create.active = createActive || game.controllLayer.create.alwaysActive;
		}
	}
		
	@Override
	public void onDragStarted(View view, Pointer pointer)
	{
		synchronized(game.rings)
		{
			Ring ring = dragRings.get(pointer.id);
			if (ring == null)
				return;
			game.fieldLayer.deselect();
			// Detaches the ring from its building; onTouchUp ignores rings never marked as
			// dragging.
			ring.place(null);
			ring.dragging = true;
		}
	}
	
	@Override
	public void onDrag(View view, Pointer pointer)
	{
		synchronized(game.rings)
		{
			//Update position
			Ring ring = dragRings.get(pointer.id);
			if (ring != null)
			{
				ring.sx = (int)pointer.x;
				ring.sy = (int)pointer.y;
			}
		}
	}
	
	@Override
	public void onTouchUp(View view, Pointer pointer)
	{
		synchronized(game.rings)
		{
			//Get ring
			Ring ring = dragRings.get(pointer.id);
			// A ring that was never lifted keeps its place; only the pointer's entry is dropped.
			if (ring == null || !ring.dragging)
			{
				dragRings.remove(pointer.id);
				return;
			}
			// Captured before the branches below, because cancelDrag clears it on a refund and so
			// skips the buy statistics.
			buying = ring.buyCost != 0;
			buyingRandom = ring.components.containsKey(RingComponent.Random);
			ring.dragging = false;
			ring.unrandomize();
			
			//Map the screen position to field coordinates
			float[] f = new float[] {pointer.x, pointer.y};
			// The mapped field position is passed as the direction for throwBomb when a ring has
			// to be thrown.
			game.gamePainter.inverseMatrix.mapPoints(f);
			f[0] -= 0.5f;
			f[1] -= 0.5f;
			
			//Handle the control the ring was dropped on.
			Interactable i = game.controllLayer.getInteractable((int)pointer.x, (int)pointer.y);
			// Energy sells the ring; create returns the ring and then combines all rings of its
			// grade; in bomb mode the control under the drop decides.
			if (i == game.controllLayer.energy)
			{
				ring.sell();
				game.controllLayer.bomb.active = game.controllLayer.bomb.alwaysActive;
			}
			else if (i == game.controllLayer.create)
			{
				cancelDrag(ring, f[0], f[1]);
				game.controllLayer.combineAll(ring.grade);
			}
			else if (game.controllLayer.bomb.active)
			{
				if (i == null)
				{
					game.throwBomb(ring, f[0], f[1]);
					game.controllLayer.bomb.active = game.controllLayer.bomb.alwaysActive;
				}
				else if (i == game.controllLayer.help)
				{
					if (game.controllLayer.help.helpOver == game.controllLayer.bomb.help)
					{
						game.cheating = !game.cheating;
						cancelDrag(ring, f[0], f[1]);
					}
					else
					{
						// The modulo cycles through Help.bombTexts as bombTextsPos keeps growing;
						// empty entries print nothing.
						if (Help.bombTexts[Help.bombTextsPos % Help.bombTexts.length].length() != 0)
							game.console.addText("?: " + Help.bombTexts[Help.bombTextsPos % Help.bombTexts.length], ring.color);
						ring.destroy();
						Help.bombTextsPos++;
						game.controllLayer.bomb.active = game.controllLayer.bomb.alwaysActive;
					}
				}
				else if (i == game.controllLayer.waves)
				{
					int waveIndex = game.controllLayer.getClickedWave((int)pointer.x);
					// With the game started and activeWave 3, indexes 0 to 3 and any index past
					// the last wave cancel; before the start, the bound is -1, so wave 0 is
					// allowed.
					if (waveIndex <= (game.started ? game.activeWave : -1) || waveIndex >= game.waves.size())
						cancelDrag(ring, f[0], f[1]);
					else
					{
						Wave w = game.waves.get(waveIndex);
						w.anger(ring);
						game.controllLayer.bomb.active = game.controllLayer.bomb.alwaysActive;
						ring.destroy();
					}
				}
				else
					cancelDrag(ring, f[0], f[1]);
			}
			else
			{
				//Get ring which this ring should combine with. (Or null if no ring is close enough)
				Ring target = findClose(pointer.id);
				
				//No ring in range. Place the ring at that position.
				if (target == null)
				{
					// Shop buildings are rejected as drop targets, so the drop falls through to
					// cancelDrag.
					Building b = getBuilding((int)pointer.x, (int)pointer.y);
					if (b instanceof BuyBuilding)
						b = null;
					if (b == null)
					{
						//The ring position is not on a valid building.
						cancelDrag(ring, f[0], f[1]);
					}
					else
					{
						//When hitting another ring, move it away.
						if (b.ring != null)
						{
							//Fall back to a free tray spot.
							if (ring.lastBuilding == null)
								ring.lastBuilding = game.controllLayer.getFreeTraySpot();
							
							//Move the other ring to the last building or throw it away.
							if (ring.lastBuilding != null && ring.lastBuilding.ring == null)
								b.ring.place(ring.lastBuilding);
							else
								game.throwBomb(b.ring, f[0], f[1]);
						}
						
						//Place ring.
						ring.place(b);
					}
				}
				//Ring in range. Combine rings.
				else if (!target.combine(ring, true, false))
					cancelDrag(ring, f[0], f[1]);
			}
			
			//Finish drag
			dragRings.remove(pointer.id);
			
			//Record buy statistics
			if (buying)
			{
				// Rings bought from the duplicate building count as clones; others count as
				// created rings per component set, with the highest grade stored one-based.
				if (ring.buyBuilding == game.fieldLayer.doublicateBuilding)
				{
					game.stats.add(Stats.RingsCloned, 1.0);
					game.stats.add(Stats.RingsClonedEnergyUsed, ring.getDoublicationCost(game));
				}
				else
				{
					game.stats.add(Stats.RingsCreatedComp, 1.0, ring);
					game.stats.add(Stats.RingsCreatedEnergyUsedComp, ring.getDoublicationCost(game), ring);
					game.stats.setMax(Stats.RingGradeComp, ring.grade + 1, ring);
				}
			}
			// Cleared so a later drag of this ring is not recorded as a purchase or refunded by
			// cancelDrag.
			ring.buyCost = 0;
		}
	}
	
	/**
	 * A bought ring with no previous building is refunded and destroyed; otherwise it goes back to
	 * its last building, or to a free tray spot if that one is missing or now occupied, and is
	 * thrown as a bomb when no spot is free.
	 */
	public void cancelDrag(Ring ring, float directionX, float directionY)
	{
		if (ring.lastBuilding == null && ring.buyCost != 0)
		{
			game.energy += ring.buyCost;
			ring.destroy();
			buying = false;
		}
		else
		{
			//Fall back to a free tray spot.
			if (ring.lastBuilding == null || ring.lastBuilding.ring != null)
				ring.lastBuilding = game.controllLayer.getFreeTraySpot();
			
			if (ring.lastBuilding != null && ring.lastBuilding.ring == null)
				ring.place(ring.lastBuilding);
			else
				game.throwBomb(ring, directionX, directionY);
		}
	}
	
	/**
	 * Returns the ring with the dragged ring's grade whose building contains the pointer and lies
	 * closest to its centre, or null when combining is disabled or the combine control is
	 * inactive.
	 */
	public Ring findClose(int pointerId)
	{
		if (!game.canCombine)
			return null;
		
		synchronized(game.rings)
		{			
			Ring ring = null;
			// A pointer without a dragged ring is matched against grade 0.
			int grade = dragRings.get(pointerId) == null ? 0 : dragRings.get(pointerId).grade;
			Pointer pos = getPointerDown(pointerId);
			// Squared distances are compared, and any building containing the pointer is far
			// nearer than this 2000-pixel start value.
			float closest = 2000 * 2000;
			
			if (game.controllLayer.combine.isActive())
			{
				for (Ring ring2 : game.rings.list)
				{
					Building b = ring2.building;
					if (b != null && ring2.grade == grade && b.screenLocation.contains((int)pos.x, (int)pos.y))
					{
						float dx = pos.x - b.screenLocation.centerX();
						float dy = pos.y - b.screenLocation.centerY();
						float dist = dx * dx + dy * dy;
						if (dist < closest)
						{
							closest = dist;
							ring = ring2;
							// Each new best candidate is snapped to its building's centre on
							// screen.
							ring.sx = b.screenLocation.centerX();
							ring.sy = b.screenLocation.centerY();
						}
					}
				}
			}
			return ring;
		}
	}
	
	@Override
	public void onClicked(View view, Pointer pointer)
	{
		Interactable i = game.controllLayer.getInteractable((int)pointer.x, (int)pointer.y);
		// Clicks reach the field only when no control is under the point, bomb mode is not sticky
		// and the touch did not buy a ring.
		if (i != null || game.controllLayer.bomb.alwaysActive || pointerBuy.get(pointer.id))
			return;
		i = game.fieldLayer.getInteractable((int)pointer.x, (int)pointer.y);
		if (i != null)
			i.onClicked(view, pointer);
	}
}
