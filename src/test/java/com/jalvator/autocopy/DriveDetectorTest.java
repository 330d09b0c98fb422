/*
 * Checks that DriveDetectorFactory picks a detector from the os.name system property, and that a
 * detector reports only changes in which watched folders exist. The first test switches os.name
 * between Windows, TestSupport.MAC_OS and Linux. It restores MAC_OS in finally because every test
 * in the JVM shares that property. The second test calls findChanges on an OsxDriveDetector
 * directly rather than waiting for its timer, so each poll happens at a known point.
 */
package com.jalvator.autocopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drive detection as the program calls it. */
public class DriveDetectorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs once before the tests, because the factory reads os.name.
     */
    @BeforeClass
    public static void macOs() throws Exception
    {
        TestSupport.pretendMacOs();
    }

    @Test
    public void factoryChoosesTheDetectorByOsName() throws Exception
    {
        List<String> drives = Arrays.asList("E", "E:/");
        try
        {
            System.setProperty("os.name", "Windows 10");
            assertTrue(DriveDetectorFactory.createDriveDetector(1000) instanceof WindowsDriveDetector);
            assertTrue(DriveDetectorFactory.createDriveDetector(drives) instanceof WindowsDriveDetector);
            DriveDetector win = DriveDetectorFactory.createDriveDetector(1000, drives);
            // "E" and "E:/" name the same root, so the detector watches a set with one element.
            assertEquals("E and E:/ watch one root", Collections.singleton(new File("E:/")), TestSupport.watched(win));
            // setMonitoredDrives replaces the watched set rather than adding to it.
            win.setMonitoredDrives(Arrays.asList("F"));
            assertEquals(Collections.singleton(new File("F:/")), TestSupport.watched(win));
            // Stopped so that this detector's timer does not keep running into later tests.
            win.stop();

            System.setProperty("os.name", TestSupport.MAC_OS);
            assertTrue(DriveDetectorFactory.createDriveDetector(1000) instanceof OsxDriveDetector);
            assertTrue(DriveDetectorFactory.createDriveDetector(drives) instanceof OsxDriveDetector);
            assertTrue(DriveDetectorFactory.createDriveDetector(1000, drives) instanceof OsxDriveDetector);

            System.setProperty("os.name", "Linux");
            try
            {
                DriveDetectorFactory.createDriveDetector(1000);
                fail("Linux has no detector");
            }
            catch (Exception expected)
            {
                // Any exception type is caught, so only its message is checked.
                assertTrue(expected.getMessage().contains("not implemented"));
            }
        }
        finally
        {
            System.setProperty("os.name", TestSupport.MAC_OS);
        }
    }

    @Test
    public void onlyTransitionsFireEventsToCurrentListeners() throws Exception
    {
        File present = tmp.newFolder("PRESENT");
        File card = new File(tmp.getRoot(), "CARD");
        // PRESENT exists from the start and CARD does not. The first poll must therefore treat
        // PRESENT as already present and fire nothing for it.
        OsxDriveDetector det = new OsxDriveDetector(Arrays.asList(present.getPath(), card.getPath()), 500);
        final List<String> events = new ArrayList<String>();
        DriveListener listener = new DriveListener()
        {
            public void driveInserted(ChangeEvent event)
            {
                events.add("in " + event.getSource());
            }

            public void driveRemoved(ChangeEvent event)
            {
                events.add("out " + event.getSource());
            }
        };
        det.addDriveListener(listener);

        det.findChanges();
        assertEquals("a drive present at setup fires nothing", 0, events.size());
        assertTrue(card.mkdir());
        det.findChanges();
        // The second poll sees no change, so CARD yields one "in" event, not two.
        det.findChanges();
        assertTrue(card.delete());
        // Deleting CARD gives exactly one "out" event. The event source prints as the drive's
        // path.
        det.findChanges();
        assertEquals(Arrays.asList("in " + card.getPath(), "out " + card.getPath()), events);

        det.removeDriveListener(listener);
        assertTrue(card.mkdir());
        det.findChanges();
        // The count stays at two although CARD came back, because a removed listener is no longer
        // told.
        assertEquals(2, events.size());

        det.setMonitoredDrives(Arrays.asList(card.getPath()));
        assertEquals(Collections.singleton(card), TestSupport.watched(det));
        // setTime changes the delay, in milliseconds, of the detector's own Timer, which
        // TestSupport reads from its field.
        det.setTime(250);
        assertEquals(250, TestSupport.timer(det).getDelay());
        det.start();
        assertTrue(TestSupport.timer(det).isRunning());
        det.stop();
        assertFalse(TestSupport.timer(det).isRunning());
    }
}
