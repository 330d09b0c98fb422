/*
 * Contract for a polling drive watcher: start, stop and retime polling, choose the drives to
 * watch, and register change listeners.
 */
package com.jalvator.autocopy;

import java.util.List;

public interface DriveDetector 
{
    
    public void start();
    public void stop();
    public void setTime(int time);
    public List<String> getCurrentlyAvailableDrives();
    public void setMonitoredDrives (List<String> driveList);
    public void addDriveListener(DriveListener l);
    public void removeDriveListener(DriveListener l);
}
