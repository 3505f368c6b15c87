/*
 * Checks that TextLengthLimitAdapter with a limit of 3 cuts "abcdef" to "abc" before forwarding
 * it, passes the shorter "ab" unchanged, and forwards the non-string 12345 as it is, all in
 * arrival order.
 */
package ish.oncourse.qe.common.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TextLengthLimitAdapterTest {

	@Test
	void cutsLongTextAndForwardsOtherValuesUnchanged() {
		List<Object> forwarded = new ArrayList<>();
		TextLengthLimitAdapter adapter = new TextLengthLimitAdapter(3) {
			@Override
			public void propertyChangeAfterLimitation(PropertyChangeEvent evt) {
				forwarded.add(evt.getNewValue());
			}
		};
		adapter.propertyChange(new PropertyChangeEvent(this, "name", null, "abcdef"));
		adapter.propertyChange(new PropertyChangeEvent(this, "name", null, "ab"));
		adapter.propertyChange(new PropertyChangeEvent(this, "count", null, 12345));
		assertEquals(List.of("abc", "ab", 12345), forwarded);
	}
}
