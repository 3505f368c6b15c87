/*
 * Cayenne entity for one tax rate, plus static lookups used by table and form code: the choices
 * for a property key, a formatter and a renderer for the rate column, and maps of taxes keyed by
 * tax code. The default tax comes from the primary key stored in preferences, falling back to the
 * first tax the query returns, and getIsDefault compares this object against it. Saving checks the
 * GST flag, a rate between 0 and 1, both accounts and a tax code of 1 to 10 characters. Deleting
 * fails while invoice lines use the tax. The non-supply tax, with code "*", is left out of
 * getTaxes and must exist for getNonSupplyTax.
 */
package ish.oncourse.cayenne;

import ish.common.types.AccountType;
import ish.messaging.ITax;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.glue._Tax;
import ish.oncourse.view.cell.TableCellRendererPercentage;
import ish.util.PercentFormatter;
import ish.validation.ValidationFailure;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.validation.ValidationResult;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("all")
public class Tax extends _Tax implements ITax {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Virtual key with no stored column: it is appended to allPropertyKeys and getValueForKey
	 * answers it from getIsDefault.
	 */
	public static final String IS_DEFAULT_PROPERTY = "idDefaultTax";

	/**
	 * The code "*" marks the non-supply tax, which getTaxes excludes and getNonSupplyTax requires.
	 */
	public static final String NON_SUPPLY_TAX_CODE = "*";
    public static final String GST_TAX_CODE = "GST";
    public static final String GST_exempt_TAX_CODE = "N";

	private final static Object staticLock = new Object();
	public static final Set<String> allPropertyKeys;

	static {
		// Copying into a LinkedHashSet keeps the generated key order, puts the virtual default key
		// last, and is then wrapped so it cannot be changed.
		Set<String> keys = new LinkedHashSet<String>(_Tax._PropertyKeys);
		keys.add(IS_DEFAULT_PROPERTY);
		allPropertyKeys = Collections.unmodifiableSet(keys);
	}

	/**
	 * Liability accounts are offered for the payable account, asset accounts for the receivable
	 * account, and YesNoOptions for the default and GST flags; any other key gets an empty map
	 * rather than null.
	 */
	public static Map<String, ?> getChoicesForKey(String key) {
		if (PAYABLE_TO_ACCOUNT.getName().equals(key)) {
			return Account.getAccountsForType(AccountType.LIABILITY);
		} else if (RECEIVABLE_FROM_ACCOUNT.getName().equals(key)) {
			return Account.getAccountsForType(AccountType.ASSET);
		} else if (IS_DEFAULT_PROPERTY.equals(key) || IS_GSTTAX_TYPE.getName().equals(key)) {
			return YesNoOptions;
		}
		return Collections.emptyMap();
	}

	/**
	 * If no tax matches the preference key, the first row of a query with no ordering is returned,
	 * so which tax that is depends on database order; null comes back only when no taxes exist at
	 * all.
	 */
	public static Tax getDefaultTax(CayenneContext oc) {
		PreferenceController prefController = new PreferenceController(oc);
		Long defaultTaxPk = prefController.getTaxPK();
		Tax defaultTax = Cayenne.objectForPK(oc, Tax.class, defaultTaxPk);
		if (defaultTax != null) {
			return defaultTax;
		}
		List<Tax> taxes = oc.select(SelectQuery.query(Tax.class));
		if (taxes != null && !taxes.isEmpty()) {
			return taxes.get(0);
		}
		return null;
	}

    /**
     * Throws IllegalStateException when no tax has code "*", so callers never receive null; if
     * several match, the first is used.
     */
    public static Tax getNonSupplyTax(CayenneContext context) {
        Expression nonSupplyTaxExp = TAX_CODE.eq(NON_SUPPLY_TAX_CODE);
        SelectQuery query = SelectQuery.query(Tax.class);
        query.setQualifier(nonSupplyTaxExp);
        List<Tax> taxes = context.performQuery(query);
        if (taxes.isEmpty())
            throw new IllegalStateException("'Non taxable supply Tax' is not represented into system");
        return taxes.get(0);
    }

    @Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getIsGSTTaxType() == null)
			setIsGSTTaxType(false);
	}

	@Override
	public void onEntityModification() {
		super.onEntityModification();
	}

	@Override
	public void validateForSave(ValidationResult result) {
		if (result instanceof ish.validation.ValidationResult
				&& ((ish.validation.ValidationResult) result).isValidated(this, Tax.class)) {
			return;
		}
		super.validateForSave(result);

		if (getIsGSTTaxType() == null)
			result.addFailure(ValidationFailure.validationFailure(this, IS_GSTTAX_TYPE.getName(), "You must select whether this is a GST tax type."));

		// The rate is a fraction, so 0.1 means 10%; 1.0 passes, 1.01 fails as over 100%, and -0.01
		// fails as below 0%.
		if (getRate() == null) {
			result.addFailure(ValidationFailure.validationFailure(this, RATE.getName(), "You must enter a tax rate."));
		} else if (getRate().doubleValue() > 1.0d) {
			result.addFailure(ValidationFailure.validationFailure(this, RATE.getName(), "Tax rate cannot be greater than 100%."));
		} else if (getRate().doubleValue() < 0.0d) {
			result.addFailure(ValidationFailure.validationFailure(this, RATE.getName(), "Tax rate cannot be less than 0%."));
		}
		if (getReceivableFromAccount() == null)
			result.addFailure(ValidationFailure.validationFailure(this, RECEIVABLE_FROM_ACCOUNT.getName(),
					"You must enter a receivable account."));
		if (getPayableToAccount() == null)
			result.addFailure(ValidationFailure.validationFailure(this, PAYABLE_TO_ACCOUNT.getName(), "You must enter a payable account."));
		// trimToNull rejects null, empty and whitespace-only codes, but the length test counts the
		// untrimmed code: "ABCDEFGHIJK" (11 characters) fails, while " GST " (5) passes.
		if (StringUtils.trimToNull(getTaxCode()) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, TAX_CODE.getName(), "You must enter a tax code."));
		} else if (getTaxCode().length() > 10) {
			result.addFailure(ValidationFailure.validationFailure(this, TAX_CODE.getName(), "Tax code too long."));
		}
	}

	@Override
	public void validateForDelete(ValidationResult result) {
		super.validateForDelete(result);
		if (getInvoiceLines() != null && getInvoiceLines().size() > 0)
			result
					.addFailure(ValidationFailure.validationFailure(this, INVOICE_LINES.getName(), "This tax is linked to invoice lines."));
	}

	@Override
	public Object getValueForKey(String key) {
		if (IS_DEFAULT_PROPERTY.equals(key)) {
			return getIsDefault();
		} else {
			return super.getValueForKey(key);
		}
	}

	/**
	 * Only the rate key gets a PercentFormatter; every other key gets null, which callers must
	 * handle.
	 */
	public static DefaultFormatter getDefaultFormatterForKey(String key) {
		if (RATE.getName().equals(key)) {
			return new PercentFormatter();
		}

		return null;
	}

	/**
	 * Builds its map from the shared context in query order; if two taxes share a code, the later
	 * one replaces the earlier.
	 */
	public static Map<String, Tax> getTaxes() {
		Map<String, Tax> hash = new LinkedHashMap<String, Tax>();
		List<Tax> taxes = ContextManager.getSharedContext().select(SelectQuery.query(Tax.class, TAX_CODE.ne(NON_SUPPLY_TAX_CODE)));
		for (Tax tax : taxes) {
			hash.put(tax.getTaxCode(), tax);
		}
		return hash;
	}

	/**
	 * Unlike getTaxes, this map includes the "*" non-supply tax and maps each code to its numeric
	 * primary key.
	 */
	public static Map<String, Long> getTaxIds() {
		Map<String, Long> hash = new LinkedHashMap<String, Long>();
		List<Tax> taxes = ContextManager.getSharedContext().select(SelectQuery.query(Tax.class));
		for (Tax tax : taxes) {
			hash.put(tax.getTaxCode(), Cayenne.longPKForObject(tax));
		}
		return hash;
	}

	@Override
	public boolean canBeDeletedFromDatabase() {
		return true;
	}

	/**
	 * Only the rate column gets a percentage renderer; other keys get null.
	 */
	public static TableCellRenderer getDefaultRendererForKey(String key) {
		if (RATE.getName().equals(key)) {
			return new TableCellRendererPercentage();
		}
		return null;
	}

	/**
	 * Answers whether this Tax is the default tax.
	 * 
	 * @return true if this Tax is the default for this base.
	 */
	public boolean getIsDefault() {
		// Resolves the default afresh on every call, so when the preference names no existing tax,
		// the first tax the query returns counts as the default.
		return this.equals( getDefaultTax( this.getContext() ));
	}
}
