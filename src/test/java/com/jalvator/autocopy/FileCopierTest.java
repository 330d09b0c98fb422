/*
 * Runs FileCopier on a temporary folder used as a card and checks what arrives in a temporary
 * destination under each preference. setUp empties the program's preferences node and writes a
 * baseline: jpg images, xmp and wav sidecars, copy all, and always copy source duplicates. Each
 * test then changes only the setting it is about. Results are read from the destination listing
 * and from the log text TestSupport captures. Dialogs the copier shows are answered from a
 * background thread by TestSupport.answer, which must be started before the copy that shows them.
 */
package com.jalvator.autocopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;
import java.util.concurrent.Future;
import java.util.prefs.Preferences;

import org.apache.commons.io.FileUtils;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The copy on card insertion and the rules it follows. */
public class FileCopierTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Preferences prefs;
    private File card;
    private File dest;

    @BeforeClass
    public static void macOs() throws Exception
    {
        TestSupport.pretendMacOs();
    }

    @Before
    public void setUp() throws Exception
    {
        // The tests share the program's preferences node, so each test starts from an emptied one.
        prefs = TestSupport.resetPrefs();
        card = tmp.newFolder("CARD");
        dest = tmp.newFolder("dest");
        prefs.put("destinationFolder", dest.getPath());
        prefs.put("imageFileTypes", "jpg");
        prefs.put("sidecarFileTypes", "xmp wav");
        prefs.put("action", "ACTION_COPY_ALL");
        prefs.put("sourceDuplicateAction", "SOURCE_DUPLICATE_ALWAYS_COPY");
        // The captured log is shared by the whole JVM. Clearing it keeps an earlier test's "Done."
        // out of these checks.
        TestSupport.clearLog();
    }

    private File write(File dir, String path, String text) throws Exception
    {
        File f = new File(dir, path);
        FileUtils.writeStringToFile(f, text, "UTF-8");
        return f;
    }

    private String read(String name) throws Exception
    {
        return FileUtils.readFileToString(new File(dest, name), "UTF-8");
    }

    private TreeSet<String> copied()
    {
        // A sorted set, so the comparison ignores listing order. The listing is of the
        // destination's top level only.
        return new TreeSet<String>(Arrays.asList(dest.list()));
    }

    private TreeSet<String> set(String... names)
    {
        return new TreeSet<String>(Arrays.asList(names));
    }

    private void copy() throws Exception
    {
        // Calls run on the test thread, so the copy has finished before the results are checked.
        new FileCopier(card, new DriveChecker()).run();
    }

    @Test
    public void insertedCardIsCopiedWithItsSidecars() throws Exception
    {
        File slot = new File(tmp.getRoot(), "SLOT");
        // The detector watches SLOT, which does not exist yet. Renaming the filled CARD to SLOT
        // makes it appear in one step, as inserting a card would.
        DriveDetector det = DriveDetectorFactory.createDriveDetector(1000, Collections.singletonList(slot.getPath()));
        det.addDriveListener(new DriveChecker());
        write(card, "DCIM/IMG_1.jpg", "image");
        write(card, "DCIM/IMG_1.xmp", "sidecar");
        write(card, "DCIM/notes.txt", "other");
        assertTrue(card.renameTo(slot));

        // findChanges runs on the event thread, where the detector's Swing timer would call it.
        // The log is then awaited because the copy runs on another thread.
        TestSupport.onEdt(() -> ((AbstractDriveDetector) det).findChanges());
        TestSupport.awaitLog("Done.");

        assertEquals(set("IMG_1.jpg", "IMG_1.xmp"), copied());
        assertTrue(TestSupport.log().contains("Done."));
        // The log pattern appends the thread name, so "Done. [AWT-EventQueue" would mean the copy
        // ran on the event thread.
        assertFalse("copied on the event thread", TestSupport.log().contains("Done. [AWT-EventQueue"));
    }

    @Test
    public void imageTypesSidecarsAndSubfolders() throws Exception
    {
        write(card, "DCIM/A.JPG", "a");
        write(card, "DCIM/A.xmp", "a-xmp");
        write(card, "DCIM/A.wav", "a-wav");
        write(card, "DCIM/100/B.jpg", "b");
        write(card, "C.txt", "c");
        write(card, "D.xmp", "lone sidecar");

        copy();

        // Extensions match regardless of case (A.JPG), and sidecars go with the image of the same
        // base name. D.xmp has no image and C.txt is not a listed type, so neither is copied.
        // B.jpg arrives at the top level from DCIM/100.
        assertEquals(set("A.JPG", "A.xmp", "A.wav", "B.jpg"), copied());
    }

    @Test
    public void actionCopiesAllLockedOrUnlockedFiles() throws Exception
    {
        // Root can write read-only files, so locked and unlocked files could not be told apart.
        Assume.assumeFalse("As root every file is writable", "root".equals(System.getProperty("user.name")));
        // A file without write permission counts as locked.
        write(card, "L.jpg", "locked").setWritable(false);
        write(card, "U.jpg", "unlocked");
        // Each row holds an action followed by the files that action must copy.
        String[][] cases = {{"ACTION_COPY_ALL", "L.jpg", "U.jpg"}, {"ACTION_COPY_LOCKED", "L.jpg"}, {"ACTION_COPY_UNLOCKED", "U.jpg"}};
        for (String[] c : cases)
        {
            // Emptied each round, so each action's result is checked on its own.
            FileUtils.cleanDirectory(dest);
            prefs.put("action", c[0]);
            copy();
            assertEquals(c[0], set(Arrays.copyOfRange(c, 1, c.length)), copied());
        }
    }

    @Test
    public void sourceDuplicatesAreCopiedAgainOnlyAsSet() throws Exception
    {
        // With OVERWRITE, a clash in the destination does not block the copy, which isolates the
        // source-duplicate rule.
        prefs.put("duplicateAction", "DUPLICATE_OVERWRITE");
        File img = write(card, "IMG.jpg", "1");
        copy();
        write(card, "IMG.jpg", "2");
        copy();
        // ALWAYS_COPY copies the same card path again, so the newer content "2" wins.
        assertEquals("always copy", "2", read("IMG.jpg"));

        prefs.put("sourceDuplicateAction", "SOURCE_DUPLICATE_COPY_ONCE_EVER");
        prefs.put("duplicateAction", "DUPLICATE_SKIP");
        copy();  // skipped as "2" is in the destination, so not yet copied
        prefs.put("duplicateAction", "DUPLICATE_OVERWRITE");
        write(card, "IMG.jpg", "3");
        copy();
        write(card, "IMG.jpg", "4");
        copy();
        // Under COPY_ONCE_EVER, the first copy that actually happens ("3") records the path, and
        // "4" is then skipped.
        assertEquals("copied once", "3", read("IMG.jpg"));
        // knownFiles holds the absolute paths of source files, stored through ObjectPreferences.
        assertEquals(Collections.singletonList(img.getAbsolutePath()), ObjectPreferences.getListOfStrings(prefs, "knownFiles"));

        prefs.put("sourceDuplicateAction", "SOURCE_DUPLICATE_ASK");
        // Emptied so that ASK starts with no known files.
        ObjectPreferences.putListOfStrings(prefs, "knownFiles", Collections.<String>emptyList());
        copy();
        assertEquals("first sighting copied without asking", "4", read("IMG.jpg"));
        write(card, "IMG.jpg", "5");
        // Started before copy(), because the question shows while copy() runs.
        Future<String> no = TestSupport.answer("No");
        copy();
        // The future yields "title: message", so startsWith tests the dialog's title.
        assertTrue(no.get().startsWith("File already copied"));
        assertEquals("4", read("IMG.jpg"));
        Future<String> yes = TestSupport.answer("Yes");
        copy();
        yes.get();
        assertEquals("5", read("IMG.jpg"));
    }

    @Test
    public void destinationDuplicatesAreSkippedOverwrittenOrResolved() throws Exception
    {
        write(card, "IMG.jpg", "new");
        write(card, "IMG.xmp", "new-xmp");
        write(card, "P-3.jpg", "p");
        write(dest, "IMG.jpg", "old");
        write(dest, "P-3.jpg", "old-p");

        prefs.put("duplicateAction", "DUPLICATE_SKIP");
        copy();
        // SKIP keeps the old IMG.jpg, and the new IMG.xmp is not copied either, since the final
        // listing has no IMG.xmp.
        assertEquals("old", read("IMG.jpg"));

        prefs.put("duplicateAction", "DUPLICATE_RESOLVE");
        copy();
        copy();
        // Trace: the first RESOLVE run writes IMG-1.jpg and renames its sidecar to match, as
        // IMG-1.xmp. It writes P-4.jpg, counting on from the existing -3 suffix instead of
        // appending another. The second run finds those names taken and writes IMG-2 and P-5.
        assertEquals(set("IMG.jpg", "IMG-1.jpg", "IMG-1.xmp", "IMG-2.jpg", "IMG-2.xmp", "P-3.jpg", "P-4.jpg", "P-5.jpg"), copied());
        assertEquals("new-xmp", read("IMG-1.xmp"));
        assertEquals("old", read("IMG.jpg"));

        prefs.put("duplicateAction", "DUPLICATE_OVERWRITE");
        copy();
        // OVERWRITE replaces the clashing IMG.jpg in place.
        assertEquals("new", read("IMG.jpg"));
    }

    @Test
    public void destinationDuplicateAsksTheUser() throws Exception
    {
        prefs.put("duplicateAction", "DUPLICATE_ASK");
        write(card, "IMG.jpg", "new");
        write(dest, "IMG.jpg", "old");

        Future<String> skip = TestSupport.answer("Skip");
        copy();
        // The future yields "title: message", so startsWith tests the dialog's title. Skip leaves
        // the destination as it was.
        assertTrue(skip.get().startsWith("File already exists"));
        assertEquals(set("IMG.jpg"), copied());

        Future<String> resolve = TestSupport.answer("Automatically resolve clashes");
        copy();
        resolve.get();
        assertEquals(set("IMG.jpg", "IMG-1.jpg"), copied());
        // The log records the user's choice, which is how resolving is told apart from
        // overwriting.
        assertTrue(TestSupport.log().contains("User has opted to resolve the clash."));
        assertFalse(TestSupport.log().contains("User has opted to overwrite."));
    }

    @Test
    public void unusableDestinationCopiesNothing() throws Exception
    {
        write(card, "IMG.jpg", "image");
        File notAFolder = write(tmp.getRoot(), "file", "");
        // Three unusable destinations: none set, a missing path and a plain file. Each must be
        // reported and nothing copied.
        String[][] cases = {{null, "destination folder is null"},
                            {new File(tmp.getRoot(), "missing").getPath(), "does not exist"},
                            {notAFolder.getPath(), "is not a folder"}};
        for (String[] c : cases)
        {
            // Preferences cannot store a null value, so the null case removes the key instead.
            if (c[0] == null)
                prefs.remove("destinationFolder");
            else
                prefs.put("destinationFolder", c[0]);
            copy();
            assertTrue(c[1], TestSupport.log().contains(c[1]));
        }
        assertEquals(0, dest.list().length);
        // "Done." is never logged, so in every case the copier stops before copying.
        assertFalse(TestSupport.log().contains("Done."));
    }

    @Test
    public void ejectRunsTheCommandForTheCard() throws Exception
    {
        write(card, "IMG.jpg", "image");
        prefs.putBoolean("ejectWhenDone", true);
        // %drive% in the command is replaced by the card's path, so the command creates
        // CARD.ejected beside the card.
        File marker = new File(card.getPath() + ".ejected");
        prefs.put("ejectCommand", "touch %drive%.ejected");
        copy();
        // Polls for up to five seconds for the marker file.
        for (int i = 0; i < 50 && !marker.exists(); i++)
            Thread.sleep(100);
        assertTrue(marker.exists());

        prefs.put("ejectCommand", "touch " + card.getPath() + ".ejected2");
        copy();
        // A command without %drive% makes the copier log that it found no placeholder.
        assertTrue(TestSupport.log().contains("Unable to locate drive place holder"));

        // Under an os.name the eject step does not handle, it logs that name. finally restores
        // MAC_OS for later tests.
        System.setProperty("os.name", "Linux");
        try
        {
            copy();
        }
        finally
        {
            System.setProperty("os.name", TestSupport.MAC_OS);
        }
        assertTrue(TestSupport.log().contains("Unhandled operating system string [Linux]"));
    }
}
