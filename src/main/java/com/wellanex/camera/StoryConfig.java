/*
 * Holds one story's capture settings: title, duration, spacing, flash mode and camera facing, plus
 * a position that callers change through its setter.
 */
package com.wellanex.camera;

public final class StoryConfig {

	/**
	 * Stays 0 with the no-argument constructor and becomes 999 with the full one, so it shows
	 * which constructor built the object.
	 */
	int version = 0;
	private int position;
	private String title;
	private int count;
	private int duration;
	private int spacing;
	private String flashMode;
	private String cameraFacing;
	
	/**
	 * Constructors
	 */
	public StoryConfig() {
		position = 0;
		this.title = "MyCollegeLife";
		this.count = 0;
		this.duration = 0;
		this.spacing = 0;
		this.flashMode="off";
		this.cameraFacing="back";
	}

	/**
	 * count starts at 0 here too, and no method in this class changes it.
	 */
	public StoryConfig(String title, int duration, int spacing,String flashMode,String cameraFacing) {
		version = 999;
		position = 0;
		this.title = title;
		this.count = 0;
		this.duration = duration;
		this.spacing = spacing;
		this.flashMode=flashMode;
		this.cameraFacing = cameraFacing;
	}
	

	/**
	 * Getters and Setters
	 */
	
	public final String getFlashMode() {
		return flashMode;
	}

	public final String getCameraFacing() {
		return cameraFacing;
	}

	public final int getPosition() {
		return position;
	}
	public final void setPosition(int position) {
		this.position = position;
	}
	
	public final String getTitle() {
		return title;
	}

	public final int getDuration() {
		return duration;
	}
	public final void setDuration(int duration) {
		this.duration = duration;
	}
	public final int getSpacing() {
		return spacing;
	}
	public final void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	
}
