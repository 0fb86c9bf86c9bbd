// Stand-in for TuSDK's TuEditMultipleOption: the editor's output quality (the stand-in editor has no modules to disable).
package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class TuEditMultipleOption {
	private int outputCompress = 90;

	public void disableModule(TuEditActionType type) {
	}

	public int getOutputCompress() {
		return outputCompress;
	}

	public void setOutputCompress(int outputCompress) {
		this.outputCompress = outputCompress;
	}
}
