package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class FontCache
{

	public static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();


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
