/*
 * Polls a set of drive roots on a Swing timer and tells registered listeners when each one becomes
 * readable or stops being readable. Subclasses fill the drives map with each root and its
 * readability at setup. On every tick, findChanges compares a fresh canRead result with the stored
 * one, stores the new value and fires an inserted or removed event. A Swing timer fires on the
 * event thread, so listener calls run there and polling waits until they return.
 */
package com.jalvator.autocopy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;

/*
 * Subclasses need to implement getCurrentlyAvailableDrives() and setMonitoredDrives(List<String>) and
 * configure their drives attribute accordingly.
 * 
 */
public abstract class AbstractDriveDetector implements DriveDetector
{
    protected static final int DELAY = 1000;  // Default polling interval in milliseconds.
    protected Timer timer;
    protected List<DriveListener> driveListeners;
    /**
     * Maps each monitored root to whether it was readable at the last check. A root that is
     * already readable when it is added fires nothing until it goes away.
     */
    protected Map<File, Boolean> drives;
    private final static Logger logger = Logger.getLogger( "com.jalvator.autocopy.AbstractDriveDetector" );
    
    
    public AbstractDriveDetector (int anInterval)
    {
        driveListeners = new ArrayList<DriveListener>();
        drives = new HashMap<File, Boolean>();
        timer = new Timer (anInterval, 
                           new ActionListener()  // Polls the monitored drives on every timer tick.
                           {
                               @Override
                               public void actionPerformed(ActionEvent e) 
                               {      
                                   findChanges();
                               }
                           });
        timer.setRepeats(true);        
    }
    
    
    @Override
    public void start()
    {
        timer.restart();  // Starts timer if it isn't already running.
        logger.info( "Timer started." );
    }
    
    
    @Override
    public void stop()
    {
        timer.stop();
        logger.info( "Timer stopped." );
    }
    
    
    @Override
    public void setTime(int time)
    {
        timer.setDelay(time);
    }
    
    
    @Override
    public void addDriveListener(DriveListener l)
    {
        driveListeners.add(l);
    }
    
    
    @Override
    public void removeDriveListener(DriveListener l)
    {
        driveListeners.remove(l);
    }
    
    
    protected void fireDriveEvent(File drive, boolean available)
    {
        ChangeEvent event = new ChangeEvent(drive);
        // Every listener gets the same event, whose source is the drive File, in the order the
        // listeners were added.
        for (DriveListener l : driveListeners)
            if (available) 
                l.driveInserted(event);
            else
                l.driveRemoved(event);
    }
    
    
    protected void findChanges()
    {
        for (File f : drives.keySet())
        {
            boolean currentState = f.canRead();
            if (currentState != drives.get(f).booleanValue())
            {
                // Replacing the value of a key already in the map is not a structural change, so
                // the keySet loop goes on safely. A card inserted and later pulled fires inserted
                // on one tick and removed on a later one.
                drives.put(f, currentState);
                fireDriveEvent(f, currentState);
            }
        }
    }
}
