/*
 * Shows the outcome of an update check in a read-only HTML pane above a Close button, and opens
 * clicked links in the desktop browser. The caller builds the dialog and then calls setText, which
 * wraps the message in an HTML body and re-packs and centres the window. The dialog registers
 * itself as the pane's hyperlink listener, so clicks on links arrive at hyperlinkUpdate.
 */
package com.jalvator.autocopy.gui;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

/**
 * Shows the result of an update check, with a clickable download link when there is one.
 */
public class UpdateDialog extends JDialog implements HyperlinkListener {

    private static final Logger logger = Logger.getLogger("com.jalvator.autocopy.gui.UpdateDialog");
    private static final long serialVersionUID = 1L;

    private javax.swing.JButton closeButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JEditorPane updateEditorPane;

    /** Creates the dialog; the caller sets its text and shows it. */
    public UpdateDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Registered after initComponents, because the pane does not exist before that call.
        this.updateEditorPane.addHyperlinkListener(this);
    }

    /**
     * Sets the message and fits and centres the dialog on it.
     * @param text the message; line breaks are kept and HTML links become clickable
     */
    public void setText(String text) {
        // HTML folds newlines into spaces, so each "\n" becomes "<br>" to keep line breaks. Markup
        // already in the text, such as anchor tags, is not escaped. The text must not be null, or
        // replace throws NullPointerException.
        this.updateEditorPane.setText("<html><body>" + text.replace("\n", "<br>") + "</body></html>");
        // Packs again to fit the new text, then centres the window on its parent.
        pack();
        setLocationRelativeTo(getParent());
    }

    private void initComponents() {

        closeButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        updateEditorPane = new javax.swing.JEditorPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Check for updates");

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        // The HTML content type makes anchors render as links. A JEditorPane fires hyperlink
        // events only while it is not editable.
        updateEditorPane.setContentType("text/html");
        updateEditorPane.setEditable(false);
        // With the pane not opaque and the scroll pane borderless, the dialog's background shows
        // behind the message.
        updateEditorPane.setOpaque(false);
        jScrollPane1.setBorder(null);
        jScrollPane1.setViewportView(updateEditorPane);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane fills the width, with a preferred width of 480, and the Close button
        // sits trailing beneath it. Vertically the pane starts at 100 and takes any extra height.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(closeButton)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(closeButton)
            .addContainerGap()
        );

        pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        // Only hides the dialog; DISPOSE_ON_CLOSE applies to the window's own close control.
        this.setVisible(false);
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only a click (ACTIVATED) opens a browser; entering or leaving a link is ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                // A URL that cannot be converted to a URI, or a browse call that fails with an
                // IOException, is logged and the dialog stays open.
                Desktop.getDesktop().browse(e.getURL().toURI());
            }
            catch (URISyntaxException | IOException ex) {
                logger.error("Unable to open " + e.getURL(), ex);
            }
        }
    }
}
