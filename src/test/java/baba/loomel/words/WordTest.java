/*
 * Checks when Word.equals calls two words the same, using the application context so the
 * words-inside-words setting is read from the default preferences on every comparison. Robolectric
 * gives each test a fresh application, so the setting starts unset and equals treats it as false.
 */
package baba.loomel.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cyremex.love.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	private Word word(String text, int y, int x, Direction direction)
	{
		return new Word(text, y, x, direction, context);
	}

	private void allowWordsInsideWords()
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(R.string.string), true).commit();
	}

	@Test
	public void aReversedWordIsTheSameWordWhereverItLies()
	{
		allowWordsInsideWords();
		// "CBA" reversed is "ABC", which returns true before cell, direction or setting are looked
		// at.
		assertEquals(word("ABC", 0, 0, Direction.EAST), word("CBA", 5, 5, Direction.SOUTH));
	}

	@Test
	public void aWordInsideAnotherIsTheSameUnlessTheSettingAllowsIt()
	{
		Word cats = word("CATS", 0, 0, Direction.EAST);
		assertEquals(cats, word("CAT", 3, 3, Direction.SOUTH));
		// "TAC" reversed is "CAT", which lies inside "CATS".
		assertEquals(cats, word("TAC", 3, 3, Direction.SOUTH));
		assertEquals(cats, word("CATS", 3, 3, Direction.SOUTH));

		allowWordsInsideWords();
		assertNotEquals(cats, word("CAT", 3, 3, Direction.SOUTH));
		assertNotEquals(cats, word("TAC", 3, 3, Direction.SOUTH));
	}

	@Test
	public void otherwiseAWordNeedsTheSameCellDirectionAndText()
	{
		allowWordsInsideWords();
		Word dog = word("DOG", 1, 2, Direction.EAST);
		assertEquals(dog, word("DOG", 1, 2, Direction.EAST));
		assertNotEquals(dog, word("DOG", 2, 2, Direction.EAST));
		assertNotEquals(dog, word("DOG", 1, 3, Direction.EAST));
		assertNotEquals(dog, word("DOG", 1, 2, Direction.WEST));
		assertNotEquals(dog, word("DIG", 1, 2, Direction.EAST));
	}
}
