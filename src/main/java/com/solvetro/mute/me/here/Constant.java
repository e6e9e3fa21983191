/*
 * Holds static state shared across screens: the map coordinates and the timer index.
 */
package com.solvetro.mute.me.here;

public class Constant {
	
	public static double mapLat = 0.0 ;
	public static double mapLong = 0.0 ;
	public static int index ;
}
