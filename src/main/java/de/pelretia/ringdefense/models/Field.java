/*
 * Loads a tile map from its configured text into a grid with a one-square closed frame, places the
 * start buildings and keeps distance fields that creeps use to find their way. findPaths turns the
 * letters in wave path strings into chains of building positions, and calcPFields builds one
 * distance field per point on those chains with createPField. getDirections walks downhill on a
 * field, and getPath follows it to draw a route. build, destroy and demolish change the grid, then
 * recompute all fields and building neighbours. canBuild and canBuildNow block the square in a
 * test field first, so a placement is refused if it would cut a route or strand a creep.
 */
package de.pelretia.ringdefense.models;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import de.pelretia.ringdefense.models.buildings.Base;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.Factory;
import de.pelretia.ringdefense.models.buildings.Generator;
import de.pelretia.ringdefense.models.buildings.Laser;
import de.pelretia.ringdefense.models.buildings.Tower;
import de.pelretia.ringdefense.models.buildings.Trap;
import de.pelretia.ringdefense.models.buildings.Wall;
import de.pelretia.util.UpdateableList;
import de.pelretia.util.xml.Configable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

public class Field {

	/**
	 * Each entry is {dx, dy, step cost}. Diagonals cost 14 and straight steps 10, about 10·√2
	 * against 10, so distances stay integers. updateNeighbours fills Building.neighbours in this
	 * same order.
	 */
	public static final int[][] neighbours = {{-1,-1,14},{1,-1,14},{1,1,14},{-1,1,14},{0,-1,10},{1,0,10},{0,1,10},{-1,0,10}};
	/**
	 * Both types can be built on and neither can be selected; only openSpace lets creeps move.
	 * closedSpace fills the frame, and openSpace replaces closed ground under moveable start
	 * buildings.
	 */
	public static final SquareType closedSpace;
	public static final SquareType openSpace;
	
	static {
		closedSpace = new SquareType();
		openSpace = new SquareType();
		closedSpace.selectable = false;
		openSpace.selectable = false;
		closedSpace.moveable = false;
		openSpace.moveable = true;
		closedSpace.buildable = true;
		openSpace.buildable = true;
	}
	
	/**
	 * Scratch rows for getDirections: up to eight equal-cost neighbours plus the fallback row. The
	 * returned row is overwritten by the next call.
	 */
	private int[][] directions = new int[9][3];
	
	public int width;
	public int height;
	/**
	 * Indexed [y+1][x+1], so map coordinates run from -1 to width or height, and row and column 0
	 * and the last ones are the closed frame.
	 */
	public Square[][] squares;
	public HashMap<String, CreepPath> paths = new HashMap<String, CreepPath>();
	public RingDefenseGame game;
	
	@Configable(name="types", children="type", clazzes=SquareType.class, key="symbol")
	public Map<String, SquareType> squareTypes;
	@Configable(name="buildings", children={"tower","trap","generator", "factory", "base", "wall", "laser"},
			clazzes={Tower.class, Trap.class, Generator.class, Factory.class, Base.class, Wall.class, Laser.class})
	public List<Building> startBuildings = new ArrayList<Building>();
	@Configable(name="#text")
	public String mapText;

	public UpdateableList<Building> buildings = new UpdateableList<Building>(Building.class);
	public ArrayList<Building> chargers = new ArrayList<Building>();
	
	private Random r = new Random();
	
	/**
	 * One distance field per path point, indexed like squares, with Integer.MAX_VALUE for
	 * unreachable squares. pTestFields holds the same fields worked out with one square blocked on
	 * trial.
	 */
	private final HashMap<PathPoint, int[][]> pFields = new HashMap<PathPoint, int[][]>();
	private final HashMap<PathPoint, int[][]> pTestFields = new HashMap<PathPoint, int[][]>();
	
	/**
	 * Dirty area to repaint; invalidate grows it under a lock on this reference.
	 */
	public AtomicReference<RectF> redraw = new AtomicReference<RectF>(new RectF());
	
	private boolean configured;
	
	/**
	 * Runs once the configured values are set, and needs squareTypes, mapText and startBuildings.
	 * Square type numbers follow the map's iteration order.
	 */
	public void configured() {
		int num=0;
		for (SquareType st:squareTypes.values()) {
			st.num = num++;
		}
		// Each run of non-space characters is one map row. The first row sets the width, so no
		// later row may be longer.
		String[] lines = mapText.trim().split("\\s+");
		width = lines[0].trim().length();
		height = lines.length;
		squares = new Square[height+2][width+2];
		int y=0;
		for (String line:lines) {
			line = line.trim();
			for (int i=0; i<line.length(); i++) {
				String s = line.substring(i,i+1);
				SquareType type = squareTypes.get(s);
				if (type == null) {
					throw new IllegalStateException("Fieldtypesymbol \""+s+"\" doesn't exist.");
				}
				squares[y+1][i+1] = new Square(type);
			}
			y++;
		}
		// Cells not filled from the text, such as the frame and the ends of short rows, become
		// closedSpace.
		for (Square[] l:squares) {
			for (int i=0; i<l.length; i++) {
				if (l[i] == null) l[i] = new Square(closedSpace);
			}
		}
		// configured is still false here, so canBuild accepts every start building. build only
		// calls Building.build when game is set.
		for (Building b:startBuildings) {
			Square s = getSquare(b.x, b.y);
			if (b.moveable && s.type == closedSpace) { 
				s.type = openSpace;
				s.update();
			}
			build(b.x, b.y, b, false);
			// A factory's square is made walkable after placing, so routes can start or end on it.
			if (b instanceof Factory) {
				s.moveable = true;
			}
		}
		buildings.update();
		configured = true;
	}
	
	/**
	 * Collects each distinct path string from all waves. Each character becomes the position of
	 * the first building whose symbol matches it, and characters with no match are skipped. For
	 * example, "ab" gives a two-point route from building a to building b.
	 */
	public void findPaths() {
		paths.clear();
		HashSet<String> texts = new HashSet<String>();
		for (Wave w:game.waves) {
			for (String[] s:w.paths) {
				for (String ss:s) {
					texts.add(ss);
				}
			}
		}
		for (String t:texts) {
			if (!paths.containsKey(t)) {
				CreepPath cp = new CreepPath();
				for (int i=0; i<t.length(); i++) {
					String s = t.substring(i, i+1);
					for (Building b:buildings.list) {
						if (s.equals(b.symbol)) {
							PathPoint pp = new PathPoint();
							pp.x = b.x;
							pp.y = b.y;
							cp.points.add(pp);
							break;
						}
					}
				}
				paths.put(t, cp);
			}
		}
	}
	
	/**
	 * Buffers shared between calls, sized to the framed grid and rebuilt only when a new field
	 * array is allocated.
	 */
	int[] xs;
	boolean[] inList;
	/**
	 * Fills pField with the cheapest step-cost distance from (sx, sy) to every square, using a
	 * queue that re-relaxes a square whenever its value improves. It reuses the given array if its
	 * size matches the framed grid.
	 */
	public synchronized int[][] createPField(int sx, int sy, int[][] pField) {
		int hw = (height+2)*(width+2);
		int widthP = width+2;
		int heightP = height+2;
		if (pField == null || pField.length != height+2 || pField[0].length != width+2) {
			pField = new int[height+2][width+2];
			xs = null;
		}
		if (xs == null) {
			xs = new int[hw];
			inList = new boolean[hw];
		}
		for (int y=0; y<height+2; y++)
			for (int x=0; x<widthP; x++) {
				pField[y][x] = Integer.MAX_VALUE;
				inList[y*widthP+x] = false;
			}			
		// Queue entries encode a framed cell as x*heightP+y, and the loop decodes them with / and
		// %.
		xs[0] = (sx+1)*heightP+sy+1;
		pField[sy+1][sx+1] = 0;
		// The queue is circular over hw slots, and max counts every entry ever queued. inList
		// keeps a cell from being queued twice at once, but a cell can return after it leaves the
		// queue if a shorter distance reaches it.
		for (int i=0, max=1; i<max; i++) {
			int x = xs[i %hw]/heightP, y = xs[i%hw]%heightP;
			inList[y*widthP+x] = false;
			for (int[] n:neighbours) {
				int nx = x+n[0];
				int ny = y+n[1];
				if (nx<0 || nx>=width+2 || ny<0 || ny>=height+2 ||
					!squares[ny][nx].moveable) continue;
				// A diagonal step needs both squares beside it to be walkable, so routes never cut
				// corners.
				if (!squares[y][nx].moveable ||
					!squares[ny][x].moveable) continue;
				// Example: going 3 right and 2 down costs 14+14+10 = 38.
				int v = pField[y][x]+n[2];
				if (pField[ny][nx] > v) {
					pField[ny][nx] = v;
					if (!inList[widthP*ny+nx]) {
						xs[max %hw] = nx*heightP+ny;
						max++;
						inList[widthP*ny+nx] = true;
					}
				}
			}
		}
		return pField;
	}
	
	public synchronized void calcPFields(boolean test) {
		HashMap<PathPoint, int[][]> fields = test?pTestFields:pFields;
		for (CreepPath p:paths.values()) {
			for (PathPoint pp:p.points) {
				fields.put(pp, createPField(pp.x, pp.y, fields.get(pp)));
			}
		}
		if (!test) {
			testX = testY = -2;
			for (CreepPath c:paths.values()) {
				c.drawPath = null;
			}
		}
	}
	
	int testX = -2;
	int testY = -2;
	private void calcTestPField(int x, int y, Square s) {
		if (testX!=x || testY!=y) {
			s.moveable = false;
			calcPFields(true);
			s.moveable = true;
			testX = x;
			testY = y;
		}
	}
	
	/**
	 * Chooses the neighbour of (cx, cy) with the smallest field value plus step cost toward t.
	 * Ties are kept, and random picks one of them; otherwise the first tied neighbour wins. The
	 * third value in the result is the neighbour's own distance.
	 */
	public synchronized int[] getDirections(int cx, int cy, PathPoint t, boolean random) {
		int[][] field = pFields.get(t);
		int min = Integer.MAX_VALUE;
		int posibility = 0;
		for (int[] n:neighbours) {
			int nx = cx+n[0], ny = cy+n[1];
			// Neighbours outside the framed grid are skipped, and so are diagonals where either
			// square beside them is unreachable in the field.
			if (nx<-1 || nx>width || ny<-1 || ny>height ||
				field[ny+1][cx+1] == Integer.MAX_VALUE ||
				field[cy+1][nx+1] == Integer.MAX_VALUE) continue;
			int d = field[ny+1][nx+1];
			if (d != Integer.MAX_VALUE) {
				d += n[2];
				// A strictly better value drops the earlier candidates, and an equal value is
				// added next to them.
				if (d < min) posibility = 0;
				if (d <= min) {
					min = d;
					directions[posibility][0] = nx;
					directions[posibility][1] = ny;
					directions[posibility][2] = d-n[2];
					posibility++;
				}
			}
		}
		// With no reachable neighbour the target itself is returned, with its straight-line
		// distance truncated to an integer.
		if (posibility == 0) {
			directions[0][0] = t.x;
			directions[0][1] = t.y;
			directions[0][2] = (int) Math.hypot(cx-t.x, cy-t.y);
			return directions[0];
		} else if (posibility == 1) {
			return directions[0];
		}
		int i = 0;
		if (random) {
			i = r.nextInt(posibility);
		}
		return directions[i];
	}
	
	/**
	 * Steps greedily from each point to the next along the distance fields and records every
	 * square. This needs calcPFields to have run; if a leg never reaches its point, the loop does
	 * not end.
	 */
	public Path getPath(CreepPath cp) {
		Path p = new Path();
		int x=0, y=0;
		boolean first = true;
		ArrayList<Point> p2 = new ArrayList<Point>();
		for (PathPoint pp:cp.points) {
			if (first) {
				x = pp.x;
				y = pp.y;
				first = false;
				p2.add(new Point(x, y));
			} else {
				while (x != pp.x || y != pp.y) {
					int[] d = getDirections(x,y,pp,false);
					x = d[0];
					y = d[1];
					p2.add(new Point(x, y));
				}
			}
		}
		// The path starts at the last square reached and draws back to the first, through square
		// centres.
		p.moveTo(x+0.5f, y+0.5f);
		for (int i=p2.size()-2; i>=0; i--) {
			Point pp = p2.get(i);
			p.lineTo(pp.x+0.5f, pp.y+0.5f);
		}
		return p;
	}
	
	/**
	 * Clears the building on a square, then redraws, recomputes the fields and relinks neighbours;
	 * nothing happens on an empty square.
	 */
	public synchronized void destroy(int x, int y) {
		Square s = getSquare(x, y);
		if (s.building != null) {
			buildings.remove(s.building);
			s.building = null;
			s.update();
			buildings.update();
			invalidate(new RectF(x, y, x+1, y+1));
			this.calcPFields(false);
			updateNeighbours();
		}
	}
	
	/**
	 * Puts a building at (x, y) if placement is allowed and Building.build agrees. Only then does
	 * it update the square, the building list, the fields and the neighbours. With nameBuilding
	 * set, an unnamed base or factory gets the first free symbol.
	 */
	public synchronized boolean build(int x, int y, Building building, boolean nameBuilding) {
		if (canBuild(x, y, building) && canBuildNow(x, y, building)) {
			if (game != null) {
				if (!building.build(game)) return false;
			}
			Square s = getSquare(x, y);
			s.building = building;
			s.update();
			building.x=x;
			building.y=y;
			buildings.add(building);
			buildings.update();
			if (nameBuilding && (building instanceof Base || building instanceof Factory) && building.symbol == null) {
				building.symbol = getFreeBuildingSymbol();
			}
			invalidate(new RectF(x, y, x+1, y+1));
			this.calcPFields(false);
			updateNeighbours();
			return true;
		}
		return false;
	}
	
	/**
	 * Removes a given building by its own coordinates, with the same follow-up steps as destroy.
	 */
	public void demolish(Building b) {
		Square s = getSquare(b.x, b.y);
		s.building = null;
		s.update();
		buildings.remove(b);
		buildings.update();
		invalidate(new RectF(b.x, b.y, b.x+1, b.y+1));
		this.calcPFields(false);
		updateNeighbours();
	}
	
	/**
	 * Before configuration every placement is allowed. A blocking building on a walkable square is
	 * tested by checking that every path point can still reach the point before it in the test
	 * fields.
	 */
	public synchronized boolean canBuild(int x, int y, Building building) {
		if (!configured) return true;
		Square s = getSquare(x, y);
		if (building.onlyOnMoveable && !s.moveable) return false;
		if (s.moveable && !building.moveable) {
			calcTestPField(x,y,s);
			for (CreepPath p:paths.values()) {
				for (int i=1; i<p.points.size(); i++) {
					int[][] field = pTestFields.get(p.points.get(i));
					PathPoint pp = p.points.get(i-1);
					if (field[pp.y+1][pp.x+1] == Integer.MAX_VALUE) {
						return false;
					}
				}
			}
		}
		if (!s.type.buildable && !game.editing) return false;
		return true;
	}
	
	/**
	 * Blocking is refused while a creep stands on the square or targets it, or if any creep's next
	 * square could no longer reach its path point. Moveable buildings always pass.
	 */
	public synchronized boolean canBuildNow(int x, int y, Building building) {
		Square s = getSquare(x, y);
		if (building.moveable) return true;
		if (s.moveable && game != null) {
			Creep[] creepList = game.creeps.list;
			for (Creep c:creepList) {
				if (Math.round(c.x) == x && Math.round(c.y) == y ||
					c.tx == x && c.ty == y) {
					return false;
				}
			}
			calcTestPField(x,y,s);
			for (Creep c:creepList) {
				PathPoint pp = c.pathPoint;
				if (pp == null) continue;
				if (this.pTestFields.get(pp)[c.ty+1][c.tx+1] == Integer.MAX_VALUE) return false;
			}
		}
		return true;
	}
	
	/**
	 * Converts map coordinates to the framed array, so -1 and width or height reach the frame.
	 */
	public Square getSquare(int x, int y) {
		return squares[y+1][x+1];
	}

	/**
	 * Marks the whole map and its frame for repainting.
	 */
	public void invalidate() {
		synchronized (redraw) {
			redraw.set(new RectF(-1,-1,width+1,height+1));
		}
	}

	/**
	 * Unions the rectangle into the pending dirty area, or sets it if none is pending.
	 */
	public void invalidate(RectF rect) {
		synchronized (redraw) {
			if (redraw.get() == null) redraw.set(rect);
			else redraw.get().union(rect);
		}
	}

	/**
	 * Rebuilds the map text from the current square symbols, without the frame and starting with a
	 * newline.
	 */
	public String getMapText() {
		StringBuilder sb = new StringBuilder("\n");
		for (int y=0; y<height; y++) {
			for (int x=0; x<width; x++) {
				sb.append(squares[y+1][x+1].type.symbol);
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * For each building inside the map it stores the eight adjacent buildings, refreshes ring
	 * stats, lists towers, traps and lasers whose ring has Charge, and adds each base's bonus to a
	 * base multiplier of 1.
	 */
	public synchronized void updateNeighbours() {
		if (game == null) return;
		synchronized (game.rings) {
			chargers.clear();
			double energyMulti = 1;
			for (Building b:buildings.list) {
				if (b.x >= 0 && b.x < width && b.y >= 0 && b.y < height) {
					for (int i = 0; i < neighbours.length; i++) {
						b.neighbours[i] = squares[b.y+1+neighbours[i][1]][b.x+1+neighbours[i][0]].building;
					}
				}
				Ring r = b.ring;
				if (r!=null && (b instanceof Tower || b instanceof Trap || b instanceof Laser)) {
					r.updateStats();
					if (r.components.containsKey(RingComponent.Charge)) {
						chargers.add(b);
					}
				}
				if (b instanceof Base) {
					energyMulti += ((Base)b).updateStats(game);
				}
			}
			game.energyMultiBase = energyMulti;
		}
	}
	
	/**
	 * Frame cells and interior cells inside both the old and the new size are kept. New interior
	 * cells get the first square type in map order, and the new outer frame is closedSpace.
	 */
	public void resize(int w, int h) {
		Square[][] oldSquares = squares;
		squares = new Square[h+2][w+2];
		SquareType blank = squareTypes.values().iterator().next();
		for (int x = 0; x < w+2; x++) {
			for (int y = 0; y < h+2; y++) {
				if (x <= width && y <= height && x <= w && y <= h) {
					squares[y][x] = oldSquares[y][x];
				} else if (x <= w && y <= h && x>0 && y>0) {
					squares[y][x] = new Square(blank);
				} else {
					squares[y][x] = new Square(closedSpace);
				}
			}
		}
		width = w;
		height = h;
		for (Building b:buildings.list) {
			// Buildings beyond the new size are dropped. Those landing on the new frame column or
			// row are dropped too, except factories.
			if (b.x > w || b.y > h || (b.x == w || b.y == h) && !(b instanceof Factory)) {
				buildings.remove(b);
			} else {
				getSquare(b.x, b.y).building = b;
			}
		}
		buildings.update();
		findPaths();
		for (SquareType st:squareTypes.values()) {
			st.path = null;
		}
		invalidate();
	}

	/**
	 * Returns the first letter or digit not used as a symbol by any building, or null when all 62
	 * are taken.
	 */
	public String getFreeBuildingSymbol() {
		String names = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		for (Building b:buildings.list) {
			if (b.symbol != null) {
				names = names.replaceAll(b.symbol, "");
			}
		}
		return names.length() == 0 ? null : names.substring(0, 1);
	}
}
