package com.ibm.cics.eclipse.common.runtime;

import java.util.Comparator;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * Stand-in for the SDK class of the same name, written from its callers.
 */
public class WorkspaceUtilities {

	/** @return the open workspace projects that have the nature, ordered by name */
	public static TreeSet<IProject> getProjects(String natureId) {
		TreeSet<IProject> projects = new TreeSet<IProject>(Comparator.comparing(IProject::getName));
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			try {
				if (project.isOpen() && project.hasNature(natureId)) {
					projects.add(project);
				}
			} catch (CoreException e) {
				Logger.getLogger(WorkspaceUtilities.class.getName()).log(Level.WARNING, e.getLocalizedMessage(), e);
			}
		}
		return projects;
	}
}
