/*
 * Holds a public, mutable static string that getApsInfo returns; it is null until assigned.
 */
package utils.common;

public class ApsTool {
	public static String APS_INFO = null;
	public static String getApsInfo()
	{
		return APS_INFO;
	}
}
