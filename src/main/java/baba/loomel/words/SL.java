package baba.loomel.words;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The board: rows x cols square cells of letters. The player presses a cell and drags along one of
 * the eight straight lines; on release the listener gets the cell indices (row * cols + col) in
 * drag order. Found words stay marked in their colour.
 */
public class SL extends ViewGroup
{
	public interface OnWordHighlightedListener
	{
		void wordHighlighted(List<Integer> positions);
	}

	private static final int SELECTION_COLOR = 0xFFFFD54F;
	private static final int[] WORD_COLORS = { 0xFFA5D6A7, 0xFF90CAF9, 0xFFF48FB1, 0xFFCE93D8, 0xFF80DEEA, 0xFFFFCC80 };
	private final int rows = 10;
	private final int cols = 10;
	// the colour of the found word over each cell, 0 for none
	private final int[] marks = new int[rows * cols];
	private final List<Integer> selection = new ArrayList<Integer>();
	private int start;
	private int colorsGiven;
	private OnWordHighlightedListener listener;

	public SL(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnWordHighlightedListener(OnWordHighlightedListener listener)
	{
		this.listener = listener;
	}

	public int getNumColumns()
	{
		return cols;
	}

	public int getNumRows()
	{
		return rows;
	}

	public void populateBoard(char[][] board)
	{
		removeAllViews();
		for (char[] row : board)
		{
			for (char letter : row)
			{
				TextView cell = new TextView(getContext());
				cell.setText(String.valueOf(letter));
				cell.setGravity(Gravity.CENTER);
				cell.setTextColor(Color.BLACK);
				addView(cell);
			}
		}
		refresh();
	}

	/** Drops the marks of the last game. */
	public void clear()
	{
		Arrays.fill(marks, 0);
		colorsGiven = 0;
		refresh();
	}

	/** Marks the cells of a found word; a word without a colour gets the next one. */
	public void markFoundWord(Word word)
	{
		if (word.getColor() == 0)
			word.setColor(WORD_COLORS[colorsGiven++ % WORD_COLORS.length]);
		Direction dir = word.getDirection();
		int row = word.getY();
		int col = word.getX();
		for (int i = 0; i < word.getText().length(); i++)
		{
			marks[row * cols + col] = word.getColor();
			row += dir.isUp() ? -1 : dir.isDown() ? 1 : 0;
			col += dir.isLeft() ? -1 : dir.isRight() ? 1 : 0;
		}
		refresh();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
			return false;
		int row = Math.min(rows - 1, Math.max(0, (int) (event.getY() * rows / getHeight())));
		int col = Math.min(cols - 1, Math.max(0, (int) (event.getX() * cols / getWidth())));
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			start = row * cols + col;
			select(row, col);
			break;
		case MotionEvent.ACTION_MOVE:
			select(row, col);
			break;
		case MotionEvent.ACTION_UP:
			List<Integer> positions = new ArrayList<Integer>(selection);
			selection.clear();
			refresh();
			if (listener != null && !positions.isEmpty())
				listener.wordHighlighted(positions);
			break;
		case MotionEvent.ACTION_CANCEL:
			selection.clear();
			refresh();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Selects the cells from the pressed one to (row, col). Off the eight straight lines the last
	 * selection stays.
	 */
	private void select(int row, int col)
	{
		int dRow = row - start / cols;
		int dCol = col - start % cols;
		if (dRow != 0 && dCol != 0 && Math.abs(dRow) != Math.abs(dCol))
			return;
		int step = Integer.signum(dRow) * cols + Integer.signum(dCol);
		selection.clear();
		for (int i = 0; i <= Math.max(Math.abs(dRow), Math.abs(dCol)); i++)
			selection.add(start + i * step);
		refresh();
	}

	private void refresh()
	{
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setBackgroundColor(selection.contains(i) ? SELECTION_COLOR : marks[i] != 0 ? marks[i] : Color.WHITE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int side = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
			side = Math.min(side, MeasureSpec.getSize(heightMeasureSpec));
		int cell = side / Math.max(rows, cols);
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(cellSpec, cellSpec);
		setMeasuredDimension(cell * cols, cell * rows);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		int cell = getWidth() / cols;
		for (int i = 0; i < getChildCount(); i++)
		{
			int x = i % cols * cell;
			int y = i / cols * cell;
			getChildAt(i).layout(x, y, x + cell, y + cell);
		}
	}
}
