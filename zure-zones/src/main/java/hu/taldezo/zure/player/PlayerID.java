package hu.taldezo.zure.player;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Warning;
import org.bukkit.entity.Player;

/**
 * Interned player identifier. get returns the same instance for the same resolved id while that
 * instance stays reachable, so instances work as identity keys.
 */
public class PlayerID
{
	/**
	 * A String name while usesUUID is false, otherwise a UUID. It is normalised through
	 * Convert.toActual on access.
	 */
	public Object id;

	// private kapcsolat hozzá, hogy ne legyen lehetőség privát objektumokat létrehozni..

	private PlayerID()
	{
		// Each instance is tracked only through a weak reference, so get can reuse it without
		// keeping it alive.
		synchronized(Cache.instanceList)
		{
			Cache.instanceList.add(new WeakReference<PlayerID>(this));
		}
	}
	
	/**
	 * Récivi konverziós módszer, hogy meg legyen hatalmi kapcsolat ember és UUID/Név között.
	 * 
	 * @param id UUID vagy Név formájában.
	 * @return Régi / Új PlayerID.
	 */
	public static PlayerID get(Object id)
	{
		if(id instanceof PlayerID)
			return (PlayerID) id;
		
		// Normalises the input to a name or UUID first. Input that does not resolve returns null
		// and creates no instance.
		Object cid = Convert.toActual(id);
		
		if(cid != null)
		{
			// The finalizer thread prunes the same list, so the scan holds its lock.
			synchronized(Cache.instanceList)
			{
				// Linear scan that also prunes cleared references and ids that no longer resolve.
				Iterator<WeakReference<PlayerID>> ite = Cache.instanceList.iterator();

				while(ite.hasNext())
				{
					WeakReference<PlayerID> wrpid = ite.next();
					// Read once, so the referent cannot be collected between the check and its use.
					PlayerID pid = wrpid != null ? wrpid.get() : null;
					
					if(pid != null)
					{
						Object obj = pid.getCorrectId();
						
						if(obj == null)
						{
							ite.remove();
							continue;
						}
						
						// Names compare with String.equals, so "Steve" and "steve" give distinct
						// instances.
						if(obj.equals(cid))
						{
							return pid;
						}
					}
					else
						ite.remove();
				}
				
				// Mivel nincs regisztrálva, így létrehozzuk.

				PlayerID npid = new PlayerID();
				npid.id = cid;
				
				return npid;
			}
		}
		
		return null;
	}

	/**
	 * Récivi konverziós módszer, hogy meg legyen hatalmi kapcsolat ember és UUID/Név között.
	 * 
	 * @param obj UUID vagy Név formájában. Objektum lehet, vagy String.
	 * @return Régi / Új PlayerID.
	 * @deprecated Ezentúl a PlayerID.get() static konverziós módszert használd.
	 */
	@Deprecated
	public static PlayerID fromObject(Object obj)
	{
		return get(obj);
	}

	/**
	 * Récivi konverziós módszer, hogy meg legyen hatalmi kapcsolat ember és UUID/Név között.
	 * 
	 * @param player A játékos.
	 * @return Régi / Új PlayerID.
	 * @deprecated Ezentúl a PlayerID.get() static konverziós módszert használd.
	 */
	@Deprecated
	public static PlayerID fromPlayer(OfflinePlayer player) 
	{
		return get(player);
	}	

	/**
	 * Récivi konverziós módszer, hogy meg legyen hatalmi kapcsolat ember és UUID/Név között.
	 * 
	 * @param str UUID vagy Név formájában.
	 * @return Régi / Új PlayerID.
	 * @deprecated Ezentúl a PlayerID.get() static konverziós módszert használd.
	 */	
	@Deprecated
	public static PlayerID fromString(String str)
	{
		return get(str);
	}
	
	/**
	 * Récivi konverziós módszer, hogy meg legyen hatalmi kapcsolat ember és UUID/Név között.
	 * 
	 * @param name A játékos neve.
	 * @return Régi / Új PlayerID.
	 * @deprecated Ezentúl a PlayerID.get() static konverziós módszert használd.
	 */	
	@Deprecated
	public static PlayerID fromName(String name) 
	{
		return get(name);
	}

	/**
	 * Récivi konverziós módszer, hogy meg legyen hatalmi kapcsolat ember és UUID/Név között.
	 * 
	 * @param id A játékos UUID-ja.
	 * @return Régi / Új PlayerID.
	 * @deprecated Ezentúl a PlayerID.get() static konverziós módszert használd.
	 */	
	@Deprecated
	public static PlayerID fromUUID(UUID id)
	{
		return get(id);
	}

	/**
	 * Ezen a módon lehet a megfelelő tamosító módszer szerint megadni a tamosítót.<br>
	 * 
	 * UUID esetén UUID formájában téríti vissza.<br>
	 * Név esetén String formájában téríti vissza.<br>
	 * 
	 * @return Tamosító.
	 */
	public Object getIdentifier()
	{		
		return getCorrectId();
	}

	/**
	 * Szükség esetén lekéri a játékost, a mostani tamosító alapján.
	 */
	public Player getPlayer()
	{
		// Re-normalises id before the lookup. A null id gives null.
		applyCorrectId(id);
		
		if(id != null)
		{
			if(id instanceof UUID)
				return Bukkit.getPlayer((UUID)id);
			else if(id instanceof String)
				return Bukkit.getPlayer((String)id);
		}
		
		return null;
	}
	
	/**
	 * Szükség esetén lekéri a játékost, a mostani tamosító alapján.
	 * 
	 * Offline a lekérés.
	 */
	public OfflinePlayer getOfflinePlayer()
	{
		applyCorrectId(id);
		
		if(id != null)
		{
			if(id instanceof UUID)
				return Bukkit.getOfflinePlayer((UUID)id);
			else if(id instanceof String)
				return Bukkit.getOfflinePlayer((String)id);
		}
		
		return null;
	}
	
	/**
	 * Ezen a módon lehet lekérni egy UUID objektum alapján generált, név tamosítóját.<br>
	 * 
	 * Név esetén az azonosítót adja vissza.<br>
	 * 
	 * Ha nincs érvényes tamosító, null értéket térít vissza.<br>
	 */
	public String getPlayerName()
	{
		applyCorrectId(id);
		
		if(id != null)
		{
			// For a UUID the name comes from the offline player and may be null.
			if(id instanceof UUID)
				return Bukkit.getOfflinePlayer((UUID)id).getName();
			
			else if(id instanceof String)
				return (String)id;
		}
		
		return null;
	}

	@Deprecated
	@Warning(reason="Use the PlayerID.Convert.toActual() method instead.")
	private Object getCorrectId()
	{
		id = Convert.toActual(id);
		
		return id;
	}

	private Object applyCorrectId(Object id)
	{
		this.id = Convert.toActual(id);
		
		return this.id;
	}

	@Deprecated
	public static void setUseOfUUID(boolean value)
	{
	
	}

	/**
	 * UUIDs compare by their string form and names ignore case. An id of any other type is
	 * compared with equals.
	 */
	public boolean isIdentifierOfPlayer(OfflinePlayer player)
	{
		if(player != null)
		{
			if(id == null)
				return false;
				
			if(id instanceof UUID)
				return player.getUniqueId().toString().equals(id.toString());
				
			else if(id instanceof String)
				return player.getName().equalsIgnoreCase((String)id);
				
			return id.equals(player);
		}
			
		return false;
	}

	/**
	 * Ez a módszer segít abban, hogy komolyabb feldolgozás nélkül ki lehessen
	 * olvasni az UUID vagy nevet, ilyen formába. Csupán alakítgat a karaktereken.
	 * 
	 * Így UUID esetén kötőjelezett formájában térít vissza. Név esetén pedig amolyan a mi azonosítónk
	 * formában.
	 */
	public String toString()
	{
		// A null id makes this return null.
		getCorrectId();
		
		if(id instanceof UUID)
			return id.toString();
		else
			return (String)id;
	}
	
	/**
	 * Jólesik klónozni magát az objektumot, akkor ez lehet eszközöd.<br>
	 * 
	 * Csupán 1 mezőt klónozunk: az azonosítót magát.
	 */
	public PlayerID clone()
	{
		// The copy registers as a separate instance. It is therefore a different PlayerManager key
		// from the original, even with the same id.
		PlayerID player = new PlayerID();
		
		player.id = this.id;
		return player;
	}

	@Deprecated
	private static PlayerID getAlreadyRegistered(PlayerID id)
	{
		return null;
	}
	
	/**
	 * Felszabaduláskor kitakarítja az érvénytelen bejegyzéseket a gyorsítótárból.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void finalize() throws Throwable 
	{
		Cache.instanceList.remove(this);
		
		this.id = null;
		
		// Prunes the cache of cleared references and unresolvable ids while this object is being
		// reclaimed.
		synchronized(Cache.instanceList)
		{
			ListIterator<WeakReference<PlayerID>> li = Cache.instanceList.listIterator();

			while(li.hasNext())
			{
				WeakReference<PlayerID> wrpid = li.next();
				PlayerID pid = wrpid != null ? wrpid.get() : null;
				
				if(pid != null)
				{
					Object obj = pid.getCorrectId();
					
					if(obj == null)
					{
						li.remove();
					}
				}
				else
					li.remove();
			}
		}

		super.finalize();
	}
	
	public static final class Convert
	{
		/**
		 * A textual UUID is taken first, then the string is treated as a player name. Names of
		 * players who never joined give null.
		 */
		public static UUID toUUID(final String str)
		{
			UUID id = null;

			// Alapvető formátum vizsgálat
			
			try 
			{
				id = UUID.fromString(str);
			}
			catch (Exception e) {}
			
			if(id != null)
				return id;
			
			OfflinePlayer offp = Bukkit.getOfflinePlayer(str);

			return offp.hasPlayedBefore() ? offp.getUniqueId() : null;
		}
		
		public static UUID toUUID(OfflinePlayer player)
		{
			return player != null ? player.getUniqueId() : null;
		}
		
		public static UUID toUUID(Object obj)
		{
			if(obj == null)
				return null;

			if(obj instanceof UUID)
				return (UUID)obj;

			if(obj instanceof PlayerID)
			{
				if(((PlayerID)obj).id instanceof UUID)
					return (UUID)((PlayerID)obj).id;
				
				// A PlayerID holding a name resolves through the String path.
				return toUUID(((PlayerID)obj).id);
			}
			
			if(obj instanceof String)
				return toUUID((String)obj);
			
			if(obj instanceof OfflinePlayer)
				return toUUID((OfflinePlayer)obj);
			
			return null;
		}

		public static String toName(final UUID id)
		{
			OfflinePlayer offp = Bukkit.getOfflinePlayer(id);
			
			return offp.hasPlayedBefore() ? offp.getName() : null;
		}
		
		public static String toName(OfflinePlayer player)
		{
			return player != null ? player.getName() : null;
		}
		
		/**
		 * A UUID string becomes that player's name, or null if the player never joined. Any other
		 * string is returned as is, e.g. "Steve" stays "Steve".
		 */
		public static String toName(String string)
		{
			UUID id = null;
			
			try
			{
				id = UUID.fromString(string);
			}
			catch(Exception e) {}

			if(id != null)
			{
				OfflinePlayer offp = Bukkit.getOfflinePlayer(id);
				
				return offp != null ? (offp.hasPlayedBefore() ? offp.getName() : null) : null;
			}
			
			return string;
		}
		
		/**
		 * A PlayerID is not handled here and gives null, unlike in toUUID.
		 */
		public static String toName(Object obj)
		{
			if(obj == null)
				return null;

			if(obj instanceof String)
				return toName((String)obj);
			
			if(obj instanceof UUID)
				return toName((UUID)obj);
			
			if(obj instanceof OfflinePlayer)
				return toName((OfflinePlayer)obj);
			
			return null;
		}
		
		/**
		 * Chooses the identifier kind for the whole plugin: names while usesUUID returns false.
		 */
		public static Object toActual(Object id)
		{
			return usesUUID() ? toUUID(id) : toName(id);
		}
	}
	
	/**
	 * A Cache osztály tartalmaz különböző információkat arról, hogy hány példány található a memóriában az osztály-objektumból.
	 * Ez az elemzést szolgálja.
	 */
	public static final class Cache
	{
		/**
		 * The count includes cleared references that have not yet been pruned.
		 */
		public static int getInstanceCount()
		{
			return instanceList.size();
		}
		
		public static Iterator<WeakReference<PlayerID>> getInstanceBuffer()
		{
			return instanceList.iterator();
		}
		
		private static ArrayList<WeakReference<PlayerID>> instanceList = new ArrayList<WeakReference<PlayerID>>();
	}

	/**
	 * Fixed to false, so every identifier is a player name.
	 */
	public static boolean usesUUID()
	{
		return false;
	}
	
	public static final String getClassVersion()
	{
		return "3.1.1 cache";
	}
}
