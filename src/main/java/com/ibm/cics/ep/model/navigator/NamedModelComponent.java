package com.ibm.cics.ep.model.navigator;

import com.ibm.cics.ep.model.eventbinding.ModelComponent;

/**
 * One step of a route: a kind of model part and the name of the one meant.
 */
public class NamedModelComponent {
	private final ModelComponent modelComponent;
	private final String name;

	public NamedModelComponent(ModelComponent modelComponent, String name) {
		this.modelComponent = modelComponent;
		this.name = name;
	}

	public ModelComponent getModelComponent() {
		return modelComponent;
	}

	public String getName() {
		return name;
	}
}
