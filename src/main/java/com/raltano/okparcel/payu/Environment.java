/*
 * PayuActivity passes the chosen constant's name to the checkout call.
 */
package com.raltano.okparcel.payu;

/**
 * Where payments go: the payment service's test system or its live one.
 */
public enum Environment {
    SANDBOX,
    PRODUCTION
}
