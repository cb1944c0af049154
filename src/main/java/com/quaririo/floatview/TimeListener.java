/*
 * Receives timer display events: a hide request and formatted time strings.
 */
package com.quaririo.floatview;

public interface TimeListener {
	public void hide();
	public void updateTime(String time);
}
