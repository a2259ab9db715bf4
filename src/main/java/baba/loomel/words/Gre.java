/*
 * Runs a word-search game: it fills a letter grid with words from the database, then checks each
 * line the player highlights against the words it placed. On a fresh start, selectWords runs on a
 * background thread, and then the UI thread runs clearBoard, randomizeWords and prepareBoard in
 * that order. After a configuration change the same state is rebuilt from the saved Bundle
 * instead. The board and lock arrays, together with the solution and foundWords sets, are shared
 * by the placement and checking code. clearBoard must run before each placement pass so that old
 * locks and words do not constrain the new layout.
 */
package baba.loomel.words;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;
import android.widget.RelativeLayout;

import baba.loomel.words.b.Settings;
import baba.loomel.words.b.WordDatabase;

import com.appbrain.AppBrain;
import com.cyremex.love.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public class Gre extends Activity implements SL.OnWordHighlightedListener
{
	/**
	 * A shuffled permutation of the cell indices 0 to rows*cols-1, where cell index = row*cols +
	 * col. It sets the order in which addWord tries start cells.
	 */
	private int[] randIndices;
	private int rows = 10;
	private int cols = 10;
	private char[][] board;
	/**
	 * True for every cell already written by a placed word; isEmbeddable only lets a later word
	 * cross a locked cell carrying the same letter.
	 */
	private boolean[][] lock;
	private String[] wordList;
	/**
	 * Word.hashCode returns 0 for every word, so membership here is decided by Word.equals alone.
	 * That equals also treats reversed words, and words contained in one another unless the
	 * setting allows them, as the same word.
	 */
	private Set<Word> solution = new HashSet<Word>();
	private final Direction[] directions = Direction.values();
	private SL grid;
	private Set<Word> foundWords = new HashSet<Word>();
	private WordListAdapter wordListAdapter;
	private GridView grd_word_list;
	private RelativeLayout word_list_label_group;
	private View congratView;
	private ProgressDialog dialog;
	// AdView Var
	private AdView adView;
	/**
	 * One listener shared by every sound player, so each MediaPlayer is released once its clip
	 * finishes.
	 */
	private final MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			mp.release();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		String langCode = Settings.getStringValue(this, getResources().getString(R.string.nice), null);
		
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
			actionBar.hide();

		// AppBrain
		AppBrain.initApp(this);

		if (langCode == null)
		{
			Configuration config = getResources().getConfiguration();
			Locale loc = config.locale;

			langCode = loc.getLanguage();

			boolean find = false;
			if(!find)
				langCode = "en";
			
			Settings.saveStringValue(this, getResources().getString(R.string.nice), langCode);
		}

		setContentView(R.layout.activity1);

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);

		new AlertDialog.Builder(this);
		word_list_label_group = findViewById(R.id.word_list_label_group);
		grd_word_list = findViewById(R.id.grd_word_list);
		congratView = findViewById(R.id.checkmark);
		grid = findViewById(R.id.game_board);

		// [START ad]
		AdView adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// [END ad]

		cols = grid.getNumColumns();
		rows = grid.getNumRows();

		// The arrays take the view's own dimensions, replacing the defaults of 10, so cell indices
		// from the view and from this class agree.
		board = new char[rows][cols];
		lock = new boolean[rows][cols];

		if (savedInstanceState != null)
		{
			// A Bundle without the "words" key is handled as a fresh start rather than a restore.
			Object s = savedInstanceState.get("words");
			if (s == null)
				savedInstanceState = null;
		}

		if (savedInstanceState != null)
		{
			wordList = savedInstanceState.getStringArray("words");

			// clearBoard empties solution and lock, and embedWord refills both, so the placed
			// words come back with their locks before foundWords is replaced.
			clearBoard();
			List<Word> placed = savedInstanceState.getParcelableArrayList("solution");
			for (Word placedWord : placed)
			{
				// Word.equals and Word.compareTo read settings through the context, and the
				// context is not parceled, so it must be set before the words go into sets or get
				// sorted.
				placedWord.setContext(this);
				embedWord(placedWord);
			}
			placed = savedInstanceState.getParcelableArrayList("found");
			for (Word foundWord : placed)
				foundWord.setContext(this);
			foundWords = new HashSet<Word>(placed);
			// the letters between the words come back as they were shown
			board = (char[][]) savedInstanceState.getSerializable("board");

			grd_word_list.setLayoutAnimation(null);
			grid.setOnWordHighlightedListener(this);

			prepareBoard();
			for (Word foundWord : foundWords)
				grid.markFoundWord(foundWord);

			grid.setVisibility(View.VISIBLE);
			if (word_list_label_group != null)
				word_list_label_group.setVisibility(View.VISIBLE);
			if (dialog != null)
				dialog.dismiss();
		} else
		{
			showDialog();
			Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					// The database read runs off the UI thread. Everything that touches views or
					// the board then runs back on the UI thread, after wordList is set.
					selectWords();
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							clearBoard();
							randomizeWords();
							grid.setOnWordHighlightedListener(Gre.this);
							prepareBoard();
							if (dialog != null)
								dialog.dismiss();
							if (word_list_label_group != null)
								word_list_label_group.setVisibility(View.VISIBLE);
							grid.setVisibility(View.VISIBLE);
							AlphaAnimation anim = new AlphaAnimation(0, 1f);
							anim.setDuration(500);
							grid.startAnimation(anim);
						}

					});
				}

			};

			new Thread(r).start();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this); // Google Analytics
	}

	@Override
	public void wordHighlighted(List<Integer> positions)
	{
		// check highlighted word against list of intended words
		int firstPos = positions.get(0);
		// Precondition: positions is non-empty, or get(0) throws. Each entry is a cell index: with
		// cols = 10, position 23 reads board[2][3].
		int lastPos = positions.get(positions.size() - 1);
		StringBuilder foundWord = new StringBuilder();
		StringBuilder foundWordReversed = new StringBuilder();
		for (Integer pos : positions)
		{
			int y = pos / cols;
			int x = pos % cols;
			char ch = board[y][x];
			foundWord.append(ch);
			foundWordReversed.insert(0, ch);
		}

		for (Word item : solution)
		{
			// A placed word counts as matched when its start cell is either end of the highlight
			// and its text equals the highlight read forwards or backwards, so a line dragged in
			// either direction is accepted.
			int itemPos = item.getY() * cols + item.getX();

			// if this is the word
			if (itemPos == firstPos || itemPos == lastPos)
			{
				Word found = item.getText().equals(foundWord.toString()) ? item : null;
				if (found == null)
					found = item.getText().equals(foundWordReversed.toString()) ? item : null;
				if (found != null)
				{
					// add returns false for a word already found; it is still re-marked, but the
					// sound plays only the first time.
					boolean isNewWord = foundWords.add(found);
					grid.markFoundWord(found);
					wordListAdapter.setWordFound(found);
					if (isNewWord)
					{
						// found new word
						// play new word sound
						MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.found);
						mPlayer.setOnCompletionListener(releasePlayer);
						mPlayer.start();
					}
					break;
				}
			}
		}

		// This is checked after every highlight. Because solution may hold fewer words than
		// wordList, completion is measured against solution.
		if (foundWords.size() == solution.size())
		{
			// Game Over sound
			MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.finished);
			mPlayer.setOnCompletionListener(releasePlayer);
			mPlayer.start();
			// End Game Over sound
			grid.setEnabled(false);
			grd_word_list.setEnabled(false);
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.gameview_game_is_over)).setMessage(getResources().getString(R.string.gameview_game_is_over)).setPositiveButton(getResources().getString(R.string.gameview_again), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The new game reuses the current wordList, reshuffled, without another
					// database read.
					startNewGame();
					AppBrain.getAds().maybeShowInterstitial(Gre.this);
				}
			}).show();
		}
	}

	private void startNewGame()
	{
		clearBoard();
		randomizeWords();
		prepareBoard();
		grid.setEnabled(true);
		grd_word_list.setEnabled(true);
	}

	private void selectWords()
	{
		// The setting holds a count as text, "2000" by default; a non-numeric value makes
		// Integer.parseInt throw.
		String nvalue = Settings.getStringValue(this, getResources().getString(R.string.grtt), "2000");
		WordDatabase wsd = new WordDatabase(this);
		wsd.open();
		wordList = wsd.getRandomWords(Integer.parseInt(nvalue));
		wsd.close();
	}

	private void showDialog()
	{
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.please_wait));
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		EasyTracker.getInstance(this).activityStop(this); // Google Analytics
	}

	private void prepareBoard()
	{
		grid.populateBoard(this.board);
		List<Word> sortedWords = new ArrayList<Word>(this.solution);
		Collections.sort(sortedWords);
		this.wordListAdapter = new WordListAdapter(this, sortedWords);
		this.wordListAdapter.setWordsFound(this.foundWords);
		this.grd_word_list.setAdapter(wordListAdapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("solution", new ArrayList<Word>(this.solution));
		outState.putParcelableArrayList("found", new ArrayList<Word>(this.foundWords));
		outState.putStringArray("words", this.wordList);
		outState.putSerializable("board", this.board);
	}

	private void randomizeWords()
	{
		this.randIndices = new int[rows * cols];
		Random rand = new Random(System.currentTimeMillis());
		// fill array with sequence
		for (int i = 0; i < randIndices.length; i++)
			randIndices[i] = i;

		// shuffle the array
		for (int i = randIndices.length - 1; i >= 1; i--)
		{
			// nextInt(i) returns 0 to i-1, so element i is always swapped with an earlier element.
			int idx = rand.nextInt(i);
			int z = randIndices[i];
			randIndices[i] = randIndices[idx];
			randIndices[idx] = z;
		}

		// shuffle the words
		for (int i = wordList.length - 1; i >= 1; i--)
		{
			int idx = rand.nextInt(i);
			String z = wordList[i];
			wordList[i] = wordList[idx];
			wordList[idx] = z;
		}
		// try every location for each word
		for (String word : wordList)
		{
			// A word that fits nowhere is dropped. A word equal under Word.equals to one already
			// placed collapses in the solution set. Either way, solution can end up smaller than
			// wordList.
			addWord(word);
		}
	}

	private void addWord(String word)
	{
		// A word longer than both sides fits in no direction, since the diagonals are limited by
		// the shorter side.
		if (word.length() > cols && word.length() > rows)
			return;

		Random rand = new Random();
		// shuffle the directions
		for (int i = directions.length - 1; i >= 1; i--)
		{
			// This shuffles the shared directions field in place, so its order carries over from
			// one call to the next.
			int idx = rand.nextInt(i);
			Direction z = directions[i];
			directions[i] = directions[idx];
			directions[idx] = z;
		}

		// Starting at -1 means any fitting spot, even one with 0 shared letters, is taken. The
		// strict > keeps the first best spot in the shuffled cell and direction order, so ties go
		// to a random one.
		Direction bestDirection = null;
		int bestRow = -1;
		int bestCol = -1;
		int bestMatchCount = -1;

		for (int pos : randIndices)
		{
			int row = pos / cols;
			int col = pos % cols;

			for (Direction dir : directions)
			{
				int matchCount = isEmbeddable(word, dir, row, col);
				if (matchCount > bestMatchCount)
				{
					bestMatchCount = matchCount;
					bestDirection = dir;
					bestRow = row;
					bestCol = col;
				}
			}
		}

		// embed the best position
		if (bestMatchCount >= 0)
		{
			// When no start cell and direction fits, bestMatchCount stays -1 and the word is
			// skipped.
			Word placedWord = new Word(word, bestRow, bestCol, bestDirection, Gre.this);
			embedWord(placedWord);
		}
	}

	private void embedWord(Word placedWord)
	{
		int y = placedWord.getY();
		int x = placedWord.getX();
		String word = placedWord.getText();
		Direction direction = placedWord.getDirection();
		int row = y;
		int col = x;
		// Precondition: isEmbeddable has already accepted this spot, so every step stays inside
		// the board. A diagonal direction moves both row and column.
		for (int i = 0; i < word.length(); i++)
		{
			char z = word.charAt(i);
			board[row][col] = z;
			lock[row][col] = true;
			if (direction.isUp())
				row--;
			else if (direction.isDown())
				row++;
			if (direction.isLeft())
				col--;
			else if (direction.isRight())
				col++;
		}
		solution.add(placedWord);
	}

	private int isEmbeddable(String word, Direction dir, int row, int col)
	{
		// getEmptySpace counts cells from the start to the edge, start included; a shorter run
		// cannot hold the word.
		if (getEmptySpace(dir, row, col) < word.length())
			return -1;

		int matchCount = 0;
		int curRow = row;
		int curCol = col;
		for (int i = 0; i < word.length(); i++)
		{
			char z = word.charAt(i);
			// if locked and not equal to board
			if (lock[curRow][curCol] && board[curRow][curCol] != z)
			{
				// A locked cell holding a different letter rules out this spot.
				return -1;
			}
			// Each locked cell with the same letter is a shared letter; addWord prefers spots with
			// more of them, which packs words together.
			if (lock[curRow][curCol])
				matchCount++;
			if (dir.isUp())
				curRow--;
			else if (dir.isDown())
				curRow++;
			if (dir.isLeft())
				curCol--;
			else if (dir.isRight())
				curCol++;
		}
		return matchCount;
	}

	private int getEmptySpace(Direction dir, int row, int col)
	{
		int result = 0;
		// With rows = cols = 10, row = 2 and col = 7, NORTH_EAST gives min(3, 3) = 3 cells. Any
		// direction not listed returns 0, so every non-empty word is rejected for it.
		switch (dir)
		{
		case EAST:
			result = cols - col;
			break;
		case NORTH:
			result = row + 1;
			break;
		case NORTH_EAST:
			result = Math.min(row + 1, cols - col);
			break;
		case NORTH_WEST:
			result = Math.min(row + 1, col + 1);
			break;
		case SOUTH:
			result = rows - row;
			break;
		case SOUTH_EAST:
			result = Math.min(rows - row, cols - col);
			break;
		case SOUTH_WEST:
			result = Math.min(rows - row, col + 1);
			break;
		case WEST:
			result = col + 1;
			break;
		default:
			break;
		}
		return result;
	}

	private void clearBoard()
	{
		foundWords.clear();
		solution.clear();
		grid.clear();

		for (int row = 0; row < lock.length; row++)
		{
			for (int col = 0; col < lock[row].length; col++)
			{
				lock[row][col] = false;
			}
		}

		// Every cell is pre-filled with one letter: the first letter of wordList[0] if there is a
		// list, otherwise 'A'. Cells no word covers keep it.
		char randChar = 'A';

		if (wordList != null && wordList.length > 0)
			randChar = wordList[0].charAt(0);

		for (int row = 0; row < board.length; row++)
		{
			for (int col = 0; col < board[row].length; col++)
			{
				board[row][col] = randChar;
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Runtime.getRuntime().gc();
	}
}
