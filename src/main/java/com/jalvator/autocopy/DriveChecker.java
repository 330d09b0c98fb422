package com.jalvator.autocopy;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;

public class DriveChecker implements DriveListener
{
    private static final Logger logger = Logger.getLogger( "com.jalvator.autocopy.DriveChecker" );
    // Copies run one at a time, off the timer's event thread, so the window and polling go on.
    private final ExecutorService copies = Executors.newSingleThreadExecutor();
    
    public DriveChecker()
    {
    }
    
    
    @Override
    public void driveInserted(ChangeEvent event) 
    {
        logger.info ("Drive inserted: " + event.getSource().toString());
        // The copier is made when its turn comes, so it reads the files known after the last copy.
        final File drive = new File(event.getSource().toString());
        copies.execute(() -> new FileCopier(drive, this).run());
    }

    @Override
    public void driveRemoved(ChangeEvent event) 
    {
        // Only logged.
        logger.info ("Drive removed: " + event.getSource().toString());
    }
}
