package com.ibm.cics.eclipse.common;

import java.util.Comparator;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Stand-in for the SDK class of the same name, written from its callers.
 */
public class Utilities {

	/**
	 * Adds the files of the project whose extension is one of the given ones (case ignored) to
	 * the set.
	 * 
	 * @param found the set to add to, or null for a new one (ordered by full path)
	 * @return the set the files were added to
	 */
	public static TreeSet<IFile> getMembersWithFileExtensions(IProject project, String[] extensions, TreeSet<IFile> found) {
		TreeSet<IFile> files = found != null ? found
				: new TreeSet<IFile>(Comparator.comparing((IFile file) -> file.getFullPath().toString()));
		try {
			project.accept(resource -> {
				if (resource.getType() == IResource.FILE) {
					for (String extension : extensions) {
						if (extension.equalsIgnoreCase(resource.getFileExtension())) {
							files.add((IFile) resource);
						}
					}
				}
				return true;
			});
		} catch (CoreException e) {
			Logger.getLogger(Utilities.class.getName()).log(Level.WARNING, e.getLocalizedMessage(), e);
		}
		return files;
	}
}
