package ish.view.components.clairvoyance;

/**
 * The "New..." entry of a type-ahead list: choosing it asks for a new record made from the text
 * typed.
 */
public class ClairvoyanceNewObjectPlaceholder {

	private String enteredValue;

	public String getEnteredValue() {
		return enteredValue;
	}

	public void setEnteredValue(String enteredValue) {
		this.enteredValue = enteredValue;
	}

	@Override
	public String toString() {
		return "New...";
	}
}
