/*
 * Builds a RelatedRecordsExpressionFactory for the payment method list. Its two Callables match
 * incoming and outgoing payments whose payment method is among the highlighted ids, which are read
 * at call time.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.controller.paymentMetod.PaymentMethodListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

public class PaymentMethodRelationFactoryBuilder {
	public static enum RelatedRecordsType{
		PAYMENT_INS("Payment Ins"),
		PAYMENT_OUTS("Payment Outs");

		private String title;
		private RelatedRecordsType(String title) {
			this.title = title;
		}
		public String getTitle() {
			return title;
		}
	}
	
	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final PaymentMethodListController source) {
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();
		
		callableExps.put(RelatedRecordsType.PAYMENT_INS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Incoming payments made with a highlighted method.
				return PaymentIn.PAYMENT_METHOD.dot(PaymentMethod.ID).in(source.highlightedRecordsIds());
			}
			});
		
		callableExps.put(RelatedRecordsType.PAYMENT_OUTS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Outgoing payments made with a highlighted method, using the same path as the
				// incoming case.
				return PaymentOut.PAYMENT_METHOD.dot(PaymentMethod.ID).in(source.highlightedRecordsIds());
			}
			});
		return new RelatedRecordsExpressionFactory<>(callableExps);
	}
}
