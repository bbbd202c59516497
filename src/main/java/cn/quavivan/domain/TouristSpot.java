/*
 * MusicService saves the file at audioUrl under the name that follows its last slash.
 */
package cn.quavivan.domain;

/**
 * A spot on a tourist line, with its audio guide.
 */
public class TouristSpot {

	String id;
	String name;
	String lineId;
	String audioUrl;

	public String getAudioUrl() {
		return audioUrl;
	}
}
