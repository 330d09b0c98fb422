/*
 * Watches mount paths given as strings by their readability. It offers every entry currently under
 * /Volumes as a candidate drive.
 */
package com.jalvator.autocopy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OsxDriveDetector extends AbstractDriveDetector
{
    
    private static final Logger logger = Logger.getLogger("com.jalvator.autocopy.OsxDriveDetector");
    
    public OsxDriveDetector ()
    {
        this(new ArrayList<String>(), DELAY);
    }    
    
    public OsxDriveDetector (int anInterval)
    {
        this(new ArrayList<String>(), anInterval);
    }    

    public OsxDriveDetector (List<String> aList)
    {
        this(aList, DELAY);
    }
    
    /**
     * Each path's current readability is recorded as its starting state, so a volume already
     * mounted here fires no inserted event.
     */
    public OsxDriveDetector (List<String> driveList, int anInterval)
    {
        super(anInterval);
        for (String s : driveList)
        {
            File f = new File (s);
            drives.put(f, f.canRead());
        }
    }
    
    
    @Override
    public List<String> getCurrentlyAvailableDrives() 
    {
        List<String> list = new ArrayList<String>();
        File f = new File ("/Volumes");
        File [] files = f.listFiles();
        for (File file : files)
        {
            list.add(file.getAbsolutePath());
        }
        return list;
    }

    
    @Override
    public void setMonitoredDrives(List<String> driveList) 
    {
        // The old map is cleared first, so drives left out of the new list stop being watched, and
        // each new one starts from its present state.
        drives.clear();
        for (String s : driveList)
        {
            File f = new File (s);
            drives.put(f, f.canRead());
        }
    } 
}
