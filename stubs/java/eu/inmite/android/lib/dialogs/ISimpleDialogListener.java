// Stand-in for android-styled-dialogs 1.2.0's ISimpleDialogListener: told which button of a SimpleDialogFragment
// was pressed, with the dialog's request code.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {

	void onPositiveButtonClicked(int requestCode);

	void onNegativeButtonClicked(int requestCode);

	/**
	 * No dialog in this stub ever calls this.
	 */
	void onNeutralButtonClicked(int requestCode);
}
