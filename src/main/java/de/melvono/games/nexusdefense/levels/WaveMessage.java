/*
 * Immutable pair of a message text and its wave number; no setters exist.
 */
package de.melvono.games.nexusdefense.levels;

public class WaveMessage {
	private String text = null;
	private int waveNumber = 0;

	public WaveMessage(String text, int waveNumber) {
		super();
		this.text = text;
		this.waveNumber = waveNumber;
	}

	public String getText() {
		return text;
	}

	public int getWaveNumber() {
		return waveNumber;
	}

}
