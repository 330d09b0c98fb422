package com.jalvator.autocopy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;


/**
 * This class scans a source directory and copies images and sidecar files matching user-defined rules
 */


public class FileCopier extends SwingWorker<Void, Void>
{
    private final static Logger logger = Logger.getLogger( "com.jalvator.autocopy.FileCopier" );
    protected File drive;
    protected File destination;
    protected java.util.List<String> imageExtensions;
    protected java.util.List<String> sidecarExtensions;
    protected CopyAction action;
    protected DestinationDuplicateAction duplicateAction;
    protected SourceDuplicateAction sourceDuplicateAction;
    protected java.util.List<String> filesToIgnore;
    protected java.util.List<String> knownFiles;  // Files that have already been copied.
    protected Preferences prefs;


    /**
     * All settings are read once from the user preferences node. Enum settings are stored by
     * constant name, and a stored name that matches no constant makes valueOf throw
     * IllegalArgumentException out of this constructor.
     */
    public FileCopier (File aDrive, DriveChecker dc)
    {
        drive = aDrive;
        prefs = Preferences.userRoot().node("com.jalvator.autoCopy");
        action = CopyAction.valueOf(prefs.get ("action", CopyAction.ACTION_COPY_LOCKED.toString()));
        duplicateAction = DestinationDuplicateAction.valueOf(prefs.get ("duplicateAction", DestinationDuplicateAction.DUPLICATE_SKIP.toString()));
        sourceDuplicateAction = SourceDuplicateAction.valueOf(prefs.get ("sourceDuplicateAction", SourceDuplicateAction.SOURCE_DUPLICATE_COPY_ONCE_PER_SESSION.toString()));
        // Extensions are separated by single spaces; an empty setting yields a one-element list.
        sidecarExtensions = Arrays.asList(prefs.get("sidecarFileTypes", "").split(" "));
        imageExtensions = Arrays.asList(prefs.get("imageFileTypes", "").split(" "));

        try
        {
            // Any failure to read the stored list falls back to an empty list, so every file then
            // counts as new.
            knownFiles = ObjectPreferences.getListOfStrings(prefs, "knownFiles");
            logger.trace( "Known files list:" );
            for (String s : knownFiles)
                logger.trace ("  " + s);            
        }
        catch (Exception ex)
        {
            logger.error ("Unable to obtain known file list: " + ex.getMessage() + "  Resetting to empty list.");
            knownFiles = new ArrayList<String>();
        }
    }
    
    
    /**
     * Recursive parser that reviews the given file and all files and folders underneath it
     * @param f the file or folder to process
     */
    
    protected void parse (File f)
    {
        // Each recursive call has its own try, so a failure is logged and ends only the file or
        // folder being handled; the caller's loop goes on with the next sibling.
        try
        {
            /*
             * Stage 0: Sanity check and filter.
            */

            if (!f.canRead())
            {
                logger.error ("Unable to continue: " + f.getAbsolutePath() + " is not readable.");
                return;
            }

            if (f.isDirectory())
            {
               logger.debug("Parsing folder " + f.getAbsolutePath() + "...");
               // listFiles returns null on an I/O error; the resulting exception skips this whole
               // folder.
               File[] children = f.listFiles();
               for (File child : children)
                   parse(child);
               return;
            }

            
            logger.debug("  Processing " + f.getName() + "...");
            // The extension is compared in lower case, so imageExtensions entries must be lower
            // case to match. For example, "IMG_1.CR2" gives "cr2".
            String ext = FilenameUtils.getExtension(f.getName()).toLowerCase();
           
            /*
             * Stage 1:  Have we been delivered a good image file?
             */
           
            if (imageExtensions.contains(ext))
            {
                /*
                 * Stage 2 Do we still have the green light to copy this file?
                 * Check according to user settings.
                 */

                switch (action)
                {
                   // ACTION_COPY_ALL has no case, so it falls through and copies everything. A
                   // file that cannot be written to is treated as locked (read-only).
                   case ACTION_COPY_LOCKED:
                       if (f.canWrite())
                       {
                          logger.debug("    File is not read only.  Nothing to do.");
                          return;
                       }
                       break;
                   case ACTION_COPY_UNLOCKED:
                       if (!f.canWrite())
                       {
                          logger.debug("    File is read only.  Nothing to do.");
                          return;
                       }
                       break;
                }
                
                /*
                 * Stage 3 Are we still copying the file?  Possible reasons for not copying are that we've been asked 
                 * not to copy it again this session, or it's been copied ever, or the user says no.
                 */
                
                // A new file is recorded once its image has been copied (Stage 5).
                boolean isNew = false;
                switch (sourceDuplicateAction)
                {
                    case SOURCE_DUPLICATE_ALWAYS_COPY :
                        break;
                    case SOURCE_DUPLICATE_COPY_ONCE_PER_SESSION:
                        // Paths are compared as absolute path strings, so the same card mounted
                        // under another path counts as new. The list is persisted and flushed on
                        // every addition.
                        if (knownFiles.contains(f.getAbsolutePath()))
                        {
                            logger.info ("Skipping " + f.getAbsolutePath() + ": file already copied during this session.");
                            return;
                        }
                        else
                            isNew = true;
                        break;
                    case SOURCE_DUPLICATE_COPY_ONCE_EVER:
                        if (knownFiles.contains(f.getAbsolutePath()))
                        {
                            logger.info ("Skipping " + f.getAbsolutePath() + ": file already copied.");
                            return;
                        }
                        else
                            isNew = true;
                        break;
                    case SOURCE_DUPLICATE_ASK:
                        // In ASK mode the first sighting is recorded and copied without asking;
                        // the dialog appears only on repeats.
                        if (knownFiles.contains(f.getAbsolutePath()))
                        {
                            int retVal = JOptionPane.showConfirmDialog (null, f.getName() +
                                                                              " has already been copied during this session. Do you want to copy it again?",
                                                                              "File already copied",
                                                                              JOptionPane.YES_NO_OPTION,
                                                                              JOptionPane.QUESTION_MESSAGE);
                            // Only YES copies again. NO, or closing the dialog (CLOSED_OPTION),
                            // skips the file.
                            DestinationDuplicateAction userChoice = (retVal == JOptionPane.YES_OPTION) ?
                                                                     DestinationDuplicateAction.DUPLICATE_OVERWRITE :
                                                                     DestinationDuplicateAction.DUPLICATE_SKIP;
                            logger.info ("retVal: " + retVal + "; userChoice:" + userChoice);
                            switch (userChoice)
                            {
                                case DUPLICATE_SKIP:
                                   logger.info("    User has opted to skip.  Nothing to do.");
                                   return;
                               
                                case DUPLICATE_OVERWRITE:
                                    logger.info("    User has opted to copy again.");
                                    break;
                            }                            
                        }
                        else
                           isNew = true;
                        break;
                    default:
                        // Reached only if SourceDuplicateAction gains a constant with no case
                        // here; the catch below logs it and the file is skipped.
                        throw new UnsupportedOperationException ("Unsupported value of sourceDuplicateAction: " + sourceDuplicateAction.toString());
                       
                }
                
                
                /*
                 * Stage 4: Determine how to handle a duplicate file.
                 */

                File destFile = new File(destination.getAbsolutePath() + System.getProperty("file.separator") + f.getName());
                // Every file lands directly in the destination folder, so same-named files from
                // different source folders clash here.
                if (destFile.exists())
                    switch (duplicateAction)
                    {
                        case DUPLICATE_SKIP:
                            logger.debug("    File already exists in destination folder.  Nothing to do.");
                            return;

                        case DUPLICATE_OVERWRITE:
                            logger.debug("    File already exists in destination file.  Existing file will be overwritten.");
                            break;

                        case DUPLICATE_RESOLVE:
                            // Modify destFile in line with what is set down in the findUniqueFileName method.
                            destFile = new File(findUniqueFileName (destination, f.getName()));
                            break;
                            
                        case DUPLICATE_ASK:
                                logger.info("    " + f.getAbsolutePath() + " already exists in destination folder.  Asking user for decision...");
                                
                                // getStrings returns a fresh list, so removing from it cannot
                                // affect other callers.
                                List<String> options = DestinationDuplicateAction.getStrings();
                                // ordinal() is an int, so this is remove(index). It drops the
                                // fourth label, leaving Skip, Overwrite and Resolve at indices
                                // 0–2.
                                options.remove(DestinationDuplicateAction.DUPLICATE_ASK.ordinal());   // It's not an option in this context
                                
                                // Drop the 'without asking' wording, since the user is being asked.
                                for (int i = 0; i < options.size(); i++)
                                    options.set(i, options.get(i).replaceFirst(" without asking", ""));
                                
                                // Show the option dialog
                                int retVal = JOptionPane.showOptionDialog (null, f.getName() + " already exists in " +
                                                  destination.getAbsolutePath() + ". What do you want to do?",
                                                  "File already exists",
                                                  JOptionPane.YES_NO_CANCEL_OPTION,
                                                  JOptionPane.QUESTION_MESSAGE,
                                                  null,
                                                  options.toArray(),
                                                  options.toArray()[0]);

                            // Dialog positions 0–2 line up with the ordinals of the first three
                            // constants. Closing the dialog returns -1, which throws
                            // ArrayIndexOutOfBoundsException; the catch logs it and the file is
                            // not copied.
                            DestinationDuplicateAction userChoice = DestinationDuplicateAction.values()[retVal];

                            switch (userChoice)
                            {
                                case DUPLICATE_SKIP:
                                   logger.info("    User has opted to skip.  Nothing to do.");
                                   return;
                               
                                case DUPLICATE_OVERWRITE:
                                    logger.info("    User has opted to overwrite.");
                                    break;

                                case DUPLICATE_RESOLVE:
                                    logger.info("    User has opted to resolve the clash.");
                                    destFile = new File(findUniqueFileName (destination, f.getName()));
                                    break;                                
                                    
                                default:
                                    // Not reached while options holds three entries, since the
                                    // dialog cannot return index 3 (DUPLICATE_ASK).
                                    throw new Exception("Don't be daft!");
                            }                            
                            break;
                    }

                /*
                 * Stage 5: Ready for take off.  Copy the file and any sidecar.
                 */

                if (copyFileAndSidecars(f, destFile) && isNew)
                {
                    knownFiles.add (f.getAbsolutePath());
                    ObjectPreferences.putListOfStrings(prefs, "knownFiles", knownFiles);
                    prefs.flush();
                }
                return;
            }
            else logger.debug("    Not an image file.  Nothing to do." );
        }
        catch (Exception e) 
        {
            logger.error(e);
            return;
        }
    }

    
    /**
     * Method to find a unique file name in the destination directory.  If the name is taken, a numeric
     * "-n" suffix is added before the extension, or an existing one is incremented, until a free name is found.
     * 
     * @param folder the destination folder for photographs.
     * @param name the filename being used. 
     * @return The full path of an unused filename
     */

    protected String findUniqueFileName (File folder, String name)
    {
        // The returned name is free only at the moment of the check; nothing reserves it.
        String newName = "";
        File possibleFile = new File (folder.getAbsolutePath() + System.getProperty("file.separator") + name);
        if (!possibleFile.exists())
        {
            logger.debug("    Unique name is " + possibleFile.getAbsolutePath());
            return possibleFile.getAbsolutePath();
        }
        
        // A base name of non-space characters ending in "-digits" is incremented. If "IMG-1.jpg"
        // is taken the next try is "IMG-2.jpg". For "a-b-3.jpg" the greedy group keeps "a-b",
        // giving "a-b-4.jpg".
        Pattern p = Pattern.compile ("(\\S*)-(\\d+)");
        Matcher m = p.matcher (FilenameUtils.removeExtension(name));
        // One recursive call is made per taken name, so n existing copies need n+1 levels. Base
        // names with whitespace never match and get a further suffix: "my pic-2.jpg" becomes "my
        // pic-2-1.jpg".
        if (m.matches())
            return findUniqueFileName (folder, m.group(1) + "-" + (Integer.parseInt(m.group(2)) + 1) +
                                             "." + FilenameUtils.getExtension(name));
        else
            return findUniqueFileName (folder, FilenameUtils.removeExtension(name) + "-1." +
                                       FilenameUtils.getExtension(name));
    }
    
    
    /**
     * Method to actually copy the image file and any sidecars.  Note that it's assumed
     * that <tt>destFile</tt> is already 'OK' - however you populate that property should
     * take this into account.
     * 
     * @param f the image file to copy
     * @param destFile the destination file 
     * @return true if the image file itself was copied
     */
    
    protected boolean copyFileAndSidecars (File f, File destFile)
    {
        // The setting is read again rather than taken from the sidecarExtensions field, so a
        // change made since construction applies here.
        String[] list = prefs.get ("sidecarFileTypes", "").split (" ");
        File sidecarDest;
        
        // Sidecars are copied before the image, and a failed copy does not stop the others.
        logger.info("  Copying " + f.getAbsolutePath() + "...");
        
        // Search for sidecars and copy as necessary
        for (String ext : list)
        {
            // A sidecar shares the image's base path. With ext "xmp", "/Volumes/CARD/IMG_1.CR2" is
            // paired with "/Volumes/CARD/IMG_1.xmp". On case-sensitive file systems the extension
            // case must match exactly.
            String s = (FilenameUtils.removeExtension(f.getAbsolutePath()) + "." + ext);
            logger.debug("    Seeking sidecar " + s);
            File sidecar = new File (s);
            if (sidecar.exists())
            { 
                // The sidecar takes the destination's base name, so a renamed "IMG_1-1.CR2" gets
                // "IMG_1-1.xmp".
                sidecarDest = new File (FilenameUtils.removeExtension(destFile.getAbsolutePath()) + "." + ext);
                try

                {
                    // Passing true keeps the source's last-modified time on the copy.
                    FileUtils.copyFile(sidecar, sidecarDest, true);
                    logger.info("    Copied sidecar to " + sidecarDest.getAbsolutePath());
                }
                catch (IOException ex)
                {
                    logger.error ("Error whilst copying " + sidecar.getAbsolutePath() + ": " + ex.getMessage());
                }
            }
            else
                logger.debug("      Not found.");
        }
        
        // Now copy the image file itself.  Errors are logged rather than thrown.
         
        try
        {
            FileUtils.copyFile(f, destFile, true);
        }
        catch (IOException ex)
        {
            logger.error ("Error whilst copying " + f.getAbsolutePath() + ": " + ex.getMessage());
            return false;
        }
        logger.info("    Copied image to " + destFile.getAbsolutePath());
        return true;
    }
    
    

    /**
     * Runs the whole copy for one drive. When reached through run(), it executes on the caller's
     * thread. It returns null in every case, and problems are only logged.
     */
    @Override
    protected Void doInBackground() throws Exception
    {
        
        // If no destination folder has been set, quit.
        String destFolder = prefs.get("destinationFolder", null);
        // Checked on every run, since the setting can change between insertions.
        if (destFolder == null)
        {
            logger.error("Unable to continue: destination folder is null.");
            return null;
        }
        else 
            destination = new File(destFolder);

        // It's no good either if the destination folder doesn't exist, or exists but is not
        // actually a folder...
        if (!destination.exists())
        {
            logger.error("Unable to continue: destination folder [" +
                               destination.getAbsolutePath() + "] does not exist.");
            return null;
        }
        else if (!destination.isDirectory())
        {
            logger.error("Unable to continue: destination [" +
                               destination.getAbsolutePath() + "] is not a folder.");
            return null;
        }
        
        // Begin frantic file frisking..
        parse(drive);
        
        // Eject?
        if (prefs.getBoolean("ejectWhenDone", false))
        {
            // Ejecting follows parsing whatever its outcome, and only on macOS; other systems get
            // a warning only.
            String os = System.getProperty("os.name").toLowerCase();  
            boolean ok = true;
            String s = prefs.get ("ejectCommand", "");
            
            if (os.indexOf("mac") >= 0)
            {
                // The command must contain the %drive% placeholder. For example, "diskutil eject
                // %drive%" becomes diskutil, eject, /Volumes/CARD. An empty setting fails this
                // check.
                if (s.indexOf ("%drive%") == -1)
                {
                    logger.error (String.format ("Unable to locate drive place holder in eject command [%s].  Unable to continue.", s));
                    ok = false;
                }
                else
                {
                    logger.trace ("Eject command is: " + s.replace("%drive%", drive.getAbsolutePath()));
                }
                
                try
                   {
                       if (ok)
                       {
                          // Split before substituting so a drive path containing spaces stays a single argument.
                          String[] command = s.trim().split("\\s+");
                          for (int i = 0; i < command.length; i++)
                              command[i] = command[i].replace("%drive%", drive.getAbsolutePath());
                          // exec starts the process without waiting for it; its exit status and
                          // output are not read.
                          Runtime.getRuntime().exec(command);
                       }
                   }
                   catch (Exception e)
                   {
                       logger.error ("An error occurred whilst trying to eject the card: " + e.getMessage());
                   }
            }
            
                else
                logger.warn (String.format ("Unhandled operating system string [%s]: unable to eject card.", System.getProperty("os.name")));
        }
        
        logger.info("Done.");
        logger.info("");
        
        return null;
    }
}
