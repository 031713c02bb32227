package emi.xdsml.serializer.model;

import org.eclipse.xtext.xbase.lib.Functions;

class MainClosure5 implements Functions.Function1<String, String> {
	private final String directory;

	MainClosure5(String directory) {
		this.directory = directory;
	}

	@Override
	public String apply(String it) {
		return "" + directory + "/" + it;
	}
}
