/*
 * Shows each word's text in a list row and highlights the words recorded as found. The found set
 * only grows in this class, and each change calls notifyDataSetChanged so the list rebuilds its
 * rows through getView.
 */
package baba.loomel.words;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The word list: the text of each word in the given order. Found words are struck through on their
 * colour.
 */
public class WordListAdapter extends ArrayAdapter<Word>
{
	private final Set<Word> found = new HashSet<Word>();

	public WordListAdapter(Context context, List<Word> words)
	{
		super(context, android.R.layout.simple_list_item_1, words);
	}

	public void setWordsFound(Set<Word> words)
	{
		found.addAll(words);
		notifyDataSetChanged();
	}

	public void setWordFound(Word word)
	{
		found.add(word);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView view = (TextView) super.getView(position, convertView, parent);
		Word word = getItem(position);
		// The lookup ends in Word.equals, so a word whose text is the reverse of a found word also
		// counts as found.
		boolean isFound = found.contains(word);
		view.setText(word.getText());
		// The strike flag is cleared first because a recycled row may still carry it from a found
		// word.
		int flags = view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
		view.setPaintFlags(isFound ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags);
		view.setBackgroundColor(isFound ? word.getColor() : Color.TRANSPARENT);
		return view;
	}
}
