/*
 * Describes three-dimensional areas tied to a world by name and tests whether coordinates,
 * locations or blocks fall inside them. Each shape subclass supplies the coordinate test, an
 * axis-aligned enclosing Cuboid, a copy and a text Formula, and several also parse that text back
 * through a case-insensitive regex. Location and Block checks first compare world names without
 * regard to case, then delegate to the three-double test. The static fromFormula maps keyword text
 * to the Nothing and Everything constants, otherwise tries the Cuboid, Sphere and Pyramid parsers
 * in turn and returns null when none matches.
 */
package hu.taldezo.zure.zone;

import com.google.common.annotations.Beta;

import hu.taldezo.zure.util.Direction;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.NotImplementedException;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.util.BlockVector;
import org.bukkit.util.Vector;

public abstract class ZoneRegion
{
	/**
	 * World name as given; matching against locations ignores case, and it is null for the helper
	 * cuboids built by the shapes and for the Nothing and Everything constants.
	 */
	protected String wName;

	public String getWorldName() { return wName; }
	/**
	 * Looks the world up by name on every call, so the result is null while no loaded world has
	 * that name.
	 */
	public World getWorld() { return Bukkit.getWorld(wName); }
	
	public ZoneRegion(World w) { wName = w.getName(); }
	public ZoneRegion(String worldName) { wName = worldName; }

	public abstract boolean contains(double x, double y, double z);
	public boolean contains(Vector vector) { return contains(vector.getX(), vector.getY(), vector.getZ()); }
	/**
	 * A location in another world is never inside; otherwise only its coordinates are tested,
	 * which is why subclasses need only override the three-double form.
	 */
	public boolean contains(Location loc) { if (loc.getWorld().getName().equalsIgnoreCase(wName)) return contains(loc.getX(), loc.getY(), loc.getZ()); else return false; }
	public boolean contains(Block block) { return contains(block.getLocation()); }
	
	public abstract Cuboid enclosingCuboid();
	public abstract ZoneRegion clone();
	public abstract Formula getFormula();

	
	@Beta
	public static class Sphere extends ZoneRegion
	{
		private double radius;
		private Vector center;
		/**
		 * Kept in step with center and radius by the constructors and setters, so enclosingCuboid
		 * can return it without recomputing.
		 */
		protected Cuboid enCub;

		public Sphere(String wName, Vector center, double radius)
		{
			super(wName);
			this.center = center;
			this.radius = radius;
			generateEnclosingCuboid();
		}
		
		public Sphere(World w, Vector center, double radius)
		{
			super(w);
			this.center = center;
			this.radius = radius;
			generateEnclosingCuboid();
		}
		
		public double getRadius() { return radius; }
		/**
		 * Rebuilds the enclosing box only when the radius actually changes.
		 */
		public void setRadius(double radius) { if (this.radius != radius) { this.radius = radius; generateEnclosingCuboid(); } }

		public Vector getCenter() { return center; }
		/**
		 * The current center must be non-null; a new vector at the same position leaves both the
		 * field and the box untouched.
		 */
		public void setCenter(Vector center) { if (this.center.distance(center) != 0.0) { this.center = center; generateEnclosingCuboid(); } }

		@Override
		public boolean contains(double x, double y, double z) { return contains(new BlockVector(x, y, z)); }
		
		@Override
		public boolean contains(Vector vector)
		{
			// A null vector is outside, and the boundary counts as inside: with center (0,0,0) and
			// radius 2, the point (2,0,0) is contained.
			if (vector != null && center.distance(vector) <= radius)
				return true;
			return false;
		}

		@Override
		public Cuboid enclosingCuboid() { return enCub; }
		
		protected void generateEnclosingCuboid()
		{
			// Created once with no world and a degenerate position, then resized; the same object
			// is reused, so a caller holding it sees later updates.
			if (enCub == null) enCub = new Cuboid((String)null, new Vector());
			// Spans center plus and minus radius on each axis, e.g. center (10,64,10) with radius
			// 3 gives (7,61,7) to (13,67,13).
			enCub.setRegion(new Vector(center.getX() - radius, center.getY() - radius, center.getZ() - radius),
					new Vector(center.getX() + radius, center.getY() + radius, center.getZ() + radius));
		}

		@Override
		public Sphere clone() {	return new Sphere(wName, center.clone(), radius); }

		@Override
		public Formula getFormula() { return Formula.fromString(new StringBuilder("Sphere{x").append(center.getX()).append(",y").append(center.getY()).append(",z").append(center.getZ()).append(",r").append(radius).append("}").toString()); }
		
		
		/**
		 * The type name and each axis letter are optional; numbers are runs of digits and dots
		 * with no sign, and the whole string must match.
		 */
		public static final String FORMULA_REGEX = "(?:Sphere)?\\{x?([\\d.]+),y?([\\d.]+),z?([\\d.]+),r?([\\d.]+)\\}";
		private static Pattern pattern = Pattern.compile(FORMULA_REGEX, Pattern.CASE_INSENSITIVE);
		public static Pattern getFormulaPattern() { return pattern; }
		
		public static Sphere fromFormula(World w, String formula) { return fromFormula(w.getName(), formula); }
		public static Sphere fromFormula(String wName, String formula)
		{
			Matcher m = pattern.matcher(formula);
			// A non-matching string yields null rather than an exception, letting the generic
			// fromFormula move on to the next shape.
			if (m.matches())
			{
				// center coordinate
				Double x, y, z;
				// The pattern admits text such as "1.2.3" that parseDouble rejects, so the parse
				// error is rethrown with a message and the original cause.
				try
				{
					x = Double.parseDouble(m.group(1));
					y = Double.parseDouble(m.group(2));
					z = Double.parseDouble(m.group(3));
				}
				catch (NumberFormatException nfe)
				{
					throw new NotImplementedException("Invalid sphere center coordinate value.", nfe);
				}
				// radius
				Double r;
				try
				{
					r = Double.parseDouble(m.group(4));
				}
				catch (NumberFormatException nfe)
				{
					throw new NotImplementedException("Invalid sphere radius value.", nfe);
				}
				
				return new Sphere(wName, new Vector(x.doubleValue(), y.doubleValue(), z.doubleValue()), r.doubleValue());
			}
			else
				return null;
		}
	}
	
	/**
	 * Cylinder formula contains center of the bottom circle coordinates and height.
	 */
	@Beta
	public static final class Cylinder extends ZoneRegion
	{
		/**
		 * Centre of the bottom circle; it stays null after the World-only constructor until a
		 * setter fills it.
		 */
		protected Vector bottom;
		public Vector getBottomCenterPosition() { return bottom; }
		public void setBottomCenterPosition(Vector pos) { bottom = pos; }
		
		protected double height;
		public double getHeight() { return height; }
		public void setHeight(int height) { this.height = height; }
		
		protected double radius;
		public double getRadius() { return radius; }
		public void setRadius(double radius) { this.radius = radius; }

		
		public Cylinder(String worldName, Vector center, double radius, double height)
		{
			super(worldName);
			this.bottom = center;
			this.radius = radius;
			this.height = height;
		}

		/**
		 * Leaves bottom null and radius and height at zero, so contains and enclosingCuboid need
		 * setBottomCenterPosition first.
		 */
		public Cylinder(World world)
		{
			super(world);
		}

		@Override
		public boolean contains(double x, double y, double z)
		{
			// The vertical range is inclusive at both ends; the bottom centre is lifted to the
			// point's height so the distance counts only X and Z. With bottom (0,10,0), height 5
			// and radius 2, (1,12,1) is about 1.41 away and inside, while y 16 is above the top.
			if (y >= bottom.getY() && y <= bottom.getY() + height)
				if (new Vector(bottom.getX(), y, bottom.getZ()).distance(new Vector(x, y, z)) <= radius)
					return true;
			return false;
		}

		private Cuboid enCub = null;

		@Override
		public Cuboid enclosingCuboid() { generateEnclosingCuboid(); return enCub; }

		protected void generateEnclosingCuboid()
		{
			if (enCub == null)
				enCub = new Cuboid((String)null, new Vector());
			enCub.setRegion(new Vector(bottom.getBlockX() - radius, bottom.getY(), bottom.getZ() - radius),
					new Vector(bottom.getBlockX() + radius, bottom.getY() + height, bottom.getZ() + radius));
		}
		
		@Override
		public Cylinder clone()
		{
			return new Cylinder(wName, bottom.clone(), radius, height);
		}

		@Override
		public Formula getFormula()
		{
			// Produces text such as "Cylinder{x0.0,y10.0,z0.0,r2.0,h5.0}"; groups 1 to 3 of the
			// pattern are the bottom centre, 4 the radius and 5 the height.
			return Formula.fromString(new StringBuilder("Cylinder{x").append(bottom.getX())
					.append(",y").append(bottom.getY()).append(",z").append(bottom.getZ())
					.append(",r").append(radius).append(",h").append(height).append("}").toString());
		}
		
		public static final String FORMULA_REGEX = "(?:Cylinder)?\\{x?([\\d.]+),y?([\\d.]+),z?([\\d.]+),r?([\\d.]+),h?([\\d.]+)\\}";
		private static Pattern pattern = Pattern.compile(FORMULA_REGEX, Pattern.CASE_INSENSITIVE);
		public static Pattern getFormulaPattern() { return pattern; }
		
		public static Cylinder fromFormula(World w, String formula) { return fromFormula(w.getName(), formula); }
		public static Cylinder fromFormula(String wName, String formula)
		{
			Matcher m = pattern.matcher(formula);
			if (m.matches())
			{
				// bottom center coordinate
				Double x, y, z;
				try
				{
					x = Double.parseDouble(m.group(1));
					y = Double.parseDouble(m.group(2));
					z = Double.parseDouble(m.group(3));
				}
				catch (NumberFormatException nfe)
				{
					throw new NotImplementedException("Invalid coordinate value.", nfe);
				}
				// height and radius
				Double r, h;
				try
				{
					r = Double.parseDouble(m.group(4));
					h = Double.parseDouble(m.group(5));
				}
				catch (NumberFormatException nfe)
				{
					throw new NotImplementedException("Invalid height or radius value.", nfe);
				}
				
				return new Cylinder(wName, new Vector(x.doubleValue(), y.doubleValue(), z.doubleValue()), r.doubleValue(), h.doubleValue());
			}
			else
				return null;
		}
	}

	@Beta
	public static final class Global extends ZoneRegion
	{
		/**
		 * A region covering all of one world.
		 */
		public Global(String wName) { super(wName); }
		public Global(World w) { super(w); }

		@Override
		public boolean contains(double x, double y, double z)
		{
			// Every coordinate is inside; the world is checked only by the Location and Block
			// overloads.
			return true;
		}

		@Override
		public boolean contains(Location loc) {
			// Overrides the base check to skip the coordinate test, since any point in the right
			// world counts.
			return loc.getWorld().getName().equalsIgnoreCase(wName);
			}

		@Override
		public boolean contains(Block block) {
			return block.getWorld().getName().equalsIgnoreCase(wName);
			}

		/**
		 * One static box shared by all Global instances, with no world name, spanning the whole
		 * double range on every axis.
		 */
		private static final Cuboid enCub = new Cuboid((String)null, new Vector(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE), new Vector(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE));
		
		@Override
		public Cuboid enclosingCuboid()
		{
			return enCub;
		}

		@Override
		@Deprecated
		public ZoneRegion clone() { return this; }


		@Override
		public Formula getFormula() { return Formula.Everything; }
	}

	@Beta
	public static final class Pyramid extends ZoneRegion
	{
		/**
		 * Footprint in the horizontal plane: the rectangle's x and width run along world X, its y
		 * and height along world Z.
		 */
		protected Rectangle base;
		public Rectangle getBase() { return base; }
		public void setBase(Rectangle base) { this.base = base; }
		
		protected int bottom;
		public int getBottomPosition() { return bottom; }
		public void setBottomPosition(int pos) { bottom = pos; }
		
		protected int height;
		public int getHeight() { return height; }
		public void setHeight(int height) { this.height = height;}
		
		@Deprecated
		/**
		 * @param side side of the base square
		 */
		public Pyramid(String worldName, int bottom, int height, int side)
		{
			// Only the world name is stored; base stays null, so setBase is needed before contains
			// or enclosingCuboid.
			super(worldName);
		}
		
		public Pyramid(String worldName, Rectangle base, int bottom, int height)
		{
			super(worldName);
			this.base = base;
			this.bottom = bottom;
			this.height = height;
		}

		@Override
		public boolean contains(double x, double y, double z)
		{
			// the point has to be above the base
			if (y >= bottom && base.contains(new Point2D.Double(x, z)))
				// and below the sloped sides on both axes
				if (SectionCheck(true, x, y))
					return SectionCheck(false, z, y);
			return false;
		}
		
		/**
		 * With x true the coordinate is compared against the base width and centre X, otherwise
		 * against the base height and centre Y, which hold world Z. The allowed half-width shrinks
		 * linearly to zero at bottom plus height: for a base from 0 to 10, bottom 0 and height 10,
		 * at y 5 it is 2.5, so coordinates 2.5 to 7.5 pass. Above the top the remaining height is
		 * negative, so no coordinate passes.
		 */
		protected boolean SectionCheck(boolean x, double coord, double y)
		{
			// the vertical cross section along one axis is a triangle
			double height2 = bottom + height - y;
			double side2 = (x ? base.getWidth() : base.getHeight()) / 2 * (height2 / height);
			if (Math.abs((x ? base.getCenterX() : base.getCenterY()) - coord) <= side2)
				return true;
			return false;
		}
		
		@Override
		public Cuboid enclosingCuboid()
		{
			// Rebuilt on every call from the current base, bottom and height, reusing one Cuboid
			// instance.
			generateEnclosingCuboid();
			return enCub;
		}
		
		protected Cuboid enCub = null;
		
		protected void generateEnclosingCuboid()
		{
			if (enCub == null)
				enCub = new Cuboid((String)null, new Vector());
			// Rectangle x and y become world X and Z; the high corner adds the width and height,
			// and Y runs from bottom to bottom plus height.
			enCub.low.setX(base.x);
			enCub.low.setZ(base.y);
			enCub.low.setY(bottom);
			enCub.high.setX(base.x + base.width);
			enCub.high.setZ(base.y + base.height);
			enCub.high.setY(bottom + height);
		}

		@Override
		public Pyramid clone()
		{
			return new Pyramid(wName, (Rectangle)base.clone(), bottom, height);
		}
		@Override
		public Formula getFormula() {
			// The centre is written as the corner plus half the width with integer halving: corner
			// x 0 and width 5 give x2.0, and fromFormula subtracts round(5)/2, which is 2, to get
			// 0 back.
			return Formula.fromString(new StringBuilder("Pyramid{x").append(base.getX() + base.width / 2)
					.append(",y").append(bottom).append(",z").append(base.getY() + base.height / 2)
					.append(",wx").append(base.width).append(",wy").append(base.height)
					.append(",h").append(height).append("}").toString());
		}

		/**
		 * Accepts y or b for the bottom and wx or w1, wy or w2 for the widths; these label
		 * alternatives are capturing groups, which shifts the numbered value groups.
		 */
		public static final String FORMULA_REGEX = "(?:Pyramid)?\\{x?([\\d.]+),(y|b)?([\\d.]+),z?([\\d.]+),(wx|w1)?([\\d.]+),(wy|w2)?([\\d.]+),h?([\\d.]+)\\}";
		private static Pattern pattern = Pattern.compile(FORMULA_REGEX, Pattern.CASE_INSENSITIVE);
		public static Pattern getFormulaPattern() { return pattern; }
		
		public static Pyramid fromFormula(World w, String formula) { return fromFormula(w.getName(), formula); }
		public static Pyramid fromFormula(String wName, String formula)
		{
			Matcher m = pattern.matcher(formula);
			if (m.matches())
			{
				// base centre and bottom coordinate
				Double x, y, z;
				try
				{
					x = Double.parseDouble(m.group(1));
					y = Double.parseDouble(m.group(3));
					z = Double.parseDouble(m.group(4));
				}
				catch (NumberFormatException nfe)
				{
					throw new NotImplementedException("Invalid coordinate value.", nfe);
				}
				// base widths and height
				Double wx, wz, h;
				try
				{
					wx = Double.parseDouble(m.group(6));
					wz = Double.parseDouble(m.group(8));
					h = Double.parseDouble(m.group(9));
				}
				catch (NumberFormatException nfe)
				{
					throw new NotImplementedException("Invalid height or radius value.", nfe);
				}
				
				// Values are rounded to whole numbers through float, e.g. 2.5 becomes 3. The
				// numbered groups skip 2, 5 and 7, which capture the optional axis labels.
				// The corner is the centre less half the width, as getFormula adds it.
				return new Pyramid(wName,
						new Rectangle(new Point(Math.round(x.floatValue()) - Math.round(wx.floatValue()) / 2, Math.round(z.floatValue()) - Math.round(wz.floatValue()) / 2),
								new Dimension(Math.round(wx.floatValue()), Math.round(wz.floatValue()))),
								Math.round(y.floatValue()), Math.round(h.floatValue()));
			}
			else
				return null;
		}
	}

	@Beta
	public static final class PolygonColumn extends ZoneRegion
	{
		/**
		 * Integer-vertex outline in the horizontal plane, where a point's y stands for world Z.
		 */
		protected Polygon base;
		
		protected int bottom;
		public int getBottomPosition() { return bottom; }
		public void setBottomPosition(int pos) { bottom = pos; }
		
		protected int height;
		
		public int getHeight() { return height; }
		
		/**
		 * A negative height is stored as its magnitude, so the column always extends upward from
		 * bottom.
		 */
		public void setHeight(int height) { this.height = Math.abs(height);}
		
		public PolygonColumn(String worldName, Polygon base, int bottom, int height)
		{
			super(worldName);
			this.base = base;
			this.bottom = bottom;
			this.height = Math.abs(height);
			generateEnclosingCuboid();
		}

		/**
		 * Bottom and height stay zero here, giving a flat column at Y 0 until the setters change
		 * them.
		 */
		public PolygonColumn(String worldName, Point... points)
		{
			super(worldName);
			base = new Polygon();
			for (Point p : points)
				base.addPoint(p.x, p.y);
			generateEnclosingCuboid();
		}
		
		@Override
		public boolean contains(double x, double y, double z)
		{
			// Inclusive vertical range, then the polygon test on X and Z using java.awt.Polygon's
			// insideness rules.
			if (y >= bottom && y <= bottom + height)
				return base.contains(new Point2D.Double(x, z));
			return false;
		}
		
		protected Cuboid enCub = null;

		@Override
		public Cuboid enclosingCuboid() { return enCub; }
		
		protected void generateEnclosingCuboid()
		{
			if (enCub == null)
				enCub = new Cuboid((String)null, new Vector(0, bottom, 0), new Vector(0, bottom + height, 0));
			Rectangle bounds = base.getBounds();
			enCub.low.setX(bounds.x);
			enCub.low.setZ(bounds.y);
			enCub.high.setX(bounds.x + bounds.width);
			enCub.high.setZ(bounds.y + bounds.height);
		}

		@Override
		public PolygonColumn clone()
		{
			// The constructor sees an empty polygon, so the vertex arrays are copied in afterwards
			// and the box regenerated; the copy owns its own arrays.
			PolygonColumn pc = new PolygonColumn(wName, new Polygon(), bottom, height);
			pc.base.npoints = base.npoints;
			pc.base.xpoints = base.xpoints.clone();
			pc.base.ypoints = base.ypoints.clone();
			pc.generateEnclosingCuboid();
			return pc;
		}

		@Override
		public Formula getFormula()
		{
			// With bottom 0, height 5 and points (1,2),(3,4), the loop appends ",1:2" and ",3:4"
			// after "p{", the replace drops the comma after the brace and "}}" closes it:
			// "PolygonColumn{b0,h5,p{1:2,3:4}}".
			String formula = new StringBuilder("PolygonColumn{b").append(bottom).append(",h").append(height).append(",p{").toString();
			for (int i = 0; i < base.npoints; i++)
				formula = new StringBuilder().append(formula).append(",").append(base.xpoints[i]).append(":").append(base.ypoints[i]).toString();
			return Formula.fromString(new StringBuilder(formula.replace("{,", "{")).append("}}").toString());
		}

		/**
		 * The point list is a repeated capture group, so a match keeps only its last repetition;
		 * this class has no fromFormula of its own.
		 */
		public static final String FORMULA_REGEX = "(?:Poly(?:gon)?Column)?\\{b?([\\d.]+),h?([\\d.]+),p?\\{([\\d.:]+|,)+\\}\\}";
		private static Pattern pattern = Pattern.compile(FORMULA_REGEX, Pattern.CASE_INSENSITIVE);
		public static Pattern getFormulaPattern() { return pattern; }
	}

	@Beta
	public static class Cuboid extends ZoneRegion implements Zone.Entry.Tile
	{
		/**
		 * After setRegion each component of low is at most the matching one of high; the shape
		 * treats high as an inclusive block corner.
		 */
		private Vector low;
		private Vector high;
		
		/**
		 * A one-block cuboid: low is the passed vector itself and high a copy of it.
		 */
		public Cuboid(String wName, Vector pos)
		{
			super(wName);
			if (pos == null) throw new NullPointerException("[CuboidZone] Position cannot be null!");
			low = pos;
			high = pos.clone();
		}
		
		public Cuboid(World w, Vector pos)
		{
			super(w.getName());
			if (pos == null) throw new NullPointerException("[CuboidZone] Position cannot be null!");
			low = pos.clone();
			high = pos.clone();
		}

		public Cuboid(String wName, Vector pos1, Vector pos2)
		{
			super(wName);
			if (pos1 == null || pos2 == null) throw new NullPointerException("[CuboidZone] Neither position can be null!");
			setRegion(pos1, pos2);
		}
		
		public Cuboid(World w, Vector pos1, Vector pos2)
		{
			super(w.getName());
			if (pos1 == null || pos2 == null) throw new NullPointerException("[CuboidZone] Neither position can be null!");
			setRegion(pos1, pos2);
		}
		
		/**
		 * Sets the size of the cuboid. The corner vectors do not have to be
		 * the lowest and highest corner of the cuboid because this method ensures that
		 * positions are right.
		 * @param pos1 First corner of the mapzone.
		 * @param pos2 Second corner of the mapzone.
		 */
		public void setRegion(Vector pos1, Vector pos2)
		{
			// Sorts the corners per axis, e.g. (5,0,1) and (2,3,4) give low (2,0,1) and high
			// (5,3,4); fresh vectors are made, so the arguments are not kept.
			low = new BlockVector(Math.min(pos1.getX(), pos2.getX()),
					Math.min(pos1.getY(), pos2.getY()),
					Math.min(pos1.getZ(), pos2.getZ()));
			high = new BlockVector(Math.max(pos1.getX(), pos2.getX()),
					Math.max(pos1.getY(), pos2.getY()),
					Math.max(pos1.getZ(), pos2.getZ()));
		}
		
		public Vector getLowPoint() { return low; }
		public Vector getHighPoint() { return high; }
		
		@Override
		public boolean contains(double x, double y, double z)
		{
			// The upper bound is high plus one, so whole blocks at the high corner count: with low
			// x 0 and high x 2, x 2.9 is inside and x 3 is not.
			if (x >= low.getX() && x < high.getX() + 1 &&
				y >= low.getY() && y < high.getY() + 1 &&
				z >= low.getZ() && z < high.getZ() + 1)
			    return true;
			else
			    return false;
		}
		
		public void expand(Direction dir, double value)
		{
			// Vector.add changes the corner in place; a positive direction moves high, any other
			// moves low.
			if (dir.isPositive())
				high.add(dir.toVector().multiply(value));
			else
				low.add(dir.toVector().multiply(value));
		}
		
		/**
		 * Expands this TileZone using the parameter vector if needed.
		 * If the x y z axies of the vector is greater than the higher vector
		 * limit the vector will be in the higher point of the TileZone region.
		 * If it's less than the lower vector limit, it will be in the lower.
		 */
		public void expandToInclude(double x, double y, double z)
		{
			// The else branch is safe to skip because a value below low cannot also exceed high
			// while low stays at most high; e.g. low 0, high 5 and x 7 set high x to 7.
			if (x < low.getX()) low.setX(x);
			else if (x > high.getX()) high.setX(x);
			
			if (y < low.getY()) low.setY(y);
			else if (y > high.getY()) high.setY(y);
			
			if (z < low.getZ()) low.setZ(z);
			else if (z > high.getZ()) high.setZ(z);
		}
		
		/**
		 * Expands this TileZone using the parameter vector if needed.
		 * If the x y z axies of the vector is greater than the higher vector limit
		 * the vector will be in the higher point of the TileZone region.
		 * If it's less than the lower vector limit, it will be in the lower.
		 */
		public void expandToInclude(Vector vector)
		{
			// getMinimum and getMaximum build new vectors, so the previous corner objects are
			// replaced, not changed.
			low = Vector.getMinimum(low, vector);
			high = Vector.getMaximum(high, vector);
		}
		
		public void expandToInclude(Location loc) throws UnmatchingWorldsException
		{
			// A location in another world is rejected with an exception instead of being ignored.
			if (loc.getWorld().getName().equalsIgnoreCase(wName))
				expandToInclude(loc.toVector());
			else
				throw new UnmatchingWorldsException();
		}
		
		public void expandToInclude(Block block) throws UnmatchingWorldsException
		{
			if (block.getWorld().getName().equalsIgnoreCase(wName))
				expandToInclude(block.getLocation().toVector());
			else
				throw new UnmatchingWorldsException();
		}
		
		@Override
		public Cuboid enclosingCuboid() { return this; }
		
		/**
		 * This method does not check for world name.
		 * @param another The cuboid to check.
		 * @return {@code true} if this cuboid intersects with specified one.
		 */
		public boolean boxCollisionCheck(Cuboid another)
		{
			// Two boxes miss when on some axis one ends, after adding one for the inclusive high
			// corner, at or before the other starts; high x 4 against low x 5 gives 5 <= 5, so
			// adjacent blocks do not collide.
			if (high.getX() + 1 <= another.low.getX() || low.getX() >= another.high.getX() + 1 ||
				high.getY() + 1 <= another.low.getY() || low.getY() >= another.high.getY() + 1 ||
				high.getZ() + 1 <= another.low.getZ() || low.getZ() >= another.high.getZ() + 1)
				return false;
		    else
		    	return true;
		}
		
		@Override
		public Cuboid clone() { return new Cuboid(wName, low, high); }
		
		@Override
		public Formula getFormula() { return Formula.fromString(new StringBuilder("Cuboid{x").append(low.getX()).append(",y").append(low.getY()).append(",z").append(low.getZ()).append(" -> ").append("x").append(high.getX()).append(",y").append(high.getY()).append(",z").append(high.getZ()).append("}").toString());  }
		
		
		public static final String FORMULA_REGEX = "(?:Cuboid)?\\{x?(-?[\\d.]+),y?(-?[\\d.]+),z?(-?[\\d.]+) ?-> ?x?(-?[\\d.]+),y?(-?[\\d.]+),z?(-?[\\d.]+)\\}";
		private static Pattern pattern = Pattern.compile(FORMULA_REGEX, Pattern.CASE_INSENSITIVE);
		public static Pattern getFormulaPattern() { return pattern; }

		public static Cuboid fromFormula(World w, String formula) { return fromFormula(w.getName(), formula); }
		public static Cuboid fromFormula(String wName, String formula)
		{
			Matcher m = pattern.matcher(formula);
			if (m.matches())
			{
				Double x1, y1, z1, x2, y2, z2;
				try
				{
					x1 = Double.parseDouble(m.group(1));
					y1 = Double.parseDouble(m.group(2));
					z1 = Double.parseDouble(m.group(3));
					x2 = Double.parseDouble(m.group(4));
					y2 = Double.parseDouble(m.group(5));
					z2 = Double.parseDouble(m.group(6));
				}
				catch (NumberFormatException nfe)
				{
					throw new NotImplementedException("Invalid coordinate value.", nfe);
				}
				
				// The corners may come in any order because the constructor sorts them.
				return new Cuboid(wName, new Vector(x1.doubleValue(), y1.doubleValue(), z1.doubleValue()), new Vector(x2.doubleValue(), y2.doubleValue(), z2.doubleValue()));
			}
			else
				return null;
		}
		
		/**
		 * Thrown by expandToInclude when a location or block lies in a different world; the
		 * message is fixed.
		 */
		public static final class UnmatchingWorldsException extends Exception
	    {
	    	private static final long serialVersionUID = 1L;

	    	@Override
	    	public String getMessage() {
	    		return "The world do not match.";
	    	}

	    	@Override
	    	public String getLocalizedMessage() {
	    		return getMessage();
	    	}
	    }

		@Override
		public boolean collides(Chunk chunk)
		{
			if (chunk.getWorld().getName().equalsIgnoreCase(wName))
			{
				// True only when the whole chunk lies within the cuboid on X and Z, with Y
				// ignored: chunk x 2 covers blocks 32 to 47, so low x must be at most 32 and high
				// x at least 47.
				if (chunk.getX() * 16 >= low.getX() && chunk.getX() * 16 + 15 <= high.getX() &&
					chunk.getZ() * 16 >= low.getZ() && chunk.getZ() * 16 + 15 <= high.getZ())
					return true;
			}
			else
				return false;
			return false;
		}
	}
	
	/**
	 * Lowercasing does not affect the shape parsers since their patterns ignore case; the keywords
	 * are checked first.
	 */
	public static ZoneRegion fromFormula(String wName, String formula)
	{
		formula = formula.toLowerCase();
		ZoneRegion result = null;
		if (formula.equalsIgnoreCase("#nothing") || formula.equalsIgnoreCase("#empty")) return Nothing;
		else if (formula.equalsIgnoreCase("#everything") || formula.equalsIgnoreCase("#all")) return Everything;

		// The type prefix is optional, so bare braces are decided by shape: the arrow marks a
		// Cuboid, four numbers a Sphere and six a Pyramid.
		result = Cuboid.fromFormula(wName, formula);
		if (result != null) return result;
		result = Sphere.fromFormula(wName, formula);
		if (result != null) return result;
		result = Pyramid.fromFormula(wName, formula);
		if (result != null) return result;
		return null;
	}
	public static ZoneRegion fromFormula(World world, String formula) { return fromFormula(world.getName(), formula); }

	/**
	 * Shared constants with no world name; collides tells them apart.
	 */
	public static final ZoneRegion Nothing = new IrrelativeRegion(false);
	public static final ZoneRegion Everything = new IrrelativeRegion(true);


	private static class IrrelativeRegion extends ZoneRegion implements Zone.Entry.Tile
	{
		public IrrelativeRegion(boolean positive)
		{
			super((String)null);
			this.positive = positive;
		}

		@Override
		public boolean contains(double x, double y, double z) { return false; }

		@Override
		public Cuboid enclosingCuboid() { return null; }

		@Override
		public ZoneRegion clone()
		{
			return this;
		}

		@Override
		public Formula getFormula() { return positive ? Formula.Everything : Formula.Nothing; }
		
		boolean positive;

		@Override
		public World getWorld()
		{
			// No world is attached, so the base lookup by name is bypassed.
			return null;
		}

		@Override
		public boolean collides(Chunk chunk)
		{
			// Every chunk collides with Everything and none with Nothing.
			return positive;
		}
	}
	
}
