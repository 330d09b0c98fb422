/*
 * Callbacks for a drive becoming readable or unreadable; each event's source is the drive's File.
 */
package com.jalvator.autocopy;

import javax.swing.event.ChangeEvent;

public interface DriveListener 
{
    
    public void driveInserted(ChangeEvent event);
    public void driveRemoved(ChangeEvent event);
    
}
