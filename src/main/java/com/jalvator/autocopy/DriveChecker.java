package com.jalvator.autocopy;

import java.io.File;

import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;

public class DriveChecker implements DriveListener
{
    private static final Logger logger = Logger.getLogger( "com.jalvator.autocopy.DriveChecker" );
    
    public DriveChecker()
    {
    }
    
    
    @Override
    public void driveInserted(ChangeEvent event) 
    {
        logger.info ("Drive inserted: " + event.getSource().toString());
        // run() executes doInBackground on the calling thread, which is the timer's event thread,
        // so polling waits until copying ends.
        new FileCopier(new File(event.getSource().toString()), this).run();
    }

    @Override
    public void driveRemoved(ChangeEvent event) 
    {
        // Only logged.
        logger.info ("Drive removed: " + event.getSource().toString());
    }
}
