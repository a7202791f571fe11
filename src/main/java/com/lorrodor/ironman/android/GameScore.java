/*
 * Plain bean for one leaderboard row: device id, device model name, avatar name, player name and
 * score. The rank offset is set on its own, because the five-argument constructor leaves it at 0.
 */
package com.lorrodor.ironman.android;

/**
 * 排行榜中的一行
 * 
 * @ClassName: GameScore
 */
public class GameScore {

	private String deviceId;
	private String deviceName;
	/** Avatar drawable name, rank_head0 to rank_head5. */
	private String pic;
	private String playerName;
	private int score;
	/** Row offset in the ranking, from 0. */
	private int rank;

	/**
	 * Leaves every string null and both score and rank at 0; the setters fill it in field by
	 * field.
	 */
	public GameScore() {
	}

	public GameScore(String deviceId, String deviceName, String pic, String playerName, int score) {
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.pic = pic;
		this.playerName = playerName;
		this.score = score;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
