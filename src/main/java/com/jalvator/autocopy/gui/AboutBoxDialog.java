/*
 * Shows the program's About text with a field for a donation receipt, and registers that receipt
 * with a remote XML-RPC service when Save is pressed. The constructor builds the components, fills
 * the field from a saved preference and then shows the dialog. Save checks the text locally first,
 * as either an upper-case transaction id or an email address, and sends it to the service only
 * when one of those checks passes. The preferences are written only when the service reports
 * success. While the window is open, links in the HTML text open in the system browser.
 */
package com.jalvator.autocopy.gui;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcClientException;

/**
 * The About Box
 */
public class AboutBoxDialog extends JDialog implements HyperlinkListener {

    /**
     * Messages are logged under this fixed category string rather than the class name, so any log
     * level setting must target this exact name.
     */
    private static final Logger logger = Logger.getLogger("com.jalvator.autocopy.gui.AboutBox");
    private static final long serialVersionUID = 1L;

    /**
     * User-level preferences node, the same node name ConfirmEulaDialog uses; this class reads and
     * writes the "receipt" and "registered" keys.
     */
    protected Preferences prefs;

    // Variables declaration - do not modify
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Renders the fixed HTML About text; its links reach hyperlinkUpdate only while the window is
     * open.
     */
    private javax.swing.JEditorPane aboutEditorPane;
    /**
     * Holds the receipt or email address; it is pre-filled from the stored "receipt" value and
     * read by registerButtonActionPerformed.
     */
    private javax.swing.JTextField receiptTextField;
    private javax.swing.JButton registerButton;
    // End of variables declaration//GEN-END:variables

    /** Creates new form AboutBoxDialog */
    public AboutBoxDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Must be assigned after initComponents and before the next line, which needs both prefs
        // and the created text field.
        prefs = Preferences.userRoot().node("com.jalvator.autoCopy");

        // On first run, or if nothing was saved, the "" default leaves the field empty.
        this.receiptTextField.setText(prefs.get("receipt", ""));

        setLocationRelativeTo(parent);
        // When modal is true, this call blocks until the dialog is hidden, so the constructor
        // returns only after the user closes it.
        setVisible(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        closeButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        receiptTextField = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        aboutEditorPane = new javax.swing.JEditorPane();
        registerButton = new javax.swing.JButton();

        // Disposing on close lets the window-closed event fire, which detaches the hyperlink
        // listener.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("About AutoCopy");
        setMinimumSize(new java.awt.Dimension(480, 320));
        // Routes the open and close events to the handlers that attach and detach this dialog as
        // the editor pane's hyperlink listener.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        jLabel2.setText("Paypal transaction id or your email address:");

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // With both scroll bars disabled, the pane shows only as much of the HTML as fits the
        // dialog's size.
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        aboutEditorPane.setContentType("text/html");
        aboutEditorPane.setEditable(false);
        // The two anchors in this HTML are what hyperlinkUpdate acts on when the user clicks them.
        aboutEditorPane.setText("<html>\r\n  <head>\r\n\r\n  </head>\r\n  <body style=\"font: tahoma 11pt plain\">\r\n    <p style=\"margin-top: 0\">\r\n      \rAutoCopy is a simple utility designed to speed up a photographer's workflow.\n    </p>\r\n<p>\n AutoCopy monitors your computer for newly inserted drives, such as CF and SD cards.  When a new drive is found, AutoCopy scans the drive for photos and associated side car files, copying any it discovers to another location of your choice.  If this other location is also monitored, say by Lightroom, then the copied files can be automatically imported for further processing.</p>\n\n<p>\nAutoCopy is copyright &copy 2012-2013 <a href=\"http://www.oakfield.example/lightroom/index.php#autoCopy\" target=\"_blank\">Oakfield Computing</a>. All rights reserved.</p>  \n<p>\nAutoCopy is donationware:  provided you abide by the terms of the EULA, you are able to use the software without payment of any kind, and without limitation on functionality forever.  However, if you find the software useful, I ask you to <a href=\"http://www.oakfield.example/donate.php?unique_identifier=com.jalvator.lightroom.AutoCopy\" target=\"_blank\">make a donation</a> to support my efforts.</p>\n<p>Your donation can be as small as one penny or as large as you like.  Any amount above Paypal's fees is a gift that will be very much appreciated.</p>  \n\n<p>If you have made a donation, please enter the Paypal transaction number OR your email address in the field below to prevent this screen from nagging you in the future.  Note that in late 2012, Paypal changed the format of their acknowledgement of donations such that the transaction id supplied to someone making a donation was not the same as the transaction id shown to recipients of donations.  This is less than helpful and means that it is difficult for me to identify your donation using the transaction id.  Further details are provided in the user guide.</p><p>Thank you in advance for your kind donation.</p>\n </body>\r\n</html>\r\n");
        aboutEditorPane.setMinimumSize(new java.awt.Dimension(300, 300));
        // Non-opaque so the dialog background shows through behind the text.
        aboutEditorPane.setOpaque(false);
        aboutEditorPane.setPreferredSize(new java.awt.Dimension(300, 300));
        jScrollPane1.setViewportView(aboutEditorPane);

        registerButton.setText("Save");
        registerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                registerButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the label, the fixed 282-pixel text field and Save share one row, an
        // elastic gap pushes Close to the right edge, and the scroll pane spans the full width
        // without container gaps.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
                        .addComponent(receiptTextField, GroupLayout.PREFERRED_SIZE, 282, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(registerButton))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(closeButton)))
                .addContainerGap())
            .addComponent(jScrollPane1)
        );
        // Vertically, the scroll pane starts at 388 pixels and takes any extra height; the label,
        // field and Save row is centre-aligned above Close.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel2)
                    .addComponent(receiptTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(registerButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(closeButton)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Only hides the dialog; for a modal dialog, this is what lets the blocking setVisible call in
	 * the constructor return.
	 */
	private void closeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        this.setVisible(false);
    }//GEN-LAST:event_closeButtonActionPerformed

	private void formWindowOpened(WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        // Attached on open and removed on close, so the pane's listeners do not pile up across
        // openings.
        this.aboutEditorPane.addHyperlinkListener(this);
    }//GEN-LAST:event_formWindowOpened

	private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        this.aboutEditorPane.removeHyperlinkListener(this);
    }//GEN-LAST:event_formWindowClosed

	/**
	 * Rejects empty input, then accepts the text if it is either an id that matches the pattern or
	 * a valid email address. Only then does it call the remote method, show the message it returns
	 * and, on success, save the registration. Each failure path shows a dialog, and the
	 * preferences are left unchanged.
	 */
	private void registerButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_registerButtonActionPerformed
        try {
            // The text is used exactly as typed, with no trimming, so " ABC123" fails the id
            // pattern and also fails the email check.
            final String safeReceipt = this.receiptTextField.getText();

            // The empty case is handled before the pattern, which needs at least one character
            // anyway.
            if (safeReceipt.length() == 0) {
                JOptionPane.showMessageDialog(this,
                        "Please enter a Paypal transaction id.",
                        "Missing transaction id",
                        JOptionPane.ERROR_MESSAGE);

                return;
            }

            // Paypal transaction ids: upper case unaccented letters and digits, up to 19 characters
            Pattern p = Pattern.compile("[A-Z0-9]{1,19}");
            Matcher m = p.matcher(safeReceipt);

            if (!m.matches()) {
                // Not valid receipt id, check for email
                EmailValidator ev = EmailValidator.getInstance();
                if (!ev.isValid(safeReceipt)) {
                    JOptionPane.showMessageDialog(this,
                            String.format("'%s' is neither a valid Paypal transaction id nor a valid email address.\n" +
                            "Paypal transaction ids are a string of upper case letters and decimal digits of " +
                            "up to nineteen characters in length'.", safeReceipt),
                            "Invalid format",
                            JOptionPane.ERROR_MESSAGE);

                    return;
                }
            }

            // A new client and configuration are built on every Save press; nothing is kept
            // between attempts.
            XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
            config.setServerURL(new URL("http://www.oakfield.example/software/common/XmlRpc.php"));

            XmlRpcClient client = new XmlRpcClient();
            client.setConfig(config);

            // Sends a fixed application identifier and the checked receipt text, in that order.
            Object[] params = new Object[]{"com.jalvator.lightroom.AutoCopy", safeReceipt};

            // The cast and the indexing below assume the reply is an array of at least two
            // elements: a status and a message.
            Object[] result = (Object[]) client.execute("registerAfterDonation", params);
            // Processing result

            boolean status = Boolean.valueOf(result[0].toString());
            String message = result[1].toString();

            if (status) {
                JOptionPane.showMessageDialog(this,
                        message,
                        "Thank you!",
                        JOptionPane.INFORMATION_MESSAGE);

                // Reached only when status is true, so the stored "registered" flag is never set
                // to false here; a failed attempt keeps earlier values.
                prefs.putBoolean("registered", status);
                prefs.put("receipt", safeReceipt);
            }
            else {
                JOptionPane.showMessageDialog(this,
                        message,
                        "Error",
                        JOptionPane.WARNING_MESSAGE);
            }
        }
        catch (MalformedURLException ex) {
            // Raised by the URL constructor above, so no call has been made; only TRACE logging
            // records the exception.
            logger.trace("Unable to configure client", ex);

            JOptionPane.showMessageDialog(this,
                    "An error has occurred whilst attempting to contact the Oakfield website.  Please try again later.\n" +
                    "If the problem persists, set the log level to TRACE, try again, save the log and send it to me.\n\n" +
                    "I apologise for the inconvenience.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        catch (XmlRpcClientException ex) {
            // XmlRpcClientException is a subclass of XmlRpcException, so it must be caught before
            // the general handler below or that handler would take it.
            logger.trace("Error whilst executing XML-RPC call", ex);

            JOptionPane.showMessageDialog(this,
                    "An error has occurred whilst verifying your receipt.  Please try again later.\n" +
                    "The error message returned was " + ex.getMessage() + ".\n" +
                    "If the problem persists, set the log level to TRACE, try again, save the log and send it to me.\n\n" +
                    "I apologise for the inconvenience.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        catch (XmlRpcException ex) {
            // Any other XML-RPC failure is logged at info level, and its message is shown to the
            // user as is.
            logger.info(ex.getMessage());
            JOptionPane.showMessageDialog(this,
                    ex.getMessage(),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_registerButtonActionPerformed

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks (ACTIVATED) open a link; hover events (ENTERED and EXITED) are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            logger.debug("URL: " + e.getURL());
            logger.debug("Element: " + e.getSourceElement());
            logger.debug("Description: " + e.getDescription());
            logger.debug("");

            try {
                // Desktop.browse needs a URI, so the event's URL is converted through its string
                // form and handed to the system's default browser.
                Desktop.getDesktop().browse(new URI(e.getURL().toString()));
            }
            catch (URISyntaxException ex) {
                logger.error("Unable to open " + e.getURL() + "[URI syntax exception]", ex);
            }
            catch (IOException ex) {
                logger.error("Unable to open " + e.getURL() + "[IO exception]", ex);
            }
        }
    }
}
