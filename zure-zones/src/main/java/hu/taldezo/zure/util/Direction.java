package hu.taldezo.zure.util;

import org.bukkit.util.Vector;

/**
 * Several constants share an id: EAST and X_POSITIVE, SOUTH and Z_POSITIVE, UP and Y_POSITIVE, and
 * so on. Each such pair acts as one direction for equals, toVector and isPositive.
 */
public enum Direction {
	NORTH((byte) 0, "@northwards_@vikings_@polarbears_@northpole_@"),
	EAST            ((byte) 1, "@eastwards_@japan_@asia_@ninjas_@samurais_"),
	SOUTH           ((byte) 2, "@southwards_@penguins_@northpole_"),
	WEST            ((byte) 3, "@westwards_@wildwest_@cowboys_"),
	X_POSITIVE      ((byte) 1, "@x+_@+x_@100_@+00_"),
	X_NEGATIVE      ((byte) 3, "@x-_@-x_@-100_@-00_"),
	Y_POSITIVE      ((byte) 4, "@y+_@+y_@010_@0+0_"),
	Y_NEGATIVE      ((byte) 5, "@y-_@-y_@0-10_@0-0_"),
	Z_POSITIVE      ((byte) 2, "@z+_@+z_@001_@00+_"),
	Z_NEGATIVE      ((byte) 0, "@z-_@-z_@00-1_@00-_"),
	UP              ((byte) 4, "@upwards_@sky_@heaven_@heavens_@cloud_@clouds_@god_@space_@sun_@aliens_"),
	DOWN            ((byte) 5, "@downwards_@hell_@bottom_@deep_@deeps_@depths_@devil_");
	
	private byte id;
	private String tags;
	
	public byte toByte(){
		return id;
	}
	Direction(byte id, String tags) {
		this.id = id;
		this.tags = tags;
	}
	/**
	 * This compares ids, not constants, so EAST.equals(X_POSITIVE) is true.
	 */
	public boolean equals(Direction another) {
		if (this.id == another.id)
			return true;
		else
			return false;
	}
	
	public Vector toVector(){
		// Id 0 points north along negative Z, and id 2 points south along positive Z.
		switch (id) {
			case 0: return new Vector(0, 0, -1);
			case 1: return new Vector(1, 0, 0);
			case 3: return new Vector(-1, 0, 0);
			case 4: return new Vector(0, 1, 0);
			case 5: return new Vector(0, -1, 0);
			case 2: return new Vector(0, 0, 1);
		}
		return null;
	}

	public boolean isPositive() {
		if (this.id == 1 || this.id == 2 || this.id == 4) return true;
		else return false;
	}
	/**
	 * Parses a given direction in String to a Direction.
	 * @param string The name of the direction, or a tag like "west", "north", "up", "down" for bukkit facings. Multiple tags allowed for a direction.
	 * @return The matching direction. Null if there's no such.
	 */
	public static Direction parse(String string) {
		// Matching ignores case, and a null string throws. The first constant in declaration order
		// wins, so "northpole" gives NORTH, not SOUTH.
		string = string.toLowerCase();
		
		for (Direction dir : Direction.values()) {
			if(dir.name().equalsIgnoreCase(string)) return dir;
			else if(dir.tags.contains("@"+string+"_"))return dir;
		}
		return null;
	}
}
