/*
 * Builds the program's main Swing window and ties it to the user's Preferences node. The
 * constructor fills in any missing preference keys with defaults and asks for EULA agreement. It
 * then copies the stored settings into the controls, creates the drive detector from the saved
 * list of monitored drives and starts it. After that, each control's listener writes its value
 * straight back into the same node, so prefs is the state the rest of the program reads. The
 * monitored drives are held in three places that the add and remove handlers keep in step: the
 * drivesToMonitor child node, monitoredListModel and the detector, through setDrivesToMonitor.
 */
package com.jalvator.autocopy.gui;

import com.jalvator.autocopy.CopyAction;
import com.jalvator.autocopy.DestinationDuplicateAction;
import com.jalvator.autocopy.DriveChecker;
import com.jalvator.autocopy.DriveDetector;
import com.jalvator.autocopy.DriveDetectorFactory;
import com.jalvator.autocopy.ObjectPreferences;
import com.jalvator.autocopy.SourceDuplicateAction;
import com.jalvator.autocopy.TextAreaAppender;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClientException;

/**
 *
 * This is the main window for the program.  All relevant methods are called from here:
 * copying and so forth happen when background threads get updates from here (and the
 * DriveDetector).
 * 
 */
public class AutoCopyFrame extends javax.swing.JFrame {

    /**
     * Static, so main can use it too. Its level is set from the stored logLevel in the
     * constructor, while the log-level combo sets the root logger's level instead.
     */
    private static final Logger logger = Logger.getLogger("com.jalvator.autocopy.gui.AutoCopyFrame");
    private static final long serialVersionUID = 1L;
    /**
     * Created once in the constructor by the factory. Every handler that changes the monitored
     * list or the interval pushes the new value into it, and it supplies the contents of the
     * Available list.
     */
    protected DriveDetector det;
    protected DriveChecker dc;
    /**
     * The com.jalvator.autoCopy node under the user root. It holds every setting plus the
     * drivesToMonitor and knownFiles children, and each edit writes to it at once; there is no
     * separate save step.
     */
    protected Preferences prefs;
    /**
     * Mirrors the drivesToMonitor node in display order. Handlers update it alongside the stored
     * list, and setButtonStates reads it to decide which buttons are enabled.
     */
    protected DefaultListModel monitoredListModel;
    /**
     * Snapshot of the detector's currently available drives. It is refilled only at construction
     * and on Refresh, so a drive that appears later is listed only after Refresh.
     */
    protected DefaultListModel availableListModel;
    /**
     * Set when the registration dialog is shown on focus gain and cleared on focus loss, so the
     * dialog appears at most once per period of focus while the program is unregistered.
     */
    protected boolean nagShown;

    /**
     * The order here matters. Components must exist before the log appender and the stored
     * settings can be attached to them. Preferences must be seeded before they are read back into
     * the controls. The detector must exist before the Available list, setButtonStates and the
     * listener registration can use it.
     */
    public AutoCopyFrame() {

        // Initialise
        this.initComponents();

        // Add the Log4J message sink
        String osName = System.getProperty("os.name").toLowerCase();
        // Sends every log4j message that reaches the root logger into the messages text area, so
        // messages logged later during start-up already show in the window. osName is read above
        // but used only in the debug message further down.
        Logger.getRootLogger().addAppender(new TextAreaAppender(this.messagesTextArea));

        // Initialise preferences
        this.prefs = Preferences.userRoot().node("com.jalvator.autoCopy");
        // Any failure while seeding defaults ends in the catch below. There a dialog is shown, but
        // start-up carries on with whatever keys were written up to that point.
        try {
            // Snapshot of the keys that already exist, taken before any default is written. A key
            // present here keeps its stored value, even if that value is an empty string.
            List<String> keys = Arrays.asList(prefs.keys());
            Map<String, Object> defaultValues = new HashMap();

            // The level is applied before the defaults are seeded, so the info messages about
            // newly set preferences obey a stored logLevel; on a first run the fallback INFO lets
            // them through. Level.toLevel turns a name it does not recognise into DEBUG.
            this.logger.setLevel(Level.toLevel(this.prefs.get("logLevel", "INFO")));

            defaultValues.put("imageFileTypes", "jpg");
            defaultValues.put("sidecarFileTypes", "xmp wav");
            defaultValues.put("duplicateAction", DestinationDuplicateAction.DUPLICATE_SKIP.toString());
            defaultValues.put("sourceDuplicateAction", SourceDuplicateAction.SOURCE_DUPLICATE_COPY_ONCE_PER_SESSION.toString());
            defaultValues.put("action", CopyAction.ACTION_COPY_LOCKED.toString());
            defaultValues.put("logLevel", "INFO");
            // Boxed as an Integer so the seeding loop can choose putInt from the value's runtime
            // class.
            defaultValues.put("interval", new Integer(1000));
            defaultValues.put("eula", false);
            defaultValues.put("registered", false);
            defaultValues.put("receipt", "");
            // Defaults to the working directory the program was started from.
            defaultValues.put("destinationFolder", System.getProperty("user.dir"));
            defaultValues.put("ejectWhenDone", false);
            String os = System.getProperty("os.name").toLowerCase();
            // Only an os.name containing "mac" gets a default eject command. Elsewhere no
            // ejectCommand key is seeded, and the command field later shows the empty-string
            // fallback.
            if (os.indexOf("mac") >= 0) {
                defaultValues.put("ejectCommand", "diskutil eject %drive%");
            } else {
                // On other systems the eject box can still be ticked, but its command starts out
                // empty.
                logger.warn(String.format("Unhandled operating system string [%s]: ejectWhenDone will not work.", System.getProperty("os.name")));
            }

            // Initialize missing preferences
            for (String k : defaultValues.keySet()) {
                // Writes missing keys only, so a value the user has already changed is never
                // replaced by a default.
                if (!keys.contains(k)) {
                    Object val = defaultValues.get(k);
                    // The runtime class name selects the typed put method, so each value can later
                    // be read back with the matching typed getter. For example, the boxed 1000 for
                    // interval goes through putInt and is read later with getInt, while the false
                    // for eula goes through putBoolean.
                    String clazz = val.getClass().getName();
                    if (clazz.equals("java.lang.String")) {
                        this.prefs.put(k, val.toString());
                    } else if (clazz.equals("java.lang.Integer")) {
                        this.prefs.putInt(k, ((Integer) val).intValue());
                    } else if (clazz.equals("java.lang.Boolean")) {
                        this.prefs.putBoolean(k, ((Boolean) val).booleanValue());
                    } else if (clazz.equals("java.lang.Double")) {
                        this.prefs.putDouble(k, ((Double) val).doubleValue());
                    } else {
                        // Any other value type abandons the loop and jumps to the catch below, so
                        // keys later in the map's iteration order stay unseeded for this run.
                        throw new Exception("Unable to initialize preference " + k + ": " + "Unknown class " + clazz);
                    }
                    // Logged at the level applied above, so with a stored level of WARN these
                    // messages are dropped.
                    this.logger.info("Preference " + k + " set to " + val.toString());
                }
            }

            // Do the (single) ArrayList
            if (!this.prefs.nodeExists("knownFiles")) {
                // Presence is tested with nodeExists rather than with the keys snapshot, because
                // the list is looked for as a child node of prefs, not as one of its keys.
                ObjectPreferences.putListOfStrings(this.prefs, "knownFiles", new ArrayList());
                this.logger.info("Preference knownFiles set to [].");
            }

            // Record the program version
            this.prefs.putFloat("version", 1.4f);

        } catch (Exception e) {
            // Only the exception message is logged, not its stack trace. After the dialog,
            // start-up continues and relies on the fallback values passed to each get call.
            this.logger.error("Unable to initialse preferences: " + e.getMessage());
            javax.swing.JOptionPane.showMessageDialog(null, "An error has occured whilst initialising AutoCopy's preferences.  Please save the log file and send it to me so that I can investigate.\nI apologise for the inconvenience.", "Unable to continue", javax.swing.JOptionPane.ERROR_MESSAGE);
            
        }

        // The EULA must be accepted before the program may be used
        if (!this.prefs.getBoolean("eula", false)) {
            // isAgreed is read straight after the dialog is constructed, so the user's answer must
            // already be settled by the time the constructor returns.
            ConfirmEulaDialog cef = new ConfirmEulaDialog(null);
            if (cef.isAgreed()) {
                JOptionPane.showMessageDialog(null, "Thank you for using AutoCopy.", "Welcome", JOptionPane.INFORMATION_MESSAGE);
                cef.dispose();
            } else {
                JOptionPane.showMessageDialog(null, "You must agree to the terms of the EULA before using this program.", "Unable to continue", JOptionPane.INFORMATION_MESSAGE);
                // Exits with status 0 even though the program stops without running.
                System.exit(0);
            }
        }

        logger.debug("Operating system: " + osName);
        // Cleared so that the first focus gain can show the registration dialog.
        this.nagShown = false;
        // A null argument centres the window on the screen, using the size that pack gave it in
        // initComponents.
        this.setLocationRelativeTo(null);

        // Reflect preferences in GUI state
        this.imageFileTypesTextField.setText(this.prefs.get("imageFileTypes", "jpg"));
        // The fallbacks matter only when a key is still missing, for instance after seeding failed
        // part-way.
        this.sidecarFileTypesTextField.setText(this.prefs.get("sidecarFileTypes", "wav xmp"));

        // Set the combo boxes up and interpret the stored preference
        this.destinationDuplicateComboBox.setModel(
                new javax.swing.DefaultComboBoxModel(DestinationDuplicateAction.getStrings().toArray()));
        // The selected index is taken from the enum ordinal, and the combo handler maps the index
        // back through values(). So the combo model must list exactly one label per constant, in
        // declaration order. valueOf throws IllegalArgumentException for a stored name that
        // matches no constant.
        DestinationDuplicateAction da = DestinationDuplicateAction.valueOf(this.prefs.get("duplicateAction", DestinationDuplicateAction.DUPLICATE_SKIP.toString()));
        // setSelectedIndex fires the combo's action listener, which writes the same value straight
        // back to prefs. The listener is already attached by initComponents.
        this.destinationDuplicateComboBox.setSelectedIndex(da.ordinal());

        this.sourceDuplicateComboBox.setModel(
                new javax.swing.DefaultComboBoxModel(SourceDuplicateAction.getStrings().toArray()));
        // Same ordinal mapping as the destination combo. A stored name that is not a
        // SourceDuplicateAction constant makes valueOf throw.
        SourceDuplicateAction sa = SourceDuplicateAction.valueOf(this.prefs.get("sourceDuplicateAction", SourceDuplicateAction.SOURCE_DUPLICATE_COPY_ONCE_PER_SESSION.toString()));
        this.sourceDuplicateComboBox.setSelectedIndex(sa.ordinal());
        // If the source folder preference is "only once per session" then empty the known files list.
        if (sa.equals(SourceDuplicateAction.SOURCE_DUPLICATE_COPY_ONCE_PER_SESSION)) {
            try {
                // Writing a new empty list replaces whatever the previous run stored under
                // knownFiles.
                ObjectPreferences.putListOfStrings(this.prefs, "knownFiles", new ArrayList());
            } catch(Exception ex) {
                logger.error("Unable to clear knownFiles list: " + ex.getMessage());
                // A failure here is reported but not fatal; start-up continues with the old list
                // still in place.
                JOptionPane.showMessageDialog(null,
                        "Unable to clear known files list.  Please save the log file and send it to me so that I can investigate.\nYou may continue to use AutoCopy, but the program's behaviour with respect to the source folder's on duplicate setting may be unreliable.\n\nI apologise for the inconvenience.",
                        "Error!", JOptionPane.ERROR_MESSAGE);
            }
        }

        this.actionComboBox.setModel(
                new javax.swing.DefaultComboBoxModel(CopyAction.getStrings().toArray()));
        // Same ordinal rule as above, and the same write-back through the action listener when the
        // index is set.
        CopyAction ca = CopyAction.valueOf(this.prefs.get("action", CopyAction.ACTION_COPY_LOCKED.toString()));
        this.actionComboBox.setSelectedIndex(ca.ordinal());

        // Shows the stored path exactly as typed or chosen; whether it exists is not checked here.
        this.destinationTextField.setText(this.prefs.get("destinationFolder", System.getProperty("user.dir")));
        // setSelectedItem fires the combo's action listener, so this also applies the stored level
        // to the root logger and rewrites logLevel. A stored name missing from the combo's list
        // leaves the selection at INFO and fires nothing.
        this.logLevelComboBox.setSelectedItem(this.prefs.get("logLevel", "INFO"));
        // Read once and used three times: for the text field, for the factory call and for
        // setTime.
        int interval = this.prefs.getInt("interval", 1000);
        this.intervalTextField.setText(Integer.toString(interval));

        // Populate the "monitored" list with the drives to be monitored
        this.monitoredListModel = new DefaultListModel();
        // The drives appear in the order Preferences returns the drivesToMonitor keys.
        for (String s : this.getDrivesToMonitor()) {
            this.monitoredListModel.addElement(s);
        }
        this.monitoredList.setModel(monitoredListModel);

        // setSelected does not fire the checkbox's action listener, so the command field's enabled
        // state is set by hand just below.
        this.ejectCheckBox.setSelected(prefs.getBoolean("ejectWhenDone", false));
        this.ejectCommandTextField.setText(prefs.get("ejectCommand", ""));
        this.ejectCommandTextField.setEnabled(ejectCheckBox.isSelected());

        // Initialise the DriveDetector
        this.dc = new DriveChecker();
        try {

            // The monitored drives are read from preferences a second time here rather than copied
            // from the model. Any exception counts as fatal: a message box shows its text and the
            // program exits, since later steps call methods on det.
            det = DriveDetectorFactory.createDriveDetector(interval, this.getDrivesToMonitor());
        } catch (Exception ex) {
            javax.swing.JOptionPane.showMessageDialog(null, "A fatal error occurred whilst initialising AutoCopy:\n" + ex.getMessage());
            logger.fatal("Unable to create DriveDetector", ex);
            System.exit(0);
        }

        // Extract drives from DriveDetector() - store in a ListModel
        this.availableListModel = new DefaultListModel();
        // Filled once from the detector; the Refresh handler repeats these same steps later.
        for (String s : this.det.getCurrentlyAvailableDrives()) {
            this.availableListModel.addElement(s);
        }
        this.availableList.setModel(availableListModel);

        // Set button states
        this.setButtonStates();

        // DriveListener logic
        this.det.addDriveListener(this.dc);

        // Update monitoring interval
        this.det.setTime(interval);

        // Check for updates
        this.checkForUpdates(true);

        // Start the detector only once the EULA has been accepted
        if (this.prefs.getBoolean("eula", false)) {
            // Started last, after the listener and the interval are in place, so the detector
            // already has both when it starts.
            this.det.start();
        }
    }

    /**
     * Final because the constructor calls it. It recomputes all four list buttons from the current
     * selections and model sizes, and every handler that changes a list or a selection calls it
     * afterwards. For example, selecting E: in Available while E: is already monitored leaves Add
     * disabled, because contains matches with equals.
     */
    protected final void setButtonStates() {
        this.addButton.setEnabled(this.availableList.getSelectedIndex() > -1 && !this.monitoredListModel.contains(this.availableList.getSelectedValue()));
        // Add all stays enabled even when every available drive is already monitored; the handler
        // skips those drives.
        this.addAllButton.setEnabled(this.availableListModel.getSize() > 0);
        this.removeButton.setEnabled(this.monitoredList.getSelectedIndex() > -1);
        this.removeAllButton.setEnabled(this.monitoredListModel.getSize() > 0);
    }

    /**
     * Set the list of drives that we're monitoring
     * 
     * @param list A list of the drives that are to be monitored
     * <p/>
     */
    protected void setDrivesToMonitor(List<String> list) {

        // Rebuilds the drivesToMonitor node from scratch. Clear removes the old keys, then the
        // drives are stored under keys "0", "1", "2" in list order, so [D:, E:] becomes 0=D:,
        // 1=E:. The counter starts at 0 on every call because the node has just been cleared.
        int i = 0;
        try {
            Preferences drivePrefs;
            // node() creates the child when it is missing. The flush sends the new node to the
            // backing store before it is cleared and refilled.
            if (!this.prefs.nodeExists("drivesToMonitor")) {
                drivePrefs = this.prefs.node("drivesToMonitor");
                drivePrefs.flush();
                logger.warn("drivesToMonitor prefernce node created.");
            } else {
                drivePrefs = this.prefs.node("drivesToMonitor");
            }
            // Clearing first matters. Without it a shorter list would leave old higher-numbered
            // keys behind: saving [D:] over [D:, E:] would keep 1=E:.
            drivePrefs.clear();

            for (String s : list) {
                drivePrefs.put(Integer.toString(i), s);
                i++;
                logger.debug(String.format("Now monitoring %s.", s));
            }
            // Pushes the new keys to the backing store at once rather than waiting for an
            // automatic flush.
            drivePrefs.flush();
        } catch (BackingStoreException ex) {
            logger.error("Error setting drivesToMonitor list", ex);
        }
        // Outside the try, so the detector receives the list the caller passed even if storing it
        // failed.
        this.det.setMonitoredDrives(list);
    }

    /**
     * Get the list of drives that we're monitoring
     * <p/>
     */
    protected final List<String> getDrivesToMonitor() {
        // Final because the constructor calls it. Values are collected and the numeric keys thrown
        // away, in the order keys() returns them. A missing node is created and yields an empty
        // list. A backing-store failure is logged and yields whatever was read before it, possibly
        // nothing.
        List<String> list = new ArrayList();
        try {
            Preferences drivePrefs;
            if (!this.prefs.nodeExists("drivesToMonitor")) {
                drivePrefs = this.prefs.node("drivesToMonitor");
                drivePrefs.flush();
                logger.warn("drivesToMonitor preference node created.");
            } else {
                drivePrefs = this.prefs.node("drivesToMonitor");
            }
            for (String s : drivePrefs.keys()) {
                // The empty-string fallback applies only if a key vanishes between keys() and get.
                list.add(drivePrefs.get(s, ""));
            }
        } catch (BackingStoreException ex) {
            logger.error("Error getting drivesToMonitor list", ex);
        }
        return list;
    }

    /**
     * <p/>
     * Check for updates to the software.  When run silently, a newer version
     * is only reported in the log.  Otherwise a dialog shows the result, with
     * a clickable download link if a newer version is available.
     * <p/>
     * @param silent True if no dialog is to be shown for the update check result
     * <p/>
     */
    protected final void checkForUpdates(boolean silent) {
        // Built before the remote call so both outcomes can reuse it. It is shown only when silent
        // is false.
        UpdateDialog ud = new UpdateDialog(this, true);
        try {
            org.apache.xmlrpc.client.XmlRpcClientConfigImpl config = new org.apache.xmlrpc.client.XmlRpcClientConfigImpl();
            // An invalid address here raises MalformedURLException, which is caught first below.
            config.setServerURL(new URL("http://www.kestrel-software.example/software/common/XmlRpc.php"));
            org.apache.xmlrpc.client.XmlRpcClient client = new org.apache.xmlrpc.client.XmlRpcClient();
            client.setConfig(config);

            // The single parameter names this program to the server's updateCheck method.
            Object[] params = {"com.jalvator.lightroom.AutoCopy"};
            // The reply must be an array whose first element is the latest version number and
            // whose second is its download address. Any other shape throws ClassCastException or
            // ArrayIndexOutOfBoundsException, which the final catch reports.
            Object[] result = (Object[]) client.execute("updateCheck", params);

            // decode
            double currentVersion = Float.parseFloat(result[0].toString());
            // The download address is used only in the dialog text for a newer version.
            String updateUrl = result[1].toString();

            // compare
            double version = this.prefs.getFloat("version", 1);
            // Strictly greater, so an equal version counts as up to date. Both sides pass through
            // float (parseFloat above, getFloat here), so a reply of "1.4" against the stored 1.4f
            // compares equal. The fallback 1 applies only if version was never written.
            if (currentVersion > version) {
                // %3.1f shows one decimal place, so a server value of 1.45 is displayed as 1.5.
                String s = String.format("A new version is available.  [This version: %3.1f, current version: %3.1f]", version, currentVersion);
                // The log lines are written even when silent, which is the only way a start-up
                // check reports a newer version.
                logger.info(s);
                logger.info("Please use the Help > Check for updates... menu item to download the latest version.");
                if (!silent) {
                    // The HTML link is added only to the dialog text; the logged message stays
                    // plain.
                    s += String.format("\n\nPlease click <a href=\"%s\">here</a> to download the latest version.", updateUrl);
                    ud.setText(s);
                    ud.setVisible(true);
                }
            } else {
                // Report that the software is up to date
                if (!silent) {
                    // Shows the server's version, which is equal to or below the running one here.
                    String s = String.format("Your software is up-to date at version %3.1f.", currentVersion);
                    ud.setText(s);
                    ud.setVisible(true);
                }
            }

        } catch (MalformedURLException e) {
            // Raised only by the URL constructor above.
            logger.error("Unable to configure client", e);
            if (!silent) {
                JOptionPane.showMessageDialog(this, "An error has occurred whilst attempting to contact the Kestrel Software website.  Please try again later.\n" +
                        "If the problem persists, set the log level to TRACE, try again, save the log and send it to me.\n" +
                        "\nI apologise for the inconvenience.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        } catch (XmlRpcClientException e) {
            // XmlRpcClientException extends XmlRpcException, so it must be caught first; otherwise
            // Java rejects the later catch as unreachable. Client-side failures therefore get the
            // longer message.
            logger.error("Error whilst checking for updates", e);
            if (!silent) {
                JOptionPane.showMessageDialog(this, "An error has occurred whilst checking for updates.  Please try again later.\n" +
                        "The error message returned was " + e.getMessage() + ".\n" +
                        "If the problem persists, set the log level to TRACE, try again, save the log and send it to me.\n" +
                        "\nI apologise for the inconvenience.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        } catch (XmlRpcException ex) {
            // Remaining XML-RPC failures, such as a fault returned by the server; the message
            // alone is logged and shown.
            logger.error(ex.getMessage());
            if (!silent) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Catches everything else, including badly shaped replies and a version string
            // parseFloat cannot read.
            logger.error("Unexpected error whilst checking for updates: " + e.getMessage());
            if (!silent) {
                JOptionPane.showMessageDialog(this, "Something unexpected has happened: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    /**
     * Creates and lays out the GUI components.
     */
    private void initComponents() {

        // Every component is created before any is configured, so the listener and layout code
        // below can refer to all of them.
        this.jToolBar1 = new javax.swing.JToolBar();
        this.startButton = new javax.swing.JButton();
        this.stopButton = new javax.swing.JButton();
        this.statusPanel = new javax.swing.JPanel();
        this.jSplitPane1 = new javax.swing.JSplitPane();
        this.settingsPanel = new javax.swing.JPanel();
        this.jPanel1 = new javax.swing.JPanel();
        this.jLabel6 = new javax.swing.JLabel();
        this.intervalTextField = new javax.swing.JTextField();
        this.jLabel7 = new javax.swing.JLabel();
        this.monitoredPanel = new javax.swing.JPanel();
        this.jScrollPane2 = new javax.swing.JScrollPane();
        this.monitoredList = new javax.swing.JList();
        this.availablePanel = new javax.swing.JPanel();
        this.jScrollPane1 = new javax.swing.JScrollPane();
        this.availableList = new javax.swing.JList();
        this.addButton = new javax.swing.JButton();
        this.removeButton = new javax.swing.JButton();
        this.addAllButton = new javax.swing.JButton();
        this.removeAllButton = new javax.swing.JButton();
        this.refreshButton = new javax.swing.JButton();
        this.destinationPanel = new javax.swing.JPanel();
        this.destinationTextField = new javax.swing.JTextField();
        this.browseButton = new javax.swing.JButton();
        this.jLabel2 = new javax.swing.JLabel();
        this.destinationDuplicateComboBox = new javax.swing.JComboBox();
        this.ejectCheckBox = new javax.swing.JCheckBox();
        this.ejectCommandTextField = new javax.swing.JTextField();
        this.actionsPanel = new javax.swing.JPanel();
        this.jLabel3 = new javax.swing.JLabel();
        this.imageFileTypesTextField = new javax.swing.JTextField();
        this.jLabel1 = new javax.swing.JLabel();
        this.sidecarFileTypesTextField = new javax.swing.JTextField();
        this.jLabel4 = new javax.swing.JLabel();
        this.actionComboBox = new javax.swing.JComboBox();
        this.jLabel8 = new javax.swing.JLabel();
        this.sourceDuplicateComboBox = new javax.swing.JComboBox();
        this.loggingPanel = new javax.swing.JPanel();
        this.clearLogButton = new javax.swing.JButton();
        this.saveLogButton = new javax.swing.JButton();
        this.jLabel5 = new javax.swing.JLabel();
        this.logLevelComboBox = new javax.swing.JComboBox();
        this.logPanel = new javax.swing.JPanel();
        this.messagesScrollPane = new javax.swing.JScrollPane();
        this.messagesTextArea = new javax.swing.JTextArea();
        this.jMenuBar1 = new javax.swing.JMenuBar();
        this.jMenu1 = new javax.swing.JMenu();
        this.fileExitMenuItem = new javax.swing.JMenuItem();
        this.jMenu2 = new javax.swing.JMenu();
        this.helpHelpMenuItem = new javax.swing.JMenuItem();
        this.helpAboutMenuItem = new javax.swing.JMenuItem();
        this.helpEulaMenuItem = new javax.swing.JMenuItem();
        this.helpCheckForUpdatesMenuItem = new javax.swing.JMenuItem();

        this.jToolBar1.setRollover(true);

        // The icon is loaded from the classpath resource next to this class.
        this.startButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/jalvator/autocopy/gui/play.png"))); // NOI18N
        this.startButton.setFocusable(false);
        this.startButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        this.startButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        this.jToolBar1.add(this.startButton);

        this.stopButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/jalvator/autocopy/gui/stop.png"))); // NOI18N
        this.stopButton.setFocusable(false);
        this.stopButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        this.stopButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        this.jToolBar1.add(this.stopButton);

        // Closing the window ends the whole process, the same as the Exit menu item.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        this.setTitle("AutoCopy from Kestrel Software");
        // Focus events drive the registration dialog: gaining focus may show it, and losing focus
        // re-arms it.
        this.addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                AutoCopyFrame.this.formWindowGainedFocus(evt);
            }
            public void windowLostFocus(java.awt.event.WindowEvent evt) {
                AutoCopyFrame.this.formWindowLostFocus(evt);
            }
        });
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                AutoCopyFrame.this.formWindowOpened(evt);
            }
        });

        javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
                statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
                );
        statusPanelLayout.setVerticalGroup(
                statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 24, Short.MAX_VALUE)
                );

        // One-touch arrows on the divider let the user collapse either side of the split.
        this.jSplitPane1.setDividerLocation(450);
        this.jSplitPane1.setOneTouchExpandable(true);

        this.jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Monitoring"));

        this.jLabel6.setText("Monitoring interval: ");

        this.intervalTextField.setColumns(5);
        this.intervalTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        this.intervalTextField.setToolTipText("The approximate interval at which drive/insertions/removals are monitored, in milliseconds");
        // The interval is committed only when the field loses focus; pressing Enter alone does not
        // store it, because no action listener is attached.
        this.intervalTextField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                AutoCopyFrame.this.intervalTextFieldFocusLost(evt);
            }
        });

        this.jLabel7.setText("ms");

        this.monitoredPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Monitored"));

        // Selection changes in either list only refresh the button states.
        this.monitoredList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                AutoCopyFrame.this.monitoredListValueChanged(evt);
            }
        });
        this.jScrollPane2.setViewportView(this.monitoredList);

        javax.swing.GroupLayout monitoredPanelLayout = new javax.swing.GroupLayout(monitoredPanel);
        monitoredPanel.setLayout(monitoredPanelLayout);
        monitoredPanelLayout.setHorizontalGroup(
                monitoredPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(this.jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE)
                );
        monitoredPanelLayout.setVerticalGroup(
                monitoredPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(this.jScrollPane2)
                );

        this.availablePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Available"));

        this.availableList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                AutoCopyFrame.this.availableListValueChanged(evt);
            }
        });
        this.jScrollPane1.setViewportView(this.availableList);

        javax.swing.GroupLayout availablePanelLayout = new javax.swing.GroupLayout(availablePanel);
        availablePanel.setLayout(availablePanelLayout);
        availablePanelLayout.setHorizontalGroup(
                availablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(this.jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                );
        availablePanelLayout.setVerticalGroup(
                availablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(this.jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING)
                );

        this.addButton.setText("Add");
        this.addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.addButtonActionPerformed(evt);
            }
        });

        this.removeButton.setText("Remove");
        this.removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.removeButtonActionPerformed(evt);
            }
        });

        this.addAllButton.setText("Add all");
        this.addAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.addAllButtonActionPerformed(evt);
            }
        });

        this.removeAllButton.setText("Remove all");
        this.removeAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.removeAllButtonActionPerformed(evt);
            }
        });

        this.refreshButton.setText("Refresh");
        this.refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.refreshButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(this.monitoredPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(this.addAllButton)
                .addComponent(this.addButton)
                .addComponent(this.removeButton)
                .addComponent(this.removeAllButton)))
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(this.jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.intervalTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.jLabel7)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(this.availablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(this.refreshButton)
                .addGap(0, 95, Short.MAX_VALUE)))));

        // Gives the four list buttons the same width.
        jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {this.addAllButton, this.addButton, this.removeAllButton, this.removeButton});

        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this.addButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.removeButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.addAllButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.removeAllButton))
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                .addComponent(this.availablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(this.monitoredPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(this.jLabel6)
                .addComponent(this.intervalTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(this.jLabel7)
                .addComponent(this.refreshButton))))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        this.destinationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Destination"));

        // The destination is committed on focus loss, with no validation of the text.
        this.destinationTextField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                AutoCopyFrame.this.destinationTextFieldFocusLost(evt);
            }
        });

        this.browseButton.setText("Browse...");
        this.browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.browseButtonActionPerformed(evt);
            }
        });

        this.jLabel2.setText("On duplicate:");

        // Placeholder labels that the constructor replaces with the DestinationDuplicateAction
        // labels.
        this.destinationDuplicateComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Skip without asking", "Overwrite ithout asking", "Automatically resolve file names", "Ask me" }));
        this.destinationDuplicateComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.destinationDuplicateComboBoxActionPerformed(evt);
            }
        });

        this.ejectCheckBox.setText("Eject card when done using command:");
        this.ejectCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.ejectCheckBoxActionPerformed(evt);
            }
        });

        // Placeholder text that the constructor overwrites with the stored eject command.
        this.ejectCommandTextField.setText("jTextField1");
        this.ejectCommandTextField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                AutoCopyFrame.this.ejectCommandTextFieldFocusLost(evt);
            }
        });

        javax.swing.GroupLayout destinationPanelLayout = new javax.swing.GroupLayout(destinationPanel);
        destinationPanel.setLayout(destinationPanelLayout);
        destinationPanelLayout.setHorizontalGroup(
                destinationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(destinationPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(destinationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(destinationPanelLayout.createSequentialGroup()
                .addComponent(this.ejectCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.ejectCommandTextField))
                .addGroup(destinationPanelLayout.createSequentialGroup()
                .addComponent(this.destinationTextField)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.browseButton))
                .addGroup(destinationPanelLayout.createSequentialGroup()
                .addComponent(this.jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(this.destinationDuplicateComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 225, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())))
                );
        destinationPanelLayout.setVerticalGroup(
                destinationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(destinationPanelLayout.createSequentialGroup()
                .addGroup(destinationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(this.destinationTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(this.browseButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(destinationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(this.jLabel2)
                .addComponent(this.destinationDuplicateComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 6, Short.MAX_VALUE)
                .addGroup(destinationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(this.ejectCheckBox)
                .addComponent(this.ejectCommandTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                );

        this.actionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Source"));

        this.jLabel3.setText("Image file types: ");

        this.imageFileTypesTextField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                AutoCopyFrame.this.imageFileTypesTextFieldFocusLost(evt);
            }
        });

        this.jLabel1.setText("Sidecar file types:");

        this.sidecarFileTypesTextField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                AutoCopyFrame.this.sidecarFileTypesTextFieldFocusLost(evt);
            }
        });

        this.jLabel4.setText("Action:");

        // Placeholder model that the constructor replaces with the CopyAction labels.
        this.actionComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Copy all", "Copy locked", "Copy unlocked" }));
        // prefs is still null while initComponents runs, so this selection must happen before the
        // listener is attached; otherwise the handler's prefs.put would throw.
        this.actionComboBox.setSelectedIndex(1);
        this.actionComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.actionComboBoxActionPerformed(evt);
            }
        });

        this.jLabel8.setText("On duplicate:");

        // Placeholder labels that the constructor replaces with the SourceDuplicateAction labels.
        this.sourceDuplicateComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        this.sourceDuplicateComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.sourceDuplicateComboBoxActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout actionsPanelLayout = new javax.swing.GroupLayout(actionsPanel);
        actionsPanel.setLayout(actionsPanelLayout);
        actionsPanelLayout.setHorizontalGroup(
                actionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(actionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(actionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(this.jLabel3)
                .addComponent(this.jLabel1)
                .addComponent(this.jLabel4)
                .addComponent(this.jLabel8))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(actionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                .addComponent(this.imageFileTypesTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                .addComponent(this.sidecarFileTypesTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                .addComponent(this.actionComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(this.sourceDuplicateComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        actionsPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {this.imageFileTypesTextField, this.sidecarFileTypesTextField});

        actionsPanelLayout.setVerticalGroup(
                actionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(actionsPanelLayout.createSequentialGroup()
                .addGroup(actionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(this.jLabel3)
                .addComponent(this.imageFileTypesTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(actionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(this.jLabel1)
                .addComponent(this.sidecarFileTypesTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(actionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(actionsPanelLayout.createSequentialGroup()
                .addComponent(this.actionComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
                .addComponent(this.jLabel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(actionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(this.jLabel8)
                .addComponent(this.sourceDuplicateComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10))
                );

        this.loggingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Logging"));

        this.clearLogButton.setText("Clear log window");
        this.clearLogButton.setToolTipText("Clear the log window");
        this.clearLogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.clearLogButtonActionPerformed(evt);
            }
        });

        this.saveLogButton.setText("Save log to file...");
        this.saveLogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.saveLogButtonActionPerformed(evt);
            }
        });

        this.jLabel5.setText("Log level:");

        // Each entry is a log4j level name, so Level.toLevel in the handler can parse it.
        this.logLevelComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "ALL", "DEBUG", "TRACE", "INFO", "WARN", "ERROR", "FATAL", "OFF" }));
        // Index 3 is INFO. Selecting it before the listener is attached keeps the handler from
        // touching prefs while prefs is still null.
        this.logLevelComboBox.setSelectedIndex(3);
        this.logLevelComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.logLevelComboBoxActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout loggingPanelLayout = new javax.swing.GroupLayout(loggingPanel);
        loggingPanel.setLayout(loggingPanelLayout);
        loggingPanelLayout.setHorizontalGroup(
                loggingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(loggingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(loggingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(loggingPanelLayout.createSequentialGroup()
                .addComponent(this.clearLogButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.saveLogButton))
                .addGroup(loggingPanelLayout.createSequentialGroup()
                .addComponent(this.jLabel5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.logLevelComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(101, Short.MAX_VALUE))
                );
        loggingPanelLayout.setVerticalGroup(
                loggingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(loggingPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(loggingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(this.jLabel5)
                .addComponent(this.logLevelComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(loggingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(this.clearLogButton)
                .addComponent(this.saveLogButton)))
                );

        javax.swing.GroupLayout settingsPanelLayout = new javax.swing.GroupLayout(settingsPanel);
        settingsPanel.setLayout(settingsPanelLayout);
        settingsPanelLayout.setHorizontalGroup(
                settingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(this.jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(this.destinationPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(this.actionsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(this.loggingPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        settingsPanelLayout.setVerticalGroup(
                settingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(settingsPanelLayout.createSequentialGroup()
                .addComponent(this.jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.destinationPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.actionsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.loggingPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(36, Short.MAX_VALUE))
                );

        this.jSplitPane1.setLeftComponent(this.settingsPanel);

        this.messagesTextArea.setColumns(20);
        this.messagesTextArea.setRows(5);
        // This text area is the sink for the log appender; Clear empties it and Save writes it
        // out.
        this.messagesScrollPane.setViewportView(this.messagesTextArea);

        javax.swing.GroupLayout logPanelLayout = new javax.swing.GroupLayout(logPanel);
        logPanel.setLayout(logPanelLayout);
        logPanelLayout.setHorizontalGroup(
                logPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(this.messagesScrollPane, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
                );
        logPanelLayout.setVerticalGroup(
                logPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(this.messagesScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                );

        this.jSplitPane1.setRightComponent(logPanel);

        this.jMenu1.setText("File");

        this.fileExitMenuItem.setText("Exit");
        this.fileExitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.fileExitMenuItemActionPerformed(evt);
            }
        });
        this.jMenu1.add(this.fileExitMenuItem);

        this.jMenuBar1.add(this.jMenu1);

        this.jMenu2.setText("Help");

        this.helpHelpMenuItem.setText("Help...");
        this.helpHelpMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.helpHelpMenuItemActionPerformed(evt);
            }
        });
        this.jMenu2.add(this.helpHelpMenuItem);

        this.helpAboutMenuItem.setText("About...");
        this.helpAboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.helpAboutMenuItemActionPerformed(evt);
            }
        });
        this.jMenu2.add(this.helpAboutMenuItem);

        this.helpEulaMenuItem.setText("EULA...");
        this.helpEulaMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.helpEulaMenuItemActionPerformed(evt);
            }
        });
        this.jMenu2.add(this.helpEulaMenuItem);

        this.helpCheckForUpdatesMenuItem.setText("Check for updates...");
        this.helpCheckForUpdatesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AutoCopyFrame.this.helpCheckForUpdatesMenuItemActionPerformed(evt);
            }
        });
        this.jMenu2.add(this.helpCheckForUpdatesMenuItem);

        this.jMenuBar1.add(this.jMenu2);

        this.setJMenuBar(this.jMenuBar1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(this.statusPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(this.jSplitPane1)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(this.jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 634, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.statusPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                );

        // Sizes the window from the components' preferred sizes. The constructor's later
        // setLocationRelativeTo centres it using that size.
        this.pack();
    }

    /**
     * The chooser opens at the stored destination and accepts folders only. The chosen path is
     * stored in canonical form, so "." and ".." are resolved. If canonicalising fails, the
     * preference stays unchanged and the field is reset to the old stored value.
     */
    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fcd = new JFileChooser();
        File f = new File(this.prefs.get("destinationFolder", System.getProperty("user.dir")));

        fcd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fcd.setDialogTitle("Select destination folder");
        fcd.setCurrentDirectory(f);
        int retVal = fcd.showOpenDialog(this);
        if (retVal == JFileChooser.APPROVE_OPTION) {
            try {
                this.prefs.put("destinationFolder", fcd.getSelectedFile().getCanonicalPath());
            } catch (IOException ex) {
                logger.error(ex.getMessage());
            }
            this.destinationTextField.setText(this.prefs.get("destinationFolder", System.getProperty("user.dir")));
            logger.debug("Destination folder is now " + this.prefs.get("destinationFolder", System.getProperty("user.dir")));
        }
    }

    /**
     * Stores the text exactly as typed, with no trimming or existence check; an empty field stores
     * an empty string.
     */
    private void destinationTextFieldFocusLost(java.awt.event.FocusEvent evt) {
        this.prefs.put("destinationFolder", this.destinationTextField.getText());
        logger.debug("destination is now '" + this.prefs.get("destinationFolder", "** null **") + "'.");
    }

    /**
     * Lower-cased before storing, so "XMP WAV" is saved as "xmp wav". The field itself keeps the
     * user's casing until the next start.
     */
    private void sidecarFileTypesTextFieldFocusLost(java.awt.event.FocusEvent evt) {
        this.prefs.put("sidecarFileTypes", this.sidecarFileTypesTextField.getText().toLowerCase());
        logger.debug("sidecarFileTypes is now '" + this.prefs.get("sidecarFileTypes", "** null **") + "'.");
    }

    /**
     * Lower-cased in the same way, so "JPG" is saved as "jpg".
     */
    private void imageFileTypesTextFieldFocusLost(java.awt.event.FocusEvent evt) {
        this.prefs.put("imageFileTypes", this.imageFileTypesTextField.getText().toLowerCase());
        logger.debug("imageFileTypes is now '" + this.prefs.get("imageFileTypes", "** null **") + "'.");
    }

    /**
     * Maps the selected index to the enum constant by ordinal and stores that constant's name; for
     * example, index 1 stores CopyAction.values()[1]. The constructor reverses this with valueOf
     * and ordinal.
     */
    private void actionComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
        this.prefs.put("action", CopyAction.values()[this.actionComboBox.getSelectedIndex()].toString());
        logger.debug("copyAction is now " + this.prefs.get("action", "** null **"));
    }

    /**
     * Same index-to-ordinal mapping, stored under the duplicateAction key.
     */
    private void destinationDuplicateComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
        this.prefs.put("duplicateAction", DestinationDuplicateAction.values()[destinationDuplicateComboBox.getSelectedIndex()].toString());
        logger.debug("duplicateAction is now " + this.prefs.get("duplicateAction", "** null **"));
    }

    /**
     * Empties only the window's text area; anything already saved to a file is unaffected.
     */
    private void clearLogButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.messagesTextArea.setText("");
    }

    /**
     * Stores the chosen name and applies it to the root logger. It also runs at start-up, when the
     * constructor sets the stored level on this combo.
     */
    private void logLevelComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
        this.prefs.put("logLevel", logLevelComboBox.getSelectedItem().toString());
        Logger.getRootLogger().setLevel(Level.toLevel(logLevelComboBox.getSelectedItem().toString()));
        logger.debug("logLevel is now " + logLevelComboBox.getSelectedItem().toString());
    }

    /**
     * Saves only the text area's contents. An existing file of the chosen name is overwritten, and
     * writeStringToFile without a charset uses the platform default encoding.
     */
    private void saveLogButtonActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser();

        fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setMultiSelectionEnabled(false);
        fc.setDialogTitle("Select log file name");
        fc.setSelectedFile(new File("AutoCopy.log"));

        if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            try {
                FileUtils.writeStringToFile(fc.getSelectedFile(), this.messagesTextArea.getText());
            } catch (IOException ex) {
                logger.error("Unable to save log to file: " + ex.getMessage());
            }
        }
    }

    private void intervalTextFieldFocusLost(java.awt.event.FocusEvent evt) {
        // A non-numeric entry leaves the preference and the detector unchanged, and the field
        // reverts to the stored value. Any int is accepted, including zero or negative values.
        int newInterval;
        try {
            newInterval = Integer.parseInt(this.intervalTextField.getText());
        } catch (NumberFormatException ex) {
            logger.error("The monitoring interval must be a whole number of milliseconds.");
            this.intervalTextField.setText(Integer.toString(this.prefs.getInt("interval", 1000)));
            return;
        }
        // Compares against a fallback of -1, so a missing key always counts as a change. An
        // unchanged value skips both the write and the detector update. For example, typing 2000
        // over a stored 1000 stores 2000 and calls setTime(2000).
        if (newInterval != this.prefs.getInt("interval", -1)) {
            this.prefs.putInt("interval", newInterval);
            this.det.setTime(newInterval);
            logger.debug("Monitoring interval is now " + this.prefs.get("interval", "** null **") + "ms.");
        }
    }

    /**
     * Reset the list of "available for monitoring" drives.
     */
    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Cleared before refilling so drives that are no longer present drop out. The Monitored
        // list is not touched, so a monitored drive stays monitored while it is absent.
        this.availableListModel.clear();
        for (String s : this.det.getCurrentlyAvailableDrives()) {
            this.availableListModel.addElement(s);
        }
        this.setButtonStates();
        logger.debug("The available drives list has been refreshed.");
    }

    private void addAllButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The available drives are added to those already monitored, and the saved list and the
        // detector get exactly what the Monitored list shows.
        for (int i = 0; i < this.availableListModel.size(); i++) {
            String s = (String) this.availableListModel.get(i);
            // indexOf uses equals, so drives already monitored are skipped. For example, Available
            // [D:, E:] with Monitored [E:] ends as [E:, D:].
            if (this.monitoredListModel.indexOf(s) == -1) {
                this.monitoredListModel.addElement(s);
            }
        }

        // Collections.list copies the model's enumeration into an ArrayList, which is then stored
        // and passed to the detector.
        this.setDrivesToMonitor(java.util.Collections.list(this.monitoredListModel.elements()));
        this.setButtonStates();
    }

    /**
     * Clears all three copies together: the model, the stored node (through an empty list) and the
     * detector.
     */
    private void removeAllButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.monitoredListModel.clear();
        this.setDrivesToMonitor(new ArrayList());
        this.setButtonStates();
        logger.info("Cleared the monitored drives list.");
    }

    private void monitoredListValueChanged(javax.swing.event.ListSelectionEvent evt) {
        this.setButtonStates();
    }

    private void availableListValueChanged(javax.swing.event.ListSelectionEvent evt) {
        this.setButtonStates();
    }

    /**
     * The new list is built from the stored drives, not from the model, with the selected drive
     * appended; the model then gets the same drive appended. A selection in Available is required,
     * and setButtonStates keeps Add disabled otherwise. Add is also disabled for a drive already
     * monitored, which keeps duplicates out.
     */
    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
        List<String> list = new ArrayList();
        try {
            Preferences drivePrefs;
            if (!this.prefs.nodeExists("drivesToMonitor")) {
                drivePrefs = this.prefs.node("drivesToMonitor");
                drivePrefs.flush();
                logger.warn("drivesToMonitor preference node created.");
            } else {
                drivePrefs = this.prefs.node("drivesToMonitor");
            }
            for (String s : drivePrefs.keys()) {
                list.add(drivePrefs.get(s, ""));
            }
            // The new drive goes after the stored ones, so it is saved under the highest key.
            list.add(this.availableList.getSelectedValue().toString());
            this.setDrivesToMonitor(list);
        } catch (BackingStoreException ex) {
            logger.error("Error getting drivesToMonitor list", ex);
        }
        this.monitoredListModel.addElement(this.availableList.getSelectedValue().toString());
        this.setButtonStates();
    }

    /**
     * Removes the selected drive from the model first, then rebuilds the stored list from what
     * remains in the model, so here the model is the source, unlike in Add. removeElement drops
     * only the first matching entry.
     */
    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        List<String> list = new ArrayList();
        String driveToRemove = (String) this.monitoredList.getSelectedValue();

        this.monitoredListModel.removeElement(driveToRemove);

        try {
            Preferences drivePrefs;
            // Only creates the node when it is missing; setDrivesToMonitor opens the node again
            // itself.
            if (!this.prefs.nodeExists("drivesToMonitor")) {
                drivePrefs = this.prefs.node("drivesToMonitor");
                drivePrefs.flush();
                logger.warn("drivesToMonitor preference node created.");
            }
            for (int i = 0; i < monitoredListModel.getSize(); i++) {
                list.add(monitoredListModel.elementAt(i).toString());
            }
            this.setDrivesToMonitor(list);
        } catch (BackingStoreException ex) {
            logger.error("Error getting drivesToMonitor list", ex);
        }
        this.setButtonStates();
        logger.info("No longer monitoring " + driveToRemove);
    }

    private void fileExitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Ends the whole process at once, like closing the window.
        System.exit(0);
    }

    private void helpHelpMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // The relative name is resolved against the working directory, not the folder the program
        // is installed in.
        File pdfFile = new File("AutoCopy_User_Guide.pdf");

        // Each of the three failure cases logs an error and shows the same text in a dialog:
        // missing file, Desktop not supported, or the viewer failing to open.
        if (pdfFile.exists()) {
            if (Desktop.isDesktopSupported()) {
                try {
                    Desktop.getDesktop().open(pdfFile);
                } catch (IOException ex) {
                    String s = "Unable to open User Guide: " + ex.getMessage();
                    logger.error(s);
                    JOptionPane.showMessageDialog(this, s, "Error", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                String s = "Unable to open the User Guide from within the AutoCopy program: Awt Desktop is not supported on this system.";
                logger.error(s);
                JOptionPane.showMessageDialog(this, s, "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // The absolute path shows the user exactly where the guide was looked for.
            String s = pdfFile.getAbsolutePath() + " does not exist.  A replacement may be downloaded from the Kestrel Software web site.";
            logger.error(s);
            JOptionPane.showMessageDialog(this, s, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void helpAboutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Passes false as the second argument, whereas the focus handler passes true.
        new AboutBoxDialog(this, false);
    }

    private void helpEulaMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        if (Desktop.getDesktop() != null) {
            try {
                File myFile = new File("eula.pdf");
                // eula.pdf is also resolved against the working directory. A failure to launch the
                // viewer arrives as IOException and is reported in a dialog.
                Desktop.getDesktop().open(myFile);
            } catch (IOException ex) {
                String s = "An error occured whilst attempting to display the EULA: " + ex.getLocalizedMessage();
                logger.error(s, ex);
                JOptionPane.showMessageDialog(this, s + "\nI apologise for the inconvenience.  A fresh copy of the EULA may be downloaded from www.kestrel-software.example/lightroom. ", "An error has occurred", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            String s = "The EULA cannot be displayed: the default PDF viewer cannot be found.";
            logger.error(s);
            JOptionPane.showMessageDialog(this, s, "Default viewer not found", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void formWindowOpened(java.awt.event.WindowEvent evt) {
        // Nothing to do when the window opens
    }

    /**
     * The registered flag is seeded false by the constructor and read here on every focus gain.
     */
    private void formWindowGainedFocus(java.awt.event.WindowEvent evt) {

        // Show the registration nag once until the window loses focus again
        if (!this.prefs.getBoolean("registered", false)) {
            if (!this.nagShown) {
                new AboutBoxDialog(this, true);
                this.nagShown = true;
            }
        }
    }

    /**
     * Re-arms the dialog, so the next focus gain can show it once more.
     */
    private void formWindowLostFocus(java.awt.event.WindowEvent evt) {
        this.nagShown = false;
    }

    private void helpCheckForUpdatesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Not silent, so every outcome ends in a dialog: newer version, up to date, or one of the
        // error boxes.
        this.checkForUpdates(false);

    }

    private void sourceDuplicateComboBoxActionPerformed(ActionEvent evt) {
        // Only stores the choice. The knownFiles list is cleared for once-per-session at start-up,
        // not here, so a change takes effect from the next start.
        this.prefs.put("sourceDuplicateAction", SourceDuplicateAction.values()[this.sourceDuplicateComboBox.getSelectedIndex()].toString());
        logger.debug("sourceDuplicateAction is now " + this.prefs.get("sourceDuplicateAction", "** null **"));
    }

    private void ejectCheckBoxActionPerformed(ActionEvent evt) {
        // Stores the new state and enables or disables the command field to match. The command
        // text is kept while the field is disabled.
        this.prefs.putBoolean("ejectWhenDone", this.ejectCheckBox.isSelected());
        this.ejectCommandTextField.setEnabled(this.ejectCheckBox.isSelected());
        logger.debug("ejectWhenDone is now " + this.prefs.getBoolean("ejectWhenDone", false));
    }

    private void ejectCommandTextFieldFocusLost(FocusEvent evt) {
        // Stores the text as typed, even if it is empty.
        this.prefs.put("ejectCommand", this.ejectCommandTextField.getText());
        logger.debug("ejectCommand is now " + this.prefs.get("ejectCommand", "** null"));
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        try {
            // Picks Nimbus if it is installed; otherwise the loop ends without a match and the
            // default look and feel stays. Failures go to java.util.logging rather than log4j, so
            // they never reach the window's text area.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(AutoCopyFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(AutoCopyFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(AutoCopyFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(AutoCopyFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {

            // The frame is built on the event dispatch thread. An exception during construction is
            // logged rather than rethrown, and the window is then never shown.
            public void run() {
                try {
                    new AutoCopyFrame().setVisible(true);
                } catch (Exception e) {
                    logger.error("An unxpected error has occurred.", e);
                }
            }
        });
    }
    private javax.swing.JComboBox actionComboBox;
    private javax.swing.JPanel actionsPanel;
    private javax.swing.JButton addAllButton;
    private javax.swing.JButton addButton;
    /**
     * Shows availableListModel; its selection decides whether Add is enabled.
     */
    private javax.swing.JList availableList;
    private javax.swing.JPanel availablePanel;
    private javax.swing.JButton browseButton;
    private javax.swing.JButton clearLogButton;
    private javax.swing.JComboBox destinationDuplicateComboBox;
    private javax.swing.JPanel destinationPanel;
    private javax.swing.JTextField destinationTextField;
    private javax.swing.JCheckBox ejectCheckBox;
    private javax.swing.JTextField ejectCommandTextField;
    private javax.swing.JMenuItem fileExitMenuItem;
    private javax.swing.JMenuItem helpAboutMenuItem;
    private javax.swing.JMenuItem helpCheckForUpdatesMenuItem;
    private javax.swing.JMenuItem helpEulaMenuItem;
    private javax.swing.JTextField imageFileTypesTextField;
    /**
     * Holds the interval in milliseconds as text; it is parsed only when the field loses focus.
     */
    private javax.swing.JTextField intervalTextField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem helpHelpMenuItem;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JComboBox logLevelComboBox;
    private javax.swing.JPanel logPanel;
    private javax.swing.JPanel loggingPanel;
    private javax.swing.JScrollPane messagesScrollPane;
    /**
     * Receives log output through the appender attached in the constructor.
     */
    private javax.swing.JTextArea messagesTextArea;
    /**
     * Shows monitoredListModel; its selection decides whether Remove is enabled.
     */
    private javax.swing.JList monitoredList;
    private javax.swing.JPanel monitoredPanel;
    private javax.swing.JButton refreshButton;
    private javax.swing.JButton removeAllButton;
    private javax.swing.JButton removeButton;
    private javax.swing.JButton saveLogButton;
    private javax.swing.JPanel settingsPanel;
    private javax.swing.JTextField sidecarFileTypesTextField;
    private javax.swing.JComboBox sourceDuplicateComboBox;
    private javax.swing.JButton startButton;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JButton stopButton;
    // End of variables declaration
}
