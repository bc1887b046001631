package com.ibm.cics.ep.model.navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The path from the binding down to a part of the model, outermost first.
 */
public class Route {
	public List<NamedModelComponent> namedModelComponents = new ArrayList<NamedModelComponent>();
}
