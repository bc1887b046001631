/*
 * Runs a copybook parse inside an Eclipse progress dialog. run starts a worker thread that calls
 * LanguageImporter.parseCopybooks, then polls it once a second so that the monitor can cancel it.
 * The worker writes the parsed structure, the status and the warning and error text into fields of
 * the outer object, which callers read through the getters after run returns. Status ends as
 * ERROR, WARNING or OK, depending on the parser output or a thrown exception, and is CANCEL after
 * a cancel.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.importers.LanguageImporter;
import com.ibm.cics.ep.importers.LanguageParserOutput;
import com.ibm.cics.ep.importers.LanguageSubstructure;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.resource.EditorMessages;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Parses a copybook on a separate thread, polling it so that the progress
 * monitor can cancel the parse.
 */
public class ParseCopyBookRunnable implements IRunnableWithProgress, EMConstants {

    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2009, 2011 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$


    /**
     * Replaced by an empty string in run when it is null.
     */
    private String newCopyBookPath;

    private LanguageSubstructure languageSubStructure;

    /**
     * Both start empty; processResponses replaces them with indented message lines, and a thrown
     * exception appends to errorMessages.
     */
    private String warningMessages = ""; //$NON-NLS-1$
    private String errorMessages = ""; //$NON-NLS-1$
    /**
     * Holds an IStatus severity and is written both by the worker thread and by the cancel path in
     * run.
     */
    private int status;
    private String fileName;
    /**
     * Kept as a field so that the catch block in ParserThread can still process whatever the
     * parser returned; it stays null when parseCopybooks itself throws.
     */
    private LanguageParserOutput output;
    private String structure;
    private LanguageImporter.LANGUAGES sourceLanguage;

    /**
     * Uses the package name of EventBindingEditor, which is this class's package, so it shares
     * that logger.
     */
    private static final Logger logger = Logger.getLogger(EventBindingEditor.class.getPackage().getName());

    public ParseCopyBookRunnable(String copyBookPath, LanguageImporter.LANGUAGES sourceLanguage, String structure) {
        this.newCopyBookPath = copyBookPath;
        this.sourceLanguage = sourceLanguage;
        this.structure = structure;
    }

    public String getErrorMessages() {
        return errorMessages;
    }

    public String getFileName() {
        return fileName;
    }

    public LanguageSubstructure getLanguageSubStructure() {
        return languageSubStructure;
    }

    public int getStatus() {
        return status;
    }

    public String getWarningMessages() {
        return warningMessages;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InterruptedException {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot root = workspace.getRoot();
        IPath location = root.getLocation();
        // The parser's work directory sits under the workspace root, so a root at /ws gives
        // "/ws/.metadata".
        String tmpDir = location.addTrailingSeparator().toString() + ".metadata"  ; //$NON-NLS-1$

        // For an empty path, File reports an empty name and a null parent, so the parser is then
        // given a null directory.
        if (newCopyBookPath == null) {
            newCopyBookPath = ""; //$NON-NLS-1$
        }
        File copyBookFile = new File(newCopyBookPath);

        fileName = copyBookFile.getName();

        String directory = copyBookFile.getParent();

        monitor.setTaskName("Importing " + fileName + " from " + directory); //$NON-NLS-1$ //$NON-NLS-2$

        ParserThread pt = new ParserThread(directory, fileName, tmpDir, structure);

        Thread t = new Thread(pt);

        // UNKNOWN total work gives an indeterminate progress bar, since no work units are reported
        // here.
        monitor.beginTask(EditorMessages.getString("ParseCopyBookRunnable.ParsingTaskName"),IProgressMonitor.UNKNOWN); //$NON-NLS-1$

        t.start();

        // Polls once per second. On cancel it interrupts the thread, waits for it to end, sets
        // CANCEL and throws InterruptedException, which is how IRunnableWithProgress reports
        // cancellation.
        while (t.isAlive()) {
            if (monitor.isCanceled()) {
                t.interrupt();
                t.join();
                status = IStatus.CANCEL;
                monitor.done();
                throw new InterruptedException();
            }
            try {
                t.join(1000); //Intervals of 1 second
            } catch (InterruptedException e) {
                logger.logp(Level.SEVERE, EventBindingEditor.class.getName(),
                        "run", e.getLocalizedMessage(), e); //$NON-NLS-1$
                break;
            }
        }
        monitor.done();

    }

    /**
     * Runs on the worker thread and writes the outer object's output, languageSubStructure, status
     * and message fields.
     */
    private class ParserThread implements Runnable {

        private String filename;
        private String tmpDir;
        private String directory;
        private String structure;

        public ParserThread(String directory, String filename, String tmpDir, String structure) {
            this.directory = directory;
            this.filename = filename;
            this.tmpDir = tmpDir;
            this.structure = structure;
        }

        @Override
        public void run() {
            try {
                output = LanguageImporter.parseCopybooks(filename, directory, tmpDir, sourceLanguage, structure);
                languageSubStructure = output.getStructure();
                processResponses(output);

            } catch (Exception e) {
                // Any output already held is still processed, which resets status, and then the
                // exception text is appended and status is forced to ERROR, so this path always
                // ends as ERROR.
                logger.logp(Level.SEVERE, EventBindingEditor.class.getName(),
                        "run", e.getLocalizedMessage(), e); //$NON-NLS-1$
                processResponses(output);
                errorMessages += EditorMessages.getString("ParseCopyBookRunnable.5") + e.toString(); //$NON-NLS-1$
                status = IStatus.ERROR;
            }
        }
    }

    /**
     * Joins messages into one string, each indented by ten spaces and followed by a newline, so
     * two messages give two indented lines; an empty array gives an empty string.
     */
    private String concatenateMessages(String[] messages) {
        String result = ""; //$NON-NLS-1$
        for (String msg : messages) {
            result += "          " + msg + "\n"; // Indent messages. //$NON-NLS-1$ //$NON-NLS-2$
        }
        return result;
    }

    /**
     * Resets status to OK, then errors set ERROR and replace errorMessages. Warnings replace
     * warningMessages and raise status to WARNING only when no error was found, so errors outrank
     * warnings. A null output leaves status OK and both message fields untouched.
     */
    private void processResponses(LanguageParserOutput output) {
        String[] warnings;
        String[] errors;
        status = IStatus.OK;
        if (output != null) {
            errors = output.getErrors();
            if (errors.length > 0) {
                status = IStatus.ERROR;
                errorMessages = concatenateMessages(output.getErrors());
            }

            warnings = output.getWarnings();
            if (warnings.length > 0) {
                warningMessages = concatenateMessages(warnings);
                if (status == IStatus.OK) {
                    status = IStatus.WARNING;
                }
            }
        }
    }

}
