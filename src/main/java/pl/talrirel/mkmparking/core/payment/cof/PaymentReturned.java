/*
 * Serializable value that holds a returned payment's transaction id, item id and amount, all as
 * strings fixed at construction.
 */
package pl.talrirel.mkmparking.core.payment.cof;

import java.io.Serializable;

public class PaymentReturned implements Serializable {

  private final String transactionId;
  private final String itemId;
  private final String paymentAmount;

  public PaymentReturned(String transactionId, String itemId, String paymentAmount) {
    this.transactionId = transactionId;
    this.itemId = itemId;
    this.paymentAmount = paymentAmount;
  }
}
