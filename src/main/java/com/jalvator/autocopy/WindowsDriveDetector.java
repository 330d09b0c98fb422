/*
 * Watches Windows drive roots of the form "X:/" and reports each one when it becomes or stops
 * being readable. Static helpers list which letters are readable right now. The constructors seed
 * the shared drive map from a letter array, all 26 letters by default, and setMonitoredDrives
 * rebuilds it from strings.
 */
package com.jalvator.autocopy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsDriveDetector extends AbstractDriveDetector 
{
    private final static char [] DRIVE_LETTERS = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N',
                                                  'O','P','Q','R','S','T','U','V','W','X','Y','Z'};
    
    
    /**
     * Return an array of currently available disk drive paths
     * @return an array of available File objects
     */
    
    public static File[] getAvailableDrives()
    {
        return WindowsDriveDetector.getAvailableDrives(WindowsDriveDetector.DRIVE_LETTERS);
    }    
    
    
    /**
     * Return an array of currently available disk drive paths
     * @param driveLetters the letters you want to check for
     * @return an array of available File objects 
     */    
    
    public static File[] getAvailableDrives (char [] driveLetters)
    {
        List<File> d = new ArrayList<File>();
        for (int i = 0; i < driveLetters.length; i++)
        {
            // A letter is listed only if canRead on its root is true at this moment.
            File drive = new File (driveLetters[i] + ":/");
            if (drive.canRead()) d.add(drive);
        }
        return d.toArray(new File[d.size()]);
    }
    
   
    protected WindowsDriveDetector ()
    {
        this (WindowsDriveDetector.DRIVE_LETTERS, DELAY);
    }
    
    
    protected WindowsDriveDetector (char [] driveLetters)
    {
        this (driveLetters, DELAY);
    }
    
    
    protected WindowsDriveDetector (int time)
    {
        this (WindowsDriveDetector.DRIVE_LETTERS, time);   
    }
    
    
    /**
     * Every given letter goes into the map with its present readability, so drives already mounted
     * at start fire nothing until they are removed.
     */
    protected WindowsDriveDetector (char [] driveLetters, int time)
    {

        super(time);

        // Build the drive map.
        for (int j = 0; j < driveLetters.length; j++)
        {
            File f = new File (driveLetters[j] + ":/");
            drives.put (f, f.canRead());
        }

    }
   
    
    @Override
    public List<String> getCurrentlyAvailableDrives() 
    {
        List<String> list = new ArrayList<String>();
        File [] files = WindowsDriveDetector.getAvailableDrives();
        for (File f : files)
        {
            list.add(f.getAbsolutePath());
        }
        return list;
    }

    
    @Override
    public void setMonitoredDrives (List<String> driveList) 
    {
        // Stopping and then starting again means the next poll comes a full delay after the new
        // map is built.
        timer.stop();
        drives.clear();
        for (String s : driveList)
        {
            // A bare letter such as "E" becomes "E:/"; longer strings such as "E:/" are used
            // unchanged.
            if (s.length() == 1)
                s = s + ":/";
            File f = new File (s);
            drives.put (f, f.canRead());
        }
        timer.start();
    }
}
