package com.ibm.cics.ep.editor.model.outline;

/**
 * The editor's outline page. The editor keeps a field of this type but shows no outline yet.
 */
public class OutlinePage {
}
