/*
 * Asks the user to accept a licence agreement in a modal dialog that stays open until a button is
 * pressed. The constructor shows the dialog and blocks, so a caller reads isAgreed only after the
 * user has decided. The accept button stays disabled until the confirmation box is ticked.
 * Accepting records "eula" as true in the same user preferences node that AboutBoxDialog uses.
 * Show EULA opens a local PDF with the desktop's default viewer.
 */
package com.jalvator.autocopy.gui;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

/**
 * Confirm dialogue agreeing to the EULA in electronic form
 */
public class ConfirmEulaDialog extends JDialog {
    private static final Logger logger = Logger.getLogger("com.jalvator.autocopy.gui.ConfirmEulaForm");
    private static final long serialVersionUID = 1L;

    /**
     * Written only when the user accepts; declining writes nothing.
     */
    private Preferences prefs;
    /**
     * Starts false and becomes true only in okButtonActionPerformed, so closing by any other path
     * reports no agreement.
     */
    private boolean agreed;

    // Variables declaration - do not modify
    private javax.swing.JCheckBox agreeCheckBox;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.JButton showButton;
    // End of variables declaration

    /**
     * Creates new form ConfirmEulaDialog
     */
    public ConfirmEulaDialog() {
        // With a null parent, the dialog has no owner frame and is centred on the screen.
        this(null);
    }

    /**
     * Passing true makes the dialog modal; that is what makes the setVisible call below block.
     */
    ConfirmEulaDialog(JFrame parent) {
        super(parent, true);
        initComponents();
        this.setLocationRelativeTo(parent);

        prefs = Preferences.userRoot().node("com.jalvator.autoCopy");
        this.agreed = false;

        // This blocks until one of the buttons hides the dialog, so isAgreed holds the final
        // answer once construction returns.
        setVisible(true);
    }

    /**
     * Determine whether the user agreed to the EULA or not
     * @return true if they agreed to the EULA terms and conditions, false otherwise.
     */
    public boolean isAgreed() {
        return this.agreed;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        agreeCheckBox = new javax.swing.JCheckBox();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        showButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Confirm agreement");
        // Excludes this dialog from being blocked by other application-modal dialogs, so it stays
        // usable while they are open.
        setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

        agreeCheckBox.setText("I have read the EULA and agree to its terms and conditions.");
        agreeCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                agreeCheckBoxActionPerformed(evt);
            }
        });

        okButton.setText("I agree");
        // Starts disabled; agreeCheckBoxActionPerformed enables it only while the box is ticked.
        okButton.setEnabled(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("I do not agree");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        showButton.setText("Show EULA");
        showButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(showButton)
                        .addGap(53, 53, 53)
                        .addComponent(okButton))
                    .addComponent(agreeCheckBox))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(agreeCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 116, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton)
                    .addComponent(showButton))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

	private void agreeCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_agreeCheckBoxActionPerformed
        // Follows the check box both ways: unticking it disables the accept button again.
        this.okButton.setEnabled(this.agreeCheckBox.isSelected());
    }//GEN-LAST:event_agreeCheckBoxActionPerformed

	private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Leaves agreed false and writes no preference, so a later check of "eula" still finds no
        // acceptance.
        this.setVisible(false);
    }//GEN-LAST:event_cancelButtonActionPerformed

	private void showButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showButtonActionPerformed
        if (Desktop.getDesktop() != null) {

            try {
                // A relative path, resolved against the process's current working directory, not
                // against the class or the jar.
                File myFile = new File("eula.pdf");
                Desktop.getDesktop().open(myFile);
            }
            catch (IOException ex) {
                // The same text is logged and then shown, followed by guidance on where to get the
                // file.
                String s = "An error occured whilst attempting to display the EULA: " + ex.getLocalizedMessage();

                logger.error(s, ex);

                JOptionPane.showMessageDialog(this,
                        s + "\nI apologise for the inconvenience.  " +
                        "A fresh copy of the EULA may be downloaded " +
                        "from www.oakfield.example/lightroom. ",
                        "An error has occurred",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        else {
            String s = "The EULA cannot be displayed: the default PDF viewer cannot be found.";
            logger.error(s);

            JOptionPane.showMessageDialog(this,
                    s,
                    "Default viewer not found",
                    JOptionPane.ERROR_MESSAGE);

        }
    }//GEN-LAST:event_showButtonActionPerformed

	private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // The acceptance is saved before the flag is set and the dialog is hidden, so it is
        // already stored when the constructor returns to the caller.
        prefs.putBoolean("eula", true);
        this.agreed = true;
        this.setVisible(false);
    }//GEN-LAST:event_okButtonActionPerformed

}
