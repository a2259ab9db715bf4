package baba.loomel.words;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import baba.loomel.words.b.Settings;

import com.cyremex.love.R;

import java.text.Collator;
import java.util.Locale;

/**
 * A placed word: its text, start cell (y is the row, x the column), direction and display color.
 * It can be parceled and sorted by language.
 */
public class Word implements Parcelable, Comparable<Word>
{
	private Context context;
	
	public Word(String t, int y, int x, Direction d, Context c)
	{
		this.text = t;
		this.y = y;
		this.x = x;
		this.direction = d;
		this.context = c;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them, so both must change together.
	 * The context is not parceled; set it with setContext before the word is compared.
	 */
	public Word(Parcel parcel)
	{
		this.text = parcel.readString();
		this.y = parcel.readInt();
		this.x = parcel.readInt();
		this.direction = Direction.valueOf(parcel.readString());
		this.color = parcel.readInt();
	}

	public static final Creator<Word> CREATOR = new Creator<Word>()
	{
		@Override
		public Word createFromParcel(final Parcel parcel)
		{
			return new Word(parcel);
		}

		@Override
		public Word[] newArray(final int size)
		{
			return new Word[size];
		}
	};

	/**
	 * Sorts words alphabetically with the collator for the language stored in the preferences. If
	 * that lookup throws, it uses English.
	 */
	@Override
	public int compareTo(Word another)
	{
		Locale loc = null;
		try {
			// sort by the language stored in the preferences
			loc = new Locale(Settings.getStringValue(context, context.getResources().getString(R.string.nice), "en"));
		} catch (Exception e1) {
			loc = Locale.ENGLISH;
		}
		Collator collator = Collator.getInstance(loc);
		String t1 = this.text.toLowerCase(loc);
		String t2 = another.getText().toLowerCase(loc);
		return collator.compare(t1, t2);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.text);
		dest.writeInt(this.y);
		dest.writeInt(this.x);
		dest.writeString(this.direction.name());
		dest.writeInt(this.color);
	}

	private String text;
	private int y;
	private int x;
	private Direction direction;
	private int color;

	public void setContext(Context c)
	{
		this.context = c;
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public String getText()
	{
		return text;
	}

	public int getY()
	{
		return y;
	}

	public int getX()
	{
		return x;
	}

	public Direction getDirection()
	{
		return direction;
	}

	/**
	 * The hash is constant because equals treats mirrored and contained words as equal even though
	 * their hashes would differ. HashSet therefore falls back to equals for every element.
	 */
	@Override
	public int hashCode()
	{
		return 0;
	}

	/**
	 * Two words are equal if one is the other reversed ("ABC", "CBA"). Unless the setting allows
	 * it, they are also equal if one contains the other or its reverse. Otherwise they need the
	 * same start cell, direction and text.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result;
		if (this == obj)
			result = true;
		else if (obj == null)
			result = false;
		else if (getClass() != obj.getClass())
			result = false;
		else
		{
			Word other = (Word) obj;

			// a word equal to the reverse of the other one counts as the same word
			String otherTextReversed = new StringBuilder(other.text).reverse().toString();
			if (this.text.equals(otherTextReversed)) {
				return true;
			}

			// unless the setting allows it, words contained in one another count as equal, so only one of them is kept
			boolean wordsInsideWordsAllowed = Settings.getBooleanValue(context, context.getResources().getString(R.string.string), false);
			if (!wordsInsideWordsAllowed)
			{
				// For example "CAT" matches "CATS", and "TAC" matches "CATS" through its reverse
				// "STAC".
				if (this.text.indexOf(other.text) > -1 || other.text.indexOf(this.text) > -1 || this.text.indexOf(otherTextReversed) > -1 || other.text.indexOf(new StringBuilder(this.text).reverse().toString()) > -1)
				{
					return true;
				}
			}

			if (x != other.x)
			{
				result = false;
			} else if (direction != other.direction)
			{
				result = false;
			} else if (y != other.y)
			{
				result = false;
			} else if (text == null)
			{
				if (other.text != null)
				{
					result = false;
				} else
				{
					result = true;
				}
			} else if (!text.equals(other.text))
			{
				result = false;
			} else
			{
				result = true;
			}
		}
		return result;
	}
}
