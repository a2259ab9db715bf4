/*
 * Drives the Gre activity under Robolectric: each test stores settings, builds the activity, waits
 * for the board and plays with synthetic touch events, then checks board cells, list rows, sounds
 * and dialogs. The media player hooks set in setUp feed soundsPlayed and players. startGame must
 * run before waitForBoard, which reads the controller it sets, and cell and touch assume SL's 10
 * by 10 board.
 */
package baba.loomel.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import baba.loomel.words.b.WordDatabase;

import com.cyremex.love.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GreTest
{
	private int soundsPlayed;
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private ActivityController<Gre> controller;

	@Before
	public void setUp()
	{
		// the host plays any sound it is given
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			soundsPlayed++;
			return new ShadowMediaPlayer.MediaInfo();
		});
		// Keeping every shadow lets the game-over test check that each player was released.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	private Gre startGame(String wordCount) throws InterruptedException
	{
		// commit writes synchronously, so the word count is stored before the activity reads it
		// during setup.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(RuntimeEnvironment.getApplication().getString(R.string.grtt), wordCount).commit();
		controller = Robolectric.buildActivity(Gre.class).setup();
		return waitForBoard();
	}

	private Gre waitForBoard() throws InterruptedException
	{
		Gre gre = controller.get();
		// Polls up to 500 rounds of 20 ms, about ten seconds of real time, running the main looper
		// each round so results posted back to it can land; the last idle flushes what arrived in
		// the final round.
		for (int i = 0; i < 500 && board(gre).getVisibility() != View.VISIBLE; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return gre;
	}

	private static SL board(Gre gre)
	{
		return gre.findViewById(R.id.game_board);
	}

	private static GridView list(Gre gre)
	{
		return gre.findViewById(R.id.grd_word_list);
	}

	private static List<Word> words(Gre gre)
	{
		List<Word> words = new ArrayList<Word>();
		for (int i = 0; i < list(gre).getAdapter().getCount(); i++)
			words.add((Word) list(gre).getAdapter().getItem(i));
		return words;
	}

	private static String letters(Gre gre)
	{
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < board(gre).getChildCount(); i++)
			letters.append(((TextView) board(gre).getChildAt(i)).getText());
		return letters.toString();
	}

	private static int cell(Word word, int i)
	{
		Direction dir = word.getDirection();
		int row = word.getY() + i * (dir.isUp() ? -1 : dir.isDown() ? 1 : 0);
		int col = word.getX() + i * (dir.isLeft() ? -1 : dir.isRight() ? 1 : 0);
		// Example: a SOUTH_WEST word starting at y 2, x 3 puts letter 2 at row 4, column 1, which
		// is index 41.
		return row * 10 + col;
	}

	private static int mark(Gre gre, int cell)
	{
		// SL colours cells with setBackgroundColor, so the background is a ColorDrawable holding
		// the mark.
		return ((ColorDrawable) board(gre).getChildAt(cell).getBackground()).getColor();
	}

	private static boolean struckThrough(Gre gre, Word word)
	{
		GridView list = list(gre);
		int position = words(gre).indexOf(word);
		// A fresh row with nothing to recycle shows exactly what getView sets for that word.
		TextView view = (TextView) list.getAdapter().getView(position, null, list);
		return (view.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}

	private static void touch(SL board, int action, int cell)
	{
		float size = board.getWidth() / 10f;
		// Touches the middle of the cell: on a 500 px board a cell is 50 px, so cell 37 is hit at
		// x 375, y 175, which SL maps back to row 3, column 7.
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (cell % 10 + .5f) * size, (cell / 10 + .5f) * size, 0));
	}

	private static void drag(Gre gre, int from, int to)
	{
		touch(board(gre), MotionEvent.ACTION_DOWN, from);
		// One move is enough because SL fills in every cell between the pressed cell and the
		// current one.
		touch(board(gre), MotionEvent.ACTION_MOVE, to);
		touch(board(gre), MotionEvent.ACTION_UP, to);
	}

	private static void dragWord(Gre gre, Word word, boolean backward)
	{
		int first = cell(word, 0);
		int last = cell(word, word.getText().length() - 1);
		// A backward drag starts at the last letter, so the selection reaches the listener in
		// reverse order.
		drag(gre, backward ? last : first, backward ? first : last);
	}

	@Test
	public void startShowsEveryPlacedWordOnTheBoardAndTheSortedList() throws Exception
	{
		Gre gre = startGame("6");

		// The language setting holds en after start although the test stored none.
		assertEquals("en", PreferenceManager.getDefaultSharedPreferences(gre).getString(gre.getString(R.string.nice), null));
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(gre.getString(R.string.please_wait), shadowOf(wait).getMessage().toString());
		assertFalse(wait.isShowing());
		assertEquals(View.VISIBLE, gre.findViewById(R.id.word_list_label_group).getVisibility());

		List<Word> words = words(gre);
		// Six words were asked for, but as few as one may end up in the list.
		assertTrue(words.size() >= 1 && words.size() <= 6);
		assertEquals(words.size(), list(gre).getChildCount());
		String letters = letters(gre);
		for (int w = 0; w < words.size(); w++)
		{
			Word word = words.get(w);
			for (int i = 0; i < word.getText().length(); i++)
				assertEquals(word.getText().charAt(i), letters.charAt(cell(word, i)));
			if (w > 0)
				assertTrue(words.get(w - 1).getText().compareTo(word.getText()) < 0);
		}
	}

	@Test
	public void draggingAListedWordEitherWayMarksItFound() throws Exception
	{
		Gre gre = startGame("6");
		List<Word> words = words(gre);
		assertTrue(words.size() >= 2);
		String before = letters(gre);

		// a single letter is no listed word
		drag(gre, cell(words.get(0), 1), cell(words.get(0), 1));
		assertEquals(0, soundsPlayed);
		assertFalse(struckThrough(gre, words.get(0)));
		assertEquals(Color.WHITE, mark(gre, cell(words.get(0), 1)));

		dragWord(gre, words.get(0), false);
		dragWord(gre, words.get(1), true);
		for (Word word : words.subList(0, 2))
		{
			assertTrue(struckThrough(gre, word));
			for (int i = 0; i < word.getText().length(); i++)
				assertNotEquals(Color.WHITE, mark(gre, cell(word, i)));
		}
		assertEquals(2, soundsPlayed);
		// the sound plays only the first time a word is found
		dragWord(gre, words.get(0), false);
		assertEquals(2, soundsPlayed);
		assertEquals(before, letters(gre));
	}

	@Test
	public void findingTheLastWordEndsTheGameAndAgainStartsANewOne() throws Exception
	{
		Gre gre = startGame("4");
		List<Word> words = words(gre);
		for (Word word : words)
		{
			assertTrue(board(gre).isEnabled());
			dragWord(gre, word, false);
		}
		// One more sound than words, played when the last word ends the game.
		assertEquals(words.size() + 1, soundsPlayed);
		assertFalse(board(gre).isEnabled());
		assertFalse(list(gre).isEnabled());
		AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(over.isShowing());
		assertEquals(gre.getString(R.string.gameview_game_is_over), shadowOf(over).getTitle().toString());
		// each sound is released once it has played
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (ShadowMediaPlayer player : players)
			assertEquals(ShadowMediaPlayer.State.END, player.getState());

		over.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(board(gre).isEnabled());
		assertTrue(list(gre).isEnabled());
		List<String> again = new ArrayList<String>();
		for (Word word : words(gre))
		{
			again.add(word.getText());
			assertFalse(struckThrough(gre, word));
		}
		List<String> first = new ArrayList<String>();
		for (Word word : words)
			first.add(word.getText());
		// After the positive button the same texts come back in the same order, none struck
		// through, and all 100 cells are white again.
		assertEquals(first, again);
		for (int i = 0; i < 100; i++)
			assertEquals(Color.WHITE, mark(gre, i));
	}

	@Test
	public void recreatingKeepsTheBoardTheListAndTheWordsFound() throws Exception
	{
		Gre gre = startGame("6");
		Word found = words(gre).get(0);
		dragWord(gre, found, false);
		String letters = letters(gre);
		List<Word> words = words(gre);

		controller.recreate();
		gre = waitForBoard();
		assertEquals(letters, letters(gre));
		assertEquals(words, words(gre));
		assertTrue(struckThrough(gre, found));
		for (int i = 0; i < found.getText().length(); i++)
			assertEquals(found.getColor(), mark(gre, cell(found, i)));

		// after the process is gone, the state comes back from a parcel
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		// Reading the bundle back from position 0 runs Word.writeToParcel and the Word(Parcel)
		// constructor on the saved words.
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		state = Bundle.CREATOR.createFromParcel(parcel);
		// Without this class loader the bundle could not find Word.CREATOR when it unpacks the
		// words.
		state.setClassLoader(Word.class.getClassLoader());
		controller = Robolectric.buildActivity(Gre.class).setup(state);
		gre = waitForBoard();
		assertEquals(letters, letters(gre));
		assertEquals(words, words(gre));
		assertTrue(struckThrough(gre, found));
	}

	@Test
	public void wordsComeFromTheTableOfTheSelectedLanguage() throws Exception
	{
		WordDatabase dictionary = new WordDatabase(RuntimeEnvironment.getApplication());
		// The table is named after the language code because WordDatabase.open uses the stored
		// language as the table it queries.
		dictionary.getWritableDatabase().execSQL("CREATE TABLE fr (word TEXT)");
		dictionary.getWritableDatabase().execSQL("INSERT INTO fr VALUES ('BONJOUR')");
		dictionary.close();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(RuntimeEnvironment.getApplication().getString(R.string.nice), "fr").commit();
		Gre gre = startGame("6");
		// The table holds a single row, so the random query can return only BONJOUR.
		assertEquals(1, words(gre).size());
		assertEquals("BONJOUR", words(gre).get(0).getText());
	}
}
