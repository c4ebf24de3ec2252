package hu.taldezo.zure;

import org.bukkit.plugin.java.JavaPlugin;

public class ZureKernel extends JavaPlugin
{
	private ZureZones core = null;
	
	public ZureZones getCore()
	{
		return core;
	}
	
	/**
	 * Creates the whole plugin core when the server enables the plugin. getCore returns null until
	 * this runs.
	 */
	public void onEnable()
	{
		this.core = new ZureZones(this);
	}
	
	public static final class Permissions
	{
		public static final String Operator			= "zone.manager";
		public static final String Expand_limited	= "zone.manager";
		public static final String Expand_unlimited = "zone.manager";
		public static final String Flag_any			= "zone.flag.*";

		/**
		 * Builds a per-flag permission node, e.g. "build" gives "zone.flag.build".
		 */
		public static final String Flag(String flag)
		{
			return "zone.flag." + flag;
		}

		public static final String FlagBypass(String flag)
		{
			return "zone.flagbypass." + flag;
		}
	}
}
