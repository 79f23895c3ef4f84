/*
 * Unchecked exception for tile map data in an invalid format, with an optional message.
 */
package de.melvono.games.nexusdefense.tilemap;

/**
 * Signals an invalid tile map format.
 *
 */
public class TileMapFormatException extends RuntimeException
{
	private static final long serialVersionUID = 5248313321970509911L;

	public TileMapFormatException()
    {
        super();
    }

    public TileMapFormatException(String s)
    {
        super(s);
    }
}
