/*
 * Works the main AutoCopyFrame through its fields, reached by reflection, and checks what each
 * action saves to preferences, passes to the drive detector or shows in a dialog. Frames are built
 * on the event thread and recorded, so tearDown can stop their detectors and dispose them. Cards
 * are fresh folders under /Volumes, deleted afterwards. TestSupport.press answers dialogs by
 * waiting for a button on a background thread. Buttons that open modal dialogs are therefore
 * clicked with invokeLater, since invokeAndWait would block. An XmlRpcStub answers the update and
 * registration calls.
 */
package com.jalvator.autocopy.gui;

import static com.jalvator.autocopy.TestSupport.field;
import static com.jalvator.autocopy.TestSupport.onEdt;
import static com.jalvator.autocopy.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.HyperlinkEvent;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jalvator.autocopy.DriveChecker;
import com.jalvator.autocopy.ObjectPreferences;
import com.jalvator.autocopy.TestSupport;

/**
 * The main window, its menus and dialogs, under a display, with the EULA
 * accepted beforehand and the cards under /Volumes. The working folder is target/ (pom.xml).
 */
public class AutoCopyFrameTest
{
    private static final String DOWNLOAD = "http://www.kestrel-software.example/lightroom/";
    private static XmlRpcStub stub;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Preferences prefs;
    private final List<AutoCopyFrame> frames = new ArrayList<AutoCopyFrame>();
    private final List<File> cards = new ArrayList<File>();

    @BeforeClass
    public static void setUpClass() throws Exception
    {
        TestSupport.pretendMacOs();
        stub = new XmlRpcStub();
        // Copied into the working folder, where the program and the EULA tests look for eula.pdf.
        FileUtils.copyFile(new File("../eula.pdf"), new File("eula.pdf"));
    }

    @Before
    public void setUp() throws Exception
    {
        // Reset before each test, because some tests change the stub's answer.
        stub.answer("updateCheck", "1.4", DOWNLOAD);
        prefs = TestSupport.resetPrefs();
        // Marks the EULA as accepted, so open() does not wait on the EULA dialogs.
        prefs.putBoolean("eula", true);
    }

    @After
    public void tearDown() throws Exception
    {
        for (final AutoCopyFrame f : frames)
        {
            // Stopping the detector ends its timer, and dispose runs on the event thread as Swing
            // requires.
            f.det.stop();
            onEdt(() -> f.dispose());
        }
        for (File c : cards)
            FileUtils.deleteQuietly(c);
        // Restores the root level, which the log-level test sets to WARN.
        Logger.getRootLogger().setLevel(Level.DEBUG);
    }

    private AutoCopyFrame open() throws Exception
    {
        // The frame is built on the event thread. task.get() rethrows any exception from the
        // constructor, wrapped in ExecutionException.
        FutureTask<AutoCopyFrame> task = new FutureTask<AutoCopyFrame>(AutoCopyFrame::new);
        onEdt(task);
        frames.add(task.get());
        return task.get();
    }

    private File card(String name)
    {
        // nanoTime makes each name new, so cards never meet leftovers from earlier runs. mkdir
        // fails if /Volumes is not writable.
        File c = new File("/Volumes", name + System.nanoTime());
        assertTrue("/Volumes must be writable", c.mkdir());
        cards.add(c);
        return c;
    }

    private void click(AutoCopyFrame f, String button) throws Exception
    {
        final AbstractButton b = field(f, button);
        // invokeAndWait returns after the click's handlers have run, so their effects can be
        // checked at once.
        onEdt(() -> b.doClick());
    }

    /** For a button that opens a modal dialog. */
    private void clickLater(Object owner, String button) throws Exception
    {
        final AbstractButton b = field(owner, button);
        // invokeLater, because invokeAndWait would not return while the modal dialog is open.
        SwingUtilities.invokeLater(() -> b.doClick());
    }

    private void type(AutoCopyFrame f, String name, final String text) throws Exception
    {
        final JTextField t = field(f, name);
        onEdt(() -> {
            // Setting the text alone fires no focus event. Calling the focus listeners by hand
            // makes the frame take the text as if focus had left the field.
            t.setText(text);
            for (FocusListener l : t.getFocusListeners())
                l.focusLost(new FocusEvent(t, FocusEvent.FOCUS_LOST));
        });
    }

    private void select(AutoCopyFrame f, String combo, final int index) throws Exception
    {
        final JComboBox c = field(f, combo);
        // setSelectedIndex fires the combo box's listeners just as a user's choice would.
        onEdt(() -> c.setSelectedIndex(index));
    }

    private <T extends Window> T showing(Class<T> type) throws Exception
    {
        // Polls for up to ten seconds for a showing window of the given type.
        for (int i = 0; i < 100; i++)
        {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(100);
        }
        throw new AssertionError("No " + type.getSimpleName() + " was shown.");
    }

    private void choose(final File file) throws Exception
    {
        for (int i = 0; i < 100; i++)
        {
            for (Window w : Window.getWindows())
            {
                // The chooser can sit inside any showing window, so every window is searched.
                final JFileChooser fc = w.isShowing() ? TestSupport.find(w, JFileChooser.class, null) : null;
                if (fc != null)
                {
                    onEdt(() -> {
                        fc.setSelectedFile(file);
                        // approveSelection closes the chooser as the approve button would, handing
                        // the file back to the frame.
                        fc.approveSelection();
                    });
                    return;
                }
            }
            Thread.sleep(100);
        }
        fail("No file chooser was shown.");
    }

    private Set<String> strings(Collection<?> c)
    {
        // Compared as sorted strings, because the list model holds path strings while the detector
        // holds Files.
        Set<String> s = new TreeSet<String>();
        for (Object o : c)
            s.add(o.toString());
        return s;
    }

    /** The Monitored list, the saved drivesToMonitor node and the detector hold the same drives. */
    private void assertMonitored(AutoCopyFrame f, Collection<?> expected) throws Exception
    {
        // Three views must agree: the list model, the saved node read key by key in any order, and
        // the detector's watched set.
        Set<String> shown = strings(Collections.list(f.monitoredListModel.elements()));
        assertEquals(strings(expected), shown);
        Preferences node = prefs.node("drivesToMonitor");
        List<String> saved = new ArrayList<String>();
        for (String k : node.keys())
            saved.add(node.get(k, ""));
        assertEquals(shown, strings(saved));
        assertEquals(shown, strings(TestSupport.watched(f.det)));
    }

    @Test
    public void firstStartShowsTheEulaThenTheWindow() throws Exception
    {
        // Reset again to drop the eula flag that setUp stored, so this start shows the EULA.
        prefs = TestSupport.resetPrefs();
        FutureTask<AutoCopyFrame> start = new FutureTask<AutoCopyFrame>(AutoCopyFrame::new);
        // invokeLater, because the constructor waits on the modal EULA dialogs.
        SwingUtilities.invokeLater(start);
        press("Show EULA");
        String error = press("OK");
        // Opening the PDF fails here, and the error names the absolute path of eula.pdf.
        assertTrue(error, error.contains(new File("eula.pdf").getAbsolutePath()));
        // Then the agreement box is ticked, the agreement accepted, and a welcome message follows.
        press("I have read the EULA and agree to its terms and conditions.");
        press("I agree");
        assertTrue(press("OK").startsWith("Welcome"));
        AutoCopyFrame f = start.get(20, TimeUnit.SECONDS);
        frames.add(f);

        assertTrue(prefs.getBoolean("eula", false));
        assertEquals("jpg", prefs.get("imageFileTypes", null));
        assertEquals("ACTION_COPY_LOCKED", prefs.get("action", null));
        assertEquals("the about box reads the receipt", "", prefs.get("receipt", null));
        assertTrue(TestSupport.timer(f.det).isRunning());
        open();  // a later start shows no EULA, or this would wait for it
    }

    @Test
    public void startKeepsStoredSettingsAndClearsTheSessionsKnownFiles() throws Exception
    {
        prefs.put("imageFileTypes", "cr2");
        prefs.put("sourceDuplicateAction", "SOURCE_DUPLICATE_COPY_ONCE_EVER");
        ObjectPreferences.putListOfStrings(prefs, "knownFiles", Arrays.asList("/Volumes/CARD/IMG.jpg"));
        open();
        assertEquals("cr2", prefs.get("imageFileTypes", null));
        // The stored cr2 is kept, while the unset sidecar types get xmp wav.
        assertEquals("xmp wav", prefs.get("sidecarFileTypes", null));
        // Under COPY_ONCE_EVER, the known files survive a start.
        assertEquals(1, ObjectPreferences.getListOfStrings(prefs, "knownFiles").size());

        prefs.put("sourceDuplicateAction", "SOURCE_DUPLICATE_COPY_ONCE_PER_SESSION");
        open();
        // Under COPY_ONCE_PER_SESSION, the next start empties the list.
        assertEquals(0, ObjectPreferences.getListOfStrings(prefs, "knownFiles").size());
    }

    @Test
    public void monitoredDrivesAreSavedWatchedAndComeBack() throws Exception
    {
        final File a = card("A");
        card("B");
        AutoCopyFrame f = open();
        AbstractButton add = field(f, "addButton");
        AbstractButton remove = field(f, "removeButton");
        AbstractButton removeAll = field(f, "removeAllButton");
        // With nothing selected and drives available, only Add all is enabled.
        assertFalse(add.isEnabled());
        assertFalse(remove.isEnabled());
        assertFalse(removeAll.isEnabled());
        assertTrue(((AbstractButton) field(f, "addAllButton")).isEnabled());

        final JList available = field(f, "availableList");
        onEdt(() -> available.setSelectedValue(a.getPath(), false));
        assertTrue(add.isEnabled());
        click(f, "addButton");
        // The drive stays selected but is now monitored, so Add turns off.
        assertFalse("a monitored drive is not added twice", add.isEnabled());
        assertMonitored(f, Arrays.asList(a));
        // A second frame reads the saved node and shows the same list.
        assertMonitored(open(), Arrays.asList(a));

        click(f, "addAllButton");
        // Add all monitors every available drive.
        assertMonitored(f, Collections.list(f.availableListModel.elements()));

        final JList monitored = field(f, "monitoredList");
        onEdt(() -> monitored.setSelectedValue(a.getPath(), false));
        assertTrue(remove.isEnabled());
        click(f, "removeButton");
        assertFalse(f.monitoredListModel.contains(a.getPath()));
        assertMonitored(f, Collections.list(f.monitoredListModel.elements()));

        click(f, "removeAllButton");
        // Remove all empties all three views, and Remove all then turns off.
        assertMonitored(f, Collections.emptyList());
        assertFalse(removeAll.isEnabled());
    }

    @Test
    public void addAllKeepsMonitoredDrivesThatAreOut() throws Exception
    {
        final File a = card("A");
        AutoCopyFrame f = open();
        final JList available = field(f, "availableList");
        onEdt(() -> available.setSelectedValue(a.getPath(), false));
        click(f, "addButton");
        // A leaves the disk and B appears; refresh brings the available list up to date.
        FileUtils.deleteDirectory(a);
        File b = card("B");
        click(f, "refreshButton");
        click(f, "addAllButton");

        // Add all keeps A, which is monitored though no longer available, and adds every available
        // drive.
        List<Object> expected = Collections.list(f.availableListModel.elements());
        expected.add(a.getPath());
        assertTrue(expected.contains(b.getPath()));
        assertMonitored(f, expected);
        assertMonitored(open(), expected);
    }

    @Test
    public void refreshRebuildsTheAvailableList() throws Exception
    {
        final AutoCopyFrame f = open();
        onEdt(() -> {
            // as at a start with no drive available
            f.availableListModel.clear();
            // The button states are recomputed by hand after the model is cleared.
            f.setButtonStates();
        });
        AbstractButton addAll = field(f, "addAllButton");
        assertFalse(addAll.isEnabled());
        File c = card("C");
        // A card made after the frame opened is not listed until refresh.
        assertFalse(f.availableListModel.contains(c.getPath()));
        click(f, "refreshButton");
        assertTrue(f.availableListModel.contains(c.getPath()));
        assertTrue("Add all needs only an available drive", addAll.isEnabled());
        FileUtils.deleteDirectory(c);
        click(f, "refreshButton");
        assertFalse(f.availableListModel.contains(c.getPath()));
    }

    @Test
    public void intervalIsSavedAndReachesTheDetector() throws Exception
    {
        AutoCopyFrame f = open();
        type(f, "intervalTextField", "250");
        assertEquals(250, prefs.getInt("interval", 0));
        // The interval goes both to preferences and to the detector's timer delay, in
        // milliseconds.
        assertEquals(250, TestSupport.timer(f.det).getDelay());
    }

    @Test
    public void destinationIsTypedOrBrowsed() throws Exception
    {
        AutoCopyFrame f = open();
        type(f, "destinationTextField", "/typed/folder");
        assertEquals("/typed/folder", prefs.get("destinationFolder", null));

        File chosen = tmp.newFolder("chosen");
        tmp.newFolder("other");
        clickLater(f, "browseButton");
        // The path contains "..", and the frame must store its canonical form.
        choose(new File(tmp.getRoot(), "other/../chosen"));
        // An empty task on the event thread waits until the chooser's result has been handled.
        onEdt(() -> { });
        assertEquals(chosen.getCanonicalPath(), prefs.get("destinationFolder", null));
        assertEquals(chosen.getCanonicalPath(), ((JTextField) field(f, "destinationTextField")).getText());
    }

    @Test
    public void settingsAreSavedAndUsedByTheNextCopy() throws Exception
    {
        AutoCopyFrame f = open();
        File card = tmp.newFolder("CARD");
        File dest = tmp.newFolder("dest");
        FileUtils.writeStringToFile(new File(card, "A.cr2"), "raw", "UTF-8");
        FileUtils.writeStringToFile(new File(card, "A.xmp"), "sidecar", "UTF-8");
        FileUtils.writeStringToFile(new File(card, "B.jpg"), "jpeg", "UTF-8");

        type(f, "imageFileTypesTextField", "CR2 NEF");
        type(f, "sidecarFileTypesTextField", "XMP");
        type(f, "destinationTextField", dest.getPath());
        // Index 0 of the action box is copy all. Index 2 of each duplicate box is resolve and copy
        // once ever, as the asserts below confirm.
        select(f, "actionComboBox", 0);
        select(f, "destinationDuplicateComboBox", 2);
        select(f, "sourceDuplicateComboBox", 2);
        JTextField command = field(f, "ejectCommandTextField");
        // The command field is disabled until eject is ticked.
        assertFalse(command.isEnabled());
        click(f, "ejectCheckBox");
        assertTrue(command.isEnabled());
        type(f, "ejectCommandTextField", "true %drive%");

        // File types are stored in lower case.
        assertEquals("cr2 nef", prefs.get("imageFileTypes", null));
        assertEquals("xmp", prefs.get("sidecarFileTypes", null));
        assertEquals("ACTION_COPY_ALL", prefs.get("action", null));
        assertEquals("DUPLICATE_RESOLVE", prefs.get("duplicateAction", null));
        assertEquals("SOURCE_DUPLICATE_COPY_ONCE_EVER", prefs.get("sourceDuplicateAction", null));
        assertTrue(prefs.getBoolean("ejectWhenDone", false));
        assertEquals("true %drive%", prefs.get("ejectCommand", null));

        TestSupport.clearLog();
        // driveInserted starts a copy with the saved settings on another thread, so the log is
        // awaited.
        new DriveChecker().driveInserted(new ChangeEvent(card));
        TestSupport.awaitLog("Done.");
        // B.jpg is skipped because jpg is no longer an image type. A.xmp goes with A.cr2.
        assertEquals(new TreeSet<String>(Arrays.asList("A.cr2", "A.xmp")), new TreeSet<String>(Arrays.asList(dest.list())));
        assertTrue(TestSupport.log().contains("Done."));
        // A command containing %drive% produces no placeholder error.
        assertFalse(TestSupport.log().contains("Unable to locate drive place holder"));
    }

    @Test
    public void logWindowShowsEveryLoggerAtTheChosenLevel() throws Exception
    {
        AutoCopyFrame f = open();
        JTextArea area = field(f, "messagesTextArea");
        // A logger the frame does not own still reaches the log area.
        Logger.getLogger("com.jalvator.autocopy.Elsewhere").info("hello from elsewhere");
        assertTrue(area.getText().contains("hello from elsewhere"));

        // Index 4 selects WARN, which is set on the root logger and saved to preferences.
        select(f, "logLevelComboBox", 4);
        assertEquals(Level.WARN, Logger.getRootLogger().getLevel());
        assertEquals("WARN", prefs.get("logLevel", null));
        Logger.getLogger("com.jalvator.autocopy.Elsewhere").info("now hidden");
        assertFalse(area.getText().contains("now hidden"));

        File saved = new File(tmp.getRoot(), "saved.log");
        clickLater(f, "saveLogButton");
        choose(saved);
        onEdt(() -> { });
        // The saved file holds exactly the log area's text.
        assertEquals(area.getText(), FileUtils.readFileToString(saved));

        click(f, "clearLogButton");
        assertEquals("", area.getText());
    }

    @Test
    public void helpWithoutTheGuideShowsAnError() throws Exception
    {
        clickLater(open(), "helpHelpMenuItem");
        // With no user guide in the working folder, Help shows an error naming the file.
        assertTrue(press("OK").contains("AutoCopy_User_Guide.pdf does not exist"));
    }

    @Test
    public void eulaIsOpenedFromTheWorkingFolder() throws Exception
    {
        // With no PDF viewer to be found (pom.xml), opening it fails and says which file.
        clickLater(open(), "helpEulaMenuItem");
        assertTrue(press("OK").contains(new File("eula.pdf").getAbsolutePath()));
    }

    @Test
    public void aboutBoxLinksGoToTheBrowser() throws Exception
    {
        click(open(), "helpAboutMenuItem");
        AboutBoxDialog about = showing(AboutBoxDialog.class);
        final JEditorPane pane = field(about, "aboutEditorPane");
        // Polls for up to five seconds until the about box has a hyperlink listener on its pane.
        for (int i = 0; i < 50 && pane.getHyperlinkListeners().length == 0; i++)
            Thread.sleep(100);
        // DEBUG, so the URL line is logged.
        Logger.getRootLogger().setLevel(Level.DEBUG);
        TestSupport.clearLog();
        final URL link = new URL("http://www.oakfield.example/donate.php?unique_identifier=com.jalvator.lightroom.AutoCopy");
        onEdt(() -> {
            try
            {
                // Where no browser is available the listener can throw
                // UnsupportedOperationException, which is ignored. The check below relies only on
                // the logged URL.
                pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, link));
            }
            catch (UnsupportedOperationException noBrowserHere)
            {
            }
        });
        assertTrue(TestSupport.log().contains("URL: " + link));
        press("Close");
    }

    @Test
    public void registrationChecksTheReceiptAndSavesAnAcceptance() throws Exception
    {
        click(open(), "helpAboutMenuItem");
        AboutBoxDialog about = showing(AboutBoxDialog.class);
        final JTextField receipt = field(about, "receiptTextField");
        // An empty receipt and a malformed receipt are each rejected with these messages.
        String[][] cases = {{"", "Missing transaction id"}, {"not a receipt", "Invalid format"}};
        for (final String[] c : cases)
        {
            onEdt(() -> receipt.setText(c[0]));
            clickLater(about, "registerButton");
            String shown = press("OK");
            assertTrue(shown, shown.startsWith(c[1]));
        }

        // The stub returns false with a message. The frame shows it as an error and saves nothing.
        stub.answer("registerAfterDonation", "<boolean>0</boolean>", "No donation found for 9AB12345CD");
        onEdt(() -> receipt.setText("9AB12345CD"));
        clickLater(about, "registerButton");
        assertEquals("Error: No donation found for 9AB12345CD", press("OK"));
        // The request carries the product id and the receipt.
        assertTrue(stub.lastRequest.contains("com.jalvator.lightroom.AutoCopy") && stub.lastRequest.contains("9AB12345CD"));
        assertFalse(prefs.getBoolean("registered", false));
        assertEquals("", prefs.get("receipt", ""));

        // A true result registers the program and stores the receipt.
        stub.answer("registerAfterDonation", "<boolean>1</boolean>", "Thank you");
        onEdt(() -> receipt.setText("donor@example.com"));
        clickLater(about, "registerButton");
        assertTrue(press("OK").startsWith("Thank you!"));
        assertTrue(prefs.getBoolean("registered", false));
        assertEquals("donor@example.com", prefs.get("receipt", ""));
        press("Close");
    }

    @Test
    public void nagOpensOnFocusOnceUntilFocusIsLostAndStopsWhenRegistered() throws Exception
    {
        final AutoCopyFrame f = open();
        // Focus events are sent straight to the frame's listeners instead of moving real focus.
        final Runnable gained = () -> {
            for (WindowFocusListener l : f.getWindowFocusListeners())
                l.windowGainedFocus(new WindowEvent(f, WindowEvent.WINDOW_GAINED_FOCUS));
        };
        final Runnable lost = () -> {
            for (WindowFocusListener l : f.getWindowFocusListeners())
                l.windowLostFocus(new WindowEvent(f, WindowEvent.WINDOW_LOST_FOCUS));
        };
        SwingUtilities.invokeLater(gained);
        // The first focus gain opens the nag, the About box.
        assertTrue(press("Close").startsWith("About AutoCopy"));
        // With no nag, the focus handler returns at once; a modal nag would keep it waiting.
        final java.util.concurrent.Callable<Object> noNag = () -> {
            onEdt(gained);
            return null;
        };
        // A second gain with no loss between shows no nag, so the call returns within five
        // seconds.
        Executors.newSingleThreadExecutor().submit(noNag).get(5, TimeUnit.SECONDS);

        onEdt(lost);
        SwingUtilities.invokeLater(gained);
        // After focus is lost, the next gain shows the nag again.
        assertTrue(press("Close").startsWith("About AutoCopy"));

        prefs.putBoolean("registered", true);
        onEdt(lost);
        // Once registered, even a loss followed by a gain shows no nag.
        Executors.newSingleThreadExecutor().submit(noNag).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void updateCheckLogsSilentlyAndShowsTheResultOnRequest() throws Exception
    {
        stub.answer("updateCheck", "1.5", DOWNLOAD);
        AutoCopyFrame f = open();
        // The start-up check against 1.5 writes a new-version notice in the log area without a
        // dialog.
        assertTrue(((JTextArea) field(f, "messagesTextArea")).getText().contains("A new version is available"));

        clickLater(f, "helpCheckForUpdatesMenuItem");
        UpdateDialog dialog = showing(UpdateDialog.class);
        // The dialog listens to its own pane.
        assertTrue(Arrays.asList(((JEditorPane) TestSupport.find(dialog, JEditorPane.class, null)).getHyperlinkListeners()).contains(dialog));
        String text = press("Close");
        // The text names the current version and links to the download address.
        assertTrue(text, text.contains("current version: 1.5") && text.contains("href=\"" + DOWNLOAD + "\""));

        stub.answer("updateCheck", "1.4", DOWNLOAD);
        clickLater(f, "helpCheckForUpdatesMenuItem");
        assertTrue(press("Close").contains("up-to date at version 1.4"));

        // An XML-RPC fault is shown in an error message box.
        stub.fault("updateCheck", "Unknown product");
        clickLater(f, "helpCheckForUpdatesMenuItem");
        assertEquals("Error: Unknown product", press("OK"));
    }

    @Test
    public void programEndsOnRefusalExitAndClose() throws Exception
    {
        final List<Integer> exits = new CopyOnWriteArrayList<Integer>();
        final AutoCopyFrame f = open();
        // The eula flag is cleared, so the next start shows the EULA.
        prefs.putBoolean("eula", false);
        // This security manager permits everything. On Runtime.exit it records the status and
        // throws, so the JVM keeps running.
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkPermission(Permission perm)
            {
            }

            @Override
            public void checkExit(int status)
            {
                // JFrame.setDefaultCloseOperation asks too; only System.exit is stopped.
                for (StackTraceElement e : new Throwable().getStackTrace())
                    if (e.getClassName().equals("java.lang.Runtime") && e.getMethodName().equals("exit"))
                    {
                        exits.add(status);
                        throw new SecurityException("exit " + status);
                    }
            }
        });
        try
        {
            FutureTask<AutoCopyFrame> start = new FutureTask<AutoCopyFrame>(AutoCopyFrame::new);
            SwingUtilities.invokeLater(start);
            press("I do not agree");
            assertTrue(press("OK").startsWith("Unable to continue"));
            try
            {
                // The constructor ends with the thrown SecurityException, so get reports an
                // ExecutionException.
                start.get(20, TimeUnit.SECONDS);
                fail("refusing the EULA ends the program");
            }
            catch (ExecutionException expected)
            {
            }
            try
            {
                // Exit calls System.exit, and invokeAndWait wraps the thrown exception.
                click(f, "fileExitMenuItem");
            }
            catch (InvocationTargetException expected)
            {
            }
            try
            {
                // Closing the window exits as well.
                onEdt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
            }
            catch (InvocationTargetException expected)
            {
            }
        }
        finally
        {
            System.setSecurityManager(null);
        }
        // Refusing the EULA, choosing Exit and closing the window each exit with status 0.
        assertEquals(Arrays.asList(0, 0, 0), exits);
    }
}
