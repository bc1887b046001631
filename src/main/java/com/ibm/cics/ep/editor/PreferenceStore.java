package com.ibm.cics.ep.editor;

import com.ibm.cics.ep.editor.editors.EventBindingEditor;
import com.ibm.cics.ep.importers.LanguageImporter;
import com.ibm.cics.ep.model.EMConstants;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * A simple store for user preferences, which are saved in the local workspace. This is a way to remember, for example,
 * a particular directory that the user looks at, across different invocations of Eclipse.
 * 
 */

public class PreferenceStore implements EMConstants {

static final String COPYRIGHT = 
"Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017 " +
"All Rights Reserved. US Government Users Restricted Rights - Use, duplication " +
"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Logger logger = Logger.getLogger(PreferenceStore.class.getPackage().getName());

	/**
	 * @return the name of the last copy book imported
	 */
	public static String getLastCopyBookImported() {
		return getPreferenceStore().getString("LastCopybookImported");
	}

	/**
	 * @return the last schema export folder
	 */
	public static String getLastSchemaExportFolder() {
		return getPreferenceStore().getString("LastSchemaExportFolder");
	}

	/**
	 * @return the last source language used
	 */
	public static LanguageImporter.LANGUAGES getLastSourceLanguage() {
		// The default is set on every read, so a language that was never saved reads as "UNKNOWN"
		// instead of an empty string before fromValue maps it.
		getPreferenceStore().setDefault("LastSourceLanguage", "UNKNOWN");
		return LanguageImporter.LANGUAGES.fromValue(getPreferenceStore().getString("LastSourceLanguage"));
	}

	/**
	 * @return the last structure used
	 */
	public static String getLastStructure() {
		// An unset structure reads as DFHDATA.
		getPreferenceStore().setDefault("LastStructure", "DFHDATA");
		return getPreferenceStore().getString("LastStructure");
	}

	/**
	 * @param lastCopyBookImported the name of the last copy book to set
	 */
	public static void setLastCopyBookImported(String lastCopyBookImported) {
		getPreferenceStore().setValue("LastCopybookImported", lastCopyBookImported);
		// Every setter saves at once. If the save fails, the error is only logged and the new
		// value stays in memory.
		savePreferenceStore();
	}

	/**
	 * @param lastSchemaExportFolder the last schema export folder to set
	 */
	public static void setLastSchemaExportFolder(String lastSchemaExportFolder) {
		getPreferenceStore().setValue("LastSchemaExportFolder", lastSchemaExportFolder);
		savePreferenceStore();
	}

	/**
	 * @param lastSourceLanguage the last source language to set
	 */
	public static void setLastSourceLanguage(LanguageImporter.LANGUAGES lastSourceLanguage) {
		// A null language throws NullPointerException here.
		getPreferenceStore().setValue("LastSourceLanguage", lastSourceLanguage.value());
		savePreferenceStore();
	}

	/**
	 * @param structure the last structure to set
	 */
	public static void setLastStructure(String structure) {
		// An empty structure is stored as DFHDATA, the same value as the read default. A null
		// structure throws NullPointerException.
		if (structure.isEmpty()) {
			structure = "DFHDATA";
		}

		getPreferenceStore().setValue("LastStructure", structure);
		savePreferenceStore();
	}
	
	private static ScopedPreferenceStore getPreferenceStore(){
		// This assumes the workbench preference store is a ScopedPreferenceStore; any other store
		// throws ClassCastException.
		return (ScopedPreferenceStore) PlatformUI.getPreferenceStore();
	}
	
	private static void savePreferenceStore(){
		try {
			getPreferenceStore().save();
		} catch (IOException e) {
			logger.logp(Level.SEVERE, EventBindingEditor.class.getName(),"savePreferenceStore",e.getLocalizedMessage(),e); //$NON-NLS-1$
		}
	}
}
