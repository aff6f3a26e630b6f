package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public class FontCache
{

	public static final i4<String, Typeface> cache = new i4<>();


	/**
	 * Returns the {@link Typeface} for the given asset font, loading and caching it on first use.
	 */
	public static Typeface loadTypeface( Context context, String name )
	{
		// Locking on the map makes the check and the put one step, so concurrent calls here cannot
		// both load one name.
		synchronized (cache)
		{
			Typeface typeface;
			if (!cache.containsKey(name))
			{
				typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", name));
				cache.put(name, typeface);
			}
			else
				typeface = cache.get(name);
			return typeface;
		}
	}

}
