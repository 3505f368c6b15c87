package ish.oncourse.controller;

/**
 * The URL template has one %s placeholder for String.format.
 */
public class Constants {
	//Payment service generate url for web
	public static final String PAYMENT_SERVICES_URL_TEMPLATE = "https://secure-payment.example/services/payment/%s";
}
