package ish.view.components;

import ish.common.types.KeyCode;
import ish.math.Money;
import ish.oncourse.IconStore;
import ish.oncourse.cayenne.CourseClassPaymentPlanLine;
import ish.oncourse.controller.LoginController;
import ish.util.MoneyFormatter;
import ish.view.StyleManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * The payment plan of a class (bound to its payment plan lines): one row per instalment after
 * enrolment, with the days after enrolment and the amount, in the order of the days. Editing a
 * row sets the line and tells the controller that the plan changed; the cross of a row deletes the
 * instalment. Editing needs edit rights to the key code.
 */
public class PaymentPlanPanel extends CustomComponent<JPanel> {
	private static final long serialVersionUID = 1L;

	private final KeyCode keyCode;
	private final JPanel linesPanel;

	/**
	 * @param view the view the panel is part of
	 * @param keyCode the rights needed to change the plan
	 */
	public PaymentPlanPanel(ViewPanel view, KeyCode keyCode) {
		this.keyCode = keyCode;
		linesPanel = new JPanel(new MigLayout("wrap 4, insets 0", "[60!, fill]4[]8[100:, grow, fill]4[]", ""));
		linesPanel.setOpaque(false);
		setComponent(linesPanel);
		setFocusable(false);
		setLayout(new MigLayout("wrap 1, insets 0, hidemode 3", "[grow, fill]", "[]"));
		add(linesPanel);
	}

	/**
	 * @return a scroll pane showing this panel, to add to the view in its place
	 */
	public JScrollPane withScrollPane() {
		JScrollPane scrollPane = new JScrollPane(this, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		return scrollPane;
	}

	private boolean canEdit() {
		return isEnabled() && LoginController.getCurrentUser() != null && LoginController.getCurrentUser().can(keyCode, 2);
	}

	@Override
	protected boolean loadData() {
		boolean changed = super.loadData();
		updateLines();
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void updateLines() {
		linesPanel.removeAll();
		List<CourseClassPaymentPlanLine> lines = new ArrayList<>();
		if (getCurrentValue() instanceof List) {
			for (Object o : (List<Object>) getCurrentValue()) {
				if (o instanceof CourseClassPaymentPlanLine && ((CourseClassPaymentPlanLine) o).getDayOffset() != null) {
					lines.add((CourseClassPaymentPlanLine) o);
				}
			}
		}
		lines.sort(Comparator.comparing(CourseClassPaymentPlanLine::getDayOffset));
		for (CourseClassPaymentPlanLine line : lines) {
			addLine(line);
		}
		linesPanel.revalidate();
		linesPanel.repaint();
	}

	private void addLine(final CourseClassPaymentPlanLine line) {
		boolean editable = canEdit();
		final JTextField days = new JTextField(String.valueOf(line.getDayOffset()));
		days.setHorizontalAlignment(SwingConstants.TRAILING);
		days.setEnabled(editable);
		final JTextField amount = new JTextField(MoneyFormatter.getInstance().valueToString(line.getAmount()));
		amount.setHorizontalAlignment(SwingConstants.TRAILING);
		amount.setEnabled(editable);
		FocusAdapter commit = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commitLine(line, days, amount);
			}
		};
		days.addFocusListener(commit);
		amount.addFocusListener(commit);
		JLabel daysLabel = new JLabel("days after enrolment");
		daysLabel.setFont(StyleManager.LabelFont);
		JButton remove = new JButton(IconStore.REMOVE_ICON);
		remove.setPressedIcon(IconStore.REMOVE_ICON_PRESSED);
		remove.setBorderPainted(false);
		remove.setContentAreaFilled(false);
		remove.setVisible(editable);
		remove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (canEdit() && getCustomComponentListener() != null) {
					getCustomComponentListener().getContext().deleteObjects(line);
					saveData(getCurrentValue());
					forceLoadData();
					updateLines();
				}
			}
		});
		linesPanel.add(days);
		linesPanel.add(daysLabel);
		linesPanel.add(amount);
		linesPanel.add(remove);
	}

	private void commitLine(CourseClassPaymentPlanLine line, JTextField days, JTextField amount) {
		if (!canEdit()) {
			return;
		}
		boolean changed = false;
		try {
			Integer newDays = Integer.valueOf(days.getText().trim());
			if (!Objects.equals(newDays, line.getDayOffset())) {
				line.setDayOffset(newDays);
				changed = true;
			}
		} catch (NumberFormatException e) {
			days.setText(String.valueOf(line.getDayOffset()));
		}
		try {
			Money newAmount = (Money) MoneyFormatter.getInstance().stringToValue(amount.getText());
			if (newAmount != null && !newAmount.equals(line.getAmount())) {
				line.setAmount(newAmount);
				changed = true;
			}
		} catch (ParseException | ClassCastException e) {
			amount.setText(MoneyFormatter.getInstance().valueToString(line.getAmount()));
		}
		if (changed) {
			saveData(getCurrentValue());
		}
	}
}
