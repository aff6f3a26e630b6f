package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FontFamilyLoader
{


	/**
	 * Checks all items and returns the one whose weight and italic style fit the style mode best.
	 */
	public static <T> T findBestMatch( T[] fonts, int styleMode, StyleAccessor<T> access )
	{
		// Plain style aims at weight 400 and bold at 700; the italic bit is matched on its own.
		int             targetWeight  = (styleMode & Typeface.BOLD) == 0 ? 400 : 700;
		boolean         isItalic      = (styleMode & Typeface.ITALIC) != 0;
		T               bestMatch     = null;
		int             bestMatchPoint = Integer.MAX_VALUE;
		for(T entry : fonts)
		{
			// Weight distance counts double and an italic mismatch adds only 1, so slant only
			// breaks ties: weight 500 italic against a plain request scores 100*2+1 = 201.
			int matchPoint = Math.abs(access.getWeight(entry) - targetWeight)*2 + (access.isItalic(entry) == isItalic ? 0 : 1);
			// The strict comparison keeps the earliest of equally scored entries; an empty array
			// yields null.
			if(bestMatch == null || bestMatchPoint > matchPoint)
			{
				bestMatch = entry;
				bestMatchPoint = matchPoint;
			}
		}
		return bestMatch;
	}


	/**
	 * Picks the best matching font, opens its content stream and returns a Typeface from it.
	 */
	public Typeface createFromFontInfo( Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fileInfo, int styleMode )
	{
		// Returns null for an empty array before any stream is opened.
		if(fileInfo.length < 1)
			return null;
		FontsContractCompat.FontInfo bestFile = findBestFontInfo(fileInfo, styleMode);

		InputStream inputStream = null;
		try
		{
			inputStream = context.getContentResolver().openInputStream(bestFile.getUri());
			return createFromStream(context, inputStream);

		} catch (IOException e)
		{
			// The font could not be read.
			return null;
		} finally
		{
			// Runs on every path, also when opening threw and the stream is still null.
			TypefaceCompatUtil.closeQuietly(inputStream);
		}
	}



	/**
	 * Copies inputStream into a temporary {@link File} and returns a Typeface from it.
	 */
	public Typeface createFromStream( Context context, InputStream inputStream )
	{
		File file = TypefaceCompatUtil.getTempFile(context);
		if (file == null)
			return null;
		try
		{
			if(!TypefaceCompatUtil.copyToFile(file, inputStream))
			//copy streamed data into file
				return null;

			return Typeface.createFromFile(file.getPath());
		}
		catch (RuntimeException e)
		{
			// A corrupted font file falls through and null is returned.
		}finally
		{
			// The temporary file is removed on every path, also after the Typeface was built from
			// it.
			file.delete();
		}
		return null;
	}



	/**
	 * Copies the font resource into a temporary {@link File} and returns a Typeface from it.
	 */
	public Typeface createFromResources( Context context, Resources resources, int resId, String fileName, int styleMode )
	{
		File file = TypefaceCompatUtil.getTempFile(context);
		if (file == null)
			return null;
		try
		{
			if (!TypefaceCompatUtil.copyToFile(file, resources, resId))
				return null;
			return Typeface.createFromFile(file.getPath());
		}catch (RuntimeException e)
		{
			// A corrupted font file falls through and null is returned.
		} finally
		{
			file.delete();
		}
		return null;
	}


	/**
	 * Returns null when no best font is found, as with an empty font array.
	 */
	public Typeface createFromFamily( Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry family, Resources resources, int styleMode )
	{
		FontResourcesParserCompat.FontFileResourceEntry font = findBestFamilyFont(family, styleMode);
		if(font == null)
			return null;
		return TypefaceCompat.createFromResourcesFontFile(context, resources, font.getResourceId(), font.getFileName(), styleMode);
	}

	public final FontResourcesParserCompat.FontFileResourceEntry findBestFamilyFont( FontResourcesParserCompat.FontFamilyFilesResourceEntry family, int styleMode )
	{
		return findBestMatch(family.getEntries(), styleMode, new StyleAccessor<FontResourcesParserCompat.FontFileResourceEntry>()
		{
			@Override
			public int getWeight( FontResourcesParserCompat.FontFileResourceEntry entry )
			{
				return entry.getWeight();
			}

			@Override
			public boolean isItalic( FontResourcesParserCompat.FontFileResourceEntry entry )
			{
				return entry.isItalic();
			}
		});
	}

	public FontsContractCompat.FontInfo findBestFontInfo( FontsContractCompat.FontInfo[] fileInfo, int styleMode )
	{
		return findBestMatch(fileInfo, styleMode, new StyleAccessor<FontsContractCompat.FontInfo>()
		{
			@Override
			public int getWeight( FontsContractCompat.FontInfo fontInfo )
			{
				return fontInfo.getWeight();
			}

			@Override
			public boolean isItalic( FontsContractCompat.FontInfo fontInfo )
			{
				return fontInfo.isItalic();
			}
		});
	}

	public interface StyleAccessor<T>
	{
		int getWeight( T thing );

		boolean isItalic( T thingy );
	}
}
