package emi.xdsml.serializer.model;

import java.io.File;
import java.io.FilenameFilter;

class MainClosure4 implements FilenameFilter {
	private final String fileExtension;

	MainClosure4(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (fileExtension != null) {
			return name.toLowerCase().endsWith("." + fileExtension);
		}
		return true;
	}
}
