/*
 * Receives each monitor report's source, key and string value from ControllerMonitorStub.
 */
package controller;

public interface MonitorCallback
{
	public void onMonitor(int source, int key, String value);
}
