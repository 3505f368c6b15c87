/*
 * Builds the class defaults form: two place-count text fields with integer formatters and two
 * combo boxes, laid out two per row. The getters expose them to ClassDefaultsController.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.qe.common.components.LabelledComboBox;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.splitview.AbstractUIView;
import ish.util.IntegerNumberFormatter;

import net.miginfocom.swing.MigLayout;

public class ClassDefaultsView extends AbstractUIView
{

	/**
	 * configuration attributes.
	 */
	private LabelledTextField minimumPlaces;
	private LabelledComboBox delivery;
	private LabelledTextField maximumPlaces;
	private LabelledComboBox fundingSource;

	public ClassDefaultsView()
	{

		minimumPlaces = new LabelledTextField();
		delivery = new LabelledComboBox();
		maximumPlaces = new LabelledTextField();
		fundingSource = new LabelledComboBox();

		init();
	}

	@Override
	protected void init()
	{
		minimumPlaces.setLabelText("Minimum places");
		// Each field gets its own new formatter instance from IntegerNumberFormatter.newFormatter.
		minimumPlaces.setTextFormatter(IntegerNumberFormatter.newFormatter());
		delivery.setLabelText("Delivery mode");
		maximumPlaces.setLabelText("Maximum places");
		maximumPlaces.setTextFormatter(IntegerNumberFormatter.newFormatter());
		fundingSource.setLabelText("Funding source");
		
		// The first column is fixed at 120 pixels for its minimum, preferred and maximum width,
		// and the second column is unconstrained. With "wrap 2", minimum places and delivery mode
		// fill row 1, and maximum places and funding source fill row 2.
		setLayout(new MigLayout("wrap 2", "[120:120:120][]"));
		
		add(minimumPlaces.getComponent());
		add(delivery.getComponent());
		add(maximumPlaces.getComponent());
		add(fundingSource.getComponent());
	}

	public LabelledTextField getMinimumPlaces() {
		return minimumPlaces;
	}

	public LabelledComboBox getDelivery() {
		return delivery;
	}

	public LabelledTextField getMaximumPlaces() {
		return maximumPlaces;
	}

	public LabelledComboBox getFundingSource() {
		return fundingSource;
	}
}
