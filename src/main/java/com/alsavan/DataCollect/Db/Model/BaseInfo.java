/*
 * Holds image and audio URL arrays with matching memo arrays, inherited by BaseTaskUploadForm; the
 * accessors pass array references through without copying.
 */
package com.alsavan.DataCollect.Db.Model;

public class BaseInfo {
	/**
	 * No length check ties each memo array to its URL array.
	 */
	private String[] imageUrls;
	private String[] imageMemos;
	
	private String[] audioUrls;
	private String[] audioMemos;
	
	public String[] getImageUrls() {
		return imageUrls;
	}
	public void setImageUrls(String[] imageUrls) {
		this.imageUrls = imageUrls;
	}
	public String[] getImageMemos() {
		return imageMemos;
	}
	public void setImageMemos(String[] imageMemos) {
		this.imageMemos = imageMemos;
	}
	public String[] getAudioUrls() {
		return audioUrls;
	}
	public void setAudioUrls(String[] audioUrls) {
		this.audioUrls = audioUrls;
	}
	public String[] getAudioMemos() {
		return audioMemos;
	}
	public void setAudioMemos(String[] audioMemos) {
		this.audioMemos = audioMemos;
	}
}
