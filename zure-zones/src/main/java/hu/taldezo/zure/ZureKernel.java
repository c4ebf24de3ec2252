/*
 * Plugin entry point: onEnable builds the ZureZones core, so getCore returns null until then, and
 * Permissions holds the node strings checked for zone management, expansion and flags.
 */
package hu.taldezo.zure;

import org.bukkit.plugin.java.JavaPlugin;

public class ZureKernel extends JavaPlugin{

	private ZureZones core = null;
	
	public ZureZones getCore(){ return core; }
	
	public void onEnable(){
		core = new ZureZones(this);
	}
	
	public static final class Permissions{

		public static final String Operator = "zone.manager";
		public static final String Expand_limited = "zone.expand";
		public static final String Expand_unlimited = "zone.expand.nolimit";
		
		public static final String Flag_any = "zone.flag.*";
		/**
		 * Builds a per-flag node; for example, "pvp" gives "zone.flag.pvp".
		 */
		public static final String Flag(String flag){
			return "zone.flag."+flag;
		}
		public static final String FlagBypass(String flag){
			return "zone.flagbypass."+flag;
		}
		
	}
	
}
