package com.g3c.logic;

/** In-app purchase entry point (LQ.IAPi); this build sells through SMS and ATM only. */
public class PaymentManager {
}
