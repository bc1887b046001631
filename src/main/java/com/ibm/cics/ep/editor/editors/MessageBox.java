/*
 * Static helpers that open JFace message dialogs on a given shell. Error and warning dialogs also
 * log the message, at SEVERE and WARNING, to the package logger. The error, information and
 * warning helpers wrap the caller's title in a localized pattern, while the confirm and question
 * helpers show the title unchanged and return the user's answer.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.resource.EditorMessages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Utility functions to show pop-ups. The title is constructed based on the
 * EventBinding.
 */
public class MessageBox {

    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    private static final Logger logger = Logger.getLogger(MessageBox.class.getPackage().getName());

    public static void errorBox(Shell shell, String title, String message) {
        logger.log(Level.SEVERE, message);
        // The title is passed as the single argument of the localized pattern, so the shown title
        // is the pattern text with the caller's title inserted.
        String errorTitle = EditorMessages.getString("EventBindingEditor.3", new Object[] { title }); //$NON-NLS-1$
        MessageDialog.openError(shell, errorTitle, message);
    }

    public static void informationBox(Shell shell, String title, String message) {
        String informationBoxTitle = EditorMessages.getString("EventBindingEditor.5", new Object[] { title }); //$NON-NLS-1$
        MessageDialog.openInformation(shell, informationBoxTitle, message);
    }

    /**
     * Returns true when the user presses OK and false otherwise.
     */
    public static boolean okCancelBox(Shell shell, String title, String message) {
        return MessageDialog.openConfirm(shell, title, message);
    }

    public static void warningBox(Shell shell, String title, String message) {
        logger.log(Level.WARNING, message);
        String warningTitle = EditorMessages.getString("EventBindingEditor.11", new Object[] { title }); //$NON-NLS-1$
        MessageDialog.openWarning(shell, warningTitle, message);
    }

    /**
     * Returns true for Yes and false for No.
     */
    public static boolean yesNoBox(Shell shell, String title, String message) {
        return MessageDialog.openQuestion(shell, title, message);
    }
}
