/*
 * Picks a drive detector for the running operating system, judged by the lower-cased os.name
 * property, and throws a plain Exception for any system it does not match.
 */
package com.jalvator.autocopy;

import java.util.List;

import org.apache.log4j.Logger;

public class DriveDetectorFactory 
{
    private final static Logger logger = Logger.getLogger( "com.jalvator.autocopy.DriveDetectorFactory" );
    
    public DriveDetectorFactory ()
    {
    }
    
    
    public static DriveDetector createDriveDetector (int interval) throws Exception
    {
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("windows") > -1)
            return new WindowsDriveDetector (interval);
        else if (osName.indexOf("mac") > -1)
            return new OsxDriveDetector (interval);
        
        throw new Exception ("DriveDetector not implemented for " + osName);
    }

    
    /**
     * Windows drives are taken by their first character only, so "E:/" and "E" both become drive
     * letter E, and an empty string throws on charAt.
     */
    public static DriveDetector createDriveDetector (List<String> drives) throws Exception
    {
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("win") > -1)
        {
            char [] driveLetters = new char [drives.size()];
            int i = 0;
            for (String s : drives)
                driveLetters[i++] = s.charAt(0);
            return new WindowsDriveDetector (driveLetters);
        }
        else if (osName.indexOf("mac") > -1)
            return new OsxDriveDetector (drives);
        
        throw new Exception ("DriveDetector not implemented for " + osName);
    }


    /**
     * Makes the same system choice as above, passing both the drive list and the polling interval
     * to the constructor.
     */
    public static DriveDetector createDriveDetector (int interval, List<String> drives) throws Exception
    {
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("win") > -1)
        {
            char [] driveLetters = new char [drives.size()];
            int i = 0;
            for (String s : drives)
                driveLetters[i++] = s.charAt(0);
            return new WindowsDriveDetector (driveLetters, interval);
        }
        else if (osName.indexOf("mac") > -1)
            return new OsxDriveDetector (drives, interval);
        
        throw new Exception ("DriveDetector not implemented for " + osName);
    }
}
