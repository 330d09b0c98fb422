package com.jalvator.autocopy;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Helpers shared by the tests: the macOS stand-in, a clean preferences node, the log, detector
 * state and answering the dialogs the program shows.
 */
public class TestSupport
{
    public static final String MAC_OS = "Linux (macOS stand-in)";
    private static final JTextArea log = new JTextArea();
    private static final ExecutorService answerer = Executors.newCachedThreadPool();

    static
    {
        // Each line names its thread, as "Done. [AWT-EventQueue-0]".
        Logger.getRootLogger().addAppender(new TextAreaAppender(log, new PatternLayout("%m [%t]%n")));
    }


    /** As stubs/MacLauncher does: one process while os.name is the real one, then macOS. */
    public static synchronized void pretendMacOs() throws Exception
    {
        if (!MAC_OS.equals(System.getProperty("os.name")))
        {
            new ProcessBuilder("true").start().waitFor();
            System.setProperty("os.name", MAC_OS);
        }
    }


    /** The program's preferences node, emptied; the node itself stays, as the program holds it. */
    public static Preferences resetPrefs() throws Exception
    {
        Preferences prefs = Preferences.userRoot().node("com.jalvator.autoCopy");
        prefs.clear();
        for (String child : prefs.childrenNames())
            prefs.node(child).removeNode();
        return prefs;
    }


    /** Everything logged through log4j since the last clearLog. */
    public static String log()
    {
        return log.getText();
    }


    /** Waits up to ten seconds for the text to be logged, as a copy runs on its own thread. */
    public static void awaitLog(String text) throws Exception
    {
        for (int i = 0; i < 100 && !log().contains(text); i++)
            Thread.sleep(100);
    }


    public static void clearLog()
    {
        log.setText("");
    }


    public static Set<File> watched(DriveDetector d)
    {
        return ((AbstractDriveDetector) d).drives.keySet();
    }


    public static javax.swing.Timer timer(DriveDetector d)
    {
        return ((AbstractDriveDetector) d).timer;
    }


    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception
    {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }


    public static void onEdt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }


    /**
     * Waits in the background for a showing dialog with the given button and presses it.
     * The future gives the dialog's title and message, as "title: message".
     */
    public static Future<String> answer(final String button)
    {
        return answerer.submit(() -> {
            for (int i = 0; i < 150; i++)
            {
                for (Window w : Window.getWindows())
                {
                    final AbstractButton b = w instanceof Dialog && w.isShowing() ? find(w, AbstractButton.class, button) : null;
                    if (b != null)
                    {
                        JOptionPane pane = find(w, JOptionPane.class, null);
                        JEditorPane editor = find(w, JEditorPane.class, null);
                        String text = pane != null ? String.valueOf(pane.getMessage()) : editor != null ? editor.getText() : "";
                        SwingUtilities.invokeLater(() -> b.doClick());
                        // Runs once the click is handled, or once a modal dialog it opened shows.
                        SwingUtilities.invokeAndWait(() -> { });
                        return ((Dialog) w).getTitle() + ": " + text;
                    }
                }
                Thread.sleep(100);
            }
            throw new AssertionError("No dialog with a button " + button + " was shown.");
        });
    }


    public static String press(String button) throws Exception
    {
        return answer(button).get(20, TimeUnit.SECONDS);
    }


    /** The first component of the type below c; for buttons, the one with the given text. */
    public static <T> T find(Container c, Class<T> type, String text)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
                return type.cast(child);
            if (child instanceof Container)
            {
                T t = find((Container) child, type, text);
                if (t != null)
                    return t;
            }
        }
        return null;
    }
}
