package baba.loomel.words;

/**
 * The eight directions a word can run on the board. Up is toward row 0, left toward column 0.
 */
public enum Direction
{
	NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST;

	public boolean isUp()
	{
		return name().startsWith("NORTH");
	}

	public boolean isDown()
	{
		return name().startsWith("SOUTH");
	}

	public boolean isLeft()
	{
		return name().endsWith("WEST");
	}

	public boolean isRight()
	{
		return name().endsWith("EAST");
	}
}
